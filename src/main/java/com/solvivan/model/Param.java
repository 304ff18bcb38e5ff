/*
 * Plain key/value holder; only value can be read back, and both stay null until set.
 */
package com.solvivan.model;

/**
 * A key/value pair; the splash keeps a blocked app in it (app name, package name).
 */
public class Param {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
