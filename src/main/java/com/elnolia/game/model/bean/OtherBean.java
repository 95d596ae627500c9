/*
 * Read-only name and value pair; it has getters and no setters.
 */
package com.elnolia.game.model.bean;

/**
 * One service contact of the bootstrap config (serviceInfo), e.g. name "QQ", value "12345".
 */
public class OtherBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
