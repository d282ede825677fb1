/*
 * Unchecked exception for translation failures, optionally carrying a numeric code from the
 * constants below and a wrapped cause.
 */
package com.tellenix.translation;

public class TranslationException extends RuntimeException {

	private static final long serialVersionUID = 0L;
	private Throwable cause;
	/**
	 * Stays 0, matching neither constant, unless the two-argument constructor sets it.
	 */
	private int code;

	/** was unable to translate because of number format problem */
	public static final int NUMBER_FORMAT_ERROR = 1;
	/** translation requires information that was not specified */
	public static final int NOT_ENOUGH_INFO = 2;
	
	public TranslationException(String message) {
		super(message);
	}

	public TranslationException(String message, int code) {
		super(message);
		this.code = code;
	}

	public TranslationException(Throwable cause) {
		// Copies the cause's message; cause must be non-null.
		super(cause.getMessage());
		this.cause = cause;
	}

	/**
	 * Returns the field set here, so null unless built from a Throwable.
	 */
	@Override
	public Throwable getCause() {
		return this.cause;
	}

	public int getCode() {
		return this.code;
	}

}
