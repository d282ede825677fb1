/*
 * Summary of one reservation list: id, name, creation date and IP address, all as unparsed
 * strings.
 */
package com.tellenix.JSONConversionTypes;

public class ReservationList {
    public String id;
    public String name;
    public String creationDate;
    public String ipAddress;
}
