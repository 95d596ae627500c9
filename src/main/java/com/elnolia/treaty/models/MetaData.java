/*
 * Empty subclass of BaseMetaData; it adds no fields or behaviour.
 */
package com.elnolia.treaty.models;

import com.elnolia.common.models.base.BaseMetaData;

public class MetaData extends BaseMetaData {

}
