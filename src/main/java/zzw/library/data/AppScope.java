/*
 * Scope marking bindings that a component holding it creates once and reuses for its lifetime.
 */
package zzw.library.data;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScope {
}
