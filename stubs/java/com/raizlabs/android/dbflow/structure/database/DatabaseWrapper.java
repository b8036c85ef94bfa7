/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseWrapper {
    void execSQL(String query);

    Cursor rawQuery(String query, String[] selectionArgs);

    DatabaseStatement compileStatement(String rawQuery);

    long updateWithOnConflict(String tableName, ContentValues contentValues, String where, String[] whereArgs,
                              int conflictAlgorithm);
}
