/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language.property;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(T value) {
        String sqlValue = value == null ? "NULL" : value instanceof Number ? value.toString()
                : DatabaseUtils.sqlEscapeString(value.toString());
        return new Condition(getQuery() + (value == null ? " IS " : "=") + sqlValue);
    }
}
