/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class From<TModel> {
    private final Select select;
    private final Class<TModel> table;

    From(Select select, Class<TModel> table) {
        this.select = select;
        this.table = table;
    }

    public Where<TModel> where(ConditionGroup conditions) {
        return new Where<>(this, conditions);
    }

    /** The first row as a model, or null when the table is empty. */
    public TModel querySingle() {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
        Cursor cursor = FlowManager.getDatabaseForTable(table).getWritableDatabase().rawQuery(getQuery(), null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TModel model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    String getQuery() {
        return select.getQuery() + " FROM " + FlowManager.getModelAdapter(table).getTableName();
    }
}
