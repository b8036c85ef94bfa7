/*
 * Declares a DBFlow database named info_cache at version 1; tables join it by naming this class in
 * their Table annotation.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = DatabaseInfoCache.NAME, version = DatabaseInfoCache.VERSION)
public class DatabaseInfoCache {

    public static final String NAME = "info_cache";
    public static final int VERSION = 1;

}
