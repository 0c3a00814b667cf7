/*
 * Shows a user-facing text for a server error code: show picks a fixed text for each code it has a
 * case for and otherwise shows the msg it was given, then hands the text to t. Codes declared in
 * ApiException without a case here, such as CODE_PASSWORD_ERROR, fall to the default branch.
 */
package zzw.library.http.configuration;

import zzw.library.util.L;

public class CodeErrorShowException {
    public static void show(int code,String msg){
        switch (code){
            // Five codes, CODE_OTHER_LOGIN, CODE_NO_TOKEN, BLACK_LIST, CODE_TOKEN_ERROR and
            // CODE_TOKEN_PAST_DUE, share the same relogin text; reordering cases changes nothing,
            // since each one ends with break.
            case ApiException.CODE_OPERATION_FAILURE:
                t("操作失败");
                break;
            case ApiException.CODE_OTHER_LOGIN:
                t("登录失效，重新登录");
                break;
            case ApiException.CODE_PHONE_UNREGISTERED:
                t("该手机号未注册,请重新输入");
                break;
            case ApiException.CODE_NO_TOKEN:
                t("登录失效，重新登录");
                break;
            case ApiException.BLACK_LIST:
                t("登录失效，重新登录");
                break;
            case ApiException.CODE_ACCOUNT_PASSWORD_ERROR:
                t("账号或密码不正确");
                break;
            case ApiException.CODE_TOKEN_ERROR:
                t("登录失效，重新登录");
                break;
            case ApiException.CODE_TOKEN_PAST_DUE:
                t("登录失效，重新登录");
                break;
            // Parameter errors show the server's msg as given, the same result the default branch
            // would give.
            case ApiException.CODE_PARAMETER_ERROR:
                t(msg);
                break;
            case ApiException.CODE_NAME_ALREADY_EXISTS:
                t("昵称已被占用");
                break;
            case ApiException.CODE_CODE_ERROR:
                t("验证码错误");
                break;
            case ApiException.CODE_CODE_PAST_DUE:
                t("验证码过期");
                break;
            case ApiException.CODE_CODE_REPETITION:
                t("验证码重复发送");
                break;
            case ApiException.CODE_ENTERED_PASSWORDS_DIFFER:
                t("两次密码不一致");
                break;
            case ApiException.CODE_PHONE_REGISTERED:
                t("该手机号已被注册");
                break;
            case ApiException.CODE_MAIL_ALREADY_EXISTS:
                t("邮箱已被使用");
                break;
            case ApiException.CODE_IDENTITY_CARD_ALREADY_EXISTS:
                t("该身份证已被认证");
                break;
            case ApiException.CODE_PICTURE_FORMAT_ERROR:
                t("图片大小或格式不正确");
                break;
            case ApiException.CODE_PICTURE_BIG:
                t("图片大小不得高于3M");
                break;
            case ApiException.CODE_BANK_INCORRECT:
                t("银行名有误");
                break;
            case ApiException.CODE_BANK_NUM_INCORRECT:
                t("银行卡号码不规范");
                break;
            case ApiException.CODE_WAIT:
                t("已将订单入库等待匹配!");
                break;
            // Example: show(1013, "x") has no matching case, so "x" is shown; a null msg is passed
            // on to L.t as null.
            default:
                t(msg);
                break;
        }
    }

    /**
     * Single point through which every text leaves this class, passed on unchanged to L.t.
     */
    public static void t(String msg){
        L.t(msg);
    }
}
