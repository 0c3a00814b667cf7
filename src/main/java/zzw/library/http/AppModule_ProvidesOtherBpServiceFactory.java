/*
 * Supplies OtherService through AppModule.providesOtherBpService, which takes no dependencies, so
 * only the module is held.
 */
package zzw.library.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zzw.library.http.api.OtherService;

public final class AppModule_ProvidesOtherBpServiceFactory implements Factory<OtherService> {
  private final AppModule module;

  public AppModule_ProvidesOtherBpServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OtherService get() {
    return provideInstance(module);
  }

  public static OtherService provideInstance(AppModule module) {
    return proxyProvidesOtherBpService(module);
  }

  public static AppModule_ProvidesOtherBpServiceFactory create(AppModule module) {
    return new AppModule_ProvidesOtherBpServiceFactory(module);
  }

  public static OtherService proxyProvidesOtherBpService(AppModule instance) {
    // The module returns its static cached service, so repeated get() calls yield the same object;
    // a null result would throw here.
    return Preconditions.checkNotNull(
        instance.providesOtherBpService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
