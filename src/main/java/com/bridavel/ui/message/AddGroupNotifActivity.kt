/*
 * Lets the user post a notice to a group conversation. Tapping submit checks that the title and
 * content are not empty, then posts them to the backend with the conversation id from the
 * launching intent. On success it returns RESULT_OK and closes. Results are handled only in the
 * observer's onError path, where an ApiException means either success or a server message to show
 * in a toast.
 */
package com.bridavel.ui.message

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.google.gson.Gson
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.BaseBean
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * Screen built on the base MVP activity. The layout comes from getLayoutId, all wiring happens in
 * initView, and initData stays empty.
 */
class AddGroupNotifActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun initView() {

        findViewById<ImageView>(R.id.rlExit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Both fields are read from their EditTexts at click time, so the checks and the
                // request see the same text. The title is checked first, and each failed check
                // returns before any request is made.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etTitle).text.toString())) {
                    ToastUtil.showMessage("请输入公告标题")
                    return
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etContent).text.toString())) {
                    ToastUtil.showMessage("请输入公告内容")
                    return
                }

                // The flag lives on the interceptor class rather than on this request, so setting
                // it here changes the shared interceptor's behaviour.
                ErrorProcessInterceptor.enable = true
                val params = JSONObject()
                params["title"] = findViewById<EditText>(R.id.etTitle).text.toString()
                params["content"] = findViewById<EditText>(R.id.etContent).text.toString()
                params["isOnTop"] = false
                // The conversation id comes from the DATA extra. If the extra is absent, null is
                // put into the params.
                params["conversationId"] = intent.getStringExtra("DATA")
                App.app().bpService.group_notification_new(params)
                    .compose(RxUtil.io2main())
                    .subscribe(object : BaseObserver<String>(disposable) {
                        // These callbacks stay empty because every outcome is handled in onError.
                        override fun onNext(result: String) {}
                        override fun onComplete() {}
                        // An ApiException without content means the server accepted the notice
                        override fun onError(exception: Throwable) {
                            when (exception) {
                                is ApiException -> {
                                    if (TextUtils.isEmpty(exception.content)) {
                                        ToastUtil.showMessage("发布成功")
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                        return
                                    }
                                    // Any other content is parsed as a BaseBean and its message is
                                    // shown in a toast, and the screen stays open. Errors that are
                                    // not ApiException produce no feedback at all.
                                    val bean = Gson().fromJson(
                                        exception.content,
                                        BaseBean::class.java
                                    )
                                    if (bean != null) {
                                        ToastUtil.showMessage(bean.message)
                                    }
                                }
                            }
                        }
                    })
            }

        })

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_group_notif
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }
}
