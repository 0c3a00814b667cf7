/*
 * Runs a private or group chat on LeanCloud IM. It opens the conversation whose id arrives in the
 * intent, or creates one with the peer id when the client returns none, and then loads its history
 * into a list shown by ChatAdapter. Typed text and picked images are sent through the
 * conversation, and they are added to that list only after the send callback reports no error.
 * Incoming messages arrive as EventBus MessageEvents and are added when their conversation id
 * matches the open one. The adapter wraps the same MutableList, so every change is followed by a
 * notify call, and scrolling to the bottom goes through a Handler message delayed by 100 ms.
 */
package com.bridavel.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.leancloud.AVFile
import cn.leancloud.im.v2.AVIMConversation
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.AVIMMessage
import cn.leancloud.im.v2.callback.AVIMConversationCallback
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback
import cn.leancloud.im.v2.messages.AVIMImageMessage
import cn.leancloud.im.v2.messages.AVIMTextMessage
import com.bridavel.R
import com.bridavel.adapter.ChatAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.util.Arrays
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.ChatBean
import zzw.library.bean.MessageEvent
import zzw.library.constant.Constant
import zzw.library.constant.VariableName
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.ToastUtil

class ChatActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Null until it is found by id or created. While it is null, sending and history loading do
     * nothing.
     */
    var conversation: AVIMConversation? = null
    /**
     * Whether the image button is currently shown. It is flipped on every tap of ivOpen.
     */
    var isOpen = false
    var list: MutableList<ChatBean> = mutableListOf()
    /**
     * The adapter holds this same list instance, so rows added to list appear once the adapter is
     * notified.
     */
    var adapter = ChatAdapter(list)
    var TAG = "ChatActivity"
    /**
     * Peer avatar for private chats. It is passed to the adapter and stored on a newly created
     * conversation, and it stays empty for other types or when the extra is missing.
     */
    var avatar = ""

    override fun initView() {

        EventBus.getDefault().register(this)

        // Extras: TYPE 0 takes the avatar and private-chat paths, and only 1 opens group settings.
        // Any other value also uses private settings but gets no avatar. DATA is the conversation
        // id, and DATA_TWO is the peer user id, defaulting to 0.
        val type = intent.getIntExtra("TYPE", 0)
        val title = intent.getStringExtra("TITLE")
        findViewById<TextView>(R.id.tvTitle).text = title
        val conversationId = intent.getStringExtra("DATA")
        val id = intent.getIntExtra("DATA_TWO",0)

        if(type ==0){
            if(intent.getStringExtra("avatar")!=null){
                avatar = intent.getStringExtra("avatar")!!
                adapter.avatar = avatar
            }
        }

        // When the shared IM client returns no conversation for the id, a new one is created with
        // the peer id as its only member and the title as its name.
        conversation = IMUtils.client.getConversation(conversationId)
        if (conversation == null) {
            IMUtils.client.createConversation(
                Arrays.asList(id.toString()),
                title,
                null,
                false,
                true, object : AVIMConversationCreatedCallback() {
                    override fun done(avimConversation: AVIMConversation?, e: AVIMException?) {
                        if (e == null) {
                            conversation = avimConversation
                            Log.v("ChatActivity", "创建成功")
                            // History is requested as soon as the conversation exists, before its
                            // attributes are set and saved.
                            getHistory()
                            // Marks a new conversation as private with the peer avatar when TYPE
                            // is 0, or as a group for any other type. These attributes are then
                            // saved in the background.
                            if (type == 0) {
                                conversation!!["isGroup"] = false
                                conversation!!["avatar"] = avatar
                            } else {
                                conversation!!["isGroup"] = true
                            }
                            conversation!!.updateInfoInBackground(object : AVIMConversationCallback() {
                                override fun done(e: AVIMException?) {
                                    conversation
                                    if(e!=null){
                                        e.message
                                    }
                                }

                            })
                        }
                    }
                })
        } else {
            getHistory()
        }
        findViewById<View>(R.id.vBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // The adapter already wraps list, so rows loaded by getHistory show whether they arrive
        // before or after the RecyclerView is attached.
        findViewById<RecyclerView>(R.id.recyc).adapter = adapter
        findViewById<RecyclerView>(R.id.recyc).layoutManager = LinearLayoutManager(this)

        // Opens group settings for TYPE 1 and private settings otherwise, forwarding the title and
        // the conversation id, which is null if the conversation has not resolved yet. Only the
        // private screen receives the peer id.
        findViewById<View>(R.id.vMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (type == 1) {
                    val intent = Intent(this@ChatActivity, GroupChatMoreActivity::class.java)
                    intent.putExtra("DATA", conversation?.conversationId)
                    intent.putExtra("TITLE", this@ChatActivity.intent.getStringExtra("TITLE"))
                    startActivity(intent)
                } else {
                    val intent = Intent(this@ChatActivity, PrivateChatMoreActivity::class.java)
                    intent.putExtra("DATA", conversation?.conversationId)
                    intent.putExtra("DATA_TWO", id)
                    intent.putExtra("TITLE", this@ChatActivity.intent.getStringExtra("TITLE"))
                    startActivity(intent)
                }
            }
        })

        // When isOpen is false, a tap shows ivImg and swaps the icon; the next tap hides it again.
        findViewById<ImageView>(R.id.ivOpen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isOpen) {
                    findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.msg_open)
                    findViewById<ImageView>(R.id.ivImg).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.msg_close)
                    findViewById<ImageView>(R.id.ivImg).visibility = View.VISIBLE
                }
                isOpen = !isOpen
            }
        })

        findViewById<ImageView>(R.id.ivImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // CHOOSE_REQUEST must match the case in onActivityResult. Exactly one image is
                // picked and compressed at quality 40.
                PictureSelector.create(this@ChatActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideImageLoader.createGlideEngine())
                    .isCompress(true)
                    .compressQuality(Constant.quality)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })

        // Tapping ivEmoji sends the current text, the same as the keyboard send action.
        findViewById<ImageView>(R.id.ivEmoji).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendTextMsg()
            }
        })

        findViewById<EditText>(R.id.et).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Sends on the IME send or done action, or on a hardware Enter key-down. Returning
                // false lets the framework still apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                    sendTextMsg()
                }
                return false
            }

        })

    }

    /**
     * Sends the EditText content as a text message. Empty text or a null conversation sends
     * nothing. On success the message becomes a TEXT_SEND row, the field is cleared and a scroll
     * is queued; a failed send changes nothing.
     */
    fun sendTextMsg() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et).text.toString())) {
            return
        }
        val msg: AVIMTextMessage = AVIMTextMessage()
        msg.text = findViewById<EditText>(R.id.et).text.toString()
        if (conversation != null) {
            conversation!!.sendMessage(msg, object : AVIMConversationCallback() {
                override fun done(e: AVIMException?) {
                    if (e == null) {
                        list.add(ChatBean(msg, ChatBean.TEXT_SEND))
                        adapter.notifyItemInserted(list.size - 1)
                        ToastUtil.showMessage("发送成功！")
                        findViewById<EditText>(R.id.et).setText("")
                        // Message SCROLL_BOTTOM makes the handler scroll to the last item. The 100 ms
                        // delay queues the scroll after the insertion notice.
                        handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                    }
                }
            })
        }
    }

    /**
     * Loads stored messages for the conversation and keeps only text and image messages; every
     * other type adds no row. Does nothing when the conversation is null or the query reports an
     * error.
     */
    fun getHistory() {
        val myUserId = PreferenceUtils.getString("userId")
        if (conversation != null) {
            conversation!!.queryMessages(object : AVIMMessagesQueryCallback() {
                override fun done(avimMessages: MutableList<AVIMMessage>?, e: AVIMException?) {
                    if (e == null) {
                        if (L.notNull(avimMessages)) {
                            for (avimMessage in avimMessages!!) {
                                if (avimMessage is AVIMTextMessage) {
                                    // A message counts as sent when its sender equals the userId
                                    // read from preferences, and as received otherwise.
                                    if (avimMessage.from.equals(myUserId)) {
                                        list.add(ChatBean(avimMessage, ChatBean.TEXT_SEND))
                                    } else {
                                        list.add(ChatBean(avimMessage, ChatBean.TEXT_RECEIVE))
                                    }
                                }

                                if (avimMessage is AVIMImageMessage) {
                                    if (avimMessage.from.equals(myUserId)) {
                                        list.add(ChatBean(avimMessage, ChatBean.IMG_SEND))
                                    } else {
                                        list.add(ChatBean(avimMessage, ChatBean.IMG_RECEIVE))
                                    }
                                }
                                // These run inside the loop, once per message, including messages
                                // that added no row.
                                adapter.notifyDataSetChanged()
                                handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * EventBus delivers MessageEvent on the main thread, so list and adapter are changed directly.
     * Registration in initView and unregistration in onDestroy bound when events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(messageEvent: MessageEvent?) {
        if (messageEvent == null) {
            return
        }

        // currentId is null while the conversation is unresolved. Kotlin's String? equals treats
        // two nulls as equal, so an event is dropped before loading unless its id is also null.
        val currentId = conversation?.conversationId
        val eventId = messageEvent.conversation.conversationId

        // Incoming events always become RECEIVE rows, and other message types return before any
        // notify. Unlike the send paths, no scroll is queued here.
        if (currentId.equals(eventId)) {
            if (messageEvent.message is AVIMTextMessage) {
                list.add(ChatBean(messageEvent.message,ChatBean.TEXT_RECEIVE))
            } else if (messageEvent.message is AVIMImageMessage) {
                list.add(ChatBean(messageEvent.message,ChatBean.IMG_RECEIVE))
            } else return
            adapter.notifyItemInserted(list.size - 1)
        }
    }

    /**
     * Sends a local image file. It returns silently when there is no conversation, when the path
     * is not an existing regular file, or when AVFile creation returns null. The absolute path
     * serves as both the file name and the local path.
     */
    fun sendImg(path: String) {
        if (conversation == null) {
            return
        }

        val file = File(path)
        if (file.exists() && file.isFile()) {
            val avFile = AVFile.withAbsoluteLocalPath(path, path)
            if (avFile == null) {
                return
            }
            val m: AVIMImageMessage = AVIMImageMessage(avFile)
            m.setText("发自我的小米手机")

            if (conversation != null) {
                conversation!!.sendMessage(m, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (e == null) {
                            // The row is added only after a successful send, as IMG_SEND, followed
                            // by the same delayed scroll used for text.
                            list.add(ChatBean(m,ChatBean.IMG_SEND))
                            adapter.notifyItemInserted(list.size - 1)
                            ToastUtil.showMessage("发送成功")
                            handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                        }
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for CHOOSE_REQUEST is handled, and only the first selected item is sent.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        // The path RequestUils.getPath returns for the first item goes to sendImg,
                        // which checks the file again before sending.
                        val path: String = RequestUils.getPath(selectList[0])
                        sendImg(path)
                    } else {
                        ToastUtil.showMessage("未选择图片")
                    }
                }
            }
        }
    }

    /**
     * Matches the register call at the start of initView, so events stop reaching this activity
     * once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun initData() {

    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    // Scrolls the chat list to the newest message
    var handler = object : Handler() {
        // The Handler is created during construction on the main thread, so scrolling runs on the
        // UI thread. The target position is read when the message is handled, so it includes rows
        // added during the 100 ms delay.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                VariableName.SCROLL_BOTTOM -> findViewById<RecyclerView>(R.id.recyc).scrollToPosition(list.size - 1);
            }
        }
    }

}
