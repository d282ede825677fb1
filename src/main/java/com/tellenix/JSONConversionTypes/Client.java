/*
 * Carries one client record as public fields and sorts clients by their update-time string.
 * compareTo hands both updateTime strings to firstIsLaterThanSecond, which cuts six fixed-position
 * numeric slices out of each string, parses each through getInt and compares them starting from
 * the leftmost slice.
 */
package com.tellenix.JSONConversionTypes;

public class Client implements Comparable<Client> {
    public int id;

    public String machineType;
    public String hostName;
    public String hostType;
    public String updateTime;
    public Hostid hostid;
    public Hostid serverHostid;
    public Hostid requestHostid;
    public String collectedHostIds;
    public String servedStatus;
    public String expiry;

    /**
     * Returns 1 when this update time is later, 0 when both are the same and -1 otherwise, so an
     * ascending sort puts earlier update times first; a null updateTime on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Client other) {
        if (firstIsLaterThanSecond(this.updateTime, other.updateTime)) {
            return firstIsLaterThanSecond(other.updateTime, this.updateTime) ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Reads slices at indices 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 and stops at the first pair
     * that differs; for example, equal first slices with second slices of 7 and 3 make the first
     * string later. Characters between slices are never checked, strings shorter than 19
     * characters throw StringIndexOutOfBoundsException, and non-numeric slices throw
     * NumberFormatException.
     */
    private static boolean firstIsLaterThanSecond(String first, String second) throws NumberFormatException{
        int firstValue, secondValue;

        firstValue = getInt(first.substring(0, 4));
        secondValue = getInt(second.substring(0, 4));
        if (firstValue > secondValue)
            return true;
        if (firstValue < secondValue)
            return false;

        firstValue = getInt(first.substring(5, 7));
        secondValue = getInt(second.substring(5, 7));
        if (firstValue > secondValue)
            return true;
        if (firstValue < secondValue)
            return false;

        firstValue = getInt(first.substring(8, 10));
        secondValue = getInt(second.substring(8, 10));
        if (firstValue > secondValue)
            return true;
        if (firstValue < secondValue)
            return false;

        firstValue = getInt(first.substring(11, 13));
        secondValue = getInt(second.substring(11, 13));
        if (firstValue > secondValue)
            return true;
        if (firstValue < secondValue)
            return false;

        firstValue = getInt(first.substring(14, 16));
        secondValue = getInt(second.substring(14, 16));
        if (firstValue > secondValue)
            return true;
        if (firstValue < secondValue)
            return false;

        firstValue = getInt(first.substring(17, 19));
        secondValue = getInt(second.substring(17, 19));
        if (firstValue > secondValue)
            return true;
        if (firstValue < secondValue)
            return false;

        return true;
    }

    private static int getInt(String theString) throws NumberFormatException{
        return Integer.parseInt(theString);
    }
}
