/*
 * Links a Client to a use count, an expiration and a reserved count, and orders these links by the
 * linked client's updateTime. compareTo feeds both clients' updateTime strings to
 * firstIsLaterThanSecond, which parses six fixed-position slices through getInt and compares them
 * from the left, exactly as Client does.
 */
package com.tellenix.JSONConversionTypes;

public class FeatureClient implements Comparable<FeatureClient> {
    public int id = -1;
    public Client client;
    public String useCount;
    public String expirationTime;
    public int reservedCount;

    /**
     * Returns 1 when this link's client updated later, 0 when both updated at the same time and -1
     * otherwise, giving ascending update-time order; a null client or a null updateTime throws
     * NullPointerException before any slice is read.
     */
    @Override
    public int compareTo(FeatureClient other) {
        if (firstIsLaterThanSecond(this.client.updateTime, other.client.updateTime)) {
            return firstIsLaterThanSecond(other.client.updateTime, this.client.updateTime) ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Walks slices 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 left to right and returns at the first
     * unequal pair, so the four-character slice outranks all later ones; this logic matches
     * Client's, and the two sort orders agree only while both copies stay identical.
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
