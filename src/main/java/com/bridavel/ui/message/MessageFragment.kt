package com.bridavel.ui.message

import android.content.Intent

import androidx.fragment.app.Fragment

import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.IMUtils

import kotlinx.android.synthetic.main.fragment_message.*

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.EventBus

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.MessageEvent
import zzw.library.bean.UnreadMessageEvent
import zzw.library.constant.VariableName
import zzw.library.util.ViewPagerAdapter

/**
 * The inbox tab of MainActivity: private chats, group chats and notifications. MainActivity creates
 * it at once but adds it only on the first switch to its tab, so its public methods work without a
 * view and keep what they need until initView.
 */
class MessageFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    var frags: MutableList<Fragment> = ArrayList()
    var fragTag: MutableList<String> = ArrayList()

    /** Conversation to open once the lists are shown (from a tapped message notification). */
    private var targetConversationId: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initView() {
        if (frags.size == 0) {
            fragTag.add("消息")
            fragTag.add("群聊")
            fragTag.add("通知")
            for (name in fragTag) {
                frags.add(MessageTabFragment().apply { type = name })
            }
        }
        vp.adapter = ViewPagerAdapter(childFragmentManager, frags, fragTag)
        tablayout.setupWithViewPager(vp)
        tablayout.isTabIndicatorFullWidth = false
        // Every page stays alive, so each list keeps its state and unread count.
        vp.offscreenPageLimit = fragTag.size - 1

        // Search follows the page shown: 0 private chats, 1 group chats, 2 notifications.
        tvSearch.setOnClickListener {
            val intent = if (vp.currentItem == 2) {
                Intent(activity, SearchNotifActivity::class.java)
            } else {
                Intent(activity, SearchChatActivity::class.java).putExtra("TYPE", vp.currentItem)
            }
            startActivity(intent)
        }
        findTarget()
    }

    override fun initData() {}

    fun scrollToTop() {
        if (view == null || frags.size == 0) return
        (frags[vp.currentItem] as MessageTabFragment).scrollToTop()
    }

    /**
     * Shows the tab-bar marker for the message's kind at once, and reloads that list if it exists.
     */
    fun receiveNewMessage(event: MessageEvent) {
        val isGroup = event.conversation?.get("isGroup") == true
        val count = event.conversation?.unreadMessagesCount ?: 0
        if (count > 0) {
            EventBus.getDefault().post(UnreadMessageEvent(
                if (isGroup) UnreadMessageEvent.MESSAGE_TYPE_GROUP_CHAT else UnreadMessageEvent.MESSAGE_TYPE_PRIVATE_CHAT, count))
        }
        if (frags.size == 0) return
        (frags[if (isGroup) 1 else 0] as MessageTabFragment).getInitData()
    }

    fun setTargetConversationId(conversationId: String) {
        targetConversationId = conversationId
    }

    /**
     * Selects the page holding the target conversation and opens it. Without a view, or while that
     * list does not hold it yet, the target is kept: initView and every list load call this again.
     */
    fun findTarget() {
        val id = targetConversationId ?: return
        if (view == null || frags.size == 0) return
        val conversation = IMUtils.getConversation(id) ?: return
        val position = if (conversation.get("isGroup") == true) 1 else 0
        vp.currentItem = position
        if ((frags[position] as MessageTabFragment).openConversation(id)) {
            targetConversationId = null
        }
    }

    /** Clears the launcher badge once both chat lists are loaded and hold no unread message. */
    fun updateBadge() {
        if (frags.size < 2) return
        val tabs = listOf(frags[0] as MessageTabFragment, frags[1] as MessageTabFragment)
        if (tabs.all { it.loaded } && tabs.sumOf { it.unread } == 0 && VariableName.badgeCount != 0) {
            VariableName.badgeCount = 0
            ShortcutBadger.removeCount(App.instance)
        }
    }
}
