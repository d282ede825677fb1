/*
 * Error key and message, with an argument array that starts empty rather than null.
 */
package com.tellenix.JSONConversionTypes;

public class ErrorMessageWithArguments {
    public String key;
    public String message;
    public String[] arguments = new String[0];
}
