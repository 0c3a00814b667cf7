package zzw.library.http.configuration;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import zzw.library.App;

/**
 * http请求异常处理
 */
public class ErrorProcessInterceptor implements Interceptor {
    /**
     * A static one-shot switch shared by all instances. When true, the next response is turned
     * into an ApiException and the flag is cleared.
     */
    public static boolean enable;
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 拦截原始请求，并把结果保存下来
        Response response = chain.proceed(chain.request());

        // 把结果转换成String字符串的形式（数据只能读取一次）
        ResponseBody body = response.body();
        String bodyString = body.string();

        if (!enable) {
            // The original body was consumed by string(), so a new body is built from the saved
            // text; without it later readers would fail.
            return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), bodyString))
                    .build();
        }
        // Cleared before parsing, so each enable converts exactly one response even though every
        // path below throws.
        enable = false;

        try {
            JSONObject json = new JSONObject(bodyString);
            // Every branch throws, so even a successful body reaches the caller as an ApiException
            // carrying the raw body in content.
            int code = Integer.parseInt(json.getString("code"));
            String msg = json.getString("message");
            throw new ApiException(code, msg,bodyString);

        } catch (JSONException e) {
            try {
                JSONObject json2 = new JSONObject(bodyString);
                // The second attempt reads code with getInt for bodies where the string read
                // failed.
                int code2 = json2.getInt("code");
                String msg2 = json2.getString("message");
                throw new ApiException(code2, msg2,bodyString);

            } catch (JSONException e2) {
                // If the body is not JSON or lacks code or message, the result is code 0 with an
                // empty message, and the raw body is still kept.
                throw new ApiException(0,"",bodyString);
            }
        }

    }

    /**
     * Toasts must be shown on the main thread, and posting to the main looper lets this be called
     * from network threads.
     */
    public void t(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.app().getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
