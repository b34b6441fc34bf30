/*
 * Wraps any failure of a database operation as one checked exception carrying its cause.
 */
package com.velritec.milk.utils.dbutils.exception;

/**
 * A database operation of DbUtils failed; the cause is the SQLite or reflection error.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
