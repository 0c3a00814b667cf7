/*
 * Implements AppComponent. The Builder takes an AppModule, the constructor wires one memoizing
 * provider per binding, and each getter simply asks its provider. Every provider is wrapped with
 * DoubleCheck, so each object is built lazily on first request and the same instance is returned
 * afterwards from this component. Preference managers depend on the Context, User depends on
 * DefaultPrefManager, and the three BpService bindings reuse the shared OkHttpClient and Gson
 * providers.
 */
package zzw.library.data;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import zzw.library.data.pref.DefaultPrefManager;
import zzw.library.data.pref.DefaultPrefManager_Factory;
import zzw.library.data.pref.UserPerfManager;
import zzw.library.data.pref.UserPerfManager_Factory;
import zzw.library.http.AppModule;
import zzw.library.http.AppModule_ProvideAsyncBpServiceFactory;
import zzw.library.http.AppModule_ProvideIoBpServiceFactory;
import zzw.library.http.AppModule_ProvidesBpServiceFactory;
import zzw.library.http.AppModule_ProvidesContextFactory;
import zzw.library.http.AppModule_ProvidesGsonFactory;
import zzw.library.http.AppModule_ProvidesOkHttpClientFactory;
import zzw.library.http.AppModule_ProvidesOtherBpServiceFactory;
import zzw.library.http.api.BpService;
import zzw.library.http.api.OtherService;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Provider fields are assigned once in initialize and never reassigned; the getters rely on
   * initialize having run, which the private constructor ensures.
   */
  private Provider<Context> providesContextProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Gson> providesGsonProvider;

  private Provider<BpService> providesBpServiceProvider;

  private Provider<OtherService> providesOtherBpServiceProvider;

  private Provider<BpService> provideAsyncBpServiceProvider;

  private Provider<BpService> provideIoBpServiceProvider;

  private Provider<User> userProvider;

  private Provider<DefaultPrefManager> defaultPrefManagerProvider;

  private Provider<UserPerfManager> userPerfManagerProvider;

  /**
   * Reached only through Builder.build, after the module has been checked.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Context getContext() {
    return providesContextProvider.get();
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    return providesOkHttpClientProvider.get();
  }

  @Override
  public Gson getGson() {
    return providesGsonProvider.get();
  }

  @Override
  public BpService getBpService() {
    return providesBpServiceProvider.get();
  }

  @Override
  public OtherService getOtherBpService() {
    return providesOtherBpServiceProvider.get();
  }

  @Override
  public BpService getAsyncBpService() {
    return provideAsyncBpServiceProvider.get();
  }

  @Override
  public BpService getIoBpService() {
    return provideIoBpServiceProvider.get();
  }

  @Override
  public User getUser() {
    return userProvider.get();
  }

  @Override
  public DefaultPrefManager getDefaultPrefManager() {
    return defaultPrefManagerProvider.get();
  }

  @Override
  public UserPerfManager getUserPerfManager() {
    return userPerfManagerProvider.get();
  }

  /**
   * Order matters because a provider is passed into later factories as a dependency. OkHttpClient
   * and Gson must exist before the three BpService providers, and DefaultPrefManager before User;
   * reordering would pass a still-null field to a factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.providesContextProvider =
        DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));

    this.providesOkHttpClientProvider =
        DoubleCheck.provider(AppModule_ProvidesOkHttpClientFactory.create(builder.appModule));

    this.providesGsonProvider =
        DoubleCheck.provider(AppModule_ProvidesGsonFactory.create(builder.appModule));

    // All three BpService providers share the same memoized OkHttpClient and Gson, so they use one
    // client instance.
    this.providesBpServiceProvider =
        DoubleCheck.provider(
            AppModule_ProvidesBpServiceFactory.create(
                builder.appModule, providesOkHttpClientProvider, providesGsonProvider));

    this.providesOtherBpServiceProvider =
        DoubleCheck.provider(AppModule_ProvidesOtherBpServiceFactory.create(builder.appModule));

    this.provideAsyncBpServiceProvider =
        DoubleCheck.provider(
            AppModule_ProvideAsyncBpServiceFactory.create(
                builder.appModule, providesOkHttpClientProvider, providesGsonProvider));

    this.provideIoBpServiceProvider =
        DoubleCheck.provider(
            AppModule_ProvideIoBpServiceFactory.create(
                builder.appModule, providesOkHttpClientProvider, providesGsonProvider));

    this.defaultPrefManagerProvider =
        DoubleCheck.provider(DefaultPrefManager_Factory.create(providesContextProvider));

    // User reads its stored JSON in its constructor, so that read happens on the first getUser
    // call, not when the component is built.
    this.userProvider = DoubleCheck.provider(User_Factory.create(defaultPrefManagerProvider));

    this.userPerfManagerProvider =
        DoubleCheck.provider(UserPerfManager_Factory.create(providesContextProvider));
  }

  /**
   * Collects the single required module before the component is created.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException, naming the module class, if appModule was never
     * called.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected here at once, so the check in build only catches a module that was never
      // set.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
