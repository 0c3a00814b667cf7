/*
 * Static RxJava helpers: transformers that subscribe upstream on the io scheduler and deliver on
 * the Android main thread, a variant that also shows a loading dialog while subscribed, a
 * minimum-delay transformer, adapters that turn data-binding fields and maps into Observables, and
 * handlers that turn connection and API failures into a cleared network flag and on-screen
 * messages. The loading dialog and its activity are static state shared by every io2mainLoad call,
 * so the activity that called last owns the one dialog.
 */
package zzw.library.util;

import android.app.Activity;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableMap;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import me.leefeng.promptlibrary.PromptDialog;

import zzw.library.http.configuration.ApiException;
import zzw.library.http.configuration.CodeErrorShowException;

public class RxUtil {

    /**
     * Seed value for Single.just, which rejects null; its content is never read, it only starts
     * the chain.
     */
    public final static Object NULL = "";

    /**
     * Shared by every io2mainLoad chain; replaced whenever io2mainLoad is called from a different
     * activity.
     */
    static PromptDialog dialog;
    static Activity dialogActivity;

    private RxUtil() {
    }

    /**
     * Null entries and already-disposed ones are skipped; an empty argument list does nothing.
     */
    public static void dispose(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * Unlike java.util.function.Supplier, get may throw checked exceptions; map turns any thrown
     * exception into an error that reaches onFail.
     */
    public interface Supplier<T> {
        public T get() throws Exception;
    }

    /**
     * 转换工作线程成果，主线程进行果实收割；
     * 请注意supplier里的code不能碰主线程相关东西；
     * 这是个入门级RxHttp，必有简单局限性
     */
    public static <R> Disposable workWithUiResult(Supplier<R> supplier, Consumer<R> onSucc, Consumer<Throwable> onFail) {
        // Because subscribeOn comes from io2mainSingle, supplier.get runs on an io thread, and its
        // result or failure is delivered on the main thread; disposing the returned Disposable
        // drops the result.
        return Single.just(NULL)
                .map(o -> supplier.get())
                .compose(io2mainSingle())
                .subscribe(onSucc, onFail);
    }

    /**
     * 需要有感的异步操作，使用这种方式；
     * <p>
     * 用法简单，有如下一行即可
     * <p>
     * .compose(io2mainSingle());
     * <p>
     * 自动在此实现了线程切换
     */
    public static <T> SingleTransformer<T, T> io2mainSingle() {
        // subscribeOn affects the upstream wherever it sits in the chain, while observeOn moves
        // only later signals to the main thread.
        return observable ->
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 需要有感的异步操作，使用这种方式；
     * <p>
     * 用法简单，有如下一行即可
     * <p>
     * .compose(io2main());
     * <p>
     * 自动在此实现了线程切换
     */
    public static <T> ObservableTransformer<T, T> io2main() {
        return observable ->
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 需要有感的异步操作，使用这种方式；
     * <p>
     * 用法简单，有如下一行即可
     * <p>
     * .compose(io2mainLoad(activity));
     * <p>
     * 自动在此实现了线程切换，并在订阅期间显示加载对话框
     */
    public static <T> ObservableTransformer<T, T> io2mainLoad(Activity activity) {

        // The dialog is made when io2mainLoad is called, not at subscription; a call from a new
        // activity dismisses the old dialog before building one for the new activity.
        if (dialog == null) {
            dialog = new PromptDialog(activity);
            dialogActivity = activity;
        } else if (dialogActivity != activity) {
            dialog.dismiss();
            dialogActivity = null;
            dialog = new PromptDialog(activity);
            dialogActivity = activity;
        }

        return observable ->
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> {
                            // Reads the static field when the chain is subscribed, so it shows
                            // whichever dialog is current at that moment.
                            if (dialog != null) {
                                dialog.showLoading("\u52a0\u8f7d\u4e2d");
                            }
                        })
                        .doFinally(
                                new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        // doFinally runs once after completion, error or disposal,
                                        // so the dialog is dismissed in each of these cases.
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
    }

    /**
     * 设定一个网络请求最小耗时（毫秒）
     */
    public static <T> ObservableTransformer<T, T> minDelay(long minDelay) {
        // timeInterval measures the gap before each item, the first one from subscription. With
        // minDelay 500, an item after 200 ms gets delta 300 and is held 300 ms more; one after 800
        // ms gets delta -300, clamped to 0. Each item is delayed on its own inside flatMap.
        return observable ->
                observable.timeInterval().flatMap(
                        timed -> {
                            long delta = minDelay - timed.time(TimeUnit.MILLISECONDS);
                            // delay without a scheduler emits on the computation scheduler, so
                            // compose this before io2main when items must end on the main thread.
                            return Observable.just(timed.value()).delay(
                                    (delta <= 0 ? 0 : delta), TimeUnit.MILLISECONDS
                            );
                        });
    }

    public static <T> Observable<T> wrap(ObservableField<T> field) {
        return wrap(field, false);
    }

    /**
     * Each subscriber registers its own callback, which setCancellable removes on dispose; the
     * stream never completes on its own.
     */
    public static <T> Observable<T> wrap(ObservableField<T> field, boolean willEmitFirstValue) {
        return Observable.create(
                e -> {
                    androidx.databinding.Observable.OnPropertyChangedCallback callback = new androidx.databinding.Observable.OnPropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(androidx.databinding.Observable observable, int propertyId) {
                            e.onNext(field.get());
                        }
                    };
                    // The callback is added before the optional first value is sent, so a change
                    // in between is not missed.
                    field.addOnPropertyChangedCallback(callback);
                    e.setCancellable(
                            () -> field.removeOnPropertyChangedCallback(callback)
                    );
                    if (willEmitFirstValue) {
                        e.onNext(field.get());
                    }
                });
    }

    public static <K, V> Observable<ObservableMap<K, V>> wrap(ObservableMap<K, V> map) {
        return wrap(map, false);
    }

    /**
     * Every change emits the same map instance, not the changed key, so subscribers read the whole
     * map.
     */
    public static <K, V> Observable<ObservableMap<K, V>> wrap(ObservableMap<K, V> map, boolean willEmitFirstValue) {
        return Observable.create(
                e -> {
                    ObservableMap.OnMapChangedCallback callback = new ObservableMap.OnMapChangedCallback() {
                        @Override
                        public void onMapChanged(ObservableMap sender, Object key) {
                            e.onNext(map);
                        }
                    };
                    map.addOnMapChangedCallback(callback);
                    e.setCancellable(
                            () -> map.removeOnMapChangedCallback(callback)
                    );
                    if (willEmitFirstValue) {
                        e.onNext(map);
                    }
                });
    }

    /**
     * Unchecked exceptions are rethrown to the caller; checked ones are only printed.
     */
    public static void throwRuntimeExceptionOrPrint(Throwable e) {
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            e.printStackTrace();
        }
    }

    /**
     * A new Gson is built for each call.
     */
    public static <T> T gsonDataString(String json, Class<T> clzss) {
        return new Gson().fromJson(json, clzss);
    }

    /**
     * A ConnectException clears the shared network flag from Utils and shows a toast; an
     * ApiException goes to CodeErrorShowException with its code and message; any other throwable
     * is ignored.
     */
    public static void errorException(Throwable e) {
        if (e instanceof ConnectException) {
            Utils.getIsNetWork().set(false);
            L.t("\u8bf7\u68c0\u67e5\u7f51\u7edc\uff0c\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668");

        } else {
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                CodeErrorShowException.show(apiException.getCode(), apiException.getMsg());
            }
        }
    }
}
