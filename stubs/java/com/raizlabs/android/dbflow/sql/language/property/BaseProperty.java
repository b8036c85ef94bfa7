/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A column of a model's table, named in backticks. */
public abstract class BaseProperty implements IProperty {
    private final String name;

    protected BaseProperty(Class<?> table, String columnName) {
        name = QueryBuilder.quoteIfNeeded(columnName);
    }

    public String getCursorKey() {
        return getQuery();
    }

    @Override
    public String getQuery() {
        return name;
    }
}
