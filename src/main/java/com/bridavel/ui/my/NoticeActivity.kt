/*
 * Shows six notification switches and keeps them in step with a UserSettingBean passed in through
 * the "DATA" intent extra. initView first sets each switch from one character of the bean's
 * notificationSetting string. It then gives every switch a listener that sets its own state,
 * rebuilds the whole six-character string from all switches with getAllData, stores it on the bean
 * and sends the bean with save. Character positions map to rows in the fixed order privacy,
 * follow, comment, like, alt, system, both when reading and when writing.
 */
package com.bridavel.ui.my

import android.util.Log
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.bridavel.view.ItemLayout
import com.github.iielse.switchbutton.SwitchView
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.UserSettingBean
import zzw.library.util.RxUtil

/*
*
* 消息通知
*
* */
class NoticeActivity : BaseMvpActivity<CommonPresenter>(),CommonContract.CommonView {
    /**
     * Null when the activity starts without a "DATA" extra. In that case the ?. assignments in the
     * listeners are skipped, but the switches still toggle.
     */
    var userSettingBean:UserSettingBean? = null
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun initView() {
        userSettingBean = intent.getParcelableExtra("DATA")
        // Stored values are applied only when the string contains at least one '0' or '1' and is
        // exactly 6 characters long. Otherwise every switch keeps the state from the layout. For
        // "101100", index 0 goes to privacy, index 1 to follow and so on up to index 5 for system,
        // each passed as a one-character string.
        if (userSettingBean!=null && (userSettingBean!!.notificationSetting.contains("0") || userSettingBean!!.notificationSetting.contains("1"))){
            if (userSettingBean!!.notificationSetting.length == 6) {
                findViewById<ItemLayout>(R.id.itemPrivacy).setIsOpen(userSettingBean!!.notificationSetting[0].toString())
                findViewById<ItemLayout>(R.id.itemFollow).setIsOpen(userSettingBean!!.notificationSetting[1].toString())
                findViewById<ItemLayout>(R.id.itemComment).setIsOpen(userSettingBean!!.notificationSetting[2].toString())
                findViewById<ItemLayout>(R.id.itemLike).setIsOpen(userSettingBean!!.notificationSetting[3].toString())
                findViewById<ItemLayout>(R.id.itemAlt).setIsOpen(userSettingBean!!.notificationSetting[4].toString())
                findViewById<ItemLayout>(R.id.itemSystem).setIsOpen(userSettingBean!!.notificationSetting[5].toString())
            }
        }
        findViewById<ItemLayout>(R.id.itemPrivacy).getSwitchView().setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                // The switch state is set before getAllData runs, so the rebuilt string already
                // holds this switch's new value rather than its old one.
                view?.setOpened(true)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.setOpened(false)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }
        })
        // Same pattern as the privacy listener; only the view id differs, and each toggle saves
        // the full string, not just this switch.
        findViewById<ItemLayout>(R.id.itemFollow).getSwitchView().setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                view?.setOpened(true)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.setOpened(false)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }
        })
        findViewById<ItemLayout>(R.id.itemComment).getSwitchView().setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                view?.setOpened(true)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.setOpened(false)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }
        })
        findViewById<ItemLayout>(R.id.itemLike).getSwitchView().setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                view?.setOpened(true)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.setOpened(false)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }
        })
        findViewById<ItemLayout>(R.id.itemAlt).getSwitchView().setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                view?.setOpened(true)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.setOpened(false)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }
        })
        findViewById<ItemLayout>(R.id.itemSystem).getSwitchView().setOnStateChangedListener(object :SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                view?.setOpened(true)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.setOpened(false)
                userSettingBean?.notificationSetting = getAllData()
                save()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }
    /**
     * The concatenation order must match indices 0 to 5 read in initView, or saved settings would
     * reappear on the wrong rows the next time the screen opens.
     */
    fun getAllData(): String {
       return  findViewById<ItemLayout>(R.id.itemPrivacy).isOpenStr() + findViewById<ItemLayout>(R.id.itemFollow).isOpenStr() +
                findViewById<ItemLayout>(R.id.itemComment).isOpenStr() + findViewById<ItemLayout>(R.id.itemLike).isOpenStr() +
               findViewById<ItemLayout>(R.id.itemAlt).isOpenStr() + findViewById<ItemLayout>(R.id.itemSystem).isOpenStr()
    }

    /**
     * Called once per switch change, so quick toggling sends one request for each change. The
     * subscription is handed the activity's disposable through BaseObserver.
     */
    fun save() {
        App.app().bpService.userSettingSave(userSettingBean).compose(RxUtil.io2main()).subscribe(object : BaseObserver<String>(disposable) {
            // A failure is only logged. Nothing reverts the switch, so the screen can show a state
            // the request did not store.
            override fun onError(e: Throwable) {
                Log.v("zzw","${e.message}")
            }

            override fun onComplete() {

            }

            // The result string is ignored; a successful save causes no visible change.
            override fun onNext(result: String) {

            }
        })
    }
}
