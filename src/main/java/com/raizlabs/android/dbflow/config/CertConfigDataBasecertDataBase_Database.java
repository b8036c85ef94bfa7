/*
 * Describes the DBFlow database "certDataBase" at version 5 with one table, ServerSettingConfig.
 * The constructor registers the table with the holder and records migrations keyed by the schema
 * version they belong to. It then adds the model class, its table name and its adapter to the
 * inherited collections. The overridden flags turn off foreign keys, in-memory storage, backup and
 * consistency checks.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.ralvalor.safeclient.certcreation.databases.CertConfigDataBase;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig_Adapter;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_2_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_3_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_4_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_5_Migrate;

import java.util.ArrayList;
import java.util.List;

public final class CertConfigDataBasecertDataBase_Database extends DatabaseDefinition {

  public CertConfigDataBasecertDataBase_Database(DatabaseHolder holder) {
    // Registering with the holder lets lookups by the ServerSettingConfig class resolve to this
    // definition.
    holder.putDatabaseForTable(ServerSettingConfig.class, this);
    {
      List<Migration> migrations = new ArrayList<Migration>();
      // The list is put into migrationMap before it is filled; the map keeps the same list object,
      // so entries added afterwards are still seen through the map.
      migrationMap.put(2, migrations);
      migrations.add(new Upgrade_2_Migrate(ServerSettingConfig.class));
    }
    {
      List<Migration> migrations = new ArrayList<Migration>();
      migrationMap.put(3, migrations);
      migrations.add(new Upgrade_3_Migrate(ServerSettingConfig.class));
    }
    {
      List<Migration> migrations = new ArrayList<Migration>();
      // Version 4 holds two migrations, kept in the order added: Upgrade_5_Migrate first, then
      // Upgrade_4_Migrate.
      migrationMap.put(4, migrations);
      migrations.add(new Upgrade_5_Migrate(ServerSettingConfig.class));
      migrations.add(new Upgrade_4_Migrate(ServerSettingConfig.class));
    }
    models.add(ServerSettingConfig.class);
    modelTableNames.put("ServerSettingConfig", ServerSettingConfig.class);
    modelAdapters.put(ServerSettingConfig.class, new ServerSettingConfig_Adapter(holder, this));
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return CertConfigDataBase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    return 5;
  }

  @Override
  public final String getDatabaseName() {
    // ApplicationInit.adapterDB looks the database up by this same name, so the two strings must
    // stay equal.
    return "certDataBase";
  }
}
