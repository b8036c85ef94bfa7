package com.ralvalor.safeclient.certcreation.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /** 自拍照和证件照缩到 480x720，以 URL 编码的 base64 留在 ImageCache */
    @Test
    public void photosCompressedToCache() throws Exception {
        Bitmap photo = Bitmap.createBitmap(960, 1440, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ImageCache.getInstance().clear();
        ImageCache.compressSelfie(0, photo);
        ImageCache.compressIDImage(1, photo);
        for (String cached : new String[]{ImageCache.getInstance().getSelfie(), ImageCache.getInstance().getId()}) {
            assertFalse(cached.contains("\n"));
            byte[] png = Base64.decode(URLDecoder.decode(cached, "UTF-8"), Base64.DEFAULT);
            Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(480, back.getWidth());
            assertEquals(720, back.getHeight());
            assertEquals(Color.RED, back.getPixel(240, 360));
        }
    }
}
