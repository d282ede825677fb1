/*
 * Groups reservation entries with an id, an address and a modification time; hostId uses the
 * translation package's Hostid, not this package's.
 */
package com.tellenix.JSONConversionTypes;

public class Reservations {
    public String id;
    public com.tellenix.translation.Hostid hostId;
    public String ipAddress;
    public String lastModified;
    public ReservationEntry[] reservationEntries;
}
