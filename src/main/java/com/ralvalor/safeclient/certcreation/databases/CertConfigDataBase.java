/*
 * Declares the DBFlow database named certDataBase at schema version 5; its tables, such as
 * ServerSettingConfig, point to this class.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = CertConfigDataBase.NAME, version = CertConfigDataBase.VERSION)
public class CertConfigDataBase {

    public static final String NAME = "certDataBase";
    public static final int VERSION = 5;

}
