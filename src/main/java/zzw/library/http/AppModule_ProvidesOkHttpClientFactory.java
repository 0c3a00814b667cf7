/*
 * Dagger factory for the OkHttpClient from AppModule.providesOkHttpClient. create only wraps the
 * module, and nothing is built until get. Each get calls the module again through provideInstance,
 * and a null return throws NullPointerException.
 */
package zzw.library.http;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  public AppModule_ProvidesOkHttpClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(AppModule module) {
    return proxyProvidesOkHttpClient(module);
  }

  public static AppModule_ProvidesOkHttpClientFactory create(AppModule module) {
    return new AppModule_ProvidesOkHttpClientFactory(module);
  }

  public static OkHttpClient proxyProvidesOkHttpClient(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
