/*
 * Copies the bundled configuration database from assets into the app's database directory once per
 * installation. Success is remembered with a flag in a separate SharedPreferences file. The method
 * is synchronized on the singleton, so two concurrent first calls cannot copy at the same time.
 */
package com.ralvalor.safeclient.certcreation.databases;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 预置配置数据库管理
 */
public class DatabaseManager {

    private static final String TAG = "DatabaseManager";
    private static final String ASSET_DB = CertConfigDataBase.NAME + ".db";
    private static final String PREFS = "cert_database";
    private static final String KEY_COPIED = "asset_db_copied";

    private static DatabaseManager instance;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * 首次启动时把assets中的certDataBase.db拷贝到应用私有数据库目录，
     * 之后保留私有数据库（修改过的配置和升级都在里面）
     */
    public synchronized void copyAssetDatabase2PriPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, every later call returns at once, so the private copy is never
        // overwritten again.
        if (sp.getBoolean(KEY_COPIED, false)) {
            return;
        }
        // 先关闭已打开的数据库，拷贝后重新打开时读取的才是新文件
        FlowManager.getDatabase(CertConfigDataBase.NAME).close();
        File dbFile = context.getDatabasePath(ASSET_DB);
        // The database directory may not exist before the first database is created, so it is
        // created first.
        dbFile.getParentFile().mkdirs();
        // deleteDatabase also removes the journal and WAL side files, so no stale journal is
        // applied to the fresh copy.
        SQLiteDatabase.deleteDatabase(dbFile);
        try (InputStream in = context.getAssets().open(ASSET_DB);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "拷贝数据库失败", e);
            SQLiteDatabase.deleteDatabase(dbFile);
            return;
        }
        // apply writes the flag to disk asynchronously, but the in-memory value is visible to the
        // next call immediately.
        sp.edit().putBoolean(KEY_COPIED, true).apply();
    }
}
