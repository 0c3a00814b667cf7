package com.bridavel.ui.my

import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import zzw.library.base.BaseMvpActivity

/*
* 关于我们
*
* */
class AboutActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {

    }

    // The screen is static: title bar, logo, app name and version come from the layout.
    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

}
