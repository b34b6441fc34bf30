/*
 * Stores a Character as its integer code in an INTEGER column and turns it back by casting, with
 * null passing through both ways.
 */
package com.velritec.milk.utils.dbutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.velritec.milk.utils.dbutils.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {

    @Override
    public Character getFieldValue(final Cursor cursor, int index) {
        // The cast keeps only the low 16 bits of the stored int.
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }

    @Override
    public Character getFieldValue(final String fieldStringValue) {
        // Only the first character is kept, so "abc" gives 'a'; empty or null text gives null.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        return fieldValue == null ? null : (int) fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
