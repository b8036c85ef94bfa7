/* Stand-in for the DBFlow library (not served by any registry). */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

/** Creates the tables and runs the migrations (the open helper runs both inside a transaction). */
public class DatabaseHelperDelegate {
    private final SQLiteOpenHelper openHelper;
    private final DatabaseDefinition databaseDefinition;

    DatabaseHelperDelegate(SQLiteOpenHelper openHelper, DatabaseDefinition databaseDefinition) {
        this.openHelper = openHelper;
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseWrapper getWritableDatabase() {
        return AndroidDatabase.from(openHelper.getWritableDatabase());
    }

    /**
     * Only the tables are created here, whereas DBFlow's helper also runs migrations and creates
     * views when the database is first made.
     */
    public void onCreate(DatabaseWrapper db) {
        executeTableCreations(db);
    }

    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        executeTableCreations(db);
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> migrations = databaseDefinition.getMigrations().get(version);
            if (migrations == null) {
                continue;
            }
            for (Migration migration : migrations) {
                migration.onPreMigrate();
                migration.migrate(db);
                migration.onPostMigrate();
            }
        }
    }

    private void executeTableCreations(DatabaseWrapper db) {
        for (ModelAdapter modelAdapter : databaseDefinition.getModelAdapters()) {
            db.execSQL(modelAdapter.getCreationQuery());
        }
    }
}
