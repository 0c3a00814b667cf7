/*
 * Declares an empty main MVP view and an abstract presenter bound to that view.
 */
package com.bridavel.contract;

import zzw.library.base.BaseMvpPresenter;
import zzw.library.base.BaseMvpView;

public interface MainContract {

    interface MainView extends BaseMvpView {
    }

    abstract class MainPresenter extends BaseMvpPresenter<MainView> {

    }
}
