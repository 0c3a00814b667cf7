/*
 * Holds the application context for static helpers: init stores it and getContext returns it,
 * throwing NullPointerException until init has run, which L's toasts rely on. Also offers dp-to-px
 * conversion, fastjson parsing into an object or a list, display of ApiException codes, and an
 * observable network flag that RxUtil.errorException clears on a connection failure.
 */
package zzw.library.util;

import android.content.Context;

import androidx.databinding.ObservableBoolean;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import zzw.library.http.configuration.ApiException;
import zzw.library.http.configuration.CodeErrorShowException;

/**
 * <p>Description: 工具类 </p>
 */
public class Utils {

    private Utils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static Context context;

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Keeps the application context rather than the given one, so a static reference does not
        // hold on to an activity.
        Utils.context = context.getApplicationContext();
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    public static Context getContext() {
        if (context == null)
            throw new NullPointerException("u should init first");
        return context;
    }
    public static void error(Exception e) {

        // Exceptions other than ApiException are ignored.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            CodeErrorShowException.show(apiException.getCode(), apiException.getMsg());
        }
    }

    /**
     * 将dp转换为px
     *
     * @param context 环境
     * @return px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, so 28 px.
        return (int) (dp * density + 0.5f);
    }
    public static <T> T gsonDataString(String json, Class<T> clss) {
        // Parses with fastjson, not Gson, whatever the method name says.
        return JSON.parseObject(json, clss);
    }

    public static <T> List<T> gsonDataStringArray(String json, Class<T> clss) {
        try {
            JSONTokener jsonTokener = new JSONTokener(json);
            Object objectJson = jsonTokener.nextValue();
            if (objectJson instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) objectJson;
            } else if (objectJson instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) objectJson;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list comes from fastjson parsing the whole string into elements of the given class.
        return JSON.parseArray(json, clss);
    }
    /**
     * Public, static and shared by every caller; RxUtil.errorException sets it false on
     * ConnectException.
     */
    public static ObservableBoolean isNetWork = new ObservableBoolean();
    public static ObservableBoolean getIsNetWork() {
        return isNetWork;
    }


}
