/*
 * Holds one server reply parsed by Gson: the JSON code, "message" read into msg and "content" read
 * into data of type T.
 */
package zzw.library.http.api;

import com.google.gson.annotations.SerializedName;

/**
 * 数据包装类
 */
public class RowsWrapper<T> {
    private int code;

    @SerializedName("message")
    private String msg;

    @SerializedName("content")
    private T data;


    public T getData() {
        return data;
    }


    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
