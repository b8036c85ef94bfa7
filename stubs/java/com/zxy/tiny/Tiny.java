/* Stand-in for the Tiny image compression library com.zxy.tiny.Tiny (not served): scales a bitmap and writes it as a JPEG file. */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    /**
     * JPEG quality is fixed here, while Tiny's own FileCompressOptions has a quality field that
     * can change it.
     */
    private static final int QUALITY = 76;
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    /** 压缩成文件的参数 */
    public static class FileCompressOptions {
        /** true 保持原尺寸，只做 JPEG 质量压缩 */
        public boolean isKeepSampling = false;
        /** 输出的最大宽高，<= 0 表示不限 */
        public int width;
        public int height;
    }

    public final class CompressEngine {
        private final Bitmap source;
        private FileCompressOptions options = new FileCompressOptions();

        CompressEngine(Bitmap source) {
            this.source = source;
        }

        public CompressEngine asFile() {
            return this;
        }

        public CompressEngine withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        /** 同步压缩：等比缩放到 width x height 以内，JPEG 写入缓存目录 tiny/，再回调 */
        public void compress(FileWithBitmapCallback callback) {
            // Compression and the callback both run on the calling thread, unlike Tiny, which
            // compresses on a background thread and calls back on the main thread.
            Bitmap bitmap = null;
            String outfile = null;
            boolean success = false;
            try {
                if (application == null) {
                    throw new IllegalStateException("Tiny.getInstance().init(application) not called");
                }
                bitmap = options.isKeepSampling ? source : scale(source, options.width, options.height);
                File dir = new File(application.getCacheDir(), "tiny");
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File out = File.createTempFile("tiny", ".jpg", dir);
                try (OutputStream os = new FileOutputStream(out)) {
                    success = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
                }
                outfile = out.getAbsolutePath();
            } catch (Exception e) {
                Log.w("Tiny", "compress failed", e);
                success = false;
            }
            callback.callback(success, success ? bitmap : null, success ? outfile : null);
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = 1f;
        if (maxWidth > 0) {
            ratio = Math.min(ratio, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0) {
            ratio = Math.min(ratio, (float) maxHeight / bitmap.getHeight());
        }
        if (ratio >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
