/*
 * Empty Retrofit interface, so the OtherService built in AppModule offers no calls.
 */
package zzw.library.http.api;

public interface OtherService {
}
