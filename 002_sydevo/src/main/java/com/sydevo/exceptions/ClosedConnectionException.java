/*
 * Checked exception with an optional message and nothing else.
 */
package com.sydevo.exceptions;

public class ClosedConnectionException extends Exception {

	public ClosedConnectionException() {}
	
	public ClosedConnectionException(String msg) {
		super(msg);
	}
}
