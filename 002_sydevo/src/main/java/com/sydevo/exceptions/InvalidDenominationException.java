/*
 * Checked exception with an optional message and nothing else.
 */
package com.sydevo.exceptions;

public class InvalidDenominationException extends Exception {
	public InvalidDenominationException() {}

	public InvalidDenominationException(String msg) {
		super(msg);
	}
}
