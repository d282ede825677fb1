/*
 * Links a Feature to an overage count that starts at -1 until assigned.
 */
package com.tellenix.JSONConversionTypes;

public class Overages {
    public Feature feature;
    public int overageCount = -1;
}
