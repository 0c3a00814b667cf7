/*
 * Wraps a list response: the JSON keys message and content fill msg and data, and keys missing
 * from the response leave them null and code at 0.
 */
package zzw.library.http.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 数据包装类
 */
public class RowsWrapperList<T> {
    private int code;

    @SerializedName("message")
    private String msg;

    @SerializedName("content")
    private List<T> data;


    public List<T> getData() {
        return data;
    }


    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
