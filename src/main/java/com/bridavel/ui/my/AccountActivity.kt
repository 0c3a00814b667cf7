/*
 * Builds the account settings screen from values cached in PreferenceUtils. It shows the stored
 * user name on the phone row and wires three other rows to further screens. initView reads
 * authStatus and isUserIsValid once, so the auth row's click acts on the values read when the
 * screen was set up, not on later changes to the preferences.
 */
package com.bridavel.ui.my

import android.content.Intent
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.login.AuthActivity
import com.bridavel.ui.login.PersonInfoActivity
import com.bridavel.ui.login.RegisterActivity
import com.bridavel.view.ItemLayout
import zzw.library.base.BaseMvpActivity
import zzw.library.util.PreferenceUtils
import zzw.library.util.ToastUtil

/*
* 账户设置
*
* */
class AccountActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView() {
        // The default 2 is the value that opens AuthActivity below, so a missing key behaves the
        // same as a stored 2.
        val authStatus = PreferenceUtils.getInt("authStatus", 2)
        val isUserIsValid = PreferenceUtils.getBoolean("isUserIsValid", false)
        findViewById<ItemLayout>(R.id.itemPhone).setContent(PreferenceUtils.getString("userName"))
        findViewById<ItemLayout>(R.id.itemPw).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            // The same TYPE extra with value 1 is also sent to PersonInfoActivity below.
            intent.putExtra("TYPE", 1)
            startActivity(intent)
        }
        findViewById<ItemLayout>(R.id.itemAuth).setOnClickListener {
            // isUserIsValid is checked first and wins. With isUserIsValid true and authStatus 2,
            // only the message is shown. With isUserIsValid false, any authStatus other than 2
            // shows the under-review message instead of opening AuthActivity.
            if (isUserIsValid) {
                ToastUtil.showMessage("已经认证成功")
            } else if (authStatus == 2) {
                val intent = Intent(this, AuthActivity::class.java)
                startActivity(intent)
            } else {
                ToastUtil.showMessage("信息已提交, 正在审核")
            }
        }
        findViewById<ItemLayout>(R.id.itemInfo).setOnClickListener {
            val intent = Intent(this, PersonInfoActivity::class.java)
            intent.putExtra("TYPE", 1)
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

}
