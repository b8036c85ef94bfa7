/*
 * Static column descriptors for CacheModel, used to build DBFlow queries and to map column names
 * back to properties. PROPERTY_CONVERTER makes the same name lookup available to a content
 * provider.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class CacheModel_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return CacheModel_Table.getProperty(name);
    }
  };

  public static final LongProperty id = new LongProperty(CacheModel.class, "id");

  public static final Property<String> name = new Property<>(CacheModel.class, "name");

  public static final Property<String> type = new Property<>(CacheModel.class, "type");

  public static final Property<String> cardNo = new Property<>(CacheModel.class, "cardNo");

  public static final Property<String> time = new Property<>(CacheModel.class, "time");

  public static final Property<String> selfie = new Property<>(CacheModel.class, "selfie");

  public static final Property<String> idImage = new Property<>(CacheModel.class, "idImage");

  public static final IProperty[] getAllColumnProperties() {
    // Returns a new array on each call, in the table's column order from id to idImage.
    return new IProperty[]{id,name,type,cardNo,time,selfie,idImage};
  }

  public static BaseProperty getProperty(String columnName) {
    // Wraps an unquoted name in backticks, so both cardNo and `cardNo` reach the backticked cases
    // below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`type`": {
        return type;
      }
      case "`cardNo`": {
        return cardNo;
      }
      case "`time`": {
        return time;
      }
      case "`selfie`": {
        return selfie;
      }
      case "`idImage`": {
        return idImage;
      }
      // Any name outside this table, such as a column of another table, ends up here.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
