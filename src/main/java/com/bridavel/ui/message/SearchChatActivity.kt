/*
 * Searches the user's chat conversations by name, lists the matches and opens a chat when one is
 * tapped. initData reads the chat kind from the "TYPE" extra and the user id from preferences,
 * while initView wires the search box, the list and the tap handler. Each non-empty edit or press
 * of the search key calls getData. getData queries the IM client in the background and rebuilds
 * messageList in place. That is the same list the adapter draws, so a tapped position lines up
 * with its row.
 */
package com.bridavel.ui.message

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.leancloud.im.v2.AVIMConversation
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback

import com.bridavel.R
import com.bridavel.adapter.MessageAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils

import zzw.library.base.BaseMvpActivity
import zzw.library.bean.MessageBean
import zzw.library.util.L
import zzw.library.util.PreferenceUtils

class SearchChatActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    var type = 0 //0 私聊 1群聊
    /**
     * Serves both as a query filter and, for private chats, is converted with toInt to tell the
     * user apart from the other member, so there it must hold digits.
     */
    var userId = ""

    override fun initView() {
        findViewById<TextView>(R.id.tvConfirm).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }

        if (type == 0) {
            findViewById<TextView>(R.id.tvTitle).text = "搜索消息"
            findViewById<EditText>(R.id.et).hint = "搜索消息..."
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "搜索消息"
            findViewById<EditText>(R.id.et).hint = "搜索消息..."
        }

        // Every non-empty edit sends a new query, so typing several letters sends several;
        // clearing the box leaves the last results on screen.
        findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    //当搜索框为空时关闭是不应该搜索的
                } else getData()
            }
        })

        // The search key runs the same emptiness check; returning false leaves the event
        // unconsumed so the keyboard's default handling still runs.
        findViewById<EditText>(R.id.et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val et = findViewById<EditText>(R.id.et)
                if (TextUtils.isEmpty(et.text.toString())) {
                    //当搜索框为空时搜索框为空时回车是不应该搜索的
                } else getData()
            }
            false
        }

        findViewById<RecyclerView>(R.id.recyc).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyc).adapter = messageAdapter
        // position indexes messageList directly, which holds because the adapter was built over
        // that same list. Private rows open the chat with the other member's id; group rows first
        // ask RequestUils for the user's role in that group.
        messageAdapter.setOnItemClickListener { adapter, view, position ->
            if (type == 0) { //前往私聊界面
                IMUtils.toPrivateChat(
                    this, messageList[position].conversation.conversationId,
                    messageList[position].id, messageList[position].avatar, messageList[position].name
                )
            } else { //前往群聊界面 需先获取角色
                RequestUils.groupMemberRole(
                    messageList[position].conversation.conversationId, this,
                    messageList[position].name, null
                )
            }
        }
    }

    override fun initData() {
        type = intent.getIntExtra("TYPE", 0)
        userId = PreferenceUtils.getString("userId")
    }

    /**
     * Backing list shared with messageAdapter; getData only mutates it and never reassigns it.
     */
    var messageList = mutableListOf<MessageBean>()
    var messageAdapter = MessageAdapter(R.layout.item_message_tab, messageList)

    /**
     * Asks for conversations of the current kind whose member field contains userId and whose name
     * contains the typed text, then turns each match into a MessageBean row. getData asks for
     * group chats only when type is 1.
     */
    fun getData() {
        val isGroup = type == 1

        // If there is no client, no query is sent and the list stays unchanged.
        IMUtils.client?.conversationsQuery?.whereEqualTo("isGroup", isGroup)
            ?.whereContains("m", userId)
            ?.whereContains("name", findViewById<EditText>(R.id.et).text.toString())
            ?.findInBackground(object : AVIMConversationQueryCallback() {
                override fun done(conversations: MutableList<AVIMConversation>?, e: AVIMException?) {
                    // The refresh view is looked up by id and is only stopped when the layout
                    // actually has one.
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null)
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

                    // Cleared in place rather than replaced, because the adapter holds this same
                    // list instance. A search that finds nothing shows no rows.
                    messageList.clear()
                    if (!L.notNull(conversations)) {
                        Log.v("message", "isGroup:$isGroup 没有查询到对话")
                        messageAdapter.notifyDataSetChanged()
                        return
                    }

                    //构建会话列表
                    var targetIds = mutableListOf<Int>()

                    for (conversation in conversations!!) {
                        // whereContains matches parts of ids ("1" in "12"), so membership is checked here.
                        if (!conversation.members.contains(userId)) continue
                        Log.v(
                            "message",
                            "isGroup:$isGroup name:${conversation.get("name")} avatar:${conversation.get("avatar") as String?} targetavatar:${IMUtils.getTargetAvater(
                                conversation.get("avatar") as String?
                            )}"
                        )
                        // Group rows keep the conversation's own name and avatar and carry no
                        // member id.
                        if (isGroup) { //群聊
                            messageList.add(
                                MessageBean(
                                    conversation, conversation.get("name") as String?,
                                    conversation.get("avatar") as String?, false
                                )
                            )
                        } else { //私聊 获取对方的id、名字、头像
                            // Picks the other member's id: members[0] by default, swapped to
                            // members[1] when there are exactly two members and the first is the
                            // user. With userId "12", ["12","34"] gives 34, ["34","12"] gives 34,
                            // and a lone ["12"] gives 12.
                            if (conversation != null && conversation.members != null && conversation.members.size != 0) {
                                var id = conversation.members?.get(0)?.toInt()!!
                                if (conversation.members.size == 2)
                                    if (userId.toInt() == conversation.members?.get(0)?.toInt()!!)
                                        id = conversation.members?.get(1)?.toInt()!!
                                targetIds.add(id)

                                messageList.add(
                                    MessageBean(
                                        conversation, conversation.get("name") as String?,
                                        conversation.get("avatar") as String?, id, false
                                    )
                                )
                            }
                        }
                    }

                    // Redrawn once after all rows are added; if every match was skipped by the
                    // membership check, the list ends empty.
                    messageAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Uses the same layout as the notification search, which is why both screens hide tvConfirm
     * and set their title and hint in code.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_search_circle
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

}
