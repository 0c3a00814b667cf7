/*
 * Creates a DefaultPrefManager from a Context provider. Each get call builds a new manager, so
 * sharing one instance depends on the component's memoizing provider.
 */
package zzw.library.data.pref;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultPrefManager_Factory implements Factory<DefaultPrefManager> {
  private final Provider<Context> contextProvider;

  public DefaultPrefManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultPrefManager get() {
    return provideInstance(contextProvider);
  }

  public static DefaultPrefManager provideInstance(Provider<Context> contextProvider) {
    // Resolves the Context when an instance is built, not when the factory is created.
    return new DefaultPrefManager(contextProvider.get());
  }

  public static DefaultPrefManager_Factory create(Provider<Context> contextProvider) {
    return new DefaultPrefManager_Factory(contextProvider);
  }

  public static DefaultPrefManager newDefaultPrefManager(Context context) {
    return new DefaultPrefManager(context);
  }
}
