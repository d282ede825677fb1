/*
 * Plain data holder linking a Feature to a use count, an expiration string and a reserved count.
 */
package com.tellenix.JSONConversionTypes;

public class ClientFeature {
    public int id;

    public Feature feature;
    public String useCount;
    public String expirationTime;
    public int reservedCount;
}
