/*
 * Maps ServerSettingConfig objects to and from rows of the ServerSettingConfig SQLite table for
 * DBFlow's ModelAdapter. Writes go through either ContentValues or a prepared statement. The
 * insert variants leave out the auto-increment id so SQLite assigns it, while the full variants
 * bind id first and then reuse the insert binding shifted by one. Reads come back through
 * loadFromCursor, which falls back to 0 or null when a column is absent or NULL. Column names and
 * bind order must stay in step with the SQL strings below and with the property constants in
 * ServerSettingConfig_Table.
 */
package com.ralvalor.safeclient.certcreation.databases;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class ServerSettingConfig_Adapter extends ModelAdapter<ServerSettingConfig> {

  /**
   * The holder argument is not used; only the database definition is passed on to the base
   * adapter.
   */
  public ServerSettingConfig_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ServerSettingConfig> getModelClass() {
    return ServerSettingConfig.class;
  }

  @Override
  public final String getTableName() {
    // The backticks are part of the returned name, so it can be placed straight into SQL.
    return "`ServerSettingConfig`";
  }

  @Override
  public final void updateAutoIncrement(ServerSettingConfig model, Number id) {
    // Stores the key SQLite assigned after an insert; longValue() narrows whatever Number subtype
    // is passed into the long field.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(ServerSettingConfig model) {
    // A model that was never inserted or loaded keeps id 0, and exists() treats any id of 0 or
    // less as having no row.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ServerSettingConfig_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ServerSettingConfig model) {
    values.put(ServerSettingConfig_Table.liveCompany.getCursorKey(), model.liveCompany);
    values.put(ServerSettingConfig_Table.ocrCompany.getCursorKey(), model.ocrCompany);
    values.put(ServerSettingConfig_Table.nfcCompany.getCursorKey(), model.nfcCompany);
    if (model.ip != null) {
      values.put(ServerSettingConfig_Table.ip.getCursorKey(), model.ip);
    } else {
      values.putNull(ServerSettingConfig_Table.ip.getCursorKey());
    }
    if (model.port != null) {
      values.put(ServerSettingConfig_Table.port.getCursorKey(), model.port);
    } else {
      values.putNull(ServerSettingConfig_Table.port.getCursorKey());
    }
    if (model.nfcServerIP != null) {
      values.put(ServerSettingConfig_Table.nfcServerIP.getCursorKey(), model.nfcServerIP);
    } else {
      values.putNull(ServerSettingConfig_Table.nfcServerIP.getCursorKey());
    }
    if (model.nfcServerPort != null) {
      values.put(ServerSettingConfig_Table.nfcServerPort.getCursorKey(), model.nfcServerPort);
    } else {
      values.putNull(ServerSettingConfig_Table.nfcServerPort.getCursorKey());
    }
    values.put(ServerSettingConfig_Table.containerNum.getCursorKey(), model.containerNum);
    values.put(ServerSettingConfig_Table.certType.getCursorKey(), model.certType);
    values.put(ServerSettingConfig_Table.isSupportCertContentUpdate.getCursorKey(), model.isSupportCertContentUpdate);
    values.put(ServerSettingConfig_Table.cert_alg.getCursorKey(), model.cert_alg);
    values.put(ServerSettingConfig_Table.certRule.getCursorKey(), model.certRule);
    values.put(ServerSettingConfig_Table.allowVHSM.getCursorKey(), model.allowVHSM);
    values.put(ServerSettingConfig_Table.cityName.getCursorKey(), model.cityName);
  }

  @Override
  public final void bindToContentValues(ContentValues values, ServerSettingConfig model) {
    // Puts id ahead of the other columns for writes that must carry the existing key, then adds
    // the same fourteen columns as the insert path.
    values.put(ServerSettingConfig_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ServerSettingConfig model,
                                    int start) {
    // Positions 1 to 14 follow the column order of getInsertStatementQuery and are shifted by
    // start. With start 0, liveCompany binds to placeholder 1 and cityName to 14; with start 1,
    // from bindToStatement, they bind to 2 and 15, leaving 1 for id.
    statement.bindLong(1 + start, model.liveCompany);
    statement.bindLong(2 + start, model.ocrCompany);
    statement.bindLong(3 + start, model.nfcCompany);
    if (model.ip != null) {
      statement.bindString(4 + start, model.ip);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.port != null) {
      statement.bindString(5 + start, model.port);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.nfcServerIP != null) {
      statement.bindString(6 + start, model.nfcServerIP);
    } else {
      statement.bindNull(6 + start);
    }
    if (model.nfcServerPort != null) {
      statement.bindString(7 + start, model.nfcServerPort);
    } else {
      statement.bindNull(7 + start);
    }
    statement.bindLong(8 + start, model.containerNum);
    statement.bindLong(9 + start, model.certType);
    statement.bindLong(10 + start, model.isSupportCertContentUpdate);
    statement.bindLong(11 + start, model.cert_alg);
    statement.bindLong(12 + start, model.certRule);
    statement.bindLong(13 + start, model.allowVHSM);
    statement.bindLong(14 + start, model.cityName);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ServerSettingConfig model) {
    // Placeholder 1 is id, the first column of getCompiledStatementQuery; the offset of 1 then
    // moves the other fourteen values to placeholders 2 to 15.
    statement.bindLong(1 , model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Fourteen columns and fourteen placeholders, with no id; the order must match
    // bindToInsertStatement exactly, or values land in the wrong columns.
    return "INSERT INTO `ServerSettingConfig`(`liveCompany`,`ocrCompany`,`nfcCompany`,`ip`,`port`,`nfcServerIP`,`nfcServerPort`,`containerNum`,`certType`,`isSupportCertContentUpdate`,`cert_alg`,`certRule`,`allowVHSM`,`cityName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same as the insert query with id added as the first column, giving the fifteen placeholders
    // that bindToStatement fills.
    return "INSERT INTO `ServerSettingConfig`(`id`,`liveCompany`,`ocrCompany`,`nfcCompany`,`ip`,`port`,`nfcServerIP`,`nfcServerPort`,`containerNum`,`certType`,`isSupportCertContentUpdate`,`cert_alg`,`certRule`,`allowVHSM`,`cityName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Because of IF NOT EXISTS, this leaves an existing table unchanged, so columns added later
    // reach older databases only through the Upgrade migrations.
    return "CREATE TABLE IF NOT EXISTS `ServerSettingConfig`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`liveCompany` INTEGER,`ocrCompany` INTEGER,`nfcCompany` INTEGER,`ip` TEXT,`port` TEXT,`nfcServerIP` TEXT,`nfcServerPort` TEXT,`containerNum` INTEGER,`certType` INTEGER,`isSupportCertContentUpdate` INTEGER,`cert_alg` INTEGER,`certRule` INTEGER,`allowVHSM` INTEGER,`cityName` INTEGER);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ServerSettingConfig model) {
    // Each column is looked up by name, so a cursor that selected only some columns still loads. A
    // missing column (index -1) or a NULL value sets the field to 0, which overwrites anything the
    // model held before.
    int index_id= cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_liveCompany= cursor.getColumnIndex("liveCompany");
    if(index_liveCompany != -1 && !cursor.isNull(index_liveCompany)) {
      model.liveCompany = cursor.getInt(index_liveCompany);
    } else {
      model.liveCompany = 0;
    }
    int index_ocrCompany= cursor.getColumnIndex("ocrCompany");
    if(index_ocrCompany != -1 && !cursor.isNull(index_ocrCompany)) {
      model.ocrCompany = cursor.getInt(index_ocrCompany);
    } else {
      model.ocrCompany = 0;
    }
    int index_nfcCompany= cursor.getColumnIndex("nfcCompany");
    if(index_nfcCompany != -1 && !cursor.isNull(index_nfcCompany)) {
      model.nfcCompany = cursor.getInt(index_nfcCompany);
    } else {
      model.nfcCompany = 0;
    }
    // Text columns fall back to null rather than to an empty string, so a row with no ip yields
    // model.ip == null.
    int index_ip= cursor.getColumnIndex("ip");
    if(index_ip != -1 && !cursor.isNull(index_ip)) {
      model.ip = cursor.getString(index_ip);
    } else {
      model.ip = null;
    }
    int index_port= cursor.getColumnIndex("port");
    if(index_port != -1 && !cursor.isNull(index_port)) {
      model.port = cursor.getString(index_port);
    } else {
      model.port = null;
    }
    int index_nfcServerIP= cursor.getColumnIndex("nfcServerIP");
    if(index_nfcServerIP != -1 && !cursor.isNull(index_nfcServerIP)) {
      model.nfcServerIP = cursor.getString(index_nfcServerIP);
    } else {
      model.nfcServerIP = null;
    }
    int index_nfcServerPort= cursor.getColumnIndex("nfcServerPort");
    if(index_nfcServerPort != -1 && !cursor.isNull(index_nfcServerPort)) {
      model.nfcServerPort = cursor.getString(index_nfcServerPort);
    } else {
      model.nfcServerPort = null;
    }
    int index_containerNum= cursor.getColumnIndex("containerNum");
    if(index_containerNum != -1 && !cursor.isNull(index_containerNum)) {
      model.containerNum = cursor.getInt(index_containerNum);
    } else {
      model.containerNum = 0;
    }
    int index_certType= cursor.getColumnIndex("certType");
    if(index_certType != -1 && !cursor.isNull(index_certType)) {
      model.certType = cursor.getInt(index_certType);
    } else {
      model.certType = 0;
    }
    int index_isSupportCertContentUpdate= cursor.getColumnIndex("isSupportCertContentUpdate");
    if(index_isSupportCertContentUpdate != -1 && !cursor.isNull(index_isSupportCertContentUpdate)) {
      model.isSupportCertContentUpdate = cursor.getInt(index_isSupportCertContentUpdate);
    } else {
      model.isSupportCertContentUpdate = 0;
    }
    int index_cert_alg= cursor.getColumnIndex("cert_alg");
    if(index_cert_alg != -1 && !cursor.isNull(index_cert_alg)) {
      model.cert_alg = cursor.getInt(index_cert_alg);
    } else {
      model.cert_alg = 0;
    }
    int index_certRule= cursor.getColumnIndex("certRule");
    if(index_certRule != -1 && !cursor.isNull(index_certRule)) {
      model.certRule = cursor.getInt(index_certRule);
    } else {
      model.certRule = 0;
    }
    int index_allowVHSM= cursor.getColumnIndex("allowVHSM");
    if(index_allowVHSM != -1 && !cursor.isNull(index_allowVHSM)) {
      model.allowVHSM = cursor.getInt(index_allowVHSM);
    } else {
      model.allowVHSM = 0;
    }
    int index_cityName= cursor.getColumnIndex("cityName");
    if(index_cityName != -1 && !cursor.isNull(index_cityName)) {
      model.cityName = cursor.getInt(index_cityName);
    } else {
      model.cityName = 0;
    }
  }

  @Override
  public final boolean exists(ServerSettingConfig model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as unsaved without touching the database. Otherwise rows with the
    // same id are counted; for example, id 5 exists only if COUNT(*) WHERE id = 5 is at least 1.
    return model.id > 0 && new Select(Method.count())
    .from(ServerSettingConfig.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ServerSettingConfig model) {
    // The primary key is id alone, so the clause is a single equality on it.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(ServerSettingConfig_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final ServerSettingConfig newInstance() {
    return new ServerSettingConfig();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Delegates to the table class, which throws IllegalArgumentException for any column name it
    // does not list.
    return ServerSettingConfig_Table.getProperty(columnName);
  }
}
