/*
 * Starts the application's configuration loading against three databases and checks what AppConfig
 * ends up holding: the shipped assets database, a version 1 database that must be upgraded to
 * version 5 in place, and an asset manager with no database. AppConfig is a shared singleton, so
 * the last test restores hasDB in a finally.
 */
package com.ralvalor.safeclient.certcreation;

import android.app.Application;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** 启动后 AppConfig 取 assets 配置库那一行的值 */
    @Test
    public void startTakesAssetRow() throws Exception {
        // The asset is queried from a copy because SQLite can only open a real file, not an asset
        // stream.
        File copy = new File(app.getCacheDir(), "asset.db");
        Files.copy(app.getAssets().open("certDataBase.db"), copy.toPath());
        // Joins the columns with spaces in an order the assertion mirrors getter by getter:
        // allowVHSM pairs with getShowDeviceType and cityName with getProject. SQLite's || yields
        // NULL if any column is NULL, so every listed column must be filled in the asset row.
        Cursor row = SQLiteDatabase.openOrCreateDatabase(copy, null).rawQuery("SELECT ip||' '||port||' '||liveCompany"
                + "||' '||ocrCompany||' '||nfcCompany||' '||certRule||' '||certType||' '||allowVHSM||' '||cityName"
                + " FROM ServerSettingConfig", null);
        row.moveToFirst();
        AppConfig c = AppConfig.getInstance();
        assertEquals(row.getString(0), c.getServerIP() + " " + c.getServerPort() + " " + c.getLiveCompany() + " "
                + c.getOcrCompany() + " " + c.getNfcCompany() + " " + c.getCertRule() + " " + c.getCertType() + " "
                + c.getShowDeviceType() + " " + c.getProject());
        assertEquals(AppConfig.CA_ALG_SM2, c.getCaAlg());
    }

    /** 版本1的配置库：下次启动迁移到版本5，保留那一行并读入 AppConfig */
    @Test
    public void oldDatabaseUpgradedWithItsRow() throws Exception {
        // Closes the DBFlow handle first so the file can be deleted and rebuilt with the old
        // schema.
        FlowManager.getDatabase("certDataBase").close();
        File file = app.getDatabasePath("certDataBase.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 layout has no cert_alg, cityName, containerNum, certRule, allowVHSM or
        // nfcServerIP columns, and nfcCompany is left empty in the row.
        db.execSQL("CREATE TABLE ServerSettingConfig(id INTEGER PRIMARY KEY AUTOINCREMENT,liveCompany INTEGER,"
                + "ocrCompany INTEGER,nfcCompany INTEGER,ip TEXT,port TEXT)");
        db.execSQL("INSERT INTO ServerSettingConfig(liveCompany,ocrCompany,ip,port) VALUES(2,1,'10.0.0.9','9443')");
        db.setVersion(1);
        db.close();
        ApplicationInit.start(app);
        AppConfig cfg = AppConfig.getInstance();
        assertEquals("10.0.0.9:9443:2:1", cfg.getServerIP() + ":" + cfg.getServerPort() + ":"
                + cfg.getLiveCompany() + ":" + cfg.getOcrCompany());
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        assertEquals(5, db.getVersion());
        // Selecting the added columns fails unless the upgrade created them, and a count of 1
        // shows the single row survived.
        assertEquals(1, db.rawQuery("SELECT cert_alg,cityName,containerNum,certRule,allowVHSM,nfcServerIP"
                + " FROM ServerSettingConfig", null).getCount());
        db.close();
    }

    /** assets 中没有配置库：提示并置 hasDB 为 false */
    @Test
    public void missingAssetDatabase() throws Exception {
        // An AssetManager with nothing loaded, built by reflection, so the database asset cannot
        // be found.
        final AssetManager empty = AssetManager.class.newInstance();
        try {
            ApplicationInit.start(new Application() {
                {
                    // Attaching the real application as base context keeps everything except
                    // getAssets working normally.
                    attachBaseContext(app);
                }

                @Override
                public AssetManager getAssets() {
                    return empty;
                }
            });
            assertFalse(AppConfig.getInstance().isHasDB());
            assertEquals(app.getString(R.string.cert_creation_no_db), ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.getInstance().setHasDB(true);
        }
    }
}
