/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getQuery();
}
