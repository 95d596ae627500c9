/*
 * Holds the key name under which the game SDK name is looked up.
 */
package com.elnolia.common.models.base;

public class BaseMetaData {
    /**
     * 游戏sdk名称
     */
    public static final String SDK_NAME = "SdkName";
}
