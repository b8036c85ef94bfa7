/* Stand-in for the CloudWalk SDK's cn.cloudwalk.libproject.util.FileUtil (not served): copy an asset, unzip, delete. */
package cn.cloudwalk.libproject.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /** 把 assets 中的文件复制到 dest；asset 不存在时抛 IOException */
    public static void assetsDataToDest(Context context, String asset, String dest) throws IOException {
        try (InputStream in = context.getAssets().open(asset)) {
            copy(in, new File(dest));
        }
    }

    /** 把 zip 解压到 outDir，保留目录结构 */
    public static void unZipFolder(String zip, String outDir) throws IOException {
        String root = new File(outDir).getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot create " + file);
                    }
                } else {
                    copy(in, file);
                }
            }
        }
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
