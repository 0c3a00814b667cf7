/*
 * The settings hub: each row opens a sub-screen or a dialog, and an exit button logs the user out
 * after a confirmation. The user's settings are fetched again on every onResume and cached in
 * userSettingBean. The Notice and Privacy screens receive that cached bean through the "DATA"
 * extra. Because the fetch runs in onResume, coming back from one of those screens replaces the
 * field with what the server now holds.
 */
package com.bridavel.ui.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ProtocolDialog
import com.bridavel.util.BaseObserver
import com.mylhyl.circledialog.CircleDialog
import kotlinx.android.synthetic.main.activity_setting.*
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.UserSettingBean
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

class SettingActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    /**
     * Null until the first userSettingGet response arrives. A screen opened before that gets a
     * null "DATA" extra.
     */
    var userSettingBean: UserSettingBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView() {
        itemAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity, AccountActivity::class.java)
                startActivity(intent)
            }

        })
        itemNotice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity, NoticeActivity::class.java)
                // The bean handed over is whatever the last fetch returned, so a tap before the
                // fetch completes passes null.
                intent.putExtra("DATA", userSettingBean)
                startActivity(intent)
            }

        });
        itemPrivacy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity, PrivacyActivity::class.java)
                intent.putExtra("DATA", userSettingBean)
                startActivity(intent)
            }

        });
        itemAbout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity, AboutActivity::class.java)
                startActivity(intent)
            }

        });
        // The protocol dialog gets a Bundle with HIDE_BUTTONS set to true. The arguments are
        // attached before show(), so they are there when the dialog is created.
        itemProcotol.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = ProtocolDialog()
                val bundle = Bundle()
                bundle.putBoolean("HIDE_BUTTONS", true)
                dialog.setArguments(bundle)
                dialog.show(supportFragmentManager, "ProtocolDialog");
            }

        });
        itemShield.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity, ShieldActivity::class.java)
                startActivity(intent)
            }

        });
        tvExit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is cleared when the user cancels. Only the positive button runs the
                // logout steps.
                CircleDialog.Builder()
                        .setTitle("")
                        .setText("确定退出吗？")
                        .setNegative("取消", null)
                        .setPositive("确定", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Overwrites the stored TOKEN preference. Then it returns
                                // RESULT_OK to whichever screen started this one for a result, and
                                // closes.
                                PreferenceUtils.putString("TOKEN", "")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                        })
                        .show(supportFragmentManager);
            }

        })
    }

    /**
     * Fetching here, and not in initView, means the cache is refreshed on first show and again
     * after every return from a child screen.
     */
    override fun onResume() {
        super.onResume()
        userSettingGet()
    }

    /**
     * Requests the settings for the userId stored in preferences and sends an empty JSON object as
     * the parameters. Results come back on the main thread through RxUtil.io2main().
     */
    fun userSettingGet() {
        val params = JSONObject()
        App.app().getBpService().userSettingGet(PreferenceUtils.getString("userId"), params).compose(RxUtil.io2main()).subscribe(object : BaseObserver<UserSettingBean>(disposable) {
            override fun onNext(result: UserSettingBean) {
                userSettingBean = result
                // The stored userId is written onto the returned bean, so the bean carries it when
                // PrivacyActivity sends it back through userSettingSave.
                userSettingBean?.userId = PreferenceUtils.getString("userId")
            }

            // On failure the error is only logged, and userSettingBean keeps its previous value,
            // which is null before any success.
            override fun onError(e: Throwable) {
                Log.v("zzw", e.message + "")
            }

            override fun onComplete() {

            }

        })
    }
}
