/*
 * Helpers for API calls. createBody wraps a JSON string as a UTF-8 JSON request body, and check
 * and checkListnull decide whether a response object counts as usable. A RowsWrapper or
 * RowsWrapperList fails when its code differs from successCode, and its message is then passed to
 * L.t. check also requires a RowsWrapperList to carry a non-empty data list; checkListnull does
 * not.
 */
package com.bridavel.util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import zzw.library.http.api.RowsWrapper;
import zzw.library.http.api.RowsWrapperList;
import zzw.library.util.L;

public class NetUtil<T> {
    /**
     * The code that marks a successful response; any other value makes both checks fail.
     */
    static final int successCode = -200;

    public static RequestBody createBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

	/**
	 * 检查返回状态码，列表数据还需非空
	 */
    public static boolean check(Object t) {
        // Example: a RowsWrapperList with code -200 and an empty data list fails check but passes
        // checkListnull.
        if (t instanceof RowsWrapper) {
            if (t == null) {//数据是否为空
                return false;
            }
            if (((RowsWrapper) t).getCode() != successCode) {
                tologin(t);//提示错误信息
                return false;
            }
            return true;
        } else if (t instanceof RowsWrapperList) {
            if (t == null) {
                return false;
            } else {
                if (((RowsWrapperList) t).getCode() != successCode) {
                    tologin(t);
                    return false;
                }
                refreshToken(t);
                if (((RowsWrapperList) t).getData() != null && ((RowsWrapperList) t).getData().size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // Values of any other type, including null, return true.
        return true;
    }
    /**
     * 只检查返回状态码，不要求列表数据非空
     */
    public static boolean checkListnull(Object t) {
        if (t instanceof RowsWrapper) {
            if (t == null) {
                return false;
            }
            if (((RowsWrapper) t).getCode() != successCode) {
                tologin(t);
                return false;
            }
            refreshToken(t);
            return true;
        } else if (t instanceof RowsWrapperList) {
            if (t == null) {
                return false;
            } else {
                if (((RowsWrapperList) t).getCode() != successCode) {
                    tologin(t);
                    return false;
                }
                refreshToken(t);
                return true;
            }
        }
        return true;
    }

    /**
     * Shows the response's message through L.t for either wrapper type.
     */
    private static void tologin(Object t) {
        if (t instanceof RowsWrapper) {
            int code = ((RowsWrapper) t).getCode();
            L.t(((RowsWrapper) t).getMsg());
        } else if (t instanceof RowsWrapperList) {
            int code = ((RowsWrapperList) t).getCode();
            L.t(((RowsWrapperList) t).getMsg());
        }
    }

    private static void refreshToken(Object t) {
    }

}
