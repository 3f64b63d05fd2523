/*
 * Unchecked and carrying only a message, so callers need not declare it.
 */
package com.evrovan.plus.model;

/** The statistics SDK was used before its app id was set. */
public class InvalidAppException extends RuntimeException {

	public InvalidAppException(String message) {
		super(message);
	}
}
