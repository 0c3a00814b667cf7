/*
 * Empty presenter base, typed by its view; it declares no members.
 */
package zzw.library.base;

public class BaseMvpPresenter<V extends BaseMvpView> {
}
