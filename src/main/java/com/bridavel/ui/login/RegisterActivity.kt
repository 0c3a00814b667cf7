/*
 * Collects a phone number and SMS code for either registration or password change, as chosen by
 * the TYPE extra, then hands both to SettingPwActivity. Requesting a code greys out and disables
 * the button, calls bpService.verifyCode and, when the code is sent, starts a 60-second countdown.
 * A Handler drives the countdown by reposting message 110 each second. isGetCode(true) ends the
 * countdown from any path: it re-enables the button, removes queued messages and resets time, and
 * onDestroy also clears the queue.
 */
package com.bridavel.ui.login

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver

import kotlinx.android.synthetic.main.activity_register.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CodeBean
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * 注册、找回密码
 */
class RegisterActivity : BaseMvpActivity<CommonPresenter>(),
    CommonContract.CommonView {
    /**
     * 0 means registration and 1 means password change. It is set only in initData from the TYPE
     * extra, so the title switch in initView depends on initData having run first.
     */
    var type: Int = 0
    override fun initView() {
        if (type == 1) {
            tvTitle.text = "修改密码"
            // INVISIBLE, not GONE, so the hidden link keeps its layout space.
            tvPwLogin.visibility = View.INVISIBLE
        }
        rlExit.setOnClickListener {
            finish()
        }
        tvPwLogin.setOnClickListener {
            startActivity(Intent(this, PwLoginActivity::class.java))
        }
        tvGetCode.setOnClickListener {
            if (TextUtils.isEmpty(etPhone.text.toString())) {
                ToastUtil.showMessage("请输入手机号")
                return@setOnClickListener
            }
            // Disabled before the request, so repeated taps cannot send a second request while one
            // is in flight.
            isGetCode(false)
            ErrorProcessInterceptor.enable = true
            App.app().bpService.verifyCode(etPhone.text.toString())
                .compose(RxUtil.io2main<CodeBean>())
                .subscribe(object : BaseObserver<CodeBean>(disposable) {
                    override fun onNext(result: CodeBean) {
                    }

                    // An empty response body arrives as an error and means the code was sent
                    override fun onError(e: Throwable) {
                        // Throwables other than ApiException only re-enable the button, with no
                        // message.
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.content)) {
                                // Any other non-empty body is treated as a server error: its msg
                                // is shown and the button is released for another try.
                                if (!e.content.contains("End of input at line 1 column 1 path")) {
                                    ToastUtil.showMessage(e.msg)
                                    isGetCode(true)
                                    return
                                }
                            }
                            // Shows the starting value before the first tick. With time 60, the
                            // handler shows 59s after one second and reaches 0 after sixty ticks.
                            tvGetCode.text = "${time}s"
                            handler.sendEmptyMessageDelayed(110, 1000)
                            ToastUtil.showMessage("验证码发送成功")
                        } else
                            isGetCode(true)
                    }

                    override fun onComplete() {

                    }
                })
        }
        tvConfirm.setOnClickListener {
            if (TextUtils.isEmpty(etPhone.text.toString())) {
                ToastUtil.showMessage("请输入手机号")
                return@setOnClickListener
            }
            // etPw holds the SMS code on this screen, as its toast asks for a verification code.
            // It is only checked for being non-empty.
            if (TextUtils.isEmpty(etPw.text.toString())) {
                ToastUtil.showMessage("请输入验证码")
                return@setOnClickListener
            }
            // Only the length is checked, so any 11 characters pass.
            if (etPhone.text.toString().length != 11) {
                ToastUtil.showMessage("请输入11位手机号")
                return@setOnClickListener
            }
            val intent = Intent(this, SettingPwActivity::class.java)
            intent.putExtra(
                "TYPE", type
            )
            intent.putExtra("DATA", etPhone.text.toString())
            intent.putExtra("DATA_TWO", etPw.text.toString())
            // This screen stays on the stack under SettingPwActivity.
            startActivity(intent)
        }

    }

    override fun initData() {
        type = intent.getIntExtra("TYPE", 0)
    }

    var time = 60
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so ticks run on the UI thread and can update views.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Decrements before the check: at time 1 this yields 0, and the else branch resets the
            // button instead of showing 0s.
            time--
            if (time > 0) {
                tvGetCode.text = "${time}s"
                sendEmptyMessageDelayed(110, 1000)
            } else
                isGetCode(true)
        }
    }

    fun isGetCode(isGet: Boolean) {
        if (isGet) {
            tvGetCode.isClickable = true
            tvGetCode.setTextColor(resources.getColor(R.color.two))
            tvGetCode.text = "获取验证码"
            // Clearing queued ticks here stops a pending 110 from decrementing time again after
            // the reset to 60.
            handler.removeCallbacksAndMessages(null)
            time = 60
        } else {
            tvGetCode.isClickable = false
            tvGetCode.setTextColor(resources.getColor(R.color.tv_three))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks, so no message touches the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun isSetImmersionBar() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
