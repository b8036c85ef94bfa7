/*
 * Declares the DBFlow database named cache at version 1, which holds the CacheModel table.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = RequestCacheDatabase.NAME, version = RequestCacheDatabase.VERSION)
public class RequestCacheDatabase {

    public static final String NAME = "cache";
    public static final int VERSION = 1;

}
