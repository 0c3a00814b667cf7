/*
 * Builds the networking objects the app injects: one OkHttpClient with timeouts and an interceptor
 * chain, one Gson with a custom field naming strategy, and three BpService variants that share one
 * Retrofit setup but differ in the RxJava call adapter. BpService providers take the client and
 * Gson as parameters, so the injector resolves those two first. A separate, lazily created
 * OtherService uses its own plainer client.
 */
package zzw.library.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import dagger.Provides;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import zzw.library.data.AppScope;
import zzw.library.http.api.Api;
import zzw.library.http.api.BpService;
import zzw.library.http.api.OtherService;
import zzw.library.http.configuration.DataParamsInterceptor;
import zzw.library.http.configuration.DateFieldConverterFactory;
import zzw.library.http.configuration.ErrorProcessInterceptor;
import zzw.library.http.configuration.GsonParamsConverterFactory;
import zzw.library.http.configuration.InsertSignInterceptor;
import zzw.library.http.configuration.LowerCaseFieldNamingStrategy;

@dagger.Module
public class AppModule {

    /**
     * Static, so each new AppModule overwrites it, and providesContext returns whichever context
     * was passed last, even through an older module.
     */
    private static Context mContext;
    public AppModule(Context context)
    {
        AppModule.mContext=context;
    }

    @AppScope
    @Provides
    Context providesContext()
    {
        return mContext;
    }

    @AppScope
    @Provides
    OkHttpClient providesOkHttpClient(){
        // Application interceptors run in the order added for requests and in reverse for
        // responses, so ErrorProcessInterceptor sees the request first and the response last, and
        // the logger records the request after the sign and params interceptors have changed it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)//连接超时
                .writeTimeout(10L, TimeUnit.SECONDS)//写超时
                .readTimeout(30L, TimeUnit.SECONDS)//读超时
                .retryOnConnectionFailure(true)//是否获取连接失败重试
                .addInterceptor(new ErrorProcessInterceptor())// 错误处理拦截器
                .addInterceptor(new InsertSignInterceptor())// 插入sign等字段
                .addInterceptor(new DataParamsInterceptor())// Body请求参数处理
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));//显示网络请求日志

        return builder.build();
    }
    //以下 provides** Service 都依赖gson和okhttp client实例
    @AppScope
    @Provides
    Gson providesGson(){
        // A naming strategy applies only to fields without @SerializedName, so annotated fields
        // such as those in RowsWrapperList keep their given keys.
        return new GsonBuilder()
                .setFieldNamingStrategy(new LowerCaseFieldNamingStrategy())//字段名转小写
                .registerTypeAdapterFactory(DateTypeAdapter.FACTORY)// Date类型解析器
                .create();
    }
    @AppScope
    @Provides
    BpService providesBpService(OkHttpClient okHttpClient, Gson gson){
        // Only this unnamed variant is passed through ErrorProcessInterceptor.bind; create() runs
        // each call synchronously on the subscribing thread.
        return ErrorProcessInterceptor.bind(BpService.class, newBpServiceRetrofitBuilder(okHttpClient, gson)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BpService.class));//构造BpService的类实例
    }

    /**
     * 异步执行请求的BpService
     */
    @Named("async")
    @AppScope
    @Provides
    BpService provideAsyncBpService(OkHttpClient okHttpClient, Gson gson) {
          // createAsync() uses OkHttp's enqueue, so the call runs on the client's dispatcher
          // threads.
          return newBpServiceRetrofitBuilder(okHttpClient, gson)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(BpService.class);
    }

    /**
     * 在io线程执行请求的BpService
     */
    @Named("io")
    @AppScope
    @Provides
    BpService provideIoBpService(OkHttpClient okHttpClient, Gson gson) {
       // Each returned Observable subscribes on Schedulers.io(), so callers need no subscribeOn
       // for the request.
       return newBpServiceRetrofitBuilder(okHttpClient, gson)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(BpService.class);
    }

    /**
     * Retrofit 一些系列设置
     */
    private Retrofit.Builder newBpServiceRetrofitBuilder(OkHttpClient okHttpClient, Gson gson) {
        // Retrofit asks converter factories in the order added: scalars handles String and
        // primitive bodies first, then Gson claims any other body type, so the date and params
        // factories are only reached for conversions Gson does not offer, such as
        // parameter-to-string. BASE_URL is read here, at build time.
        return new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)// base url
                .addConverterFactory(ScalarsConverterFactory.create())//返回的数据当String
                .addConverterFactory(GsonConverterFactory.create(gson))//json解析器
                .addConverterFactory(DateFieldConverterFactory.create())//date类型解析器
                .addConverterFactory(GsonParamsConverterFactory.create(gson))//参数解析器
                .client(okHttpClient);//client客户端
    }
    /**
     * Static cache, so every caller gets the same OtherService.
     */
    private static OtherService otherService;
    public static OtherService newKLingdRetrofitBuilder() {
        if (otherService == null) {
            // None of the shared client's interceptors or custom timeouts apply here, and the
            // default Gson below lacks the lowercase naming strategy.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .retryOnConnectionFailure(true);
            otherService = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(builder.build())
                    .build()
                    .create(OtherService.class);
        }
        return otherService;
    }

    @AppScope
    @Provides
    OtherService providesOtherBpService(){
        // Delegates to the static cache, so the injected OtherService is the same object static
        // callers get.
        return   newKLingdRetrofitBuilder();

    }



}
