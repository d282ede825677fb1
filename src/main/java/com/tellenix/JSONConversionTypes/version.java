/*
 * Holds version, buildVersion, buildDate, branch, patch and fneBuildversion, all as plain strings.
 */
package com.tellenix.JSONConversionTypes;

public class version {
    public String version;
    public String buildVersion;
    public String buildDate;
    public String branch;
    public String patch;
    public String fneBuildversion;
}
