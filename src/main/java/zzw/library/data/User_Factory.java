/*
 * Builds a User from a DefaultPrefManager provider. get creates a fresh instance on every call, so
 * a single shared User comes only from the component wrapping this factory in a memoizing
 * provider.
 */
package zzw.library.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import zzw.library.data.pref.DefaultPrefManager;

public final class User_Factory implements Factory<User> {
  private final Provider<DefaultPrefManager> defaultPrefManagerProvider;

  public User_Factory(Provider<DefaultPrefManager> defaultPrefManagerProvider) {
    this.defaultPrefManagerProvider = defaultPrefManagerProvider;
  }

  @Override
  public User get() {
    return provideInstance(defaultPrefManagerProvider);
  }

  public static User provideInstance(Provider<DefaultPrefManager> defaultPrefManagerProvider) {
    return new User(defaultPrefManagerProvider.get());
  }

  public static User_Factory create(Provider<DefaultPrefManager> defaultPrefManagerProvider) {
    return new User_Factory(defaultPrefManagerProvider);
  }

  /**
   * Builds a User directly from an existing manager, without going through a provider.
   */
  public static User newUser(DefaultPrefManager prefManager) {
    return new User(prefManager);
  }
}
