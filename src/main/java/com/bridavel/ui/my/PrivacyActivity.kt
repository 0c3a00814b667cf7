/*
 * Shows the user's privacy switches and chat-type choice, starting from a UserSettingBean passed
 * in the intent extra "DATA". The switches get their starting states before any listener is
 * attached. Each later toggle or dialog choice writes straight into that same bean and then calls
 * save(). save() uploads the whole bean, not just the changed field, so every change sends a
 * separate request. A failed upload is only logged, and the switch keeps its new position.
 */
package com.bridavel.ui.my

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ChatTypeDialog
import com.bridavel.util.BaseObserver
import com.github.iielse.switchbutton.SwitchView
import kotlinx.android.synthetic.main.activity_privacy.*
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.UserSettingBean
import zzw.library.util.RxUtil

class PrivacyActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    /**
     * The one copy that the switches and the dialog both edit and that save() uploads. It stays
     * null when no "DATA" extra arrived.
     */
    var userSettingBean: UserSettingBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView() {
        // SettingActivity fills this extra from its own field, which is null until its first fetch
        // returns. In that case the switches keep their layout defaults, and every later `?.`
        // write to the bean is skipped.
        userSettingBean = intent.getParcelableExtra("DATA")
        if (userSettingBean != null) {
            // These states are set while no listener is attached yet, so loading the starting
            // values cannot trigger save().
            itemCollect.switchView.isOpened = userSettingBean!!.isShowCollection
            itemLike.switchView.isOpened = userSettingBean!!.isShowLike
            itemVisitor.switchView.isOpened = userSettingBean!!.isShowVisitor
            itemSchool.switchView.isOpened = userSettingBean!!.isShowSchool
            if (!TextUtils.isEmpty(userSettingBean!!.getOpenChatStr())) {
                itemChatType.content = userSettingBean!!.getOpenChatStr()
            }
        }
        itemCollect.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            // The listener sets isOpened itself, so the switch shows its new position before the
            // bean changes and the upload starts.
            override fun toggleToOn(view: SwitchView?) {
                view?.isOpened = true
                userSettingBean?.isShowCollection = true
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.isOpened = false
                userSettingBean?.isShowCollection = false
                save()
            }

        })
        itemLike.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                view?.isOpened = true
                userSettingBean?.isShowLike = true
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.isOpened = false
                userSettingBean?.isShowLike = false
                save()
            }

        })
        itemVisitor.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                view?.isOpened = true
                userSettingBean?.isShowVisitor = true
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.isOpened = false
                userSettingBean?.isShowVisitor = false
                save()
            }

        })
        itemSchool.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                view?.isOpened = true
                userSettingBean?.isShowSchool = true
                save()
            }

            override fun toggleToOff(view: SwitchView?) {
                view?.isOpened = false
                userSettingBean?.isShowSchool = false
                save()
            }

        })
        // Opens UserListActivity with the int extra "TYPE" set to 4. The bean is not passed along.
        itemBlackList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PrivacyActivity, UserListActivity::class.java)
                intent.putExtra("TYPE", 4)
                startActivity(intent)
            }

        })
        itemChatType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = ChatTypeDialog()
                // The dialog is only preselected when the bean has a chat type. Otherwise the
                // dialog keeps its own default index.
                if (userSettingBean?.openChat != null) {
                    dialog.index = userSettingBean?.openChat!!
                }
                dialog.onResult = object : ChatTypeDialog.OnResult {
                    // The label goes to the row for display, and the index goes into the bean, so
                    // the dialog preselects that choice the next time it opens.
                    override fun result(type: String?, index: Int) {
                        itemChatType.content = type
                        userSettingBean?.openChat = index
                        save()
                    }
                }
                dialog.show(supportFragmentManager, "ChatTypeDialog")
            }

        })
    }

    /**
     * Sends the current bean through userSettingSave. RxUtil.io2main() routes the result back to
     * the main thread. The observer takes the base class's disposable so that the subscription is
     * tracked there. The string result is ignored.
     */
    fun save() {
        App.app().getBpService().userSettingSave(userSettingBean).compose(RxUtil.io2main()).subscribe(object : BaseObserver<String>(disposable) {
            // An error only writes a verbose log under the tag "zzw". The switch and the bean are
            // not reverted, so they may differ from the server after a failure.
            override fun onError(e: Throwable) {
                Log.v("zzw", e.message + "")
            }

            override fun onComplete() {

            }

            override fun onNext(result: String) {

            }

        })
    }

}
