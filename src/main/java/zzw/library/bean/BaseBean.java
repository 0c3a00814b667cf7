package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A server reply of the form {code, message}.
 */
public class BaseBean {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
