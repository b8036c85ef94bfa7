/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/** The database file is getDatabaseFileName() in the app's database folder, at getDatabaseVersion(). */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper {
    private final DatabaseHelperDelegate databaseHelperDelegate;

    public FlowSQLiteOpenHelper(DatabaseDefinition databaseDefinition) {
        super(FlowManager.getContext(), databaseDefinition.isInMemory() ? null : databaseDefinition.getDatabaseFileName(),
                null, databaseDefinition.getDatabaseVersion());
        databaseHelperDelegate = new DatabaseHelperDelegate(this, databaseDefinition);
    }

    public DatabaseHelperDelegate getDelegate() {
        return databaseHelperDelegate;
    }

    /**
     * Unlike DBFlow's helper, this stub does not override onOpen, so the delegate does no
     * open-time work.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        databaseHelperDelegate.onCreate(AndroidDatabase.from(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        databaseHelperDelegate.onUpgrade(AndroidDatabase.from(db), oldVersion, newVersion);
    }
}
