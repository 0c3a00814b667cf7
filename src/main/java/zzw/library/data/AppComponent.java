/*
 * Declares the app-wide object graph built from AppModule. It exposes the HTTP client, Gson, the
 * API services, the stored user and two preference stores, each through a getter and each held
 * once per component.
 */
package zzw.library.data;

import android.content.Context;

import com.google.gson.Gson;

import dagger.Component;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import zzw.library.data.pref.DefaultPrefManager;
import zzw.library.data.pref.UserPerfManager;
import zzw.library.http.AppModule;
import zzw.library.http.api.BpService;
import zzw.library.http.api.OtherService;

@AppScope
@Component(modules = { AppModule.class })
public interface AppComponent {

    Context getContext();

    OkHttpClient getOkHttpClient();

    Gson getGson();

    BpService getBpService();

    OtherService getOtherBpService();

    // The "async" and "io" qualifiers select two further BpService bindings, separate from the
    // unqualified one.
    @Named("async")
    BpService getAsyncBpService();

    @Named("io")
    BpService getIoBpService();

    User getUser();

    DefaultPrefManager getDefaultPrefManager();

    UserPerfManager getUserPerfManager();

}
