/*
 * Signs a user in with phone number and password, and links to code login, registration, password
 * reset and two policy pages shown in WebActivity. Tapping login checks the agreement box and both
 * fields, shows a progress dialog and posts the credentials through bpService.login. The user
 * record is read from the ApiException the request raises, parsed with Gson and passed to toMain.
 * toMain copies the token and user fields into PreferenceUtils and opens MainActivity. initData
 * skips the form when a TOKEN is already stored, so the stored token links a past login to later
 * launches.
 */
package com.bridavel.ui.login

import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.MainActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.ProgressDialogUtil
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_pw_login.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.LoginBean
import zzw.library.bean.MobileLoginBean
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * 密码登录
 */
class PwLoginActivity : BaseMvpActivity<CommonPresenter>(),
    CommonContract.CommonView {
    override fun initView() {
        rlExit.setOnClickListener {
            finish()
        }
        tvCodeLogin.setOnClickListener {
            // Code login replaces this screen, while registration below opens on top of it, so
            // back returns here.
            startActivity(Intent(this, CodeLoginActivity::class.java))
            finish()
        }
        tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        tvForgetPw.setOnClickListener {
            // Reset by SMS code: the change-password flow (RegisterActivity TYPE 1).
            startActivity(Intent(this, RegisterActivity::class.java).putExtra("TYPE", 1))
        }
        tvProtocol.setOnClickListener {
            startTK()
        }
        tvProtocol2.setOnClickListener {
            startXY()
        }
        tvLogin.setOnClickListener {
            // The checks run in this order: agreement, phone, then password. The first one that
            // fails shows a toast and nothing is sent.
            if (!cbAgree2.isChecked) {
                ToastUtil.showMessage("请先阅读并同意《隐私政策》和《用户协议》")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etPhone.text.toString())) {
                ToastUtil.showMessage("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etPw.text.toString())) {
                ToastUtil.showMessage("请输入密码")
                return@setOnClickListener
            }
            showProgress()
            // Records that the password route was used. It is written before the request, so the
            // flag is set whatever the outcome.
            PreferenceUtils.putBoolean("isLoginUsePhoneCode", false)
            ErrorProcessInterceptor.enable = true
            val jsonObject = JSONObject().apply {
                put("userName", etPhone.text.toString())
                put("password", etPw.text.toString())
            }
            App.app().bpService.login(jsonObject)
                .compose(RxUtil.io2main<LoginBean>())
                .subscribe(object : BaseObserver<LoginBean>(disposable) {
                    override fun onNext(loginBean: LoginBean) {
                        loginBean.expireTime
                    }

                    // The login result is delivered through the error path
                    override fun onError(e: Throwable) {
                        // Hidden before any branch, so the dialog from showProgress is dismissed
                        // on every error path.
                        hideProgress()
                        if (e is ApiException) {
                            Log.v("zzw", e.message + "")
                            // With no body there is nothing to parse, so the method ends with the
                            // dialog closed and no message.
                            if (e.content == null)
                                return
                            if (e.content.contains("message"))
                                ToastUtil.showMessage(e.message)
                            // A body containing code is read as a wrapper whose entity holds the
                            // user. Otherwise the body itself is read as a LoginBean. For example,
                            // a body with code but no entity yields null here.
                            var selfInfoBean = if (e.content.contains("code"))
                                Gson().fromJson<MobileLoginBean>(
                                    e.content,
                                    MobileLoginBean::class.java
                                ).entity
                            else
                                Gson().fromJson<LoginBean>(
                                    e.content,
                                    LoginBean::class.java
                                )
                            // Code -1 ends here with no further action beyond any message toast
                            // already shown. Every other code, -4 included, takes the same route:
                            // a toast if no user was parsed, otherwise toMain.
                            if (-1 != e.code) {
                                if (-4 == e.code) {
                                    if (selfInfoBean == null) {
                                        ToastUtil.showMessage("用户信息获取失败，请联系管理员")
                                        return
                                    }
                                    toMain(selfInfoBean)
                                    return
                                } else {
                                    if (selfInfoBean == null) {
                                        ToastUtil.showMessage("用户信息获取失败，请联系管理员")
                                        return
                                    }
                                    toMain(selfInfoBean)
                                    return
                                }
                            }
                            return
                        }
                        // Reached only for throwables that are not ApiException.
                        ToastUtil.showMessage("登录失败")
                    }

                    override fun onComplete() {
                    }
                })
        }
    }


    /**
     * 隐私条款
     */
    private fun startTK() {
        val intent = Intent(this@PwLoginActivity, WebActivity::class.java)
        intent.putExtra("TITLE", "《隐私政策条款》")
        intent.putExtra(
            "DATA",
            "http://html.sample-app.example/protect.html"
        )
        startActivity(intent)
    }

    private fun startXY() {
        val intent = Intent(this@PwLoginActivity, WebActivity::class.java)
        intent.putExtra("TITLE", "《用户使用协议》")
        intent.putExtra(
            "DATA",
            "http://html.sample-app.example/service.html"
        )
        startActivity(intent)
    }

    override fun initData() {
        // A non-empty TOKEN, as written by toMain, means an earlier login, so the form is skipped
        // and MainActivity opens.
        if (!TextUtils.isEmpty(PreferenceUtils.getString("TOKEN")))
            startMainActivity()
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Stores the token and user profile under fixed keys, then replaces this screen with
     * MainActivity. userId is stored as text through toString, while gender, campusId and schoolId
     * are stored as ints.
     */
    fun toMain(loginBean: LoginBean) {
        PreferenceUtils.putString("TOKEN", loginBean.token)
        PreferenceUtils.putInt(
            "gender",
            loginBean.user.gender
        )
        PreferenceUtils.putString(
            "signature",
            loginBean.user.signature
        )
        PreferenceUtils.putString(
            "nickName",
            loginBean.user.nickName
        )
        PreferenceUtils.putString(
            "campus",
            loginBean.user.campus
        )
        PreferenceUtils.putString(
            "studentNumber",
            loginBean.user.studentNumber
        )
        PreferenceUtils.putInt("campusId", loginBean.user.campusId)
        // With no avatar "" is stored, so the key is still written on every login.
        if (loginBean.user.avatar != null)
            PreferenceUtils.putString(
                "avatar",
                loginBean.user.avatar.origin
            )
        else PreferenceUtils.putString("avatar", "")
        PreferenceUtils.putString(
            "school",
            loginBean.user.school
        )
        PreferenceUtils.putInt(
            "schoolId",
            loginBean.user.schoolId
        )

        PreferenceUtils.putString(
            "userId",
            loginBean.user.id.toString()
        )
        ToastUtil.showMessage("登录成功")
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    fun hideProgress() {
        ProgressDialogUtil.hideProgressDialog()
    }

    /**
     * Shown when the login request starts and hidden first thing in onError.
     */
    fun showProgress() {
        ProgressDialogUtil.showProgressDialog(this)
    }

    override fun isSetImmersionBar() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_pw_login
    }
}
