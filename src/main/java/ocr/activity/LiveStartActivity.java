/*
 * Takes a face photo through the system camera app, which writes it to ImageCache's selfie URI.
 * The photo is then read back, handed to ImageCache, and its raw bytes are broadcast as Base64
 * with ACTION_FACE_RESULT to receivers in this app only. A missing camera permission is requested
 * first: granting it restarts the capture, and refusing it shows a permission dialog.
 * REQUEST_PHOTO serves as the code for both the permission request and the camera result.
 */
package ocr.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aircert.dialog.SinglePermissionDialog;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.activity.BaseActivity;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 人脸采集界面：用相机拍摄人脸照片，以人脸结果广播交给 FaceResultReceiver
 */
public class LiveStartActivity extends BaseActivity {

    /** 人脸结果广播，FaceResultReceiver 接收 */
    public static final String ACTION_FACE_RESULT = "com.ralvalor.face.result";
    /**
     * Used both as the permission request code and as the camera activity request code;
     * onActivityResult checks it.
     */
    private static final int REQUEST_PHOTO = 1;

    @Override
    protected int getTitleRes() {
        return R.string.screen_live_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        ((TextView) findViewById(R.id.prompt)).setText(R.string.screen_live_hint);
        Button start = findViewById(R.id.button);
        start.setText(R.string.screen_live_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PHOTO);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Not a MediaStore constant, so a camera app is free to ignore it; the photo is used
        // whichever camera took it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With EXTRA_OUTPUT the camera writes the full image to this URI instead of returning it
        // in the result intent, which is why onActivityResult ignores data and reads the URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageCache.getSelfieURI());
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            ModuleToast.show(this, R.string.cert_creation_no_face_camera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is cancelled, takes the same path as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            SinglePermissionDialog dialog = new SinglePermissionDialog();
            dialog.build(this, 1);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture does nothing, and the start button can be pressed again.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        String photo = readPhoto();
        if (photo == null) {
            ModuleToast.show(this, R.string.screen_live_fail);
            return;
        }
        Intent intent = new Intent(ACTION_FACE_RESULT);
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("success", true);
        intent.putExtra("photo", photo);
        sendBroadcast(intent);
        finish();
    }

    /** 读取拍摄的照片，缓存为自拍照，返回照片的Base64 */
    private String readPhoto() {
        // try-with-resources closes the stream, and openInputStream may return null, which counts
        // as a failed read.
        try (InputStream in = getContentResolver().openInputStream(ImageCache.getSelfieURI())) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies the file in 4096-byte blocks until read returns -1.
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
            byte[] bytes = out.toByteArray();
            // Decoding only checks that the bytes form an image; the Base64 returned is of the
            // original file bytes, not of this bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return null;
            }
            ImageCache.compressSelfie(0, bitmap);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
