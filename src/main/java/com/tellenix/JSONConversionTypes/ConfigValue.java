/*
 * Holds an id plus two string arrays, parentValues and values, which stay null until assigned.
 */
package com.tellenix.JSONConversionTypes;

public class ConfigValue {
    public String id;
    public String[] parentValues;
    public String[] values;
}
