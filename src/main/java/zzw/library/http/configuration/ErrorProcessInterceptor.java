package zzw.library.http.configuration;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.Proxy;

import io.reactivex.Observable;
import io.reactivex.Observer;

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
     * A static one-shot switch shared by all instances. When true, the response of the next
     * service call made is turned into an ApiException and the flag is cleared (see bind).
     */
    public static boolean enable;
    /** Set while the call that was made right after enable runs its request (on that thread). */
    private static final ThreadLocal<Boolean> RAW = new ThreadLocal<>();
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 拦截原始请求，并把结果保存下来
        Response response = chain.proceed(chain.request());

        // 把结果转换成String字符串的形式（数据只能读取一次）
        ResponseBody body = response.body();
        String bodyString = body.string();

        if (RAW.get() == null) {
            // The original body was consumed by string(), so a new body is built from the saved
            // text; without it later readers would fail.
            return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), bodyString))
                    .build();
        }
        try {
            JSONObject json = new JSONObject(bodyString);
            // Every branch throws, so even a successful body reaches the caller as an ApiException
            // carrying the raw body in content.
            int code = Integer.parseInt(json.getString("code"));
            String msg = json.getString("message");
            throw new ApiException(code, msg,bodyString);

        } catch (JSONException e) {
            try {
                JSONObject json = new JSONObject(bodyString);
                // The second attempt reads code with getInt for bodies where the string read
                // failed.
                int code = json.getInt("code");
                String msg = json.getString("message");
                throw new ApiException(code, msg,bodyString);

            } catch (JSONException e2) {
                // If the body is not JSON or lacks code or message, the result is code 0 with an
                // empty message, and the raw body is still kept.
                throw new ApiException(0,"",bodyString);
            }
        }

    }

    /**
     * Hands enable on to the next service call made after it is set, so that the response
     * converted is that call's own and not whichever response of the calls in flight comes first.
     * The call's request then runs on the subscribing thread (synchronous call adapter).
     */
    @SuppressWarnings("unchecked")
    public static <S> S bind(Class<S> type, S service) {
        return (S) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object result = method.invoke(service, args);
            if (!enable || !(result instanceof Observable)) {
                return result;
            }
            enable = false;
            Observable<Object> source = (Observable<Object>) result;
            return new Observable<Object>() {
                @Override
                protected void subscribeActual(Observer<? super Object> observer) {
                    RAW.set(true);
                    try {
                        source.subscribe(observer);
                    } finally {
                        RAW.remove();
                    }
                }
            };
        });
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
