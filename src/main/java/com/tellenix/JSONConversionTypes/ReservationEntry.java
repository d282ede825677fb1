/*
 * One reservation line: feature name, version and count, all kept as strings, along with an id and
 * a state.
 */
package com.tellenix.JSONConversionTypes;

public class ReservationEntry {
    public String id;
    public String featureName;
    public String featureVersion;
    public String featureCount;
    public String state;
}
