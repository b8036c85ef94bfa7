/*
 * Keeps the captured selfie and ID photo as text in one lazily created shared instance, and
 * manages where those photos live on disk. init chooses the file locations: on Android N and later
 * it builds FileProvider content URIs in the app's external cache directory, and on older versions
 * it builds file URIs in the public DCIM folder. compressFile shrinks a bitmap with Tiny, encodes
 * the result as PNG and then Base64, and stores URL-encoded text through setSelfie or setId.
 * clearID deletes cached ID-reading files from several storage locations. init must run before the
 * URIs are read or clearID is called.
 */
package com.ralvalor.safeclient.certcreation.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import cn.cloudwalk.libproject.util.Util;

import com.aircert.util.ModuleLog;
import com.ralvalor.safeclient.certcreation.Selfie;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class ImageCache {
    public String getSelfie() {
        return selfie;
    }

    public static Uri getSelfieURI() {
        return PATH_SELFIE;
    }

    public static Uri getIDImageURI() {
        return PATH_ID_IMG;
    }
    /**
     * Both URIs are null until init assigns them; they are content URIs on Android N and later and
     * file URIs before that.
     */
    public static Uri PATH_SELFIE = null;
    public static Uri PATH_ID_IMG = null;
    /**
     * Only the pre-N branch of init sets this DCIM directory path, which ends in a separator.
     */
    private static String path;

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File selfieFile = new File(context.getExternalCacheDir(),
                    "img.jpg");
            // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
            // matches a provider declared for the app whose paths cover the external cache
            // directory.
            String authority = "com.ralvalor.aircert.fileprovider";

            PATH_SELFIE = FileProvider.getUriForFile(context, authority, selfieFile);

            File idFile = new File(context.getExternalCacheDir(),
                    "id.jpg");
            PATH_ID_IMG = FileProvider.getUriForFile(context, authority, idFile);
        } else {
            //通过默认路径初始化照片存储路径
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;


            /*创建自拍头像存储路径*/
            File photoDir = new File(path);
            // mkdir creates only the last directory level; a failure is only logged, and the URIs
            // below are still assigned.
            if (!photoDir.exists()) {
                boolean mkdir = photoDir.mkdir();
                if (mkdir) {
                    ModuleLog.e("selfie path has been created successfully");
                } else {
                    ModuleLog.e("selfie path has not been created");
                }
            }

            PATH_SELFIE = Uri.fromFile(new File(path, "img.jpg"));
            PATH_ID_IMG = Uri.fromFile(new File(path, "id.img"));
        }
    }

    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    /**
     * Both public entry points forward unchanged, so the type argument decides where the result is
     * stored, not the method called.
     */
    public static void compressSelfie(final int type, Bitmap originBitmap) {
        ImageCache.compressFile(type, originBitmap);
    }

    public static void compressIDImage(final int type, Bitmap originBitmap) {

        ImageCache.compressFile(type, originBitmap);
    }

    /**
     * Tiny reports its result in the callback, so the shared instance is updated later and not
     * when this method returns; the output is limited to 480 by 720 pixels.
     */
    private static void compressFile(final int type, Bitmap originBitmap) {
        ModuleLog.e("压缩前大小" + originBitmap.getByteCount());
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.isKeepSampling = false;
        options.width = 480;
        options.height = 720;
        Tiny.getInstance().source(originBitmap).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                // When compression fails nothing is stored, so any earlier selfie or ID value
                // stays in place.
                if (!isSuccess) { // 压缩失败，没有图像
                    return;
                }
                ModuleLog.e("压缩后大小" + bitmap.getByteCount());
                byte[] bytesByBitmap = getBytesByBitmap(bitmap);
                // Base64.DEFAULT inserts line breaks, and the URL encoding below turns them into
                // percent escapes.
                String base64 = android.util.Base64.encodeToString(bytesByBitmap, android.util.Base64.DEFAULT);
                String encode = URLEncoder.encode(base64);
                // Type 0 passes the raw Base64 with needCode true so setSelfie URL-encodes it
                // once; any other type passes the already encoded text to setId, so both end up
                // encoded exactly once.
                if (type == 0) {
                    ImageCache.getInstance().setSelfie(Selfie.CAMERA, base64, true);
                } else {
                    ImageCache.getInstance().setId(Selfie.CAMERA, encode);
                }
            }
        });

    }

    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        // The buffer starts at the bitmap's raw size and grows as needed; PNG is lossless, so the
        // quality value of 100 has no effect.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private int selfieType;

    /**
     * With needCode false the string is stored as given, so the caller must know whether it is
     * already URL-encoded.
     */
    public void setSelfie(int selfieType, String selfie, boolean needCode) {
        if (needCode)
            this.selfie = URLEncoder.encode(selfie);
        else
            this.selfie = selfie;
        this.selfieType = selfieType;
    }

    private String selfie;
    private String id;
    private int idType;

    public String getId() {
        return id;
    }

    public void setId(int idType, String id) {

        this.id = id;
        this.idType = idType;
    }

    private static ImageCache cache;

    private ImageCache() {

    }

    /**
     * Creates the instance on first use and returns that same object until clear drops it.
     */
    public static ImageCache getInstance() {
        if (cache == null) {
            cache = new ImageCache();
        }
        return cache;
    }

    /**
     * Only the static reference is dropped: the next getInstance returns a fresh object with null
     * selfie and id, while code still holding the old instance keeps its data; the static URIs are
     * unchanged.
     */
    public void clear() {
        cache = null;
    }

    /**
     * 删除读身份证的缓存文件
     */
    public void clearID(Context context) {
        // Deletion results are ignored throughout, so missing folders or files are skipped.
        File yishu = new File(Environment
                .getExternalStorageDirectory() + File.separator +
                "yishu");
        deleteDir(yishu);
        deleteYuncongCache(context);

        File sidCardDir = new File(Environment.getExternalStorageDirectory() + File.separator + "alpha" + File
                .separator + "SIDCard");
        deleteDir(sidCardDir);
        // Picks the same file init pointed PATH_ID_IMG at; on versions before N this needs init to
        // have run, because PATH_ID_IMG is null until then.
        File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new File(context.getExternalCacheDir(), "id.jpg")
                : new File(PATH_ID_IMG.getPath());
        file.delete();

    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if all deletions were successful.
     * If a deletion fails, the method stops attempting to
     * delete and returns "false".
     */
    private static boolean deleteDir(File dir) {
        // Children are removed depth first so each directory is empty when its own delete runs;
        // the first failure stops the walk and leaves later entries, and a path that does not
        // exist also returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    private static void deleteYuncongCache(Context context) {
        // Any exception while resolving or deleting these two files is printed and swallowed, so
        // clearID still continues.
        try {
            String frontpath = Util.getDiskCacheDir(context) + "/frontphoto.jpg";
            String backpath = Util.getDiskCacheDir(context) + "/backphoto.jpg";

            File frontfile = new File(frontpath);
            File backfile = new File(backpath);
            if (frontfile.exists()) {
                frontfile.delete();
            }
            if (backfile.exists()) {
                backfile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //将二进制写入文件
    public static void copyBase64ToFile(String bytestr, File file) {

        OutputStream outputStream = null;

        try {
            // Opening the stream creates or truncates the file before decoding; malformed Base64
            // makes decode throw an uncaught IllegalArgumentException, which leaves an empty file,
            // though the finally block still closes the stream.
            outputStream = new FileOutputStream(file);
            byte[] bytes = android.util.Base64.decode(bytestr, android.util.Base64.DEFAULT);
            outputStream.write(bytes);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
