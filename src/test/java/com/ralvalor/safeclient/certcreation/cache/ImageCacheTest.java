/*
 * Checks ImageCache's photo handling. Compression turns a bitmap into a URL-encoded Base64 PNG
 * held by the singleton, a failed compression leaves the slot null, and clearID deletes the ID
 * photo file from the external cache directory. Each test clears the singleton first, because its
 * content carries over between tests.
 */
package com.ralvalor.safeclient.certcreation.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /** 自拍照和证件照缩到 480x720，以 URL 编码的 base64 留在 ImageCache */
    @Test
    public void photosCompressedToCache() throws Exception {
        // 960x1440 is exactly twice 480x720, so the scaled image keeps its aspect ratio. A solid
        // red fill lets the centre pixel at (240, 360) confirm the content survived.
        Bitmap photo = Bitmap.createBitmap(960, 1440, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ImageCache.getInstance().clear();
        ImageCache.compressSelfie(0, photo);
        ImageCache.compressIDImage(1, photo);
        for (String cached : new String[]{ImageCache.getInstance().getSelfie(), ImageCache.getInstance().getId()}) {
            // The cached string must hold no line breaks, so the Base64 text is not wrapped.
            assertFalse(cached.contains("\n"));
            // Decoding reverses the two encodings in order: URL decoding first, then Base64 back
            // to the PNG bytes.
            byte[] png = Base64.decode(URLDecoder.decode(cached, "UTF-8"), Base64.DEFAULT);
            Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(480, back.getWidth());
            assertEquals(720, back.getHeight());
            assertEquals(Color.RED, back.getPixel(240, 360));
        }
    }

    /** 压缩失败（压缩目录建不了）：不崩溃，缓存里没有照片 */
    @Test
    public void failedCompressionLeavesNoPhoto() throws Exception {
        // An ordinary file named tiny is put where compression needs a directory, so creating that
        // directory fails. Deleting it first lets createNewFile return true on every run.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiny");
        dir.delete();
        assertTrue(dir.createNewFile());
        ImageCache.getInstance().clear();
        ImageCache.compressSelfie(0, Bitmap.createBitmap(960, 1440, Bitmap.Config.ARGB_8888));
        assertNull(ImageCache.getInstance().getSelfie());
    }

    /** 清除身份证缓存：删除 FileProvider 地址背后的证件照文件 */
    @Test
    public void clearIDDeletesIDPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The photo must exist before clearID so that its absence afterwards proves the call
        // deleted it.
        File photo = new File(context.getExternalCacheDir(), "id.jpg");
        assertTrue(photo.createNewFile());
        ImageCache.getInstance().clearID(context);
        assertFalse(photo.exists());
    }
}
