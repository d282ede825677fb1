/*
 * Holds hostid strings in two name pairs, hostidValue/hostidType and value/type, each filled
 * independently.
 */
package com.tellenix.JSONConversionTypes;

public class Hostid {
    public String hostidValue;
    public String hostidType;
    public String value;
    public String type;
}
