/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** An SQL function used as a selected column. */
public class Method implements IProperty {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    /**
     * Always gives COUNT(*); DBFlow's count() also accepts the columns to count.
     */
    public static Method count() {
        return new Method("COUNT(*)");
    }

    @Override
    public String getQuery() {
        return query;
    }
}
