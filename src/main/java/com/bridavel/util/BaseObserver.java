/*
 * Base RxJava observer that can add itself to a CompositeDisposable so its owner can dispose it,
 * and that passes response checks on to NetUtil.
 */
package com.bridavel.util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver<T> extends DisposableObserver<T> {
    public BaseObserver(CompositeDisposable compositeDisposable) {
        compositeDisposable.add(this);
    }

    public BaseObserver() {
    }

    public boolean check(T t) {
        return NetUtil.check(t);

    }

    public boolean checkListnull(T t) {
        return NetUtil.checkListnull(t);
    }


}
