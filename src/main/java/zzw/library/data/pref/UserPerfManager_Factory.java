/*
 * Creates a UserPerfManager from a Context provider. get builds a new instance on each call, so
 * one shared manager exists only through the component's memoizing wrapper.
 */
package zzw.library.data.pref;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPerfManager_Factory implements Factory<UserPerfManager> {
  private final Provider<Context> contextProvider;

  public UserPerfManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPerfManager get() {
    return provideInstance(contextProvider);
  }

  public static UserPerfManager provideInstance(Provider<Context> contextProvider) {
    return new UserPerfManager(contextProvider.get());
  }

  public static UserPerfManager_Factory create(Provider<Context> contextProvider) {
    return new UserPerfManager_Factory(contextProvider);
  }

  /**
   * Builds the manager directly from a Context, skipping the provider.
   */
  public static UserPerfManager newUserPerfManager(Context context) {
    return new UserPerfManager(context);
  }
}
