/*
 * Adds five integer columns to the existing ServerSettingConfig table: containerNum, certType,
 * certAlg, certRule and allowVHSM. Each is queued by addColumn in onPreMigrate for
 * AlterTableMigration to apply.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Upgrade_5_Migrate extends AlterTableMigration<ServerSettingConfig> {

    public Upgrade_5_Migrate(Class<ServerSettingConfig> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.INTEGER, "containerNum");
        addColumn(SQLiteType.INTEGER, "certType");
        addColumn(SQLiteType.INTEGER, "certAlg");
        addColumn(SQLiteType.INTEGER, "certRule");
        addColumn(SQLiteType.INTEGER, "allowVHSM");
    }
}
