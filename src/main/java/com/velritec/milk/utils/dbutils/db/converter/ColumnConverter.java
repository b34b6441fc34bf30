/*
 * Contract for two-way conversion between a field type T and a column: reading from a Cursor or
 * from text, producing the value to write, and naming the column's ColumnDbType.
 */
package com.velritec.milk.utils.dbutils.db.converter;

import android.database.Cursor;

import com.velritec.milk.utils.dbutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

    public T getFieldValue(final Cursor cursor, int index);
    
    public T getFieldValue(final String fieldStringValue);
    
    public Object fieldValue2ColumnValue(final T fieldValue);
    
    ColumnDbType getColumnDbType();
}
