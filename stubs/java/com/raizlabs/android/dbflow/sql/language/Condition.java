/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language;

/** One comparison, e.g. `id`=1. */
public class Condition {
    private final String query;

    public Condition(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
