/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class Where<TModel> {
    private final From<TModel> from;
    private final ConditionGroup conditions;

    Where(From<TModel> from, ConditionGroup conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    /** Runs the query (a SELECT COUNT) and answers its first column. */
    public long count(DatabaseWrapper wrapper) {
        Cursor cursor = wrapper.rawQuery(from.getQuery() + " WHERE " + conditions.getQuery(), null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
