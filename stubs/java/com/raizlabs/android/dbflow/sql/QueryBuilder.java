/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Puts a name in backticks unless it already is, or is "*". */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name.replace(".", "`.`") + "`";
    }
}
