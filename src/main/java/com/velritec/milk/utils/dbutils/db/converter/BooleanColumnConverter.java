/*
 * Maps a Boolean field to an INTEGER column, storing true as 1 and false as 0 and keeping null as
 * SQL NULL in both directions.
 */
package com.velritec.milk.utils.dbutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.velritec.milk.utils.dbutils.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

    @Override
    public Boolean getFieldValue(final Cursor cursor, int index) {
        // Only a stored 1 reads back as true; any other non-null integer, such as 2, gives false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFieldValue(final String fieldStringValue) {
        // One-character text is true only if it is "1", so "0" gives false, while longer text goes
        // through Boolean.valueOf, so "TRUE" gives true.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : fieldValue ? 1 : 0;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
