/*
 * Manages the settings screen of one group chat, identified by the conversation id passed under
 * DATA, with optional circle details under DATA_TWO. initData reads those extras, sets the pin and
 * mute switches from the local IM conversation, and starts four backend requests: members, the
 * latest notification, the open state and the caller's role. The notification response then starts
 * the request for members who have not confirmed it. Each request goes through RxUtil.io2main and
 * a BaseObserver, and its onNext updates views directly. Leaving, disbanding and clearing history
 * all end this screen with RESULT_OK.
 */
package com.bridavel.ui.message

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.leancloud.im.v2.AVIMConversation
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMConversationCallback

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.VisitAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ShareCircleDialog
import com.bridavel.ui.dynamic.PreviewImageActivity
import com.bridavel.ui.my.UserListActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils
import com.bumptech.glide.Glide
import com.github.iielse.switchbutton.SwitchView
import com.mylhyl.circledialog.CircleDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_circle_more.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.AvatarBean
import zzw.library.bean.CampuslistBean
import zzw.library.bean.CommentListBean
import zzw.library.bean.GroupEventBean
import zzw.library.bean.GroupIsOpenBean
import zzw.library.bean.GroupMemberBean
import zzw.library.bean.GroupRoleBean
import zzw.library.bean.UserEntity
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * Implements CommonContract.CommonView, but the backend calls here go straight to
 * App.app().getBpService(). Each of them passes the base class's disposable to its BaseObserver.
 */
class GroupChatMoreActivity: BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView  {
    // 圈子信息
    var campusBean: CampuslistBean? = null
    // 聊天
    var conversation: AVIMConversation? = null
    private var userId: Int = 0
    // 群成员
    var list: MutableList<UserEntity> = ArrayList()
    /**
     * The adapter is built over the same list object that group_member_list later clears and
     * refills. That method therefore changes list in place and calls notifyDataSetChanged instead
     * of assigning a new list.
     */
    var adapter: VisitAdapter = VisitAdapter(R.layout.item_my_visit, list)

    // 我的id
    var myUserId = ""
    // 聊天id
    var conversationId = ""

