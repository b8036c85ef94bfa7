/*
 * Queues five added columns for an existing ServerSettingConfig table in onPreMigrate: nfcServerIP
 * and nfcServerPort as TEXT, and isSupportCertContentUpdate, cert_alg and cityName as INTEGER.
 * AlterTableMigration then applies them to the table.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Upgrade_3_Migrate extends AlterTableMigration<ServerSettingConfig> {

    public Upgrade_3_Migrate(Class<ServerSettingConfig> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, "nfcServerIP");
        addColumn(SQLiteType.TEXT, "nfcServerPort");
        addColumn(SQLiteType.INTEGER, "isSupportCertContentUpdate");
        addColumn(SQLiteType.INTEGER, "cert_alg");
        addColumn(SQLiteType.INTEGER, "cityName");
    }
}
