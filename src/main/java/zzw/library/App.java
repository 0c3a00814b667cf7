package zzw.library;

import android.app.Application;

import com.zlw.main.recorderlib.RecordManager;

import zzw.library.data.AppComponent;
import zzw.library.data.DaggerAppComponent;
import zzw.library.http.AppModule;
import zzw.library.http.api.Api;
import zzw.library.util.Utils;

public class App extends Application {

    /** Setting read at start: a base URL that replaces Api.BASE_URL (a server stand-in on this machine). */
    public static final String BASE_URL_SETTING = "bridavel.baseUrl";

    public static App instance;
    private static AppComponent component;
    private static int notificationIdPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String baseUrl = System.getProperty(BASE_URL_SETTING);
        if (baseUrl != null && !baseUrl.isEmpty()) {
            Api.BASE_URL = baseUrl;
        }
        Utils.init(this);
        // The chat's voice messages record through it.
        RecordManager.getInstance().init(this, false);
        component = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
    }

    public static AppComponent app() {
        return component;
    }

    public static App getAppInstance() {
        return instance;
    }

    /**
     * Request code and id for a notification; the values cycle, so old ones are reused.
     */
    public static int getNotificationIdPosition() {
        notificationIdPosition = (notificationIdPosition + 1) % 100;
        return notificationIdPosition;
    }
}
