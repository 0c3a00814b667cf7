/*
 * Marker interface for views; BaseMvpActivity and BaseMvpFragment implement it.
 */
package zzw.library.base;

public interface BaseMvpView {
}
