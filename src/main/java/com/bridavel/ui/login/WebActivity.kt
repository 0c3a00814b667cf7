/*
 * Shows a web page in a WebView with JavaScript enabled. The TITLE extra becomes the title, and
 * the DATA extra is the URL loaded when initView runs.
 */
package com.bridavel.ui.login

import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import kotlinx.android.synthetic.main.activity_web.*
import zzw.library.base.BaseMvpActivity

class WebActivity : BaseMvpActivity<CommonPresenter>(),CommonContract.CommonView{
    override fun getLayoutId() = R.layout.activity_web

    override fun isSetImmersionBar() = true

    override fun initData() {

    }

    override fun initView() {
        val title=intent.getStringExtra("TITLE")
        val url=intent.getStringExtra("DATA")
        titleLayout.setTitle(title)
        wv.settings.javaScriptEnabled=true
        wv.loadUrl(url)
    }
}
