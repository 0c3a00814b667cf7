/*
 * Serves the settings screen of a one-to-one chat. It shows the other user's avatar and name, and
 * lets the user open their home page, report them, pin or mute the conversation, and set a remark
 * name. initData pulls the other user's id, the conversation id, the avatar and the nickname from
 * the launching intent, looks up the conversation through IMUtils, and sets both switches from its
 * current state. The switch listeners set up in initView read the shared conversation field and
 * change a switch only inside the success callback of the IM request. Reporting and remarking post
 * JSON bodies to the app's backend service and answer with toasts on the main thread.
 */
package com.bridavel.ui.message

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.leancloud.im.v2.AVIMConversation
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMConversationCallback

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.my.HomePageActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bumptech.glide.Glide
import com.github.iielse.switchbutton.SwitchView
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnInputClickListener

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil
import zzw.library.view.CircleImageView

class PrivateChatMoreActivity :BaseMvpActivity<CommonPresenter>() ,CommonContract.CommonView {


    /**
     * Id of the other user, as an Int. initData fills it from the "DATA_TWO" extra and it stays 0
     * when that extra is absent; it is sent as friendId and passed on to the home page.
     */
    private var userId = 0

    /**
     * userId 对方的id
     *
     */
    override fun getUserId(): Int {
        return userId
    }

    /**
     * Replaces the id that getUserId reports and that the home-page and remark actions use.
     * reportUser_new reads the intent extra instead, so this setter does not affect it.
     */
    fun setUserId(userId: Int) {
        this.userId = userId
    }