    var TAG = "GroupChatMoreActivity"
    /**
     * Registers every click and switch listener. The handlers read conversationId, conversation
     * and campusBean when they fire, not when they are registered, so they use whatever values
     * initData has stored by then.
     */
    override fun initView() {


        ivTop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing opens when the circle has no images. Otherwise the first image's origin
                // is sent to the preview as a one-item list under DATA.
                if (!L.notNull(campusBean?.image)) return
                var localMedias: ArrayList<String> = ArrayList()
                localMedias.add(campusBean!!.image.get(0).origin)
                var intent = Intent(this@GroupChatMoreActivity, PreviewImageActivity::class.java)
                intent.putStringArrayListExtra("DATA", localMedias)
                startActivity(intent)
            }
        })

        recyc.adapter = adapter
        recyc.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        tvLeaveGroup.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                //是否群主
                RequestUils.isGroupLeader(conversationId,object : RequestUils.OnResult{
                    override fun result(isLeader: Boolean) {
                        if (isLeader){
                            ungroup()
                        }else{
                            //是否确定退出群聊
                            CircleDialog.Builder()
                                .setTitle("")
                                .setText("确定退出群聊吗？")
                                .setNegative("取消", null)
                                .setPositive("确定", object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        group_member_leave()
                                    }
                                })
                                .show(supportFragmentManager)
                        }
                    }
                })
            }

        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The notice list, and the member list below, receive only the conversation id under DATA.
        tvNoticeMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@GroupChatMoreActivity,GroupNoticeActivity::class.java)
                intent.putExtra("DATA",conversationId)
                startActivity(intent)
            }
        })
        rlGroupMember.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@GroupChatMoreActivity, GroupMemberActivity::class.java)
                intent.putExtra("DATA", conversationId)
                startActivity(intent)
            }
        })
        rlClearHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing is cleared here. The screen returns RESULT_OK with TYPE 1 to the
                // activity that started it and closes.
                val intent = Intent()
                intent.putExtra("TYPE", 1)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        tvAddNotice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var  intent = Intent(this@GroupChatMoreActivity,AddGroupNotifActivity::class.java)
                intent.putExtra("DATA",conversationId)
                // Started for a result so that the notification summary can be reloaded when the
                // add screen returns.
                startActivityForResult(intent,110)
            }
        })
        // 群聊
        switchGroupOpen.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            // The switch is inverted relative to the server flag: turning it on closes the group,
            // and groupIsOpen shows it opened when isIsOpen is false. For example, a server value
            // of true leaves the switch off; toggling it on calls group_close, and that call's
            // success sets the switch opened.
            override fun toggleToOn(view: SwitchView?) {
                group_close()
            }

            override fun toggleToOff(view: SwitchView?) {
                group_open()
            }
        })
        // 置顶
        switchSetTop.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                // An already pinned conversation skips the request. The switch is only set opened
                // in the success callback of IMUtils.setTop.
                if (IMUtils.isTop(conversation)) {
                    return
                }
                IMUtils.setTop(conversation, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (null == e) {
                            switchSetTop.setOpened(true)
                        }
                    }
                })
            }

            override fun toggleToOff(view: SwitchView?) {
                // Unpinning is skipped when the conversation is not pinned, and the switch is set
                // closed only after cancelTop succeeds.
                if (!IMUtils.isTop(conversation)) {
                    return
                }
                IMUtils.cancelTop(conversation, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (null == e) {
                            switchSetTop.setOpened(false)
                        }
                    }
                })
            }

        })
        // Reporting asks for confirmation first; report_group runs only from the positive button.
        rlReport.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                CircleDialog.Builder()
                    .setTitle("")
                    .setText("确定举报群聊吗？")
                    .setNegative("取消", null)
                    .setPositive("确定", object : android.view.View.OnClickListener {
                        override fun onClick(v: View?) {
                            report_group()
                        }
                    })
                    .show(getSupportFragmentManager())
            }
        })
        // initUI fills the header from campusBean and returns at once while campusBean is still
        // null.
        initUI()
        // 静音
        switchMute.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                // With a null conversation, both mute handlers do nothing. On success the mute
                // flag is stored through IMUtils.setMute, then the conversation is refreshed with
                // updateInfoInBackground. The switch is set opened only after that refresh
                // succeeds.
                if (null != conversation) {
                    conversation!!.mute(object : AVIMConversationCallback() {
                        override fun done(e: AVIMException?) {
                            if (e == null) {
                                Log.v("GroupChatMoreActivity", "设置静音成功")
                                IMUtils.setMute(conversation, true)
                                conversation!!.updateInfoInBackground(object : AVIMConversationCallback() {
                                    override fun done(e: AVIMException?) {
                                        if (null == e) {
                                            switchMute.setOpened(true)
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }

            override fun toggleToOff(view: SwitchView?) {
                if (null != conversation) {
                    // Mirrors the mute path: unmute, store false through IMUtils.setMute, refresh,
                    // then set the switch closed once the refresh succeeds.
                    conversation!!.unmute(object : AVIMConversationCallback() {
                        override fun done(e: AVIMException?) {
                            if (e == null) {
                                Log.v("GroupChatMoreActivity", "取消静音成功")
                                IMUtils.setMute(conversation, false)
                                conversation!!.updateInfoInBackground(object : AVIMConversationCallback() {
                                    override fun done(e: AVIMException?) {
                                        if (null == e) {
                                            switchMute.setOpened(false)
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }
        })

        rlUnread.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@GroupChatMoreActivity, UserListActivity::class.java)
                // Opens the user list with TYPE 3 and this conversation id. groupMemberRole shows
                // this row only for role 2.
                intent.putExtra(
                    "TYPE",
                  3
                )
                intent.putExtra("DATA", conversationId)
                startActivity(intent)
            }
        })

        rlShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sharing needs the circle data, so the tap is ignored without campusBean; the
                // dialog receives the bean directly.
                if (null == campusBean) return
                var dialog: ShareCircleDialog = ShareCircleDialog()
                dialog.campusBean = campusBean
                dialog.show(this@GroupChatMoreActivity.getSupportFragmentManager(), "ShareCircleDialog")
            }
        })
    }

    /**
     * Reads the conversation id from DATA and the optional circle from DATA_TWO, and resolves the
     * local conversation through IMUtils to set the pin and mute switches. It then fires four
     * independent requests, whose responses may arrive in any order.
     */
    override fun initData() {
        myUserId = PreferenceUtils.getString("userId")
        if (intent.getExtras() != null) {
            if (intent.getExtras()!!.containsKey("DATA")) {
                conversationId = intent.getStringExtra("DATA")!!
            }
            if (intent.getExtras()!!.containsKey("DATA_TWO")) {
                campusBean = intent.getParcelableExtra<CampuslistBean>("DATA_TWO")
            }
        }
        conversation = IMUtils.getConversation(conversationId)
        // When no conversation is found, both switches keep their layout state. The pin switch is
        // only ever turned on here, never off.
        if (null != conversation) {
            if (IMUtils.isTop(conversation)) {
                switchSetTop.setOpened(true)
            }
            // "mu" holds the ids of the members who muted the conversation.
            switchMute.setOpened(IMUtils.isMute(conversation))
        }

        group_member_list()

        group_notification_list()

        // 群聊是否开启
        groupIsOpen()

        groupMemberRole(conversationId)
    }

    /**
     * Fills the header text from campusBean. When the circle has no images, the top picture is
     * hidden instead of loaded.
     */
    fun initUI() {
        if (null == campusBean) return
        tvTitle.setText(campusBean!!.title)
        tvContent.setText(campusBean!!.textContent)
        tvTime.setText(campusBean!!.activityBeginTime)
        tvAddress.setText(campusBean!!.address)
        if (L.notNull(campusBean!!.image)) {
            Glide.with(this).load(campusBean!!.image.get(0).origin).into(ivTop)
        } else {
            ivTop.visibility = View.GONE
        }
    }

    // 群成员
    fun group_member_list() {
        Log.v(TAG, "group_member_list start")
        var params = JSONObject()
        // Only the first page of five members is loaded for the horizontal strip, while the label
        // uses the server total. For example, a total of 12 with 5 records shows five avatars and
        // 全部12名群成员.
        params["pageSize"] = 5
        params["pageNumber"] = 1
        App.app().getBpService().group_member_list(conversationId, params)
            .compose(RxUtil.io2main())
            .subscribe(object  :BaseObserver<CommentListBean<GroupMemberBean>>(disposable){
                override fun onNext(result: CommentListBean<GroupMemberBean>) {
                    Log.v(TAG, "group_member_list end")
                    // Each record wraps a member, and only the member entity goes into the adapter
                    // list.
                    list.clear()
                    for (bean in result.records) {
                        list.add(bean.member)
                    }
                    adapter.notifyDataSetChanged()
                    tvGroupMemberNum.setText("全部" + result.total + "名群成员")
                }

                // Failures are only logged, so the strip and the label keep their previous
                // contents.
                override fun onError(e: Throwable) {
                    Log.v("xyz", e.message + "")
                }

                override fun onComplete() {
                }
            })

    }

    // 退出群聊
    fun group_member_leave() {
        // A successful leave reports RESULT_OK with no data and closes this screen.
        App.app().getBpService().group_member_leave(conversationId).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable){
                override fun onNext(result: String) {
                    ToastUtil.showMessage("退出群聊成功")
                    setResult(RESULT_OK)
                    finish()
                }

                override fun onError(e: Throwable) {
                    Log.v("xyz", e.message + "")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Confirms disbanding with a dialog, and the request is sent only from the positive button. On
     * success the screen returns RESULT_OK and closes, as it does after leaving. The negative
     * button's handler is empty.
     */
    fun ungroup() {
        CircleDialog.Builder()
            .setTitle("解散群聊")
            .setText("是否确定解散该群聊")
            .setPositive("确定", object : View.OnClickListener {
                override fun onClick(v: View) {
                    val json = JSONObject()
                    json["id"] = conversationId
                    App.app().getBpService().ungroup(json)
                        .compose(RxUtil.io2main())
                        .subscribe(object : BaseObserver<String>(disposable){
                            override fun onNext(result: String) {
                                ToastUtil.showMessage("解散群聊成功")
                                setResult(RESULT_OK)
                                finish()
                            }

                            override fun onError(e: Throwable) {
                                Log.v("xyz", e.message + "")
                            }

                            override fun onComplete() {
                            }
                        })
                }
            })
            .setNegative("取消", object : View.OnClickListener {
                override fun onClick(v: View?) {

                }
            })
            .show(getSupportFragmentManager())
    }

    // 群通知
    fun group_notification_list() {
        Log.v(TAG, "group_notification_list start")
        // Asks for page 1 with one item, so only the latest notification is shown, and its id is
        // used to load the members who have not confirmed it. With no records the text stays
        // unchanged and no unread request is made.
        App.app().getBpService().group_notification_list(1,1,conversationId).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<GroupEventBean>>(disposable){
                override fun onNext(t: CommentListBean<GroupEventBean>) {
                    Log.v(TAG,"group_notification_list end")
                    if (L.notNull(t.records)) {
                        tvGroupEvent.setText(t.records.get(0).title + " " + t.records.get(0).content)
                        userUnread(t.records.get(0).id.toString())
                    }
                }

                override fun onError(e: Throwable) {
                    Log.v("xyz", e.message + "")
                }

                override fun onComplete() {
                }

            })

    }

    // 群聊是否开启
    fun groupIsOpen() {
        Log.v(TAG,"groupIsOpen start")
        App.app().getBpService().groupIsOpen(conversationId).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<GroupIsOpenBean>(disposable){
                override fun onNext(t: GroupIsOpenBean) {
                    Log.v(TAG,"groupIsOpen end")
                    // isIsOpen is negated, so the switch reads on when the group is closed.
                    switchGroupOpen.setOpened(t.isIsOpen.not())
                }

                override fun onError(e: Throwable) {
                    Log.v("xyz", e.message.toString())
                }

                override fun onComplete() {
                }

            })
    }

    // 开启闭群
    fun group_close() {
        // Closes the group by id and, only when circle data is present, also closes the circle.
        // The two requests are sent independently, so the circle request neither waits for nor
        // depends on the group result.
        var params = JSONObject()
        params["id"] = conversationId
        App.app().getBpService().group_close(params).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable){
                override fun onNext(result: String) {
                      switchGroupOpen.setOpened(true)
                }

                override fun onError(e: Throwable) {
                    e.message
                }

                override fun onComplete() {
                }

            })
        // Without campusBean only the group is closed.
        if (null == campusBean) return
        App.app().getBpService().circle_close(campusBean!!.id).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable){
                override fun onNext(result: String) {
                    result.length
                }

                override fun onError(e: Throwable) {
                    e.message
                }

                override fun onComplete() {
                }

            })
    }

    fun group_open() {
        var params = JSONObject()
        params["id"] = conversationId
        // Reopens the group by id; success sets the inverted switch off, matching an open group.
        App.app().getBpService().group_open(params).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable){
                override fun onNext(result: String) {
                    switchGroupOpen.setOpened(false)
                }

                override fun onError(e: Throwable) {
                    Log.v("xyz", e.message + "")
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Reports the group by conversation id. Only success shows a toast; failures pass silently.
     */
    fun report_group() {
        var params = JSONObject()
        params["conversationId"] = conversationId
        App.app().getBpService().report_group(params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable){
                override fun onNext(t: String) {
                    ToastUtil.showMessage("举报成功")
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

            })                
    }

    // 群成员身份
    fun groupMemberRole(conversationId: String) {
        Log.v(TAG, "groupMemberRole start")
        // The role decides which leader-only controls stay visible.
        App.app().getBpService().groupMemberRole(conversationId).compose(RxUtil.io2main())
            .subscribe(object  :BaseObserver<GroupRoleBean>(disposable){
                override fun onNext(t: GroupRoleBean) {
                    Log.v(TAG,"groupMemberRole end")
                    // 群主身份
                    if (t.role == 2) {
                        tvAddNotice.visibility = View.VISIBLE
                        rlUnread.visibility = View.VISIBLE
                    } else {
                        tvAddNotice.visibility = View.GONE
                        rlUnread.visibility = View.GONE
                        rlOpen.visibility = View.GONE
                        tvOpenDes.visibility = View.GONE
                        vOpen.visibility = View.GONE
                    }
                }

                override fun onError(e: Throwable) {
                    e.message
                }

                override fun onComplete() {
                }

            })
    }
    
    // 获取未读群成员
    fun userUnread(id: String) {
        var params = JSONObject()
        params["pageSize"] = 6
        params["pageNumber"] = 1
        // The id is the latest notification's id, passed in from group_notification_list.
        App.app().getBpService().userUnread(params, id).compose(RxUtil.io2main())
            .subscribe(object  :BaseObserver<CommentListBean<UserEntity>>(disposable){
                override fun onNext(t: CommentListBean<UserEntity>) {
                    // The count shown is the server total; the avatars are this page's, requested
                    // with pageSize 6 so that a sixth member shows ivMore. When there are no
                    // records, the label and avatars keep their previous state.
                    if (L.notNull(t.records) && t.records.size > 0) {
                        tvUnread.setText(t.total.toString() + "名成员尚未确认公告")
                        showUnread(t.records)
                    }
                }

                override fun onError(e: Throwable) {
                    e.message
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Maps up to five records onto ivOne to ivFive in order and hides every slot beyond the list
     * size; ivMore appears only for a sixth record. For example, three records show ivOne to
     * ivThree and hide ivFour, ivFive and ivMore, while six records show all five avatars plus
     * ivMore.
     */
    fun showUnread(list: List<UserEntity>) {
        if (list.size > 0) {
            showImg(list.get(0).avatar, ivOne)
        } else {
            ivOne.visibility = View.GONE
        }
        if (list.size > 1) {
            showImg(list.get(1).avatar, ivTwo)
        } else {
            ivTwo.visibility = View.GONE
        }
        if (list.size > 2) {
            showImg(list.get(2).avatar, ivThree)
        } else {
            ivThree.visibility = View.GONE
        }
        if (list.size > 3) {
            showImg(list.get(3).avatar, ivFour)
        } else {
            ivFour.visibility = View.GONE
        }
        if (list.size > 4) {
            showImg(list.get(4).avatar, ivFive)
        } else {
            ivFive.visibility = View.GONE
        }
        if (list.size > 5) {
            ivMore.visibility = View.VISIBLE
        } else {
            ivMore.visibility = View.GONE
        }

    }

    /**
     * Makes the slot visible again, since an earlier showUnread call may have hidden it. A user
     * with no avatar gets a white fill.
     */
    fun showImg(avatarBean: AvatarBean?, iv: ImageView) {
        iv.visibility = View.VISIBLE
        if (null != avatarBean) {
            Glide.with(this).load(avatarBean.origin).into(iv)
        } else {
            iv.setImageResource(R.color.white)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results refresh nothing.
        if (resultCode != RESULT_OK)  return
        // 110 matches the add-notice launch, so the latest notification and its unread members are
        // reloaded.
        if (requestCode == 110) {
            group_notification_list();
        }
    }

    /**
     * 置顶群聊
     */
    fun setOnTop() {
        // Asks the server to pin the conversation by id. Only success shows a toast; errors pass
        // silently.
        val params = JSONObject()
        params["conversationId"] = conversationId
        App.app().getBpService().setOnTop(conversationId).compose(RxUtil.io2main())
            .subscribe(object  :BaseObserver<String>(disposable){
                override fun onNext(t: String) {
                    ToastUtil.showMessage("置顶成功")
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

            })
    }

    /**
     * Supplies the layout whose views are reached through the kotlinx synthetic import.
     */
    override fun getLayoutId(): Int = R.layout.activity_circle_more

    /**
     * Asks the base activity to apply its immersion bar to this screen.
     */
    override fun isSetImmersionBar(): Boolean = true
}
