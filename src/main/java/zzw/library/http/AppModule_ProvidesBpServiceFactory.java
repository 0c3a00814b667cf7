/*
 * Supplies the unnamed BpService, the one passed through ErrorProcessInterceptor.bind, by pulling
 * an OkHttpClient and a Gson from their providers and handing them to AppModule.providesBpService.
 * The static create and provideInstance let callers build the factory or get one instance
 * directly.
 */
package zzw.library.http;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import zzw.library.http.api.BpService;

public final class AppModule_ProvidesBpServiceFactory implements Factory<BpService> {
  private final AppModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidesBpServiceFactory(
      AppModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BpService get() {
    // No instance is kept here, so each get() fetches both dependencies again and calls the module
    // method anew.
    return provideInstance(module, okHttpClientProvider, gsonProvider);
  }

  public static BpService provideInstance(
      AppModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return proxyProvidesBpService(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvidesBpServiceFactory create(
      AppModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvidesBpServiceFactory(module, okHttpClientProvider, gsonProvider);
  }

  public static BpService proxyProvidesBpService(
      AppModule instance, OkHttpClient okHttpClient, Gson gson) {
    // A null from the module method throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        instance.providesBpService(okHttpClient, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
