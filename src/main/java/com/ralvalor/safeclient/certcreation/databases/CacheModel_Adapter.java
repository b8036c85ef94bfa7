/*
 * Maps CacheModel objects to and from SQLite rows for DBFlow. Insert binding covers the six data
 * columns and leaves id to AUTOINCREMENT, while full binding puts id first; both go through the
 * same per-field checks, so null fields become SQL NULL. loadFromCursor fills every field and
 * resets absent or NULL columns to 0 or null. exists and getPrimaryConditionClause identify a row
 * by id alone. Column keys come from CacheModel_Table, and the bind order must match the column
 * order in the SQL strings here.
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

public final class CacheModel_Adapter extends ModelAdapter<CacheModel> {
  public CacheModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CacheModel> getModelClass() {
    return CacheModel.class;
  }

  @Override
  public final String getTableName() {
    // Backticks quote the identifier in the generated SQL.
    return "`CacheModel`";
  }

  @Override
  public final void updateAutoIncrement(CacheModel model, Number id) {
    // Receives the row id SQLite assigned on insert and writes it back, so later updates and
    // exists find the row.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(CacheModel model) {
    // An unsaved model reports 0 here.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return CacheModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CacheModel model) {
    // A null field is written as an explicit NULL rather than left out of the values.
    if (model.name != null) {
      values.put(CacheModel_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(CacheModel_Table.name.getCursorKey());
    }
    if (model.type != null) {
      values.put(CacheModel_Table.type.getCursorKey(), model.type);
    } else {
      values.putNull(CacheModel_Table.type.getCursorKey());
    }
    if (model.cardNo != null) {
      values.put(CacheModel_Table.cardNo.getCursorKey(), model.cardNo);
    } else {
      values.putNull(CacheModel_Table.cardNo.getCursorKey());
    }
    if (model.time != null) {
      values.put(CacheModel_Table.time.getCursorKey(), model.time);
    } else {
      values.putNull(CacheModel_Table.time.getCursorKey());
    }
    if (model.selfie != null) {
      values.put(CacheModel_Table.selfie.getCursorKey(), model.selfie);
    } else {
      values.putNull(CacheModel_Table.selfie.getCursorKey());
    }
    if (model.idImage != null) {
      values.put(CacheModel_Table.idImage.getCursorKey(), model.idImage);
    } else {
      values.putNull(CacheModel_Table.idImage.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, CacheModel model) {
    // id goes first, then the six data columns, for the full row form used outside inserts.
    values.put(CacheModel_Table.id.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CacheModel model, int start) {
    // Statement indexes are 1-based and shifted by start: with start 0 name binds at 1, matching
    // the six placeholders of the insert query; with start 1 name binds at 2 and idImage at 7,
    // after id.
    if (model.name != null) {
      statement.bindString(1 + start, model.name);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.type != null) {
      statement.bindString(2 + start, model.type);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.cardNo != null) {
      statement.bindString(3 + start, model.cardNo);
    } else {
      statement.bindNull(3 + start);
    }
    if (model.time != null) {
      statement.bindString(4 + start, model.time);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.selfie != null) {
      statement.bindString(5 + start, model.selfie);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.idImage != null) {
      statement.bindString(6 + start, model.idImage);
    } else {
      statement.bindNull(6 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CacheModel model) {
    // id takes index 1, so the remaining columns are bound with an offset of 1 to line up with the
    // seven-column compiled query.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Placeholder order must match the bind order in bindToInsertStatement.
    return "INSERT INTO `CacheModel`(`name`,`type`,`cardNo`,`time`,`selfie`,`idImage`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CacheModel`(`id`,`name`,`type`,`cardNo`,`time`,`selfie`,`idImage`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `CacheModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`type` TEXT,`cardNo` TEXT,`time` TEXT,`selfie` TEXT,`idImage` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, CacheModel model) {
    // getColumnIndex returns -1 when the cursor lacks the column, such as a partial projection,
    // and that case is treated like NULL, so a reused model never keeps stale values.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      model.type = cursor.getString(index_type);
    } else {
      model.type = null;
    }
    int index_cardNo = cursor.getColumnIndex("cardNo");
    if (index_cardNo != -1 && !cursor.isNull(index_cardNo)) {
      model.cardNo = cursor.getString(index_cardNo);
    } else {
      model.cardNo = null;
    }
    int index_time = cursor.getColumnIndex("time");
    if (index_time != -1 && !cursor.isNull(index_time)) {
      model.time = cursor.getString(index_time);
    } else {
      model.time = null;
    }
    int index_selfie = cursor.getColumnIndex("selfie");
    if (index_selfie != -1 && !cursor.isNull(index_selfie)) {
      model.selfie = cursor.getString(index_selfie);
    } else {
      model.selfie = null;
    }
    int index_idImage = cursor.getColumnIndex("idImage");
    if (index_idImage != -1 && !cursor.isNull(index_idImage)) {
      model.idImage = cursor.getString(index_idImage);
    } else {
      model.idImage = null;
    }
  }

  @Override
  public final boolean exists(CacheModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without a query; otherwise it counts rows with that id, for
    // example COUNT where id equals 5.
    return model.id > 0 && new Select(Method.count()).from(CacheModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CacheModel model) {
    // The primary key is id alone, so this single equality is the whole clause.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(CacheModel_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final CacheModel newInstance() {
    return new CacheModel();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Throws IllegalArgumentException for names that are not columns of this table.
    return CacheModel_Table.getProperty(columnName);
  }
}
