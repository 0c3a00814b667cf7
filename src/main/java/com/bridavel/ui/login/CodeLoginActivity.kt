/*
 * Runs phone-number login with a one-time code. One button asks the server to send a code and
 * starts a 60-second countdown on that button. A Handler drives the countdown, and `time` and
 * `isGetCode` reset it. The login button checks the inputs, sends mobile and code, and reads the
 * server's reply inside `onError`, because both `onNext` callbacks are empty. When the reply
 * parses to a user, `toMain` saves the session and profile in preferences and opens the main
 * screen.
 */
package com.bridavel.ui.login

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.MainActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.ProgressDialogUtil
import com.google.gson.Gson
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CodeBean
import zzw.library.bean.LoginBean
import zzw.library.bean.MobileLoginBean
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * 验证码登录
 */
class CodeLoginActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    /**
     * 获取布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_code_login
    }

    /**
     * 初始化布局
     */
    override fun initView() {
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvPwLogin).setOnClickListener {
            val intent = Intent(this, PwLoginActivity::class.java)
            startActivity(intent)
            // Switching to password login closes this screen, while opening registration keeps it
            // on the back stack.
            finish()
        }
        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvProtocol).setOnClickListener {
            startTK()
        }
        //用户使用协议

        findViewById<TextView>(R.id.tvProtocol2).setOnClickListener {
            startXY()
        }

        //获取验证码
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text.toString())) {
                ToastUtil.showMessage("请输入手机号")
                return@setOnClickListener
            }
            // Greys out and disables the button before the request, so repeated taps cannot send
            // more requests while one is pending.
            isGetCode(false)
            ErrorProcessInterceptor.enable = true
            App.app().bpService.verifyCode(findViewById<EditText>(R.id.etPhone).text.toString())
                .compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CodeBean>(disposable) {
                    override fun onError(e: Throwable) {

                        if (e is ApiException) {
                            // Only an `ApiException` whose content is non-empty and lacks the
                            // end-of-input text counts as a real error: its message is shown and
                            // the button is re-enabled. Empty content or that parse text is
                            // treated as a sent code.
                            if (!TextUtils.isEmpty(e.content) && !e.content.contains("End of input at line 1 column 1 path")) {
                                ToastUtil.showMessage(e.msg)
                                isGetCode(true)
                            } else {
                                // Shows the starting value (60s at first) and posts message 110
                                // one second later to begin the Handler countdown.
                                findViewById<TextView>(R.id.tvGetCode).text = "${time}s"
                                handler.sendEmptyMessageDelayed(110, 1000)
                                ToastUtil.showMessage("验证码发送成功")
                            }
                        } else {
                            isGetCode(true)
                        }
                    }

                    override fun onComplete() {

                    }

                    // Empty, so every outcome of this request, a successful send included, is
                    // handled in `onError`.
                    override fun onNext(t: CodeBean) {

                    }
                })
        }

        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            // Checks run in this order: agreement checkbox, then phone, then the `etPw` field,
            // whose text is sent as the code.
            if (!findViewById<CheckBox>(R.id.cbAgree).isChecked) {
                ToastUtil.showMessage("请先阅读并同意《隐私政策》和《用户协议》")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text.toString())) {
                ToastUtil.showMessage("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPw).text.toString())) {
                ToastUtil.showMessage("请输入密码")
                return@setOnClickListener
            }
            showProgress()
            // This flag is saved before the request is sent, so it is set even when login later
            // fails.
            PreferenceUtils.putBoolean("isLoginUsePhoneCode", true)

            ErrorProcessInterceptor.enable = true
            val json = JSONObject()
            json["mobile"] = findViewById<EditText>(R.id.etPhone).text.toString()
            json["code"] = findViewById<EditText>(R.id.etPw).text.toString()
            App.app().bpService.mobileLogin(json).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<MobileLoginBean>(disposable) {
                    override fun onError(e: Throwable) {
                        // Hidden first, so the dialog also closes on the early return below.
                        hideProgress()
                        if (e is ApiException) {
                            var data: LoginBean?
                            Log.v("zzw", "${e.message}")
                            if (null == e.content) {
                                return
                            }
                            if (e.content.contains("message")) {
                                ToastUtil.showMessage(e.message)
                            }
                            // Content that contains "code" is read as a wrapper and its `entity`
                            // is taken. Any other content is read directly as a `LoginBean`.
                            if (e.content.contains("code")) {
                                val mobileLoginBean =
                                    Gson().fromJson(e.content, MobileLoginBean::class.java)
                                data = mobileLoginBean.entity
                            } else {
                                data = Gson().fromJson(e.content, LoginBean::class.java)
                            }
                            // Code -1 does nothing. Every other code, -4 included, goes to
                            // `toMain` when `data` parsed to non-null, and shows the failure toast
                            // otherwise.
                            if (-1 == e.code) {
                                // -1 时不做处理
                            } else if (-4 == e.code) {
                                if (data == null) {
                                    ToastUtil.showMessage("用户信息获取失败，请联系管理员")
                                } else {
                                    toMain(data)
                                }
                            } else {
                                if (data == null) {
                                    ToastUtil.showMessage("用户信息获取失败，请联系管理员")
                                } else {
                                    toMain(data)
                                }
                            }
                        } else
                            ToastUtil.showMessage("登录失败")
                    }

                    override fun onComplete() {

                    }

                    // Empty, like the one above: the login result is read only from the error
                    // path.
                    override fun onNext(t: MobileLoginBean) {

                    }
                })
        }
    }

    /**
     * 隐私政策条款
     */
    private fun startTK() {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("TITLE", "《隐私政策条款》")
        intent.putExtra("DATA", "http://html.app.example/protect.html")
        startActivity(intent)
    }

    private fun startXY() {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("TITLE", "《用户使用协议》")
        intent.putExtra("DATA", "http://html.app.example/service.html")
        startActivity(intent)
    }

    /**
     * Passing true makes the button clickable again, restores its text and colour, drops pending
     * countdown messages and resets `time` to 60, so the next countdown starts full. Passing false
     * only disables and greys the button; the countdown is started separately.
     */
    fun isGetCode(isGet: Boolean) {
        if (isGet) {
            findViewById<TextView>(R.id.tvGetCode).isClickable = true
            findViewById<TextView>(R.id.tvGetCode).setTextColor(resources.getColor(R.color.two))
            findViewById<TextView>(R.id.tvGetCode).text = "获取验证码"
            handler.removeCallbacksAndMessages(null)
            time = 60
        } else {
            findViewById<TextView>(R.id.tvGetCode).isClickable = false
            findViewById<TextView>(R.id.tvGetCode)
                .setTextColor(resources.getColor(R.color.tv_three))
        }
    }

    /**
     * Seconds left in the countdown. Only the Handler changes it, and `isGetCode(true)` resets it.
     */
    var time = 60
    /**
     * Each message lowers `time` by one and reposts itself one second later while `time` stays
     * above 0. For example, starting at 60, the first tick shows "59s", and the sixtieth tick
     * brings `time` to 0, which calls `isGetCode(true)` instead of posting again.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            time--
            if (time > 0) {
                findViewById<TextView>(R.id.tvGetCode).text = "${time}s"
                sendEmptyMessageDelayed(110, 1000)
            } else {
                isGetCode(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending ticks so the Handler does not touch this screen's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 跳转主页面
     */
    fun toMain(loginBean: LoginBean) {
        // Stores the token and user profile fields under fixed preference keys. Then it shows a
        // toast, opens the main screen and finishes, so Back does not return to login.
        PreferenceUtils.putString("TOKEN", loginBean.token)
        PreferenceUtils.putInt("gender", loginBean.user.gender)
        PreferenceUtils.putString("signature", loginBean.user.signature)
        PreferenceUtils.putString("nickName", loginBean.user.nickName)
        PreferenceUtils.putString("campus", loginBean.user.campus)
        PreferenceUtils.putString("studentNumber", loginBean.user.studentNumber)
        PreferenceUtils.putInt("campusId", loginBean.user.campusId)
        // When there is no avatar "" is stored rather than leaving the key unset.
        if (loginBean.user.avatar != null) {
            PreferenceUtils.putString("avatar", loginBean.user.avatar.origin)
        } else {
            PreferenceUtils.putString("avatar", "")
        }
        PreferenceUtils.putString("school", loginBean.user.school)
        PreferenceUtils.putInt("schoolId", loginBean.user.schoolId)
        // The numeric user id is saved as a string, not an int.
        PreferenceUtils.putString("userId", loginBean.user.id.toString())
        ToastUtil.showMessage("登录成功")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * 初始化业务逻辑
     */
    override fun initData() {
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    /**
     * Called on the login error path, which is where every login reply is handled.
     */
    fun hideProgress() {
        ProgressDialogUtil.hideProgressDialog()
    }

    /**
     * Shown only before the login request, not before the code request.
     */
    fun showProgress() {
        ProgressDialogUtil.showProgressDialog(this)
    }

}
