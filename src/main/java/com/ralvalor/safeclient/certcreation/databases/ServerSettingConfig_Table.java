/*
 * Holds one typed DBFlow property per column of the ServerSettingConfig table, used to build
 * queries and conditions such as the adapter's id equality. getAllColumnProperties lists them in
 * table order. getProperty resolves a column name, quoted or unquoted, back to its property, and
 * PROPERTY_CONVERTER exposes that lookup to a content provider.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ServerSettingConfig_Table {
  /**
   * Lets a BaseContentProvider turn column names into properties. It forwards to getProperty, so
   * unknown names throw there.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {public IProperty fromName(String name) {     return ServerSettingConfig_Table.getProperty(name);} };

  /**
   * The only LongProperty, matching the long auto-increment key that the adapter binds with
   * bindLong; every other numeric column is an IntProperty.
   */
  public static final LongProperty id = new LongProperty(ServerSettingConfig.class, "id");

  public static final IntProperty liveCompany = new IntProperty(ServerSettingConfig.class, "liveCompany");

  public static final IntProperty ocrCompany = new IntProperty(ServerSettingConfig.class, "ocrCompany");

  public static final IntProperty nfcCompany = new IntProperty(ServerSettingConfig.class, "nfcCompany");

  /**
   * The four String properties are the columns that the adapter null-checks on write and reads
   * back as null when they are NULL.
   */
  public static final Property<String> ip = new Property<String>(ServerSettingConfig.class, "ip");

  public static final Property<String> port = new Property<String>(ServerSettingConfig.class, "port");

  public static final Property<String> nfcServerIP = new Property<String>(ServerSettingConfig.class, "nfcServerIP");

  public static final Property<String> nfcServerPort = new Property<String>(ServerSettingConfig.class, "nfcServerPort");

  public static final IntProperty containerNum = new IntProperty(ServerSettingConfig.class, "containerNum");

  public static final IntProperty certType = new IntProperty(ServerSettingConfig.class, "certType");

  public static final IntProperty isSupportCertContentUpdate = new IntProperty(ServerSettingConfig.class, "isSupportCertContentUpdate");

  public static final IntProperty cert_alg = new IntProperty(ServerSettingConfig.class, "cert_alg");

  public static final IntProperty certRule = new IntProperty(ServerSettingConfig.class, "certRule");

  public static final IntProperty allowVHSM = new IntProperty(ServerSettingConfig.class, "allowVHSM");

  public static final IntProperty cityName = new IntProperty(ServerSettingConfig.class, "cityName");

  /**
   * Builds a new array on each call, in the same column order as the compiled insert query, with
   * id first.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,liveCompany,ocrCompany,nfcCompany,ip,port,nfcServerIP,nfcServerPort,containerNum,certType,isSupportCertContentUpdate,cert_alg,certRule,allowVHSM,cityName};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first makes "id" and "`id`" reach the same case. The string switch is
    // case-sensitive, so "ID" falls through to the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`liveCompany`": {
        return liveCompany;
      }
      case "`ocrCompany`": {
        return ocrCompany;
      }
      case "`nfcCompany`": {
        return nfcCompany;
      }
      case "`ip`": {
        return ip;
      }
      case "`port`": {
        return port;
      }
      case "`nfcServerIP`": {
        return nfcServerIP;
      }
      case "`nfcServerPort`": {
        return nfcServerPort;
      }
      case "`containerNum`" : {
        return containerNum;
      }
      case "`certType`": {
        return certType;
      }
      case "`isSupportCertContentUpdate`": {
        return isSupportCertContentUpdate;
      }
      case "`cert_alg`": {
        return cert_alg;
      }
      case "`certRule`" : {
        return certRule;
      }
      case "`allowVHSM`" : {
        return allowVHSM;
      }
      case "`cityName`" : {
        return cityName;
      }
      // Any name not listed above lands here, including names that are valid columns of other
      // tables.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
