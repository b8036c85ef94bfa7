/*
 * Holds route paths and display names for the certificate screens, in pairs. Each path constant is
 * used in an ARouter @Route annotation or a build call; BasicInfoActivity, for example, uses
 * ACTIVITY_BASIC_INFO and ACTIVITY_PROFESSION. Every path shares the /cert first segment, which
 * ARouter treats as the group. The names are plain labels kept beside each route.
 */
package com.ralvalor.safeclient.certcreation.activity;

/**
 * description: Activity的路由和名称
 */
public class ActivityPath {

    /**
     * 设置Activity
     */
    public static final String ACTIVITY_SETTING = "/cert/setting";
    public static final String NAME_SETTING = "设置";


    /**
     * 输入手机号码Activity
     */
    public static final String ACTIVITY_PHONE_INFO = "/cert/phone_info";
    public static final String NAME_PHONE_INFO = "输入手机号";

    /**
     * 自拍照Activity
     */
    public static final String ACTIVITY_SELFIE = "/cert/selfie";
    public static final String NAME_SELFIE = "自拍照";

    /**
     * 持证拍照的准备界面
     */
    public static final String ACTIVITY_CAMERA_READY = "/cert/camera_ready";
    public static final String NAME_CAMERA_READY = "持证拍照准备";

    /**
     * 上传身份证照片的准备界面
     */
    public static final String ACTIVITY_CAMERA_ID_READY = "/cert/id_ready";
    public static final String NAME_ID_READY = "上传身份证照片";


    /**
     * 基本信息界面，包括姓名、身份证号
     */
    public static final String ACTIVITY_BASIC_INFO = "/cert/basic_info";
    public static final String NAME_BASIC_INFO = "基本信息";


    /**
     * 职业信息界面
     */
    public static final String ACTIVITY_PROFESSION = "/cert/profession";
    /**
     * BasicInfoActivity navigates to this route when an application under the GUANGDONG project
     * fails with identity_not_police.
     */
    public static final String NAME_PROFESSION = "完善职业信息";

    /**
     * 原因界面
     */
    public static final String ACTIVITY_REASON = "/cert/reason";
    public static final String NAME_REASON = "原因";


    /**
     * 更新证书界面Activity
     */
    public static final String ACTIVITY_UPDATE_CERT = "/cert/update";
    public static final String NAME_UPDATE_CERT = "更新证书信息";


    /**
     * 实体认证失败Activity
     */
    public static final String ACTIVITY_AUTH_FAIL = "/cert/auth_fail";
    public static final String NAME_AUTH_FAIL = "实体认证失败";


    /**
     * 云从OCR代理Activity
     */
    public static final String ACTIVITY_OCR_YUNCONG = "/cert/ocr_yuncong";
    public static final String NAME_OCR_YUNCONG = "云从OCR";


    /**
     * 证书详情Activity
     */
    public static final String ACTIVITY_CERT_DETAIL_INFO = "/cert/cert_detail_info";
    public static final String NAME_CERT_DETAIL_INFO = "证书详情";


    /**
     * 亿数NFC Activity
     */
    public static final String ACTIVITY_NFC_YISHU = "/cert/nfc_yishu";
    public static final String NAME_NFC_YISHU = "亿数NFC";
}
