/*
 * Lists the four SQLite storage classes a mapped column can be declared with.
 */
package com.velritec.milk.utils.dbutils.db.sqlite;

/**
 * SQLite storage class of a column; the name is the type written in CREATE TABLE.
 */
public enum ColumnDbType {
	INTEGER, REAL, TEXT, BLOB
}
