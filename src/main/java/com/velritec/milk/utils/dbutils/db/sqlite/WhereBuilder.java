/*
 * Accumulates condition text and its bind values side by side, so the i-th "?" in the text always
 * matches the i-th entry of getBindArgs. Each condition is joined to the previous one by the
 * conjunction its call passes, and expr nests a whole builder in brackets.
 */
package com.velritec.milk.utils.dbutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A WHERE clause of conditions "column op value"; each value is bound as a parameter.
 * "=" with null gives IS NULL, "!=" or "<>" with null IS NOT NULL; "in" and "not in" take a
 * collection or an array.
 */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		return append("OR", columnName, op, value);
	}

	/** Adds another builder's conditions in brackets. */
	WhereBuilder expr(String conj, WhereBuilder where) {
		// The nested builder's text and values are copied as they are now, so conditions added to
		// it later do not reach this builder.
		conj(conj).append('(').append(where.sql).append(')');
		args.addAll(where.args);
		return this;
	}

	/** The values of the "?" in toString(), in order. */
	public List<Object> getBindArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql.toString();
	}

	private StringBuilder conj(String conj) {
		// The first condition gets no conjunction; e.g. and(a) then or(b) yields "a = ? OR b = ?".
		return sql.length() == 0 ? sql : sql.append(' ').append(conj).append(' ');
	}

	private WhereBuilder append(String conj, String columnName, String op, Object value) {
		op = op.trim();
		conj(conj).append(columnName);
		// Only null with an equality or inequality operator becomes IS NULL or IS NOT NULL; null
		// with an operator such as "<" is bound as a parameter.
		if (value == null && ("=".equals(op) || "==".equals(op))) {
			sql.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			sql.append(" IS NOT NULL");
		} else if ("in".equalsIgnoreCase(op) || "not in".equalsIgnoreCase(op)) {
			List<Object> items = new ArrayList<Object>();
			if (value instanceof Collection) {
				items.addAll((Collection<?>) value);
			} else {
				// Any value that is not a collection is read as an array; e.g. new int[]{1, 2}
				// gives "in (?,?)" and binds 1 and 2.
				for (int i = 0; i < Array.getLength(value); i++) {
					items.add(Array.get(value, i));
				}
			}
			// The trimmed operator is written as given, keeping its case; an empty collection
			// yields "in ()".
			sql.append(' ').append(op).append(" (");
			for (int i = 0; i < items.size(); i++) {
				sql.append(i == 0 ? "?" : ",?");
			}
			sql.append(')');
			args.addAll(items);
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(value);
		}
		return this;
	}
}
