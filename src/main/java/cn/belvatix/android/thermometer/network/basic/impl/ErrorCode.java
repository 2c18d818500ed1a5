/*
 * Turns numeric error codes, both HTTP statuses and the server's own codes, into localized
 * messages from string resources. A single lazily created instance keeps the application context
 * from the first getInstance call in a static field, and getMessage reads strings through it, so
 * getInstance must run before any lookup. Codes without a case get the status_code_null string,
 * and some codes share one message.
 */
package cn.belvatix.android.thermometer.network.basic.impl;

import android.content.Context;

import cn.belvatix.android.thermometer.network.R;
import cn.belvatix.android.thermometer.network.basic.IErrorCode;

public class ErrorCode implements IErrorCode {

    /*************************以下为Http错误码*************************/
    /**
     * 错误请求
     */
    public static final int CODE_BAD_REQUEST = 400;
    /**
     * 无请求权限
     */
    public static final int CODE_PERMISSION_DENIED = 403;

    /*************************以下为自定义错误码*************************/
    /**
     * 请求时间无效
     */
    public static final int TIME_TOO_SKEWED = 10018;
    /**
     * Has the value 10008, which getMessage resolves to code_signature_not_match; the
     * code_password_error string is mapped from 10015.
     */
    public static final int PASSWORD_ERROR = 10008;

    /**
     * Set on the first getInstance call together with sContext; both stay null until then.
     */
    private static ErrorCode ourInstance;
    private static Context sContext;

    /**
     * Double-checked locking creates the instance once. Only the first caller's context is kept,
     * reduced to its application context so no activity stays referenced; later context arguments
     * are ignored.
     */
    public static ErrorCode getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (ErrorCode.class) {
                if (ourInstance == null) {
                    ourInstance = new ErrorCode();
                    sContext = context.getApplicationContext();
                }
            }
        }
        return ourInstance;
    }

    private ErrorCode() {

    }

    /**
     * Finds the code in a switch and loads the matching string resource through the stored
     * context. HTTP 400 and 403 use the named constants, while 500 and the custom codes are
     * written as literals.
     */
    @Override
    public String getMessage(int code) {
        String message;
        switch (code) {
            case CODE_BAD_REQUEST:
                message = sContext.getString(R.string.bad_request);
                break;
            case CODE_PERMISSION_DENIED:
                message = sContext.getString(R.string.permission_denied);
                break;
            case 500:
                message = sContext.getString(R.string.server_internal_error);
                break;
            // Custom server codes run from 10001 to 10024 and then 10027; 10025 and 10026 have no
            // case and get the default message.
            case 10001:
                message = sContext.getString(R.string.code_internal_server_error);
                break;
            case 10002:
                message = sContext.getString(R.string.code_database_error);
                break;
            case 10003:
                message = sContext.getString(R.string.code_user_not_exist);
                break;
            case 10004:
                message = sContext.getString(R.string.code_family_member_not_exist);
                break;
            case 10005:
                message = sContext.getString(R.string.code_request_timeout);
                break;
            case 10006:
                message = sContext.getString(R.string.code_invalid_request);
                break;
            case 10007:
                message = sContext.getString(R.string.code_permission_denied);
                break;
            case 10008:
                message = sContext.getString(R.string.code_signature_not_match);
                break;
            case 10009:
                message = sContext.getString(R.string.code_user_exist);
                break;
            case 10010:
                message = sContext.getString(R.string.code_verify_oauth_access_token_failed);
                break;
            case 10011:
                message = sContext.getString(R.string.code_invalid_oauth_parameters);
                break;
            case 10012:
                message = sContext.getString(R.string.code_firmware_info_not_found);
                break;
            case 10013:
                message = sContext.getString(R.string.code_app_package_info_not_found);
                break;
            case 10014:
                message = sContext.getString(R.string.code_invalid_temperature_type);
                break;
            case 10015:
                message = sContext.getString(R.string.code_password_error);
                break;
            case 10016:
                message = sContext.getString(R.string.code_invalid_request_uri);
                break;
            case 10017:
                message = sContext.getString(R.string.code_invalid_request_header);
                break;
            case 10018:
                message = sContext.getString(R.string.code_request_time_too_skewed);
                break;
            case 10019:
                message = sContext.getString(R.string.code_invalid_email_address);
                break;
            case 10020:
                message = sContext.getString(R.string.code_invalid_verify_code);
                break;
            case 10021:
                message = sContext.getString(R.string.code_email_address_not_verified);
                break;
            case 10022:
                message = sContext.getString(R.string.code_avatar_not_found);
                break;
            case 10023:
                message = sContext.getString(R.string.code_verify_code_expired);
                break;
            case 10024:
                message = sContext.getString(R.string.code_daily_limit);
                break;
            case 10027:
                message = sContext.getString(R.string.code_sms_too_fregquent);
                break;
            // 20022 reuses the user-not-exist message of 10003.
            case 20022:
                message = sContext.getString(R.string.code_user_not_exist);
                break;
            // CODE_BAD_REQUEST + 15 is 415, which gets the same bad_request message as 400.
            case CODE_BAD_REQUEST + 15:
                message = sContext.getString(R.string.bad_request);
                break;
            // Any code not listed, including zero or negative values, yields the status_code_null
            // string instead of null.
            default:
                message = sContext.getString(R.string.status_code_null);
                break;
        }
        return message;
    }
}
