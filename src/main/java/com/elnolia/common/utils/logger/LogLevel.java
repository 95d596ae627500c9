/*
 * Logging verbosity switch with only two values, FULL and NONE.
 */
package com.elnolia.common.utils.logger;

public enum LogLevel {
    FULL,
    NONE,
}
