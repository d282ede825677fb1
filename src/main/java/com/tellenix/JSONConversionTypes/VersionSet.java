/*
 * Wraps a single version record in the field LLS.
 */
package com.tellenix.JSONConversionTypes;

public class VersionSet {
    public version LLS;
}
