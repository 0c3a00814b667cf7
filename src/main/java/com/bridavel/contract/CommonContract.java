/*
 * Declares an empty MVP view interface and an abstract presenter bound to that view type.
 */
package com.bridavel.contract;

import zzw.library.base.BaseMvpPresenter;
import zzw.library.base.BaseMvpView;

public interface CommonContract {

    interface CommonView extends BaseMvpView {

    }
    abstract class CommonPresenter extends BaseMvpPresenter<CommonView> {

    }
}
