/*
 * Plain name/value holder; only value can be read back, and both stay null until set.
 */
package com.solvivan.model;

/**
 * A name/value pair; the splash keeps a blocked country in it (name, country code).
 */
public class Header {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
