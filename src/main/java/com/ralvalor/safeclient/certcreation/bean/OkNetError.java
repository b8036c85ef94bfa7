/*
 * Maps numeric error codes from a server to user-facing text taken from Android string resources.
 * Each error has a name string and a _CODE string that holds its number in decimal; only the _CODE
 * values are used for matching. userError, called directly or through handleErrorCodeToMsg,
 * compares the incoming code by string equality against groups of these codes and picks a message.
 * Several templates also show the code's four-digit hex form, produced by toHex. A code that is
 * not a decimal integer ends up returned unchanged.
 */
package com.ralvalor.safeclient.certcreation.bean;

import android.content.Context;

import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.R;

public class OkNetError {
    public static final String MISSING_REQUIRED_PARAMETERS = "missing_required_parameters";
    /**
     * Codes are stored as decimal strings, so this one is "4". Incoming codes must use the same
     * plain decimal spelling, because "04" or "0x4" would not be equal to it.
     */
    public static final String MISSING_REQUIRED_PARAMETERS_CODE = String.valueOf(4);
    public static final String ILLEGAL_REQUEST_PARAMETER = "illegal_request_parameter";
    public static final String ILLEGAL_REQUEST_PARAMETER_CODE = String.valueOf(5);
    public static final String SERVER_INTERNAL_EXCEPTION = "server_internal_exception";
    public static final String SERVER_INTERNAL_EXCEPTION_CODE = String.valueOf(9);
    public static final String REQUEST_METHOD_NOT_SUPPORTED = "request_method_not_supported";
    public static final String REQUEST_METHOD_NOT_SUPPORTED_CODE = String.valueOf(16);
    public static final String PARAMETERS_SIGN_VERIFY_FAILED = "parameters_sign_verify_failed";
    public static final String PARAMETERS_SIGN_VERIFY_FAILED_CODE = String.valueOf(17);
    public static final String ID_CARD_RESOLVE_FAILED = "id_card_resolve_failed";
    /**
     * Written in hex but stored in decimal: 0x1001 becomes "4097", which toHex turns back into
     * "1001" for display.
     */
    public static final String ID_CARD_RESOLVE_FAILED_CODE = String.valueOf(0x1001);
    public static final String FACE_AUTH_FAILED = "face_auth_failed";
    /**
     * 0x1021 is stored as "4129".
     */
    public static final String FACE_AUTH_FAILED_CODE = String.valueOf(0x1021);
    public static final String IDENTIFY_NOT_POLICE = "identity_not_police";
    public static final String IDENTIFY_NOT_POLICE_CODE = String.valueOf(4131);
    public static final String IDENTITY_CHECK_REPEAT = "identity_check_repeat";
    public static final String IDENTITY_CHECK_REPEAT_CODE = String.valueOf(4132);
    public static final String CARD_TYPE_ERROR = "card_type_error";
    public static final String CARD_TYPE_ERROR_CODE = String.valueOf(4133);
    public static final String LICENSE_LIMIT = "license_limit";
    public static final String LICENSE_LIMIT_CODE = String.valueOf(4134);
    public static final String CAALG_ERROR = "caAlg_error";
    public static final String CAALG_ERROR_CODE = String.valueOf(4135);
    public static final String IDENTITY_EXPIRE = "identity_expire";
    public static final String IDENTITY_EXPIRE_CODE = String.valueOf(4136);
    public static final String CARD_IDENTITY_NOT_SAME = "card_identity_not_same";
    public static final String CARD_IDENTITY_NOT_SAME_CODE = String.valueOf(4137);
    public static final String PHONE_NOT_VALID_PAMS = "phone_not_valid_pams";
    public static final String PHONE_NOT_VALID_PAMS_CODE = String.valueOf(4144);
    public static final String NOT_MATCH_HEADER_IMG = "not_match_header_img";
    public static final String NOT_MATCH_HEADER_IMG_CODE = String.valueOf(4145);
    public static final String NOT_REALITY_HEADER_IMG = "not_reality_header_img";
    public static final String NOT_REALITY_HEADER_IMG_CODE = String.valueOf(4146);
    public static final String ONE_CARD_TYPE_ONE_CERT = "one_card_type_one_cert";
    public static final String ONE_CARD_TYPE_ONE_CERT_CODE = String.valueOf(4147);
    public static final String ONE_PERSON_ONE_CERT = "one_person_one_cert";
    public static final String ONE_PERSON_ONE_CERT_CODE = String.valueOf(4148);
    public static final String NO_AUTHORITY = "no_authority";
    public static final String NO_AUTHORITY_CODE = String.valueOf(4149);
    public static final String PHOTO_IDENTITY_FAIL = "photo_identity_fail";
    public static final String PHOTO_IDENTITY_FAIL_CODE = String.valueOf(4161);
    public static final String NOT_FOUND_CHECK_INFO = "not_found_check_info";
    public static final String NOT_FOUND_CHECK_INFO_CODE = String.valueOf(4162);
    public static final String CARD_CERT_EXIST = "card_cert_exist";
    public static final String CARD_CERT_EXIST_CODE = String.valueOf(4193);
    public static final String P10_FROMAT_ERROR = "P10_fromat_error";
    public static final String P10_FROMAT_ERROR_CODE = String.valueOf(4194);
    public static final String IDENTITY_INFO_ERROR = "identity_info_error";
    public static final String IDENTITY_INFO_ERROR_CODE = String.valueOf(4195);
    public static final String CERT_ISSUE_FREQUENTLY = "cert_issue_frequently";
    public static final String CERT_ISSUE_FREQUENTLY_CODE = String.valueOf(4196);
    public static final String IDENTITY_CHECK_REFUSE = "identity_check_refuse";
    public static final String IDENTITY_CHECK_REFUSE_CODE = String.valueOf(4197);
    public static final String IDENTITY_CHECK_WAITING = "identity_check_waiting";
    public static final String IDENTITY_CHECK_WAITING_CODE = String.valueOf(4198);
    public static final String CERT_ISSUE_FAILE = "cert_issue_faile";
    public static final String CERT_ISSUE_FAILE_CODE = String.valueOf(4199);
    public static final String CERT_UPDATES_FAIL = "cert_updates_fail";
    public static final String CERT_UPDATES_FAIL_CODE = String.valueOf(4209);
    public static final String CERT_UPDATE_FREQUENTLY = "cert_update_frequently";
    public static final String CERT_UPDATE_FREQUENTLY_CODE = String.valueOf(4210);
    public static final String CERT_STATUS_NORMAL = "cert_status_normal";
    public static final String CERT_STATUS_NORMAL_CODE = String.valueOf(4242);
    public static final String CERT_FREEZE_FREQUENTLY = "cert_freeze_frequently";
    public static final String CERT_FREEZE_FREQUENTLY_CODE = String.valueOf(4243);
    public static final String CERT_NOT_EXIST = "cert_not_exist";
    /**
     * 0x10A1 is stored as "4257", one below the decimal 4258 used for CERT_IS_REVOKE_CODE.
     */
    public static final String CERT_NOT_EXIST_CODE = String.valueOf(0x10A1);
    public static final String CERT_IS_REVOKE = "cert_is_revoke";
    public static final String CERT_IS_REVOKE_CODE = String.valueOf(4258);
    public static final String CERT_REVOKE_FAIL = "cert_revoke_fail";
    public static final String CERT_REVOKE_FAIL_CODE = String.valueOf(4259);
    public static final String CERT_STATUS_OTHER = "cert_status_other";
    public static final String CERT_STATUS_OTHER_CODE = String.valueOf(4260);
    public static final String APP_TIME_EXCEPTION = "app_time_exception";
    /**
     * 0x16A5 is stored as "5797".
     */
    public static final String APP_TIME_EXCEPTION_CODE = String.valueOf(0x16A5);
    public static final String NOT_EXIST_INFO = "not_exist_info";
    /**
     * 0x10A5 and the 0x10A6 below are stored as "4261" and "4262".
     */
    public static final String NOT_EXIST_INFO_CODE = String.valueOf(0x10A5);
    public static final String CLIENT_SERVER_CERT_NOT_SAME = "client_server_cert_not_same";
    public static final String CLIENT_SERVER_CERT_NOT_SAME_CODE = String.valueOf(0x10A6);
    /**
     * Has the same name string as CERT_STATUS_OTHER, but its code differs: 0x1091 is stored as
     * "4241".
     */
    public static final String CERT_UNLOCK_FAILED = "cert_status_other";
    public static final String CERT_UNLOCK_FAILED_CODE = String.valueOf(0x1091);
    public static final String CERT_UPDATES_FREEZE_FAIL = "cert_updates_freeze_fail";
    /**
     * 0x2001 is stored as "8193". The 0x3001 and 0x2002 below become "12289" and "8194".
     */
    public static final String CERT_UPDATES_FERRZE_FAIL_CODE = String.valueOf(0x2001);
    public static final String CHIP_NOT_USER_INFO = "chip_not_user_info";
    public static final String CHIP_NOT_USER_INFO_CODE = String.valueOf(0x3001);
    public static final String CERT_HAS_FREEZE = "cert_has_freeze";
    public  static final String CERT_HAS_FREEZE_CODE = String.valueOf(0x2002);


