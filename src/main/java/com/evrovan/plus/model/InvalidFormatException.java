/*
 * Unchecked and carrying only a message, so it passes through callers undeclared.
 */
package com.evrovan.plus.model;

/** A task was handed data in a format it cannot read. */
public class InvalidFormatException extends RuntimeException {

	public InvalidFormatException(String message) {
		super(message);
	}
}
