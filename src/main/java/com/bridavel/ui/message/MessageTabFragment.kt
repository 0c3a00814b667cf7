/*
 * One inbox page whose data source is chosen by type. The chat pages query the IM client for the
 * user's conversations once ImInitEvent arrives, then again on refresh, on resume and when the
 * parent asks. The notification page pages through the server's list. After each chat query the
 * page stores its rows, loaded and unread, then tells the parent MessageFragment, which reads
 * those fields for the badge and for opening a pending conversation. The notification page posts
 * an UnreadMessageEvent marker, comparing the newest notification with the last one seen.
 */
package com.bridavel.ui.message

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import cn.leancloud.im.v2.AVIMConversation
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.MessageAdapter
import com.bridavel.adapter.NotificationAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ForwardDialog
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils

import kotlinx.android.synthetic.main.fragment_recyc.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CommentListBean
import zzw.library.bean.ImInitEvent
import zzw.library.bean.MessageBean
import zzw.library.bean.MessageForwardEvent
import zzw.library.bean.NotificationBean
import zzw.library.bean.UnreadMessageEvent
import zzw.library.constant.Constant
import zzw.library.constant.VariableName
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

/**
 * One page of the inbox: "消息" private chats, "群聊" group chats (both from the IM client), or
 * "通知" notifications (from the server). Inside ForwardDialog a chat row is the forward target:
 * tapping it posts MessageForwardEvent instead of opening the chat.
 */
class MessageTabFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Compared by exact string everywhere; the parent sets it before the fragment is added, and it
     * picks the adapter, the data source and what a tap does.
     */
    var type: String = "消息"

    /**
     * Handed to the adapter here and later refilled in place, never replaced.
     */
    var list = mutableListOf<MessageBean>()
    var adapter = MessageAdapter(R.layout.item_message_tab, list)

    /** Set by the first answer of the conversation query; unread is the sum of its rows. */
    var loaded = false
    /**
     * Sum of unreadMessagesCount over the rows of the last successful query.
     */
    var unread = 0

    //通知
    var notifList = mutableListOf<NotificationBean>()
    var notifAdapter = NotificationAdapter(R.layout.item_notification, notifList)
    /**
     * The last notification page requested; getInitData resets it to 1.
     */
    var page = 1
    /**
     * Taken from the server's pages on every answer.
     */
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE

    override fun getLayoutId(): Int = R.layout.fragment_recyc

    override fun initView() {
        recyc.layoutManager = LinearLayoutManager(activity)
        // Pull to refresh reloads from scratch: page 1 of notifications, or a new conversation
        // query.
        swipeRefresh.setOnRefreshListener {
            getInitData()
        }
        if (type == "通知") {
            recyc.adapter = notifAdapter
            notifAdapter.loadMoreModule.setOnLoadMoreListener {
                // With totalPage 3: after page 3, asking for 4 ends loading more; after page 2,
                // page becomes 3 and that page is fetched.
                if (page + 1 > totalPage) {
                    notifAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    page++
                    notificationList()
                }
            }
        } else {
            recyc.adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position ->
                openChat(list[position])
            }
            // The sticky ImInitEvent arrives at once if the IM client is already open.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        }
    }

    /**
     * Chat pages do not load here, because they need the IM client; they wait for ImInitEvent.
     */
    override fun initData() {
        if (type == "通知") getInitData()
    }

    /**
     * Sticky, so the event is delivered at registration if it was posted earlier, and again each
     * time it is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun imInitEvent(event: ImInitEvent?) {
        getInitData()
    }

    /**
     * loaded is false until the first query answers, so no query is sent here before the IM client
     * is ready.
     */
    override fun onResume() {
        super.onResume()
        // Back from a chat: its unread count and last message have changed.
        if (loaded) getInitData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in initView, so a rebuilt view registers again, gets the sticky
        // event again and reloads.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    fun scrollToTop() {
        // Safe-call, because the parent may call this when there is no view.
        recyc?.scrollToPosition(0)
    }

    //加载数据
    fun getInitData() {
        if (type == "通知") {
            // Back to page 1, so onNext clears the list instead of appending.
            page = 1
            notificationList()
        } else {
            conversationList()
        }
    }

    /** The user's conversations of this page's kind, pinned first, then the newest. */
    fun conversationList() {
        val client = IMUtils.client
        // The list and loaded are left as they are; only the spinner stops.
        if (client == null) {
            swipeRefresh?.isRefreshing = false
            return
        }
        val isGroup = type == "群聊"
        val userId = PreferenceUtils.getString("userId")
        // Matches this page's kind among conversations whose member field contains the user id, up
        // to 1000 results.
        client.conversationsQuery.whereEqualTo("isGroup", isGroup)
            .whereContains("m", userId)
            .limit(1000)
            .findInBackground(object : AVIMConversationQueryCallback() {
                override fun done(conversations: MutableList<AVIMConversation>?, e: AVIMException?) {
                    // The spinner stops on every answer, failures included.
                    swipeRefresh?.isRefreshing = false
                    // On failure the old rows, loaded and unread stay as they were.
                    if (e != null || conversations == null) {
                        Log.v("message", "isGroup:$isGroup " + e?.message)
                        return
                    }
                    val beans = mutableListOf<MessageBean>()
                    for (conversation in conversations) {
                        // whereContains matches parts of ids ("1" in "12"), so membership is checked here.
                        if (!conversation.members.contains(userId)) continue
                        // Private rows carry the other member's id.
                        val targetId = if (isGroup) 0 else conversation.members.firstOrNull { it != userId }?.toIntOrNull() ?: 0
                        // Uses the last message time, falls back to the creation time, and is 0 if
                        // neither is set, which sorts the row last within its pin group.
                        val time = (conversation.lastMessageAt ?: conversation.createdAt)?.time ?: 0
                        beans.add(MessageBean(conversation, conversation.get("name") as String?,
                            conversation.get("avatar") as String?, targetId, IMUtils.isTop(conversation), time))
                    }
                    // Pinned rows come first, so a pinned row from last week stays above an
                    // unpinned one from today; within each group, newest first.
                    beans.sortWith(compareByDescending<MessageBean> { it.top }.thenByDescending { it.time })
                    list.clear()
                    list.addAll(beans)
                    adapter.notifyDataSetChanged()
                    loaded = true
                    unread = beans.sumOf { it.conversation.unreadMessagesCount }

                    // The order matters: loaded and unread are set before updateBadge reads them,
                    // and the list is refilled before findTarget searches it. A count of 0 is
                    // posted too, which clears that kind's marker.
                    val parent = parentFragment
                    if (parent is MessageFragment) {
                        EventBus.getDefault().post(UnreadMessageEvent(
                            if (isGroup) UnreadMessageEvent.MESSAGE_TYPE_GROUP_CHAT else UnreadMessageEvent.MESSAGE_TYPE_PRIVATE_CHAT, unread))
                        parent.updateBadge()
                        parent.findTarget()
                    }
                }
            })
    }

    /**
     * What a tap does depends on the host: inside ForwardDialog it picks a forward target,
     * otherwise it opens the chat.
     */
    fun openChat(bean: MessageBean) {
        val conversation = bean.conversation
        if (parentFragment is ForwardDialog) {
            // Passes whether this is the private-chat page; a conversation without an id is sent
            // with an empty id.
            EventBus.getDefault().post(MessageForwardEvent(type == "消息", conversation?.conversationId ?: "", bean.id, conversation))
            return
        }
        if (type == "群聊") { //前往群聊界面 需先获取角色
            RequestUils.groupMemberRole(conversation?.conversationId, activity, bean.name, null)
        } else {
            // Avatar and name go through IMUtils helpers before the chat screen opens.
            IMUtils.toPrivateChat(activity, conversation?.conversationId ?: "", bean.id,
                IMUtils.getTargetAvater(bean.avatar), IMUtils.getTargetName(bean.name))
        }
    }

    /** Scrolls to and opens the row of this conversation; false if the list does not hold it. */
    fun openConversation(conversationId: String): Boolean {
        // Takes the first row with that id; a missing id gives -1, and the method returns false.
        val position = list.indexOfFirst { it.conversation?.conversationId == conversationId }
        if (position < 0) return false
        recyc?.scrollToPosition(position)
        openChat(list[position])
        return true
    }

    //通知列表
    fun notificationList() {
        val body = JSONObject()
        body.put("pageSize", pageSize)
        body.put("pageNumber", page)
        App.app().bpService.notificationList(body)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<NotificationBean>>(disposable) {
                override fun onNext(result: CommentListBean<NotificationBean>) {
                    // Page 1 replaces the list and later pages append, so a refresh does not
                    // duplicate rows.
                    if (page == 1) notifList.clear()
                    notifList.addAll(result.records)
                    notifAdapter.notifyDataSetChanged()
                    totalPage = result.pages
                    notifAdapter.loadMoreModule.loadMoreComplete()
                    // Only page 1 can change the newest entry at index 0, so the marker is checked
                    // only then.
                    if (page == 1) notificationMarker()
                }

                override fun onComplete() {
                    swipeRefresh?.isRefreshing = false
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                    swipeRefresh?.isRefreshing = false
                    // Lets the load-more footer finish so a later scroll can try again.
                    notifAdapter.loadMoreModule.loadMoreComplete()
                }
            })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Showing the notification page marks the newest entry as seen.
        if (isVisibleToUser && type == "通知") notificationMarker()
    }

    /**
     * The newest notification counts as seen once this page is shown; the tab-bar marker shows
     * while the newest one differs from the last seen.
     */
    fun notificationMarker() {
        // With no notifications, no marker event is posted.
        if (notifList.isEmpty()) return
        val newest = notifList[0].id.toString()
        // Stored only while the page is visible, so a visible page always compares equal and posts
        // 0.
        if (userVisibleHint) PreferenceUtils.putString(VariableName.lastNotificationId, newest)
        val seen = newest == PreferenceUtils.getString(VariableName.lastNotificationId)
        // Example: the page is hidden, the stored id is 41 and the newest is 42, so -1 is posted
        // instead of a count.
        EventBus.getDefault().post(UnreadMessageEvent(UnreadMessageEvent.MESSAGE_TYPE_NOTIFICATION, if (seen) 0 else -1))
    }
}