    /**
     * Passes both arguments straight to userError and returns its result.
     */
    public static String handleErrorCodeToMsg(Context context, String errorCode) {
            return userError(context, errorCode);
    }

    /**
     * Parses errorCode as a decimal int, converts it to lowercase hex and left-pads it to four
     * digits. For example, "4" gives "0004", "4131" gives "1023" and "12345" gives "3039". A code
     * that is not decimal throws NumberFormatException, which userError catches. A negative value
     * yields eight hex digits in two's complement.
     */
    public static String toHex(String errorCode) {
        String hex = Integer.toHexString(Integer.parseInt(errorCode));
        return fill(hex);
    }

    /**
     * Prepends 4 minus the length in zeros. For input of four or more characters, num is zero or
     * negative, the loop does not run and the text comes back as it is; for example, 73729 gives
     * "12001" with no padding.
     */
    private static String fill(String errorCode)  {
        int num = 4 - errorCode.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append("0");
        }
        sb.append(errorCode);
        return sb.toString();
    }


    //返回后用户友好提示进行显示
    public static String userError(Context context, String errorCode) {
        // Only toHex can throw NumberFormatException here, so the catch applies only to branches
        // that format a hex code. errorCode must be non-null, because every test calls
        // errorCode.equals on it. Branches are tested in order and each one returns, so the first
        // matching group decides the message.
        try {
            // Generic server-side failures. Each of these codes is shown with one shared template
            // plus its hex form; for example, "4097" appears as "1001" and "4241" as "1091".
            if (errorCode.equals(MISSING_REQUIRED_PARAMETERS_CODE) || errorCode.equals(ILLEGAL_REQUEST_PARAMETER_CODE) ||
                    errorCode.equals(SERVER_INTERNAL_EXCEPTION_CODE) || errorCode.equals(REQUEST_METHOD_NOT_SUPPORTED_CODE) ||
                    errorCode.equals(PARAMETERS_SIGN_VERIFY_FAILED_CODE) || errorCode.equals(ID_CARD_RESOLVE_FAILED_CODE) ||
                    errorCode.equals(PHOTO_IDENTITY_FAIL_CODE) || errorCode.equals(NOT_FOUND_CHECK_INFO_CODE)||
                    errorCode.equals(FACE_AUTH_FAILED_CODE)|| errorCode.equals(CERT_ISSUE_FAILE_CODE)
                    ||errorCode.equals(CERT_STATUS_OTHER_CODE)||errorCode.equals(IDENTITY_INFO_ERROR_CODE)
                    ||errorCode.equals(P10_FROMAT_ERROR_CODE)||errorCode.equals(CERT_REVOKE_FAIL_CODE)
                    ||errorCode.equals(CAALG_ERROR_CODE)||errorCode.equals(CARD_TYPE_ERROR_CODE)||
                    errorCode.equals(CERT_UNLOCK_FAILED_CODE)||errorCode.equals(CERT_UPDATES_FAIL_CODE)
                    ||errorCode.equals(CERT_UPDATES_FERRZE_FAIL_CODE)) {

                // String.format inserts the four-digit hex code into the resource text, so the
                // output depends on the placeholder that resource contains.
                return String.format(context.getString(R.string.cert_creation_server_error), toHex(errorCode));

            } else if (errorCode.equals(CERT_NOT_EXIST_CODE)||errorCode.equals(NOT_EXIST_INFO_CODE)) {

                // Certificate-not-found group. "4257" is shown as "10a1" and "4261" as "10a5".
                return String.format(context.getString(R.string.cert_creation_cert_not_exist_show), toHex(errorCode));

            } else if (errorCode.equals(IDENTIFY_NOT_POLICE_CODE)) {
                // The same code yields one of two messages, chosen by AppConfig's live-company
                // value: any value other than 3 selects the police-user text, and 3 selects the
                // phone-user text.
                if (AppConfig.getInstance().getLiveCompany() != 3) {
                    return context.getString(R.string.cert_creation_identity_not_police_user);
                } else {
                    return context.getString(R.string.cert_creation_identity_not_phone_user);
                }
            } else if(errorCode.equals(NOT_MATCH_HEADER_IMG_CODE)){
                return context.getString(R.string.cert_creation_not_match_header_img_user);
            } else if (errorCode.equals(LICENSE_LIMIT_CODE)){
                return context.getString(R.string.cert_creation_license_limit_user);

            }else if (errorCode.equals(CARD_CERT_EXIST_CODE)||errorCode.equals(CLIENT_SERVER_CERT_NOT_SAME_CODE)
                    ||errorCode.equals(CARD_IDENTITY_NOT_SAME_CODE)) {
                // Device-occupied group. An existing card certificate, a client and server
                // certificate mismatch, or a card and identity mismatch all use this template; for
                // example, "4262" is shown as "10a6".
                return String.format(context.getString(R.string.cert_creation_device_occupied), toHex(errorCode));

            } else if(errorCode.equals(CHIP_NOT_USER_INFO_CODE)){
                return context.getString(R.string.cert_creation_chip_not_user_info);
            } else if(errorCode.equals(IDENTITY_CHECK_REPEAT_CODE)||errorCode.equals(IDENTITY_CHECK_WAITING_CODE)){
                // A repeated identity check and one that is still waiting share the
                // apply-only-once message, which shows no code.
                return context.getString(R.string.cert_creation_apply_should_be_only_once);
            }else if (errorCode.equals(ONE_CARD_TYPE_ONE_CERT_CODE)) {
                return context.getString(R.string.cert_creation_one_card_type_one_cert_user);
            } else if (errorCode.equals(NOT_REALITY_HEADER_IMG_CODE)){
                return context.getString(R.string.cert_creation_not_reality_header_img_user);
            }else if(errorCode.equals(IDENTITY_EXPIRE_CODE)){
                return context.getString(R.string.cert_creation_identity_expire_user);
            }else if(errorCode.equals(CERT_ISSUE_FREQUENTLY_CODE)||errorCode.equals(CERT_FREEZE_FREQUENTLY_CODE)
                    ||errorCode.equals(CERT_UPDATE_FREQUENTLY_CODE)){
                // Issuing, freezing or updating too often share one template. "4196" is shown as
                // "1064", because 4196 minus 4096 is 100, which is 0x64.
                return String.format(context.getString(R.string.cert_creation_operate_frequently), toHex(errorCode));
            }else if (errorCode.equals(CERT_IS_REVOKE_CODE)){
                return context.getString(R.string.cert_creation_cert_is_revoke_user);
            } else if (errorCode.equals(CERT_HAS_FREEZE_CODE)){
                return context.getString(R.string.cert_creation_cert_has_freeze_code);
            }else if(errorCode.equals(APP_TIME_EXCEPTION_CODE)){
                return context.getString(R.string.cert_creation_app_time_exception_user);
            }else if(errorCode.equals(PHONE_NOT_VALID_PAMS_CODE)) {
                return context.getString(R.string.cert_creation_phone_not_valid_pams);
            }else if(errorCode.equals(IDENTITY_CHECK_REFUSE_CODE)) {
                return context.getString(R.string.cert_creation_identity_check_refuse);
            }
            else if(errorCode.equals(CERT_STATUS_NORMAL_CODE)) {
                return context.getString(R.string.cert_creation_cert_status_normal);
            }
            else if(errorCode.equals(NO_AUTHORITY_CODE)) {
                return context.getString(R.string.cert_creation_no_authority);
            }
            else if(errorCode.equals(ONE_PERSON_ONE_CERT_CODE)){
                return context.getString(R.string.cert_creation_one_person_one_cert);
            }
            else {
                // Any numeric code not listed above, such as "12345", is shown with the
                // unknown-error template as "3039". Every _CODE constant in this class has a
                // branch above, so only codes outside this list reach here.
                return String.format(context.getString(R.string.cert_creation_unknown_error_2), toHex(errorCode));
            }

        } catch (NumberFormatException e) {
            // Reached when toHex cannot parse the code, for example "0x1001" or " 4097" with a
            // leading space. The stack trace is printed and the raw code is returned as the
            // message, so the user sees it unchanged.
            e.printStackTrace();
            return errorCode;
        }
    }
}
