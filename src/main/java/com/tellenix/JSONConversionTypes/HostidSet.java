/*
 * Pairs a selected hostid with an array of hostids, both typed from the translation package rather
 * than from this package's own Hostid.
 */
package com.tellenix.JSONConversionTypes;

public class HostidSet {
    public com.tellenix.translation.Hostid selected;
    public com.tellenix.translation.Hostid[] hostids;
}
