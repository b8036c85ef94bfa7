/*
 * Takes a selfie or an ID-card photo with the system camera, shows it for confirmation, then moves
 * on to the next capture step or starts the certificate application. onCreate injects the routed
 * extras and closes the screen when there is no card number; otherwise requestCameraPermission
 * hands its body to AdvisePermission. The photo is taken directly below API 23, or after
 * onRequestPermissionsResult finds every permission granted. The camera's answer arrives in
 * onActivityResult, which builds the layout on first use and passes a successful shot to
 * showPhoto. The type field decides which cached image URI is written and read, which titles show,
 * and where route leads.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.cloudwalk.libproject.util.CameraUtil;

import com.aircert.dialog.SinglePermissionDialog;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.otto.Subscribe;
import com.ralvalor.aspectjmodule.advise.AdvisePermission;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.response.BaseErrorResponse;
import com.ralvalor.safeclient.certcreation.bean.response.CommonResponse;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.cache.ImageCache;
import com.ralvalor.safeclient.certcreation.config.ProjectName;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.event.SpecificActivity;
import com.ralvalor.safeclient.certcreation.util.ApplyCertUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Route(path = "/cert/selfie", name = "自拍照")
public class SelfieActivity extends BaseActivity {
    @Autowired(name = "phone")
    String phone;
    /**
     * 证件号
     */
    @Autowired(name = "cardNo")
    String cardNo;
    /**
     * 证件类型
     */
    @Autowired(name = "cardType")
    CryptoDevType cardType;
    /**
     * 照片类型
     */
    @Autowired(name = "type")
    public int type;

    ImageView selfie;
    Button confirm;
    Button retake;
    /**
     * Set after the first capture result, so the layout and click listeners are created only once;
     * before the camera returns, the screen has no content view of its own.
     */
    private boolean init = false;

    public static final int TYPE_SELFIE = 0;    // 自拍照
    public static final int TYPE_ID_IMG = 1;    // 身份证

    SinglePermissionDialog dialog;
    /**
     * Holds the last decoded photo and stays null until a capture decodes. A non-null value makes
     * onResume show the confirm title and stops a cancelled retake from closing the screen.
     */
    Bitmap bitmap = null;

    /**
     * ajc$preClinit fills this when the class loads. ajc$anno$0 caches the method's XdjaPermission
     * annotation after the first lookup.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // route and handleError both pass cardNo on, so without it the screen shows a toast and
        // closes before asking for any permission.
        if(TextUtils.isEmpty(cardNo)) {
            ModuleToast.show(context, R.string.cert_creation_card_device_error);
            finish();
            return;
        }
        // 请求相机权限
        requestCameraPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a photo exists, the confirm title below overrides either choice.
        if(type == TYPE_SELFIE) {
            setTitleRes(R.string.cert_creation_selfie_photo_ready_title);
        }else {
            setTitleRes(R.string.cert_creation_selfie_photo_title);
        }

        if(bitmap != null) {
            setTitleRes(R.string.cert_creation_photo_confirm);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears the title text while paused; onResume sets it again.
        left_title_tv.setText("");
    }

    private void initView() {
        hideBG();
        initPhoto();
        // The left title button goes through onBack, the same as the system back key.
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void initPhoto() {
        setTitleRes(R.string.cert_creation_photo_confirm);
        selfie = (ImageView) findViewById(R.id.selfie);
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        retake = (Button) findViewById(R.id.retake);
        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retake repeats the full permission check and capture, and the camera is again
                // pointed at the same cached URI for this type.
                requestCameraPermission();
            }
        });
    }

    private void showPhoto() {
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        try {
            final Uri uri;
            // Must pick the same URI that takePhotoFromSystem gave the camera, because the
            // captured image is there.
            if(type == TYPE_SELFIE) {
                uri = ImageCache.getSelfieURI();
            }else {
                uri = ImageCache.getIDImageURI();
            }
            // From API 24 the URI is opened through the content resolver; older versions read the
            // file path directly. Whenever decoding runs, its result replaces bitmap, and that
            // result is null if the image can't be decoded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "rw");
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    FileOutputStream fos = new FileOutputStream(fd);
                    FileInputStream fis = new FileInputStream(fd);
                    bitmap = BitmapFactory.decodeStream(fis);
                    pfd.close();
                }
            } else {
                FileInputStream fis = new FileInputStream(uri.getPath());
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            }
            // Only a decoded image is compressed into the cache, with the cache method that
            // matches the type.
            if (bitmap != null) {
                if (type == TYPE_SELFIE) {
                    ImageCache.compressSelfie(TYPE_SELFIE, bitmap);
                } else {
                    ImageCache.compressIDImage(TYPE_ID_IMG, bitmap);
                }
            }
            // Also runs when bitmap is null, which leaves the view with no image.
            selfie.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @XdjaPermission(permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    private void requestCameraPermission() {
        // 请求相机权限和写权限, the body runs through the permission aspect
        try {
            // Packs the activity and this call's join point into a closure that
            // AdvisePermission.weavePermission receives together with the method's annotation.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            AdvisePermission advise = AdvisePermission.aspectOf();
            Object[] state = new Object[]{this, point};
            ProceedingJoinPoint proceedingPoint = new SelfieActivity$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The annotation is read by reflection only on the first call, then served from the
            // static field.
            if (annotation == null) {
                annotation = SelfieActivity.class.getDeclaredMethod("requestCameraPermission")
                        .getAnnotation(XdjaPermission.class);
                ajc$anno$0 = annotation;
            }
            advise.weavePermission(proceedingPoint, (XdjaPermission) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave this method without a throws
            // clause.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isGrant ends true only when grantResults is non-empty and every entry is granted. For
        // example, [GRANTED, GRANTED] takes the photo, [GRANTED, DENIED] breaks out with false,
        // and an empty array never enters the loop and shows the dialog.
        boolean isGrant = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
                break;
            }
            isGrant = true;
        }
        if(isGrant) {
            takePhotoFromSystem();
        }else {
            showNoPermissionDialog();
        }
    }

    private void takePhotoFromSystem() {
        //自拍照
        if(!CameraUtil.isHasCamera(1)){
            ModuleToast.show(this, R.string.cert_creation_no_face_camera);
            return;
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // EXTRA_OUTPUT tells the camera where to write its image; after RESULT_OK, showPhoto reads
        // it back from the same URI.
        i.putExtra(MediaStore.EXTRA_OUTPUT, type == TYPE_SELFIE ? ImageCache.getSelfieURI() : ImageCache.getIDImageURI());
        startActivityForResult(i, ImageCache.PHOTO_REQUEST_TAKEPHOTO);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void showNoPermissionDialog() {
        // The dialog is built the first time it is needed and reused after that.
        if (dialog == null) {
            initNoPermissionDialog();
        }
        dialog.show();
    }


    private void initNoPermissionDialog() {
        dialog = new SinglePermissionDialog();
        dialog.build(context, 1);
    }

    @Override
    public void route() {
        super.route();
        if(type == TYPE_SELFIE) {
            ARouter.getInstance().build(nextActivity())
                    .withInt("type", TYPE_ID_IMG)
                    .withString("cardNo", cardNo)
                    .withSerializable("cardType", cardType)
                    .withString("phone", phone)
                    .navigation(this);
        }else if(type == TYPE_ID_IMG) {
            start();
        }
    }

    @Override
    public String nextActivity() {
        // route sends the selfie case to this path.
        return "/cert/id_ready";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The layout is set here rather than in onCreate, so it exists only after the camera has
        // returned at least once.
        if (!init) {
            setContentView(R.layout.selfie_photo);
            initView();
            init = true;
        }
        // Cancelling the first capture closes the screen, while cancelling a retake keeps the
        // photo already shown. Result codes other than these two are ignored.
        if (resultCode == RESULT_CANCELED) {
            if(bitmap == null) {
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                finish();
            }
        } else if (resultCode == RESULT_OK) {
            showPhoto();
        }
    }

    protected int getTitleRes() {
        return R.string.cert_creation_selfie_photo_title;
    }

    @Override
    protected boolean isOCRActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        // Leaving the ID-photo step also posts a SpecificActivity event built from this class,
        // which handleSpecificActivity compares against its own class name.
        if(type == TYPE_ID_IMG) {
            SpecificActivity activity = new SpecificActivity(SelfieActivity.class);
            OttoUtil.post(activity);
        }
        finish();
    }

    @Subscribe
    public void handleSpecificActivity(SpecificActivity activity) {
        // Finishes only when the event's tag equals this class's full name.
        if(this.getClass().getName().equals(activity.getTag())) {
            finish();
        }
    }

    private void start() {
        // The callbacks tie the request to the loading dialog, show a generic request error on I/O
        // failure, and pass success and error results to shared handling and to handleError below.
        ApplyCertUtil.start(this, new ApplyCertUtil.WhatHappen() {
            @Override
            public void showDialog() {
                showLoading();
            }

            @Override
            public void cancelDialog() {
                dismissLoading();
            }

            @Override
            public void IOError() {
                dismissLoading();
                showRequestError();
            }

            @Override
            public void handleResult(CommonResponse commonResponse) {
                ApplyCertUtil.handleSuccessResult(SelfieActivity.this, commonResponse);
            }

            @Override
            public void handleError(BaseErrorResponse result) {
                SelfieActivity.this.handleError(result);
            }
        });
    }

    private void handleError(final BaseErrorResponse result) {
        // Every error leads to the auth-failure screen except the message identity_not_police
        // under the GUANGDONG project, which leaves this screen as it is. For example,
        // identity_not_police under any other project still navigates.
        if(!result.getMessage().equals("identity_not_police") || AppConfig.getInstance().getProject() != ProjectName.GUANGDONG) {
            AuthResult authResult = ApplyCertUtil.buildAuthResult(cardType, cardNo, null, result);
            ARouter.getInstance().build("/cert/auth_fail")
                    .withSerializable("result", authResult.getResult())
                    .withSerializable("type", cardType)
                    .navigation(this);
        }
    }

    @Subscribe
    public void handleFinishActivity(FinishActivity event) {
        finish();
    }

    // Below API 23 permissions are granted at install time, so the photo is taken directly
    static final void requestCameraPermission_aroundBody0(SelfieActivity ajc$this, JoinPoint point) {
        // Reached through SelfieActivity$AjcClosure1.run when the aspect proceeds. From API 23 on,
        // the photo instead waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ajc$this.takePhotoFromSystem();
        }
    }

    private static void ajc$preClinit() {
        // Runs once from the static initializer and builds the method-execution join point for
        // requestCameraPermission that every call reuses.
        Factory factory = new Factory("SelfieActivity.java", SelfieActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestCameraPermission",
                "com.ralvalor.safeclient.certcreation.activity.SelfieActivity", "", "", "", "void"), 216);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as it is; the
        // declared RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
