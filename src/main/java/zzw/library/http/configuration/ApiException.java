/*
 * Carries a server or network failure as an IOException with a numeric code, an optional message
 * and an optional raw body in content. The int constants name the codes that
 * CodeErrorShowException turns into toast texts, and any other code is passed along as a plain
 * int. Constructors that take no msg leave mMsg at its default, so getMsg() and getMessage() can
 * differ.
 */
package zzw.library.http.configuration;

import android.content.Context;

import java.io.IOException;

import zzw.library.util.Utils;

public class ApiException extends IOException {
    private String mMsg="未知错误";
    private int mCode;
    /**
     * Raw response text kept alongside the code; it is set only by the constructors that take a
     * content argument and is null otherwise.
     */
    public String content;
    /**
     * Taken from Utils each time an exception is built, as a field initializer that runs before
     * any constructor body.
     */
    private Context mContext= Utils.getContext();
    public final static int CODE_OK=-200;
    public final static int BLACK_LIST=500;
    public final static int CODE_NO_TOKEN=1001;
    public final static int CODE_TOKEN_ERROR=1002;
    public final static int CODE_TOKEN_PAST_DUE=1003;
    public final static int CODE_PARAMETER_ERROR=1004;
    public final static int CODE_ACCOUNT_PASSWORD_ERROR=1005;
    public final static int CODE_PHONE_UNREGISTERED=1006;
    public final static int CODE_PHONE_REGISTERED=1007;
    public final static int CODE_ENTERED_PASSWORDS_DIFFER=1008;
    public final static int CODE_NAME_ALREADY_EXISTS=1009;
    public final static int CODE_CODE_ERROR=1010;
    public final static int CODE_CODE_PAST_DUE=1011;
    public final static int CODE_CODE_REPETITION=1012;
    public final static int CODE_PASSWORD_ERROR=1013;
    public final static int CODE_MAIL_ALREADY_EXISTS=1014;
    public final static int CODE_IDENTITY_CARD_ALREADY_EXISTS=1015;
    public final static int CODE_PICTURE_FORMAT_ERROR=1016;
    public final static int CODE_PAY_PASSWORD_NOT_PASS=1031;
    public final static int CODE_1032=1032;
    public final static int CODE_PLEASE_PRIMARY_AUTH=1033;
    public final static int CODE_PAY_PASSWORD_NOT_SET=1034;
    public final static int CODE_BANK_UNBINDING=1043;
    public final static int CODE_BANK_INCORRECT=1044;
    public final static int CODE_UNTREATED_ORDERS=1065;
    public final static int CODE_1040=1040;
    public final static int CODE_BANK_NUM_INCORRECT=1048;
    public final static int CODE_AFTER_15=1066;
    public final static int CODE_OPERATION_FAILURE=4001;
    public final static int CODE_PICTURE_BIG=10167;
    public final static int CODE_OTHER_LOGIN=4002;
    public final static int CODE_VERSION_DIFFERENT=6000;
    public final static int CODE_NOT_RECEIVER_MY=1060;
    public final static int CODE_WAIT=3013;
    /**
     * getMessage() and getMsg() both return msg here.
     */
    public ApiException(int code, String msg) {
        super(msg);
        mCode=code;
        mMsg=msg;
    }
    public ApiException(int code, String msg,String content) {
        super(msg);
        mCode=code;
        mMsg=msg;
        this.content=content;
    }
    /**
     * Calls the no-argument IOException constructor, so getMessage() is null while getMsg() keeps
     * the default text.
     */
    public ApiException(int code) {
        mCode=code;
    }
    /**
     * Defaults to CODE_OPERATION_FAILURE, 4001, which CodeErrorShowException shows as its
     * operation-failed text.
     */
    public ApiException() {
        this(CODE_OPERATION_FAILURE);
    }
    /**
     * super(cause) makes getMessage() return the cause's toString(), while mMsg stays the default.
     */
    public ApiException(int code,Throwable cause,String content) {
        super(cause);
        mCode=code;
        this.content=content;
    }
    public ApiException(int code,String msg,Throwable cause) {
        super(msg,cause);
        mCode=code;
        mMsg=msg;
    }
    public ApiException(int code,Throwable cause) {
        super(cause);
        mCode=code;

    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

}
