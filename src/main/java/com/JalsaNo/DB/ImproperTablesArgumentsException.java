package com.JalsaNo.DB;

/**
 * Thrown by the getCreateTableQuery helpers when the parallel column arrays (names, types,
 * constraints) differ in length. It is a checked Exception and not an SQLException, because the
 * callers catch it after SQLException in the same try.
 */
public class ImproperTablesArgumentsException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImproperTablesArgumentsException() {
		super("Column names, types and constraints must have the same length");
	}
}
