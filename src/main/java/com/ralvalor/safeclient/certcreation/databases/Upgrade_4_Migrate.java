/*
 * Adds an integer certNum column to the existing ServerSettingConfig table, queued through
 * addColumn in AlterTableMigration's onPreMigrate.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Upgrade_4_Migrate extends AlterTableMigration<ServerSettingConfig> {

    public Upgrade_4_Migrate(Class<ServerSettingConfig> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, "certNum");
    }
}
