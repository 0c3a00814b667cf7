/*
 * Lets a user identified by a phone number and a code from the caller set a password to register
 * or, when the TYPE extra is 1, change an existing password. initView reads the phone and code,
 * toggles password visibility and wires two buttons that call App.app().bpService through RxJava,
 * with RxUtil.io2main applied to each request. A registration that succeeds, or whose error body
 * parses as a LoginBean, goes to next, which stores the token and profile in PreferenceUtils and
 * opens PersonInfoActivity. A successful password change just closes the screen.
 */
package com.bridavel.ui.login

import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_setting_pw.*
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.LoginBean
import zzw.library.bean.SetPwBean
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class SettingPwActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun getLayoutId() = R.layout.activity_setting_pw

    override fun isSetImmersionBar() = true

    /**
     * Starts false, so the first tap on ivShowPw shows the password as plain text and the next tap
     * masks it again.
     */
    var show = false

    /**
     * A value of 1 selects change-password mode; any other value, including the default 0, means
     * registration. The checks on it in initView only see the TYPE extra if initData has already
     * run.
     */
    var type = 0

    /**
     * Stays empty when the DATA extra is missing, and the confirm button's 11-character check then
     * stops every request.
     */
    var phone = ""

    /**
     * Taken from DATA_TWO and sent as "code" in all three requests.
     */
    var code = ""

    override fun initView() {
        intent.getStringExtra("DATA")?.let {
            phone = it
        }
        intent.getStringExtra("DATA_TWO")?.let {
            code = it
        }
        if (type == 1) {
            tvTitle.text = "修改密码"
        }

        ivShowPw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The icon and the transformation are set from the old value of show, and the flag
                // is flipped only afterwards.
                if (show) {
                    ivShowPw.setImageResource(R.mipmap.pw_invisible)
                    etPw.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    ivShowPw.setImageResource(R.mipmap.pw_visible)
                    etPw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                show = !show
            }

        })
        if (type == 1) {
            tvNoset.visibility = View.INVISIBLE
        }
        // Registers with only the phone and code, without a password; the view is made invisible
        // in change-password mode.
        tvNoset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ErrorProcessInterceptor.enable = true
                val params = JSONObject()
                params.put("userName", phone)
                params.put("mobile", phone)
                params.put("code", code)
                App.app().bpService
                    .register(params)
                    .compose(RxUtil.io2main<LoginBean>())
                    .subscribe(object : BaseObserver<LoginBean>(disposable) {
                        // A normal reply does nothing for this button, so the screen can only move
                        // on through onError.
                        override fun onNext(value: LoginBean) {
                        }

                        override fun onError(ex: Throwable) {
                            if (ex is ApiException) {
                                Log.v("zzw",ex.message+"")
                                // An ApiException without content is only logged, and the user
                                // stays on this screen.
                                if (ex.content == null) {
                                    return
                                }
                                // A body containing the text "code" counts as a refusal: the
                                // message is shown and the screen closes. Any other body is parsed
                                // as a LoginBean and handled as a login.
                                if (ex.content.contains("code")) {
                                    ToastUtil.showMessage(ex.message)
                                    finish()
                                } else {
                                    val loginBean = Gson().fromJson(
                                        ex.content,
                                        LoginBean::class.java
                                    )
                                    next(loginBean)
                                }
                            }
                        }

                        override fun onComplete() {
                        }

                    })
            }
        })
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checks run in order and stop at the first failure, so only one toast is
                // shown per tap.
                if (TextUtils.isEmpty(etPw.text.toString())) {
                    ToastUtil.showMessage("输入密码")
                    return
                }
                // The range is inclusive: 5 characters are rejected, 6 and 20 are accepted, and 21
                // is rejected.
                if (etPw.text.toString().length !in 6..20) {
                    ToastUtil.showMessage("密码需在6到20位之间")
                    return
                }
                // This also guarantees that the substring(0, 3) call for the nickname below has
                // enough characters.
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    ToastUtil.showMessage("请输入11位手机号")
                    return
                }
                if (type == 1) {
                    val params = JSONObject()
                    params.put("newPassword", etPw.text.toString())
                    params.put("mobile", phone)
                    params.put("code", code)
                    App.app().bpService
                        .changePassword(params)
                        .compose(RxUtil.io2main<SetPwBean>())
                        .subscribe(object : BaseObserver<SetPwBean>(disposable) {
                            override fun onNext(value: SetPwBean) {
                                ToastUtil.showMessage("设置成功")
                                finish()
                            }

                            override fun onError(ex: Throwable) {
                                // A reply that fails to parse because its body is empty is taken
                                // as success, with the same toast and close as onNext.
                                if (ex.message?.contains("End of input at line 1 column 1 path") == true) {
                                    ToastUtil.showMessage("设置成功")
                                    finish()
                                } else {
                                    ToastUtil.showMessage(ex.message)
                                }
                            }

                            override fun onComplete() {
                            }

                        })
                } else {
                    ErrorProcessInterceptor.enable = true
                    val params = JSONObject()
                    params.put("userName", phone)
                    params.put("password", etPw.text.toString())
                    // The nickname is the fixed prefix followed by the first three digits of the
                    // phone, so 13812345678 gives the prefix plus "138".
                    params.put("nickName", "半亩用户" + phone.substring(0, 3))
                    params.put("mobile", phone)
                    params.put("code", code)
                    App.app().bpService
                        .register(params)
                        .compose(RxUtil.io2main<LoginBean>())
                        .subscribe(object : BaseObserver<LoginBean>(disposable) {
                            override fun onNext(value: LoginBean) {
                                next(value)
                            }

                            override fun onError(ex: Throwable) {
                                if (ex is ApiException) {
                                    Log.v("zzw",ex.message+"")
                                    if (ex.content == null) {
                                        return
                                    }
                                    if (ex.content.contains("code")) {
                                        ToastUtil.showMessage(ex.message)
                                        finish()
                                    } else {
                                        val loginBean = Gson().fromJson(
                                            ex.content,
                                            LoginBean::class.java
                                        )
                                        next(loginBean)
                                    }
                                }
                            }

                            override fun onComplete() {
                            }

                        })
                }

            }
        })
    }

    override fun initData() {
        type = intent.getIntExtra("TYPE", 0)
    }

    /**
     * Writes the token and each profile field to PreferenceUtils, then starts PersonInfoActivity.
     * This activity is not finished, so it stays on the back stack.
     */
    fun next(loginBean: LoginBean) {
        PreferenceUtils.putString("TOKEN", loginBean.token)
        val user = loginBean.user
        PreferenceUtils.putInt("gender", user.gender)
        PreferenceUtils.putString("signature", user.signature)
        PreferenceUtils.putString("nickName", user.nickName)
        PreferenceUtils.putString("campus", user.campus)
        PreferenceUtils.putString(
            "studentNumber",
            user.studentNumber
        )
        PreferenceUtils.putInt("campusId", user.campusId)
        // An empty string is written when there is no avatar, so an avatar saved earlier does not
        // remain.
        if (user.avatar != null) {
            PreferenceUtils.putString(
                "avatar",
                user.avatar.origin
            )
        } else {
            PreferenceUtils.putString(
                "avatar",
                ""
            )
        }
        PreferenceUtils.putString("school", user.school)
        PreferenceUtils.putInt("schoolId", user.schoolId)
        // The id is stored as a string rather than with putInt like the other ids.
        PreferenceUtils.putString("userId", user.id.toString())
        startActivity(Intent(this@SettingPwActivity, PersonInfoActivity::class.java))
    }
}
