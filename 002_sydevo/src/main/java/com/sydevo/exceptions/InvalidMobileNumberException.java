/*
 * Checked exception with an optional message and nothing else.
 */
package com.sydevo.exceptions;

public class InvalidMobileNumberException extends Exception {
	public InvalidMobileNumberException() {}

	public InvalidMobileNumberException(String msg) {
		super(msg);
	}
}
