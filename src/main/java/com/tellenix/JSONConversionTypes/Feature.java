/*
 * Public-field record for one feature; id and used start at -1 and reserved at 0, so a -1 shows
 * that the initializer was never replaced, while counts, versions and time values are kept as
 * strings.
 */
package com.tellenix.JSONConversionTypes;

public class Feature {
    public int id = -1;
    public int reserved = 0;
    public String featureName;
    public String vendor;
    public String featureVersion;
    public int used = -1;
    public String featureId;
    public String featureCount;
    public String issued;
    public String starts;
    public String expiry;
    public String borrowInterval;
    public String featureKind;
    public String vendorString;
}
