/*
 * Checks the text that OkNetError.userError gives for each server error code, against the app's
 * string resources. Each table entry names a resource suffix, followed by the codes that map to
 * it. A code written as code:hex expects the resource used as a format string with the hex form
 * filled in, and a bare code expects the text unchanged.
 */
package com.ralvalor.safeclient.certcreation.bean;

import android.content.Context;

import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OkNetErrorTest {

    /** 每个错误码的提示（码:提示中的十六进制码） */
    @Test
    public void eachCodeGivesItsText() {
        Context c = RuntimeEnvironment.getApplication();
        // The hex part is the decimal code written as four lowercase hex digits: 4097 is 0x1001,
        // so the server_error text is formatted with "1001", and 4259 becomes "10a3".
        String[] table = {"server_error 4:0004 5:0005 9:0009 16:0010 17:0011 4097:1001 4129:1021 4133:1025 "
                + "4135:1027 4161:1041 4162:1042 4194:1062 4195:1063 4199:1067 4209:1071 4241:1091 4259:10a3 4260:10a4 "
                + "8193:2001", "cert_not_exist_show 4257:10a1 4261:10a5", "device_occupied 4137:1029 4193:1061 4262:10a6",
                "operate_frequently 4196:1064 4243:1093 4210:1072", "unknown_error_2 9999:270f", "identity_not_phone_user 4131",
                "not_match_header_img_user 4145", "license_limit_user 4134", "chip_not_user_info 12289",
                "apply_should_be_only_once 4132 4198", "one_card_type_one_cert_user 4147",
                "not_reality_header_img_user 4146", "identity_expire_user 4136", "cert_is_revoke_user 4258",
                "cert_has_freeze_code 8194", "app_time_exception_user 5797", "phone_not_valid_pams 4144",
                "identity_check_refuse 4197", "cert_status_normal 4242", "no_authority 4149", "one_person_one_cert 4148"};
        for (String row : table) {
            String[] codes = row.split(" ");
            // getIdentifier builds the resource name as cert_creation_ plus the suffix. A misspelt
            // suffix yields id 0, and getString then throws instead of failing an assertion.
            String text = c.getString(c.getResources().getIdentifier("cert_creation_" + codes[0], "string",
                    c.getPackageName()));
            for (int i = 1; i < codes.length; i++) {
                String[] code = codes[i].split(":");
                // The message is the table cell, so a failure names the code that produced the
                // wrong text.
                assertEquals(codes[i], code.length > 1 ? String.format(text, code[1]) : text,
                        OkNetError.userError(c, code[0]));
            }
        }
        // 非数字的码；非手机号方式
        assertEquals("abc", OkNetError.userError(c, "abc"));
        // With live company 2 the same code 4131 maps to the identity_not_police text instead of
        // identity_not_phone_user, so the mapping depends on AppConfig.
        AppConfig.getInstance().setLiveCompany(2);
        assertEquals(c.getString(R.string.cert_creation_identity_not_police_user), OkNetError.userError(c, "4131"));
    }
}
