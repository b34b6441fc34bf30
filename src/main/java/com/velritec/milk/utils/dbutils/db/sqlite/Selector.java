/*
 * Builds a query on one entity's table: where() and and() feed one shared WhereBuilder, and
 * orderBy keeps only the last column set. Read toString and getBindArgs after all conditions are
 * added, because both reflect the builder's state at the time of the call.
 */
package com.velritec.milk.utils.dbutils.db.sqlite;

import java.util.List;

/**
 * A query on the table of one entity class: Selector.from(X.class).where(...).and(...).orderBy(...).
 */
public class Selector {
	private final Class<?> entityType;
	private final WhereBuilder where = new WhereBuilder();
	/**
	 * Null means no ORDER BY clause is written.
	 */
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector and(WhereBuilder where) {
		this.where.expr("AND", where);
		return this;
	}

	public Selector orderBy(String columnName) {
		orderBy = columnName;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public List<Object> getBindArgs() {
		return where.getBindArgs();
	}

	/** The part of the SELECT after the table name. */
	@Override
	public String toString() {
		String sql = where.toString();
		// No conditions means no WHERE at all; e.g. where("id", "=", 3) then orderBy("name") gives
		// " WHERE id = ? ORDER BY name".
		return (sql.length() > 0 ? " WHERE " + sql : "") + (orderBy != null ? " ORDER BY " + orderBy : "");
	}
}
