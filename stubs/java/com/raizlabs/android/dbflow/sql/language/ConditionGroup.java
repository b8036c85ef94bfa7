/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language;

public class ConditionGroup {
    private final StringBuilder query = new StringBuilder();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(Condition condition) {
        if (query.length() > 0) {
            query.append(" AND ");
        }
        query.append(condition.getQuery());
        return this;
    }

    public String getQuery() {
        return query.toString();
    }
}
