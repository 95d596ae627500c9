/*
 * Declares an empty final class with no members.
 */
package com.elnolia.common.utils;

public final class MetaDataUtils$$ExternalSyntheticBackport0 {}
