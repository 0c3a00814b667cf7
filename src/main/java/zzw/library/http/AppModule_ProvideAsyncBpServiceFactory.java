/*
 * Supplies the "async" BpService to the injector by pulling an OkHttpClient and a Gson from their
 * providers and passing them to AppModule.provideAsyncBpService. The static create and
 * provideInstance let callers build the factory or get one instance without holding a factory
 * object.
 */
package zzw.library.http;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import zzw.library.http.api.BpService;

public final class AppModule_ProvideAsyncBpServiceFactory implements Factory<BpService> {
  private final AppModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideAsyncBpServiceFactory(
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
    return proxyProvideAsyncBpService(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static AppModule_ProvideAsyncBpServiceFactory create(
      AppModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideAsyncBpServiceFactory(module, okHttpClientProvider, gsonProvider);
  }

  public static BpService proxyProvideAsyncBpService(
      AppModule instance, OkHttpClient okHttpClient, Gson gson) {
    // A null from the module method throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        instance.provideAsyncBpService(okHttpClient, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
