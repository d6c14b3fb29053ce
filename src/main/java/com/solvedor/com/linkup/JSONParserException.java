package com.solvedor.com.linkup;

/**
 * Handles exceptions that occur while parsing JSON
 */
public class JSONParserException extends Exception {

	/**
	 * A fixed value keeps serialized instances compatible when the class is recompiled.
	 */
	private static final long serialVersionUID = 63080950369617319L;

	public JSONParserException(String message) {
		super(message);
	}

	public JSONParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
