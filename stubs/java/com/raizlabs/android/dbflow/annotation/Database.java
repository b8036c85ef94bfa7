/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.annotation;

public @interface Database {
    String name();

    int version();
}