    override fun initView() {

        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rlHomePage).setOnClickListener {
            // The home page receives the other user's id under the "DATA" key, the same key this
            // screen reads the conversation id from.
            val intent = Intent(this@PrivateChatMoreActivity, HomePageActivity::class.java)
            intent.putExtra("DATA", userId)
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.rlReport).setOnClickListener {
            // Reporting needs a confirmation: the request is sent only from the positive button,
            // and the negative one just dismisses the dialog.
            CircleDialog.Builder()
                    .setTitle("")
                    .setText("确定举报用户吗？")
                    .setNegative("取消", null)
                    .setPositive("确定", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            reportUser_new()
                        }
                    })
                    .show(supportFragmentManager)
        }

        findViewById<SwitchView>(R.id.switchSetTop).setOnStateChangedListener(object : SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                // Returns early when IMUtils already reports the conversation as pinned, so no
                // second request is sent.
                if (IMUtils.isTop(conversation)){
                    return
                }
                IMUtils.setTop(conversation, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (e == null) {
                            // The switch is set open only after the pin request succeeds; on an
                            // error this callback does nothing.
                            findViewById<SwitchView>(R.id.switchSetTop).setOpened(true)
                        }
                    }
                })
            }

            override fun toggleToOff(view: SwitchView?) {
                // Mirrors toggleToOn: nothing is sent when the conversation is not pinned.
                if (!IMUtils.isTop(conversation)){
                    return
                }
                IMUtils.cancelTop(conversation, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (e == null) {
                            findViewById<SwitchView>(R.id.switchSetTop).setOpened(false)
                        }
                    }
                })
            }
        })

        findViewById<RelativeLayout>(R.id.rlRemark).setOnClickListener {
            CircleDialog.Builder()
                    .setTitle("修改备注")
                    .setInputShowKeyboard(true)
                    .setInputEmoji(true)
                    .setNegative("取消", null)
                    .setPositiveInput("确定", object : OnInputClickListener {
                        override fun onClick(text: String?, v: View?): Boolean {
                            // Empty or null input is ignored, so no request goes out with a blank
                            // remark.
                            if (!TextUtils.isEmpty(text)){
                                remarkName(text!!)
                            }
                            return true
                        }
                    })
                    .show(supportFragmentManager)
        }

        findViewById<SwitchView>(R.id.switchMute).setOnStateChangedListener(object : SwitchView.OnStateChangedListener{
            override fun toggleToOn(view: SwitchView?) {
                // With no conversation, for example when the intent carried an unknown id,
                // toggling sends nothing.
                if (conversation != null) {
                    conversation!!.mute(object : AVIMConversationCallback() {
                        override fun done(e: AVIMException?) {
                            if (e == null) {
                                Log.v("GroupChatMoreActivity", "设置静音成功")
                                // After the server mute succeeds, the local flag is written with
                                // IMUtils.setMute and then pushed with updateInfoInBackground.
                                // setOpened is called only once both steps succeed, so a failure
                                // in either ends the chain without touching the switch.
                                IMUtils.setMute(conversation, true)
                                conversation!!.updateInfoInBackground(object : AVIMConversationCallback() {
                                    override fun done(e: AVIMException?) {
                                        if (e == null) {
                                            findViewById<SwitchView>(R.id.switchMute).setOpened(true)
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }

            override fun toggleToOff(view: SwitchView?) {
                if (conversation != null) {
                    // Unmuting mirrors muting. "mu" drops this user, and the switch closes only
                    // after both the unmute and the attribute sync succeed.
                    conversation!!.unmute(object : AVIMConversationCallback() {
                        override fun done(e: AVIMException?) {
                            if (e == null) {
                                Log.v("GroupChatMoreActivity", "取消静音成功")
                                IMUtils.setMute(conversation, false)
                                conversation!!.updateInfoInBackground(object : AVIMConversationCallback() {
                                    override fun done(e: AVIMException?) {
                                        if (e == null) {
                                            findViewById<SwitchView>(R.id.switchMute).setOpened(false)
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * conversationId
     */
    var conversationId: String = ""

    /**
     * conversation
     */
    var conversation: AVIMConversation? = null

    /**
     * 我的id
     */
    var myUserId: String = ""

    override fun initData() {
        myUserId = PreferenceUtils.getString("userId")
        // Both ids come from the intent. A missing "DATA_TWO" gives 0, and a missing "DATA" gives
        // an empty conversation id, which is still passed to IMUtils.getConversation.
        userId = intent.getIntExtra("DATA_TWO",0)
        conversationId = intent.getStringExtra("DATA") ?: ""
        conversation = IMUtils.getConversation(conversationId)
        if (conversation != null){
            // The pinned switch is only ever opened here, never closed, so it keeps its layout
            // default when the conversation is not pinned.
            if (IMUtils.isTop(conversation)){
                findViewById<SwitchView>(R.id.switchSetTop).setOpened(true)
            }
            // The mute state is kept in the "mu" conversation attribute that the mute handlers
            // write: the ids of the members who muted it.
            findViewById<SwitchView>(R.id.switchMute).setOpened(IMUtils.isMute(conversation))
        }
        val headerUrl = intent.getStringExtra("avatar")
        val nickName = intent.getStringExtra("nickName")
        // Glide is skipped for a null or empty avatar URL, leaving the layout's image. The
        // nickname is set regardless, even when its extra is missing.
        if (!TextUtils.isEmpty(headerUrl)){
            Glide.with(this).load(headerUrl).into(findViewById<CircleImageView>(R.id.ivHeader))
        }
        findViewById<TextView>(R.id.tvUsername).text = nickName
    }


    fun reportUser_new() {
        // Sets the shared ErrorProcessInterceptor.enable flag to true before the request is made.
        ErrorProcessInterceptor.enable = true
        val jsonObject = JSONObject()
        // The reported id is read again from the "DATA_TWO" extra rather than from userId, so
        // setUserId does not change it.
        jsonObject["userId"] = intent.getIntExtra("DATA_TWO", 0)
        jsonObject["type"] = 1
        // RxUtil.io2main delivers the result on the main thread so the toasts can run; the
        // observer is given this activity's disposable.
        App.app().getBpService().reportUser_new(jsonObject)
                .compose(RxUtil.io2main())
                .subscribe(object :BaseObserver<String>(this.disposable){
                    override fun onNext(t: String) {
                        ToastUtil.showMessage("举报成功")
                    }

                    override fun onError(e: Throwable) {
                        // An ApiException whose content contains "code" shows its message. Any
                        // other ApiException content is still treated as a successful report, and
                        // errors of other types show nothing.
                        if (e is ApiException) {
                            val content = e.content as String
                            if (content.contains("code")) {
                                ToastUtil.showMessage(e.message)
                            } else {
                                ToastUtil.showMessage("举报成功")
                            }
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 备注姓名
     *
     */
    fun remarkName(name:String) {
        val jsonObject = JSONObject()
        jsonObject["remarkName"] = name
        // friendId is the userId field, which is 0 if the intent gave none.
        jsonObject["friendId"] = userId
        App.app().getBpService().remarkName(jsonObject)
                .compose(RxUtil.io2main())
                .subscribe(object :BaseObserver<String>(this.disposable){
                    override fun onNext(t: String) {
                        ToastUtil.showMessage("修改备注成功")
                        // On success the visible name switches to the remark; errors produce no
                        // message.
                        findViewById<TextView>(R.id.tvUsername).text = name
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Layout whose views initView and initData look up by id.
     */
    override fun getLayoutId(): Int = R.layout.activity_private_chat_more

    override fun isSetImmersionBar(): Boolean = true
}
