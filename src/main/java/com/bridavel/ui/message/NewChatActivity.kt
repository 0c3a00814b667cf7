/*
 * Runs one chat screen, private or group, on top of LeanCloud IM. initView reads the intent
 * extras, starts REST calls for peer or group details, and then resolves the conversation through
 * IMUtils. initViewAfterConversationCreate creates a conversation if none is found, then wires the
 * list and input handlers. getHistory rebuilds `list` from the server and then calls initKeyBoard,
 * which sends any pending share card once. Outgoing messages are added to `list` only after the
 * server accepts them, and each add schedules a scroll through `handler`. EventBus events reload
 * the history for this conversation or send a held message on to another one.
 */
package com.bridavel.ui.message

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import cn.leancloud.im.v2.messages.AVIMAudioMessage
import cn.leancloud.im.v2.messages.AVIMImageMessage
import cn.leancloud.im.v2.messages.AVIMTextMessage

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.ChatAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.AudioRecordDialog
import com.bridavel.dialog.ForwardDialog
import com.bridavel.ui.MainActivity
import com.bridavel.ui.dynamic.DynamicDetailActivity
import com.bridavel.ui.dynamic.LampDetailActivity
import com.bridavel.ui.dynamic.PreviewImageActivity
import com.bridavel.ui.my.HomePageActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils
import com.bridavel.util.SoftKeyBoardListener
import com.bridavel.util.StatusBarUtil
import com.bridavel.view.CornerImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zlw.main.recorderlib.RecordManager

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CampuslistBean
import zzw.library.bean.ChatBean
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.bean.GroupMemberBean
import zzw.library.bean.MessageEvent
import zzw.library.bean.MessageForwardEvent
import zzw.library.bean.PrivateChatBean
import zzw.library.bean.SuperTopicBean
import zzw.library.bean.UserEntity
import zzw.library.constant.Constant
import zzw.library.constant.VariableName
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil
import zzw.library.view.CircleImageView

class NewChatActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    var TAG = "NewChatActivity"

    /**
     * Rows of the chat list, handed to ChatAdapter. New sends are appended at the end, and
     * SCROLL_BOTTOM always targets the last index of this list.
     */
    var list:MutableList<ChatBean> = ArrayList()
    var adapter = ChatAdapter(list)

    /**
     * Only 0 takes the private branch of initView; any other value is handled as a group there.
     * ivMore and the @ watcher check for exactly 1.
     */
    var type = 0//type 0 私聊 1 群聊
    var avatar = "" //聊天头像
    /**
     * Tracks whether the image button ivImg is currently shown; the ivOpen click flips it and
     * swaps the icon.
     */
    var isOpen = false

    /**
     * Filled by the conversationId() response and passed as DATA_TWO to the group settings screen
     * when present.
     */
    var campusBean:CampuslistBean? = null

    /**
     * When true, the press-to-record label tvAudio replaces the EditText; ivAudio flips it.
     */
    var isAudioInput = false
    /**
     * Set by the long click that starts recording, so the following ACTION_UP knows it must stop
     * the recorder. ACTION_DOWN clears it so a plain tap stops nothing.
     */
    var isAudioLongPress = false
    val audioDialog = AudioRecordDialog()

    /**
     * Alternates on each text change that ends in '@'. The first one opens the member picker and
     * sets the flag; the next one only clears it, and the one after that opens the picker again.
     */
    var isInputAtText = false
    /**
     * Member chosen in the picker (result 111). Its id becomes the mention list of the next text
     * message and is cleared only after that send succeeds.
     */
    var msgTarget:UserEntity? = null

    /**
     * Read from DATA_THREE. initKeyBoard sends a card for values 1 to 4 and then sets this to 0,
     * so the card is sent only once per screen.
     */
    var shareType = 0//1 圈子分享
    /**
     * Guards initKeyBoard so the soft keyboard listener is registered only on its first run.
     */
    var keyBoardListened = false

    /**
     * Starts from the TITLE extra. In a private chat it is replaced by the remark name from
     * privateChat and used for the conversation name.
     */
    var title = ""

    var conversationId = ""//聊天ID

    /**
     * Stays null until IMUtils resolves the conversation or creation succeeds. Every send uses ?.,
     * so nothing goes out while this is null.
     */
    var conversation:AVIMConversation? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_new_chat2
    }

    /**
     * The REST lookups start before the IM client check, so their responses may still arrive after
     * the screen has closed. Those onNext handlers that check isDestroyed stop there.
     */
    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.statusbar)

        // Needed for forwardEvent and messageEvent to be delivered; it is undone in onDestroy.
        EventBus.getDefault().register(this)

        type = intent.getIntExtra("TYPE", 0)
        if (intent.getStringExtra("TITLE") != null) {
            title = intent.getStringExtra("TITLE")!!
        }
        // Shows the name passed in straight away. For a private chat, privateChat later overwrites
        // this with the remark name.
        findViewById<TextView>(R.id.tvTitle).text = IMUtils.getTargetName(title)
        if (intent.extras != null && intent.extras!!.containsKey("DATA")) {
            conversationId = intent.getStringExtra("DATA")!!
        }

        // Defaults to 0 when missing. It is the only other member when a conversation has to be
        // created, and it goes to the private settings screen.
        val targetId = intent.getIntExtra("DATA_TWO", 0)
        shareType = intent.getIntExtra("DATA_THREE", 0)



        if (type == 0) {

            if (intent.getStringExtra("avatar") != null) {
                avatar = intent.getStringExtra("avatar")!!
                adapter.avatar = avatar
            }

            // The two title bars are swapped by visibility: rlShow shows the detail bar llTitleTwo
            // and rlHiden restores rlTitleOne.
            findViewById<RelativeLayout>(R.id.rlShow).setOnClickListener {
                findViewById<RelativeLayout>(R.id.rlTitleOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTitleTwo).visibility = View.VISIBLE
            }

            findViewById<RelativeLayout>(R.id.rlHiden).setOnClickListener {
                findViewById<RelativeLayout>(R.id.rlTitleOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTitleTwo).visibility = View.GONE
            }

            //查看对方信息
            privateChat()

        } else {

            // Same expand and collapse behaviour as in a private chat, but using the group detail
            // bar rlGroupTitle.
            findViewById<RelativeLayout>(R.id.rlShow).setOnClickListener {
                findViewById<RelativeLayout>(R.id.rlTitleOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.rlGroupTitle).visibility = View.VISIBLE
            }

            findViewById<RelativeLayout>(R.id.rlGroupHidden).setOnClickListener {
                findViewById<RelativeLayout>(R.id.rlTitleOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.rlGroupTitle).visibility = View.GONE
            }

            //获取群成员列表
            group_member_list()

            //获取会话信息
            conversationId()

            //获取群消息未读数量
            group_notification_unread()
        }

        // Without a client no conversation can be resolved, so a login is started with no callback
        // and the screen closes at once.
        if (IMUtils.client == null) {
            IMUtils.login(null)
            Log.v("IMUtils", "AVIMClient is null")
            finish()
            return
        }

        // The callback may receive null when no conversation exists for this id;
        // initViewAfterConversationCreate then creates one.
        IMUtils.getConversation(conversationId, object : IMUtils.OnConversationListener {
            override fun getConversation(c: AVIMConversation?) {
                conversation = c
                initViewAfterConversationCreate(targetId)
            }

        })
    }

    /**
     * Creation runs asynchronously, so the listeners below are attached right away and do not wait
     * for it. Until the conversation is set, sends do nothing and ivMore returns early.
     */
    private fun initViewAfterConversationCreate(targetId:Int) {
        if (conversation == null) {
            // No existing conversation was found, so one is created with the target as its only
            // other member. History loads only if creation succeeds; a failure is told and the
            // input is still set up.
            IMUtils.client.createConversation(listOf(targetId.toString()), title, null, false, true, object : AVIMConversationCreatedCallback() {
                override fun done(c: AVIMConversation?, e: AVIMException?) {
                    if (e == null) {
                        conversation = c
                        Log.v("ChatActivity", "创建成功")
                        // getHistory calls initKeyBoard once its query returns, so both paths end
                        // up running initKeyBoard.
                        getHistory()
                    } else {
                        ToastUtil.showMessage("创建会话失败")
                        initKeyBoard()
                    }
                }

            })
        } else {
            getHistory()
        }

        // Closing this screen also starts MainActivity explicitly, instead of returning to
        // whatever screen was below it.
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }


        findViewById<RecyclerView>(R.id.recyc).adapter = adapter
        findViewById<RecyclerView>(R.id.recyc).layoutManager = LinearLayoutManager(this)

        adapter.setOnMessageLongPressListener(MessageLongPressListener(this))

        // Dispatches on itemType pairs: images open a preview, dynamics open the detail screen,
        // user cards open a home page, circles are looked up by id, and spotlight cards open
        // LampDetailActivity.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (list[position].itemType == ChatBean.IMG_RECEIVE || list[position].itemType == ChatBean.IMG_SEND) {
                val imageList = ArrayList<String>()
                // The cast holds because IMG_SEND and IMG_RECEIVE rows are only built from
                // AVIMImageMessage, both in getHistory and in sendImg.
                imageList.add((list[position].message as AVIMImageMessage).fileUrl)
                var intent = Intent(this, PreviewImageActivity::class.java)
                intent.putExtra("DATA", imageList as Serializable)
                startActivity(intent)
            }
            if (list[position].itemType == ChatBean.DYNAMIC_RECEIVE || list[position].itemType == ChatBean.DYNAMIC_SEND) {
                // The "content" attribute may be a fastjson JSONObject or a DynamicBean object, so
                // both are handled. If it is neither, the empty DynamicBean's id is passed.
                var bean:DynamicBean? = DynamicBean()
                val content = (list[position].message as AVIMTextMessage).attrs.get("content")
                if (content is JSONObject) {
                    bean = JSON.toJavaObject(content, DynamicBean::class.java)
                }
                if (content is DynamicBean) {
                   bean = content
                }

                val intent = Intent(this, DynamicDetailActivity::class.java)
                intent.putExtra("data", bean?.id as Serializable?)
                startActivityForResult(intent, VariableName.REQUEST_CODE_ONE)
            }
            if (list[position].itemType == ChatBean.USER_RECEIVE || list[position].itemType == ChatBean.USER_SEND) {
                var item:AVIMTextMessage? = null
                if (list[position].message is AVIMTextMessage) {
                    item = list[position].message as AVIMTextMessage
                }

                val intent = Intent(this, HomePageActivity::class.java)
                // Only an Int id is forwarded; otherwise HomePageActivity starts without a DATA
                // extra.
                if (item != null && item.attrs != null && item.attrs.get("id") is Int) {
                    val id = item.attrs.get("id") as Int
                    intent.putExtra("DATA", id)
                }
                startActivity(intent)
            }
            if (list[position].itemType == ChatBean.CIRCLE_RECEIVE || list[position].itemType == ChatBean.CIRCLE_SEND) {
                var item:AVIMTextMessage? = null
                if (list[position].message is AVIMTextMessage) {
                    item = list[position].message as AVIMTextMessage
                }

                //获取点击的对应的conversation
                var id = ""

                // A missing or non-String attribute leaves the id empty, and shareCircle still
                // queries with it.
                if (item != null && item.attrs != null && item.attrs.get("conversationId") is String) {
                    id = item.attrs.get("conversationId") as String
                }

                //获取conversationId
                shareCircle(id)
            }
            if (list[position].itemType == ChatBean.LAMP_RECEIVE || list[position].itemType == ChatBean.LAMP_SEND) {
                var item:AVIMTextMessage? = null
                if (list[position].message is AVIMTextMessage) {
                    item = list[position].message as AVIMTextMessage
                }

                var id = 0

                // superTopicId defaults to 0 when it is absent or not an Int, and 0 is still sent
                // as DATA.
                if (item != null && item.attrs != null && item.attrs.get("superTopicId") is Int) {
                    id = item.attrs.get("superTopicId") as Int
                }

                var intent = Intent(this, LampDetailActivity::class.java)
                intent.putExtra("DATA", id)
                startActivity(intent)
            }
        }

        // Going by getHistory's pairing, an even itemType is a received message, so this opens the
        // sender's home page. message.from must be a decimal number, because toInt throws
        // otherwise.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (list[position].itemType % 2 == 0 && list[position].message != null) {
                val intent = Intent(this, HomePageActivity::class.java)
                val message = list[position].message
                intent.putExtra("DATA", message.from.toInt())
                startActivity(intent)
            }
        }

        // Group chats open the settings screen for result 110, whose result can clear history or
        // close this screen. Private chats open their settings screen without waiting for a
        // result.
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            if (conversation == null) return@setOnClickListener
            if (type == 1) {
                val intent = Intent(this, GroupChatMoreActivity::class.java)
                intent.putExtra("DATA", conversation?.conversationId)
                if (campusBean != null) {
                    intent.putExtra("DATA_TWO", campusBean)
                }
                startActivityForResult(intent, 110)
            } else {
                val intent = Intent(this, PrivateChatMoreActivity::class.java)
                intent.putExtra("DATA", conversation?.conversationId)
                intent.putExtra("DATA_TWO", targetId)
                intent.putExtra("nickName", findViewById<TextView>(R.id.tvTitle).text.toString())
                intent.putExtra("avatar", avatar)
                startActivity(intent)
            }
        }

        findViewById<ImageView>(R.id.ivOpen).setOnClickListener {
            if (isOpen) {
                findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.msg_open)
                findViewById<ImageView>(R.id.ivImg).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.ivOpen).setImageResource(R.mipmap.msg_close)
                findViewById<ImageView>(R.id.ivImg).visibility = View.VISIBLE
            }
            isOpen = !isOpen
        }

        // Result comes back as CHOOSE_REQUEST. Between 1 and 9 images, compressed at quality 40.
        findViewById<ImageView>(R.id.ivImg).setOnClickListener {
            // The chosen images come back in onActivityResult, and each one is sent as its own
            // message.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideImageLoader.createGlideEngine())
                    .isCompress(true) //是否压缩
                    .compressQuality(Constant.quality) //压缩质量
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        // Kotlin's && binds tighter than ||, so this fires for SEND, for DONE, or for an Enter
        // key-down event.
        findViewById<EditText>(R.id.et).setOnEditorActionListener { v, actionId, event ->
            if ( actionId == EditorInfo.IME_ACTION_SEND || //发送
                    actionId == EditorInfo.IME_ACTION_DONE || //完成
                    (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode) && event.action == KeyEvent.ACTION_DOWN
            ) {
                //执行发送
                sendTextMsg()
            }
            // Returning true marks the editor action as handled in every case, including actions
            // that did not send anything.
            true

        }

        // Switches between typing and voice input by swapping which view is visible and which icon
        // ivAudio shows.
        findViewById<ImageView>(R.id.ivAudio).setOnClickListener {
            if (isAudioInput) {
                findViewById<EditText>(R.id.et).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvAudio).visibility = View.GONE
                findViewById<ImageView>(R.id.ivAudio).setImageResource(R.mipmap.msg_audio)
            } else {
                findViewById<EditText>(R.id.et).visibility = View.GONE
                findViewById<TextView>(R.id.tvAudio).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivAudio).setImageResource(R.mipmap.msg_keyboard)
            }
            isAudioInput = !isAudioInput
        }

        // A long press starts the recorder and shows the recording dialog; the touch listener
        // below stops both.
        findViewById<TextView>(R.id.tvAudio).setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                RecordManager.getInstance().start()
                isAudioLongPress = true
                audioDialog.show(supportFragmentManager, "AudioRecordDialog")
                return true
            }
        })

        // The listener passes events on to v.onTouchEvent so the view can still detect the long
        // click. Only an ACTION_UP that follows a recording long press is consumed here.
        findViewById<TextView>(R.id.tvAudio).setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when {
                    event != null && event.action == MotionEvent.ACTION_UP  && isAudioLongPress-> {
                        isAudioLongPress = false
                        RecordManager.getInstance().stop()
                        audioDialog.dismiss()
                        return true
                    }
                    event != null && event.action == MotionEvent.ACTION_DOWN -> {
                        //振动
                        startVibrator()
                        isAudioLongPress = false
                    }
                }
                return v!!.onTouchEvent(event)
            }

        })

        // RecordManager reports finished recordings to this listener, which is given this
        // activity.
        RecordManager.getInstance().setRecordResultListener(AudioRecordResultListener(this))

        //@功能
        if (type == 1) {
            // Only group chats get the @ picker. It fires on any edit that leaves '@' as the last
            // character, including pasted text.
            findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(text: Editable?) {
                    val cs = text.toString().toCharArray()
                    if (cs.isNotEmpty() && '@' == cs[cs.size - 1]) {
                        if (!isInputAtText) {
                            isInputAtText = true
                            var intent = Intent(this@NewChatActivity, MsgTargetActivity::class.java)
                            // Passes the conversation id from the DATA extra; the chosen member
                            // comes back under request code 111.
                            intent.putExtra("DATA", this@NewChatActivity.intent.getStringExtra("DATA"))
                            startActivityForResult(intent, 111)
                        } else {
                            isInputAtText = false
                        }
                    }

                }

                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * The pattern {0, 100} means no delay, then 100 ms of vibration; -1 means it does not repeat.
     */
    private fun startVibrator() {
        (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(longArrayOf(0, 100), -1)
    }

     /**
      * Runs after every history load and after a failed creation. It sends any pending share card
      * and then wires the emoji toggle and, once only, the keyboard listener.
      */
     fun initKeyBoard() {
        if (shareType == 1) {
            // Share type 1 requires the intent to have extras, because !! throws when there are
            // none.
            if (intent.extras!!.containsKey("DATA_FOUR")) {
                // A missing bean returns from the whole method, which skips the shareType reset
                // and the listener setup below.
                val bean = intent.getParcelableExtra<CampuslistBean>("DATA_FOUR") ?: return
                //构造数据
                val map = HashMap<String, Any>()
                map["type"] = shareType
                // cover is the origin of the first image when bean.image passes L.notNull, and an
                // empty string otherwise.
                map["cover"] = if (L.notNull(bean.image)) bean.image[0].origin else ""
                map["title"] = bean.title
                map["content"] = bean.textContent
                map["conversationId"] = bean.conversationId//分享圈子id
                val msg = AVIMTextMessage()
                msg.text = "圈子分享"
                msg.attrs = map
                // The row is added only when the send succeeds; a failure adds no row and shows no
                // message.
                conversation?.sendMessage(msg, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (e == null) {
                            list.add(ChatBean(msg, ChatBean.CIRCLE_SEND))
                            adapter.notifyItemInserted(list.size - 1)
                            handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                        }
                    }

                })
            }
        }

        // Type 2 sends the dynamic stored in VariableName.dynamicBean as the content attribute,
        // which item clicks later read back as a JSONObject or a DynamicBean.
        if (shareType == 2 && VariableName.dynamicBean != null) {
            //构造数据
            val map = HashMap<String, Any>()
            map["type"] = shareType
            map["content"] = VariableName.dynamicBean
            val msg = AVIMTextMessage()
            msg.text = "动态分享"
            msg.attrs = map
            conversation?.sendMessage(msg, object : AVIMConversationCallback() {
                override fun done(e: AVIMException?) {
                    if (e == null) {
                        list.add(ChatBean(msg, ChatBean.DYNAMIC_SEND))
                        adapter.notifyItemInserted(list.size - 1)
                        handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                    }
                }

            })
        }

        // Type 3 sends a user card built from VariableName.targetUserId and
        // VariableName.userInfoBean. The avatar is an empty string when the user has none.
        if (shareType == 3 && VariableName.userInfoBean != null) {
            //构造数据
            val map = HashMap<String, Any>()
            map["type"] = shareType
            map["id"] = VariableName.targetUserId
            map["name"] = VariableName.userInfoBean.nickName
            map["avatar"] = if (VariableName.userInfoBean.avatar == null) "" else VariableName.userInfoBean.avatar.origin
            map["signature"] = VariableName.userInfoBean.signature
            val msg = AVIMTextMessage()
            msg.text = "用户名片分享"
            msg.attrs = map
            conversation?.sendMessage(msg, object : AVIMConversationCallback() {
                override fun done(e: AVIMException?) {
                    if (e == null) {
                        list.add(ChatBean(msg, ChatBean.USER_SEND))
                        adapter.notifyItemInserted(list.size - 1)
                        handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                    }
                }

            })
        }


        // Type 4 shares a SuperTopicBean. superTopicId is the field the click handler reads to
        // open LampDetailActivity.
        if (shareType == 4) {
            if (intent.extras!!.containsKey("DATA_FOUR")) {
                val bean = intent.getParcelableExtra<SuperTopicBean>("DATA_FOUR") ?: return
                //构造数据
                val map = HashMap<String, Any>()
                map["type"] = shareType
                map["cover"] = if (bean.image == null) "" else bean.image.origin
                map["title"] = bean.name
                map["content"] = bean.description
                map["superTopicId"] = bean.id
                val msg = AVIMTextMessage()
                msg.text = "聚光灯分享"
                msg.attrs = map
                conversation?.sendMessage(msg, object : AVIMConversationCallback() {
                    override fun done(e: AVIMException?) {
                        if (e == null) {
                            list.add(ChatBean(msg, ChatBean.LAMP_SEND))
                            adapter.notifyItemInserted(list.size - 1)
                            handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                        }
                    }

                })
            }
        }

        // Sent once: later reloads of the history run this again.
        shareType = 0

        findViewById<ImageView>(R.id.ivEmoji).setOnClickListener(KeyboardToggleListener(this))

        // Registered once: later reloads of the history run this again.
        if (!keyBoardListened) initSoftKeyBoardListener()
        keyBoardListened = true

    }

    /**
     * KeyBoardChangeListener receives this activity and is registered with SoftKeyBoardListener.
     */
    private fun initSoftKeyBoardListener() {
        SoftKeyBoardListener.setListener(this, KeyBoardChangeListener(this))
    }

    /**
     * This handler is built during construction on the main thread, so it runs on the main looper.
     * It only acts on SCROLL_BOTTOM, which scrolls to the newest item.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            //处理信息
            if (msg.what == VariableName.SCROLL_BOTTOM) {
                // The position is recomputed from list.size when the message runs, not when it was
                // posted, so it lands on whatever item is last 100 ms later.
                findViewById<RecyclerView>(R.id.recyc).scrollToPosition(list.size - 1)
            }

        }
    }

     /**
      * TextUtils.isEmpty only rejects an empty string, so text made only of spaces, such as "  ",
      * is still sent. The input is cleared only on success, so the text stays if the send fails.
      */
     fun sendTextMsg() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et).text.toString())) return
        val msg = AVIMTextMessage()
        msg.text = findViewById<EditText>(R.id.et).text.toString()
        if (msgTarget != null) {
            // This local list lives only inside the if block. The callback below adds to the
            // activity's list field.
            val list = ArrayList<String>()
            list.add(msgTarget?.id.toString())
            msg.mentionList = list
        }
        conversation?.sendMessage(msg, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                if (e == null) {
                    list.add(ChatBean(msg, ChatBean.TEXT_SEND))
                    adapter.notifyItemInserted(list.size - 1)
                    findViewById<EditText>(R.id.et).setText("")
                    msgTarget = null
                    handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                }
            }

        })
    }

     /**
      * Marks the conversation read, then fills the list anew with up to 1000 server messages.
      * View types come in pairs: odd for messages whose sender matches the stored userId, even for
      * everyone else.
      */
     fun getHistory() {
        // The conversation is marked read before the query starts, whether or not the query
        // succeeds.
        conversation?.read()
        val myUserId = PreferenceUtils.getString("userId")
        // Messages up to the time history was cleared here are not shown again.
        val clearedAt = PreferenceUtils.getString("clearedAt" + myUserId + conversation?.conversationId).toLongOrNull() ?: 0
        conversation?.queryMessagesFromServer(1000, object : AVIMMessagesQueryCallback() {
            override fun done(messages: MutableList<AVIMMessage>?, e: AVIMException?) {

                if (e == null) {
                    // The list is cleared only after a successful query, so a reload replaces the
                    // rows instead of adding to them, and a failed query keeps the old rows.
                    list.clear()
                    if (L.notNull(messages)) {
                        for (message in messages!!) {
                            // For example, with clearedAt 5000 a message stamped 5000 is skipped
                            // and one stamped 5001 is kept. A stored value that is not a number
                            // gives 0, so nothing is skipped.
                            if (message.timestamp <= clearedAt) continue
                            // Text messages are typed by IMUtils.getShareType. A value outside 0
                            // to 6 matches no branch, and that message gets no row.
                            if (message is AVIMTextMessage) {
                                if (IMUtils.getShareType(message) == 0) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.TEXT_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.TEXT_RECEIVE))
                                } else if (IMUtils.getShareType(message) == 2) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.DYNAMIC_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.DYNAMIC_RECEIVE))
                                } else if (IMUtils.getShareType(message) == 3) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.USER_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.USER_RECEIVE))
                                } else if (IMUtils.getShareType(message) == 1) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.CIRCLE_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.CIRCLE_RECEIVE))
                                } else if (IMUtils.getShareType(message) == 4) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.LAMP_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.LAMP_RECEIVE))
                                } else if (IMUtils.getShareType(message) == 5) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.WITHDRAW_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.WITHDRAW_RECEIVE))
                                } else if (IMUtils.getShareType(message) == 6) {
                                    if (message.from == myUserId) {
                                        list.add(ChatBean(message, ChatBean.DELETE_SEND))
                                    } else
                                        list.add(ChatBean(message, ChatBean.DELETE_RECEIVE))
                                }
                            }

                            // Image and audio messages are matched by their class, and the sender
                            // check picks the send or receive type.
                            if (message is AVIMImageMessage) {
                                if (message.from == myUserId) {
                                    list.add(ChatBean(message, ChatBean.IMG_SEND))
                                } else
                                    list.add(ChatBean(message, ChatBean.IMG_RECEIVE))
                            }

                            if (message is AVIMAudioMessage) {
                                if (message.from == myUserId) {
                                    list.add(ChatBean(message, ChatBean.AUDIO_SEND))
                                } else
                                    list.add(ChatBean(message, ChatBean.AUDIO_RECEIVE))
                            }

                            // These run inside the loop, once for each message kept, and every
                            // delayed scroll targets the same last index.
                            adapter.notifyDataSetChanged()
                            handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                        }

                    }
                }

                // Runs on both success and failure, so a pending share card is attempted even when
                // no history loaded.
                initKeyBoard()
            }

        })
    }

     /**
      * Private chats only. It stores combined "peer & me" avatar and name strings on the
      * conversation. If the conversation is still null, the ?. calls do nothing.
      */
     fun setConversationData() {
        if (type == 0) {
            conversation?.set("isGroup", false)
            conversation?.set("avatar",
                    IMUtils.getTargetAvater(avatar) + " & " + PreferenceUtils.getString("avatar"))
            conversation?.set("name",
                    IMUtils.getTargetName(title) + " & " + PreferenceUtils.getString("nickName"))
            conversation?.updateInfoInBackground(SetConversationDataCallback())
        }
    }

    /**
     * The message that forwardEvent sends to the chosen conversation.
     */
    var currentForwardMessage: AVIMMessage? = null

    val forwardDialog = ForwardDialog()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun forwardEvent(event: MessageForwardEvent?) {
        // Called on the main thread because of ThreadMode.MAIN. A null event changes nothing and
        // leaves the dialog open.
        if (event == null) return
        //开始发送消息
        forwardDialog.dismiss()
        // Sends the message held for forwarding to the conversation carried by the event; a friend
        // without a chat yet gets one first, found or created as when opening a private chat.
        if (event.avimConversation == null && event.isPrivateChat) {
            // If creation fails, c is null and nothing is sent; no error is shown.
            IMUtils.client.createConversation(listOf(event.targetUserId.toString()), "", null, false, true, object : AVIMConversationCreatedCallback() {
                override fun done(c: AVIMConversation?, e: AVIMException?) {
                    c?.sendMessage(currentForwardMessage, ForwardEventCallback(this@NewChatActivity, event))
                }
            })
            return
        }
        // If the event has no conversation and is not a private chat, nothing is sent.
        event.avimConversation?.sendMessage(currentForwardMessage, ForwardEventCallback(this, event))
    }

    /**
     * 收到消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: MessageEvent?) {
        if (event == null) return
        // Only events for the conversation shown here trigger a reload; other conversations are
        // ignored.
        if (conversation?.conversationId == event.conversation.conversationId) {
            // After 800 ms the whole history is queried again, which also runs initKeyBoard again.
            handler.postDelayed(object : Runnable{
                override fun run() {
                    getHistory()
                }
            }, 800)
        }
    }

    /**
     * Removes this activity from EventBus so no more events reach it, and asks the adapter to
     * release its media player.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        adapter.releaseMediaPlayer()
    }

    override fun isSetImmersionBar(): Boolean {
        return false
    }

     /**
      * Returns without sending when there is no conversation, when the path is not an existing
      * regular file, or when AVFile cannot be built. The absolute path is used as both the file
      * name and its location.
      */
     fun sendImg(path:String) {
        if (conversation == null) return
        val file = File(path)
        if (file.exists() && file.isFile) {
            val avFile = AVFile.withAbsoluteLocalPath(path, path) ?: return
            val m = AVIMImageMessage(avFile)
            m.text = "[图片]"
            conversation?.sendMessage(m, object : AVIMConversationCallback() {
                override fun done(e: AVIMException?) {
                    if (e == null) {
                        list.add(ChatBean(m, ChatBean.IMG_SEND))
                        adapter.notifyItemInserted(list.size - 1)
                        handler.sendEmptyMessageDelayed(VariableName.SCROLL_BOTTOM, 100)
                    }
                }

            })
        }
    }

    /**
     * Results other than RESULT_OK are ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片、视频、音频选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)

                // Each selected picture goes to sendImg on its own, so nine pictures make nine
                // messages and rows.
                if (selectList.size > 0) {
                    for (media in selectList) {
                        val path = RequestUils.getPath(media)
                        sendImg(path)
                    }
                } else {
                    ToastUtil.showMessage("未选择图片")
                }
            }

            // Group settings result: no data closes this screen, TYPE 1 clears the history here,
            // and any other TYPE closes the screen.
            if (requestCode == 110) {
                //退出
                if (data == null) {
                    finish()
                    return
                }

                if (data.getIntExtra("TYPE", 0) == 1) {
                    //清空记录
                    for (bean in list) {
                        // Removes each row from the local cache. The timestamp stored below hides
                        // the same messages when the history is next loaded from the server.
                        conversation?.removeFromLocalCache(bean.message)
                    }
                    // getHistory reads the server, so it skips what is cleared by its time.
                    if (list.isNotEmpty()) {
                        // For example, if the last row is stamped 5000, the key stores "5000" and
                        // later loads skip every message up to 5000.
                        PreferenceUtils.putString("clearedAt" + PreferenceUtils.getString("userId") + conversation?.conversationId, (list.last().message?.timestamp ?: 0).toString())
                    }

                    list.clear()
                    adapter.notifyDataSetChanged()
                    ToastUtil.showMessage("删除聊天记录成功")


                } else {
                    finish()
                }


            }

            // Mention picker result. With no data the screen closes; with no user the input is
            // left as it is.
            if (requestCode == 111) {
                //退出
                if (data == null) {
                    finish()
                    return
                }

                val bean = data.getParcelableExtra<UserEntity>("DATA") ?: return
                msgTarget = bean
                // Appends the nickname and a space after the '@' already typed. The text then ends
                // in a space, so the watcher does not open the picker again.
                findViewById<EditText>(R.id.et).setText(findViewById<EditText>(R.id.et).text.toString() + msgTarget?.nickName + " ")
            }
        }
    }

    override fun initData() {
    }

    /**
     * Deletes from the same EditText that text messages are read from.
     */
    override fun onEmojiconBackspaceClicked(v: View) {
        EmojiconsFragment.backspace(findViewById(R.id.et))
    }

    /**
     * Inserts the chosen emoji into that same EditText.
     */
    override fun onEmojiconClicked(emojicon: Emojicon) {
        EmojiconsFragment.input(findViewById(R.id.et), emojicon)

    }

    /**
     * Reads the conversation id straight from the DATA extra. UnreadNoticeObserver receives this
     * activity and the shared disposable.
     */
    fun group_notification_unread() {
        val component = App.app()
        component.bpService.group_notification_unread(intent.getStringExtra("DATA"))
                .compose(RxUtil.io2main())
                .subscribe(UnreadNoticeObserver(this, disposable))
    }

    //修改阅读状态
    fun readRecord_update(notificationId:Int) {
        // The payload has action 1 and the notification id; a successful reply hides the rlNotice
        // bar.
        val params = JSONObject()
        params["action"] = 1
        params["notificationId"] = notificationId
        val component = App.app()
        component.bpService.readRecord_update(params)
                .compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<String>(disposable){
                    override fun onNext(result: String) {
                        // Stops here if the activity has already been destroyed, so no view is
                        // touched after that.
                        if (isDestroyed()) return

                        findViewById<RelativeLayout>(R.id.rlNotice).visibility = View.GONE
                    }

                    override fun onError(e: Throwable) {
                        Log.v("unread", e.message+"")

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Sends DATA_TWO as friendId. A successful reply fills the title bars, signature, school and
     * campus, and then updates the conversation's name and avatar.
     */
    fun privateChat() {
        val params = JSONObject()
        params["friendId"] = intent.getIntExtra("DATA_TWO", 0).toString()
        val component = App.app()
        component.bpService.privateChat(params)
                .compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<PrivateChatBean>(disposable){
                    override fun onNext(chat: PrivateChatBean) {
                        if (isDestroyed()) return
                        // A reply without a user changes nothing, and setConversationData is not
                        // called.
                        if (chat.user == null) return
                        findViewById<TextView>(R.id.tvTitle).text = chat.remarkName
                        findViewById<TextView>(R.id.tvTitleTwo).text = chat.remarkName
                        findViewById<TextView>(R.id.tvDes).text = chat.user.signature
                        // School and campus are joined with no separator between them.
                        findViewById<TextView>(R.id.tvCamplus).text = chat.user.school + chat.user.campus
                        if (chat.user.avatar != null) {
                            Glide.with(this@NewChatActivity)
                                    .load(chat.user.avatar.origin)
                                    .into(findViewById<CircleImageView>(R.id.ivHead))

                            // The avatar is stored for the adapter and for setConversationData,
                            // and the list is redrawn so received rows can show it.
                            avatar = chat.user.avatar.origin

                            adapter.avatar = avatar
                            adapter.notifyDataSetChanged()
                        }
                        title = chat.remarkName
                        setConversationData()

                    }

                    override fun onError(e: Throwable) {
                        Log.v("zzw", e.message+"")

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * The same list instance is given to the adapter after each member query.
     */
    var groupMemberList:MutableList<UserEntity> = ArrayList()

    /**
     * Asks for page 1 with a page size of 1000, so only the first 1000 members are loaded.
     */
    fun group_member_list() {
        val params = JSONObject()
        params["pageSize"] = 1000
        params["pageNumber"] = 1
        val component = App.app()
        component.bpService.group_member_list(intent.getStringExtra("DATA"), params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CommentListBean<GroupMemberBean>>(disposable){
                    override fun onNext(result: CommentListBean<GroupMemberBean>) {
                        if (isDestroyed()) return
                        groupMemberList.clear()
                        // Keeps only the member of each record, and replaces the previous members.
                        for (bean in result.records) {
                            groupMemberList.add(bean.member)
                        }
                        adapter.groupMemberList = groupMemberList
                        adapter.notifyDataSetChanged()

                    }

                    override fun onError(e: Throwable) {
                        Log.v("zzw", e.message+"")
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Looks up the group's details by this conversation's id, keeps them for the settings screen,
     * and fills the group header.
     */
    fun conversationId() {
        val component = App.app()
        component.bpService.conversationId(conversationId).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CampuslistBean>(disposable){
                    override fun onNext(bean: CampuslistBean) {
                        campusBean = bean
                        initGroupHeader(bean)
                    }

                    override fun onError(e: Throwable) {
                        Log.v("zzw", e.message+"")
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Uses the same lookup for a shared circle's conversation id; ShareCircleObserver receives the
     * result.
     */
    fun shareCircle(id:String) {
        val component = App.app()
        component.bpService.conversationId(id).compose(RxUtil.io2main())
                .subscribe(ShareCircleObserver(this, disposable))
    }

    /**
     * The header image is the first image's origin. The speaker row shows the owner's nickname
     * only for types that RequestUils.isLecture accepts, and is hidden otherwise.
     */
    fun initGroupHeader(campuslistBean:CampuslistBean) {
        if (L.notNull(campuslistBean.image)) {
            Glide.with(this)
                    .load(campuslistBean.image[0].origin)
                    .into(findViewById<CornerImageView>(R.id.ivGroupHeader))
        }
        findViewById<TextView>(R.id.tvGroupTitle).text = campuslistBean.title
        findViewById<TextView>(R.id.tvGroupDes).text = campuslistBean.textContent
        findViewById<TextView>(R.id.tvTime).text = campuslistBean.activityBeginTime
        findViewById<TextView>(R.id.tvAddress).text = campuslistBean.address
        if (RequestUils.isLecture(campuslistBean.type)) {
            findViewById<TextView>(R.id.tvSpeaker).text = campuslistBean.user.nickName
        } else {
            findViewById<LinearLayout>(R.id.llSpeaker).visibility = View.GONE
        }

    }
}
