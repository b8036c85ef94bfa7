/*
 * Registers the activity routes of the "cert" group. loadInto fills the router's shared map with
 * one RouteMeta per path. Each entry binds the path to an activity class, the group name, an
 * optional map from extra name to integer type code, priority -1 and an extras value of
 * Integer.MIN_VALUE. Every key equals the path passed to RouteMeta.build and starts with /cert/,
 * so lookups by path and by group agree.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ralvalor.safeclient.certcreation.activity.AboutActivity;
import com.ralvalor.safeclient.certcreation.activity.BasicInfoActivity;
import com.ralvalor.safeclient.certcreation.activity.CertDetailInfoActivity;
import com.ralvalor.safeclient.certcreation.activity.PhoneInputActivity;
import com.ralvalor.safeclient.certcreation.activity.ProfessionActivity;
import com.ralvalor.safeclient.certcreation.activity.ReasonActivity;
import com.ralvalor.safeclient.certcreation.activity.SelfieActivity;
import com.ralvalor.safeclient.certcreation.activity.UpdateCertActivity;

import java.util.HashMap;
import java.util.Map;

import ocr.activity.AuthenticationFailActivity;
import ocr.activity.CameraReadyActivity;
import ocr.activity.IDReadyActivity;
import ocr.activity.YuncongOCRIDCardActivity;

public class ARouter$$Group$$cert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace map is an anonymous HashMap subclass filled in its initializer; this route
    // declares four extras, result, devType, faceImg and identify_info, each with its own type
    // code.
    atlas.put("/cert/auth_fail", RouteMeta.build(RouteType.ACTIVITY, AuthenticationFailActivity.class, "/cert/auth_fail", "cert", new java.util.HashMap<String, Integer>() {{put("result", 9); put("devType", 9); put("faceImg", 8); put("identify_info", 10); }}, -1, -2147483648));
    // A null parameter map means the route declares no injectable extras.
    atlas.put("/cert/basic_info", RouteMeta.build(RouteType.ACTIVITY, BasicInfoActivity.class, "/cert/basic_info", "cert", null, -1, -2147483648));
    atlas.put("/cert/camera_ready", RouteMeta.build(RouteType.ACTIVITY, CameraReadyActivity.class, "/cert/camera_ready", "cert", new java.util.HashMap<String, Integer>() {{put("type", 3); }}, -1, -2147483648));
    atlas.put("/cert/cert_detail_info", RouteMeta.build(RouteType.ACTIVITY, CertDetailInfoActivity.class, "/cert/cert_detail_info", "cert", new java.util.HashMap<String, Integer>() {{put("inUse", 0); put("chipBean", 9); }}, -1, -2147483648));
    atlas.put("/cert/id_ready", RouteMeta.build(RouteType.ACTIVITY, IDReadyActivity.class, "/cert/id_ready", "cert", new java.util.HashMap<String, Integer>() {{put("type", 3); }}, -1, -2147483648));
    atlas.put("/cert/ocr_yuncong", RouteMeta.build(RouteType.ACTIVITY, YuncongOCRIDCardActivity.class, "/cert/ocr_yuncong", "cert", null, -1, -2147483648));
    atlas.put("/cert/phone_info", RouteMeta.build(RouteType.ACTIVITY, PhoneInputActivity.class, "/cert/phone_info", "cert", new java.util.HashMap<String, Integer>() {{put("cardNum", 8); put("cardType", 9); put("object", 8); }}, -1, -2147483648));
    atlas.put("/cert/profession", RouteMeta.build(RouteType.ACTIVITY, ProfessionActivity.class, "/cert/profession", "cert", null, -1, -2147483648));
    atlas.put("/cert/reason", RouteMeta.build(RouteType.ACTIVITY, ReasonActivity.class, "/cert/reason", "cert", new java.util.HashMap<String, Integer>() {{put("cardId", 8); put("chipBean", 9); }}, -1, -2147483648));
    // Selfie declares four extras, as many as auth_fail and more than any other route; its type
    // extra uses code 3, the same code the type extra has on camera_ready and id_ready.
    atlas.put("/cert/selfie", RouteMeta.build(RouteType.ACTIVITY, SelfieActivity.class, "/cert/selfie", "cert", new java.util.HashMap<String, Integer>() {{put("phone", 8); put("cardType", 9); put("type", 3); put("cardNo", 8); }}, -1, -2147483648));
    atlas.put("/cert/setting", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/cert/setting", "cert", null, -1, -2147483648));
    atlas.put("/cert/update", RouteMeta.build(RouteType.ACTIVITY, UpdateCertActivity.class, "/cert/update", "cert", new java.util.HashMap<String, Integer>() {{put("cardNum", 8); put("chipBean", 9); }}, -1, -2147483648));
  }
}
