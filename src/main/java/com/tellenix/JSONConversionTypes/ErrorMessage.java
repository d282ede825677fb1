/*
 * Plain holder for an error's code, message and detail strings, all public and unvalidated.
 */
package com.tellenix.JSONConversionTypes;

public class ErrorMessage {
    public String code;
    public String message;
    public String detail;
}
