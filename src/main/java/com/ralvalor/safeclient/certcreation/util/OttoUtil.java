/*
 * Static helpers that wrap a value in an event object and pass it to the post method inherited
 * from BusProvider, so screens can signal each other over the Otto bus without holding references
 * to one another. Otto picks subscribers by the posted object's class, so each helper's event type
 * decides which @Subscribe methods run. For example, postClearID reaches
 * ChooseBindWayActivity.handleClearID, and postFinishActivity reaches the FinishActivity handlers
 * in both CameraReadyActivity and ChooseBindWayActivity. Some helpers post the caller's own
 * object, so subscribers receive that same instance.
 */
package com.ralvalor.safeclient.certcreation.util;

import com.aircert.BusProvider;
import com.squareup.otto.Produce;
import com.ralvalor.a3rdplugin.demo.ConfigBean;
import com.ralvalor.safeclient.certcreation.bean.ChipBean;
import com.ralvalor.safeclient.certcreation.bean.ProfessionBean;
import com.ralvalor.safeclient.certcreation.bean.result.AuthResult;
import com.ralvalor.safeclient.certcreation.bean.result.KuangshiResult;
import com.ralvalor.safeclient.certcreation.bean.result.NET_VHSMInitResult;
import com.ralvalor.safeclient.certcreation.bean.result.PhoneResult;
import com.ralvalor.safeclient.certcreation.event.ChooseBindwayEvent;
import com.ralvalor.safeclient.certcreation.event.ChooseConfigEvent;
import com.ralvalor.safeclient.certcreation.event.ClearIDEvent;
import com.ralvalor.safeclient.certcreation.event.DepartmentEvent;
import com.ralvalor.safeclient.certcreation.event.FinishActivity;
import com.ralvalor.safeclient.certcreation.event.FinishChooseEvent;
import com.ralvalor.safeclient.certcreation.event.FinishYishuNFC;
import com.ralvalor.safeclient.certcreation.event.PhonePermissionResult;
import com.ralvalor.safeclient.certcreation.event.ProfessionDepartment;
import com.ralvalor.safeclient.certcreation.event.QueryFinishEvent;
import com.ralvalor.safeclient.certcreation.event.RevokeResultEvent;
import com.ralvalor.safeclient.certcreation.event.SpecificActivity;
import com.ralvalor.safeclient.certcreation.receiver.FaceEvent;

import java.util.List;

public class OttoUtil extends BusProvider {

    @Produce
    public static void postAuthResult(AuthResult result) {
        // The caller's AuthResult is posted as it is, so its runtime class decides which
        // subscribers run.
        post(result);
    }

    @Produce
    public static void postPhoneResult(PhoneResult result) {
        post(result);
    }

    public static void postNet_VHSMinitResult(int code) {
        // The bare int code is wrapped in its own event class so subscribers can tell it apart
        // from other int-carrying events, such as the phone permission result.
        post(new NET_VHSMInitResult(code));
    }


    /**
     * 人员选择事件
     */
    public static void chooseProfession(ProfessionBean professionBean) {
        post(professionBean);
    }

    @Produce
    public static void chooseDepartment(ProfessionDepartment professionDepartment, List<ProfessionDepartment> professionDepartmentList) {
        // The chosen department and the remaining list are packed into one DepartmentEvent, so a
        // subscriber receives both in a single call.
        DepartmentEvent event = new DepartmentEvent();
        event.setCurrent(professionDepartment);
        event.setRest(professionDepartmentList);
        post(event);
    }

    //关闭Activity事件
    @Produce
    public static void postFinishActivity() {
        post(new FinishActivity());
    }

    //关闭指定的Activity
    public static void postFinishSpecificActivity(String activityName) {
        // ChooseBindWayActivity compares the event's tag with its own getClass().getName() using
        // equals, so only an exact fully qualified name closes it there.
        post(new SpecificActivity(activityName));
    }

    public static void postKuangshiResult(boolean result) {
        post(new KuangshiResult(result));
    }

    public static void postFinishYishuNFC() {
        post(new FinishYishuNFC());
    }

    public static void postFinishChoose() {
        post(new FinishChooseEvent());
    }

    public static void postClearID() {
        // ChooseBindWayActivity responds by replacing its collected IDCardInfo with an empty one,
        // so the next OCR pass starts again from side 1.
        post(new ClearIDEvent());
    }

    public static void postPhonePermissionResult(int result) {
        // The result code travels in the event's public type field rather than as a constructor
        // argument.
        PhonePermissionResult phonePermissionResult = new PhonePermissionResult();
        phonePermissionResult.type = result;
        post(phonePermissionResult);
    }

    //关闭ChooseBindWayActivity
    public static void postFinishChooseBindWay() {
        post(new ChooseBindwayEvent());
    }

    //结束查证结果页面
    public static void postQueryFishied() {
        post(new QueryFinishEvent());
    }

    //撤销证书的结果
    public static void postRevokeResult(ChipBean chipBean, String cardNo) {
        // Both the chip bean and the card number travel in the same event.
        post(new RevokeResultEvent(chipBean, cardNo));
    }

    public static void postBaiduResult(boolean result, String photo) {
        post(new FaceEvent(result, photo));
    }

    public static void postChooseResult(ConfigBean bean) {
        post(new ChooseConfigEvent(bean));
    }
}
