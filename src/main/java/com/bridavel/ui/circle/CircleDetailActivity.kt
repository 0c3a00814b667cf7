/*
 * Shows one campus circle passed in through the intent, with its image, text fields and the
 * message history of its chat conversation. initData must run before initView, since initView
 * reads campusBean and isCollection and closes the page when the IM client or the bean is missing.
 * getHistory fills list, which adapter was built with, once a conversation is found or created.
 * The collection button calls collection or unCollection, and each success handler flips
 * isCollection and the button label, so the next tap takes the other path.
 */
package com.bridavel.ui.circle

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.leancloud.im.v2.AVIMConversation
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.AVIMMessage
import cn.leancloud.im.v2.callback.AVIMConversationCallback
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback
import cn.leancloud.im.v2.messages.AVIMImageMessage
import cn.leancloud.im.v2.messages.AVIMTextMessage

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.ChatAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ShareCircleDialog
import com.bridavel.ui.dynamic.PreviewImageActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils
import com.bridavel.view.CornerImageView
import com.bumptech.glide.Glide

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CampuslistBean
import zzw.library.bean.ChatBean
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class CircleDetailActivity : BaseMvpActivity<CommonPresenter>() , CommonContract.CommonView {

    var campusBean:CampuslistBean? = null
    var conversation: AVIMConversation? = null
    var isCollection = false
    /**
     * getHistory appends to this list and then notifies adapter, which received this instance at
     * construction.
     */
    var list = mutableListOf<ChatBean>()

    var adapter = ChatAdapter(list)

    override fun initView() {
        // Without a logged-in client nothing can be queried or created, so the page starts a login
        // and closes instead of waiting for it.
        if(IMUtils.client==null){
            Log.v("IMUtils","AVIMClient is null")
            IMUtils.login(null)
            finish()
            return
        }
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finishPage()
        }

        // The exit listener is already set above. A missing bean closes the page here, before any
        // of the !! reads below.
        if(campusBean==null) {
            finish()
            return
        }

        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            val dialog = ShareCircleDialog().apply {
                campusBean = this@CircleDetailActivity.campusBean
            }
            dialog.show(this@CircleDetailActivity.supportFragmentManager, "ShareCircleDialog")
        }

        // Only the first image is shown and previewed, and this check guards the image[0]
        // accesses.
        if (L.notNull(campusBean!!.image)) {
            Glide.with(this).load(campusBean!!.image[0].origin)
                .into(findViewById<CornerImageView>(R.id.ivHeader))

            findViewById<CornerImageView>(R.id.ivHeader).setOnClickListener {
                val list = ArrayList<String>()
                list.add(campusBean!!.image[0].origin)
                val intent = Intent(this@CircleDetailActivity, PreviewImageActivity::class.java)
                intent.putStringArrayListExtra("DATA", list)
                startActivity(intent)

            }
        }

        findViewById<TextView>(R.id.tvTitle).text = campusBean!!.title
        findViewById<TextView>(R.id.tvDes).text = campusBean!!.textContent
        findViewById<TextView>(R.id.tvTime).text = campusBean!!.activityBeginTime
        findViewById<TextView>(R.id.tvAddress).text = campusBean!!.address

        // Lecture-type circles show the speaker row, and every other type hides it.
        if(RequestUils.isLecture(campusBean!!.type)) {
            findViewById<TextView>(R.id.tvSpeaker).text = campusBean!!.speaker
        } else {
            findViewById<LinearLayout>(R.id.llSpeaker).visibility = View.GONE
        }

        // History is loaded from the circle's conversation, or from the one created below when the
        // circle has none.
        conversation = IMUtils.getConversation(campusBean!!.conversationId)
        if (conversation != null) getHistory()
        if (conversation == null) {
            // The new conversation lists only the circle owner as a member and is named from the
            // owner's and local user's nicknames, with null attributes, not transient and unique.
            IMUtils.client.createConversation(
                listOf(campusBean!!.user.id.toString()),
                "${campusBean!!.user.nickName} & ${PreferenceUtils.getString("nickName")}", null, false, true,
                object : AVIMConversationCreatedCallback() {
                    override fun done(c: AVIMConversation, e: AVIMException?) {
                        // On error nothing happens: conversation stays null and the list stays
                        // empty. The isGroup attribute is saved after history is requested, and
                        // the update's result is ignored.
                        if (e == null) {
                            conversation = c
                            Log.v("ChatActivity", "创建成功")
                            getHistory()
                            conversation!!["isGroup"] = true
                            conversation!!.updateInfoInBackground(object :
                                AVIMConversationCallback() {
                                override fun done(e: AVIMException?) {
                                }
                            })
                        }
                    }
                })
        }

        findViewById<RecyclerView>(R.id.recyc).adapter = adapter
        findViewById<RecyclerView>(R.id.recyc).layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(R.id.tvJoin).setOnClickListener {
            // Joining uses campusBean.conversationId, not a conversation created above, and the
            // page closes once the request reports finish.
            RequestUils.groupMemberJoin(campusBean!!.conversationId,this@CircleDetailActivity,campusBean!!.title,object :RequestUils.OnRequestFinish{
                override fun finish() {
                    this@CircleDetailActivity.finish()
                }
            })
        }

        // The label starts from DATA_TWO. Afterwards only the collection callbacks change it.
        if(isCollection) {
            findViewById<TextView>(R.id.tvCollection).text = "取消收藏"
        }

        findViewById<TextView>(R.id.tvCollection).setOnClickListener {
            if(isCollection) {
                // userId is stored as a string and parsed with toLong, which throws if it is empty
                // or not numeric.
                unCollection(campusBean!!.id.toLong(), PreferenceUtils.getString("userId").toLong())
            } else {
                collection(campusBean!!.id.toLong(), PreferenceUtils.getString("userId").toLong())
            }
        }

    }

    override fun initData() {
        // A missing DATA extra leaves campusBean null, so initView closes the page. A missing
        // DATA_TWO defaults to not collected.
        campusBean = intent.getParcelableExtra("DATA")
        isCollection = intent.getBooleanExtra("DATA_TWO",false)
    }

    fun getHistory() {
        val myUserId = PreferenceUtils.getString("userId")
        // Does nothing while conversation is null. For example, a text message whose sender equals
        // myUserId becomes type 1, and an image from anyone else becomes type 4. Other message
        // types add no row.
        conversation?.queryMessages(object : AVIMMessagesQueryCallback() {
            override fun done(messages: MutableList<AVIMMessage>?, e: AVIMException?) {
                // Results are appended to list rather than replacing it, so a second call would
                // add the same history again.
                if (e == null && L.notNull(messages)) {
                    // Item types: 1 own text, 2 other text, 3 own image, 4 other image
                    messages!!.forEach {
                        if (it is AVIMTextMessage) {
                            if (it.from == myUserId)
                                list.add(ChatBean(it, 1))
                            else
                                list.add(ChatBean(it, 2))
                        }

                        if (it is AVIMImageMessage) {
                            if (it.from == myUserId)
                                list.add(ChatBean(it, 3))
                            else
                                list.add(ChatBean(it, 4))
                        }

                        // This runs once per message inside the loop, not once after it.
                        adapter.notifyDataSetChanged()
                    }
                }

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_circle_detail
    }


    override fun isSetImmersionBar(): Boolean {
        return true
    }

    private fun collection(contentId:Long,userId:Long) {
        val jsonObject = JSONObject()
        // The body carries the content id, a fixed contentType of 2 and the user id. unCollection
        // sends the same shape to collectionDelete.
        jsonObject["contentId"] = contentId
        jsonObject["contentType"] = 2
        jsonObject["userId"] = userId

        App.app().bpService.collectionNew(jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object :BaseObserver<String>(disposable) {
                // Only success changes state: isCollection and the label flip together. The empty
                // onError leaves both unchanged, so the button keeps its current action.
                override fun onNext(t: String) {
                    ToastUtil.showMessage("收藏成功")
                    isCollection = true
                    findViewById<TextView>(R.id.tvCollection).text = "取消收藏"
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    private fun unCollection(contentId:Long,userId:Long) {
        val jsonObject = JSONObject()
        jsonObject["contentId"] = contentId
        jsonObject["contentType"] = 2
        jsonObject["userId"] = userId

        App.app().bpService.collectionDelete(jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object :BaseObserver<String>(disposable) {
                // Mirrors collection: success resets isCollection to false and restores the
                // collect label, so the next tap calls collection again.
                override fun onNext(t: String) {
                    ToastUtil.showMessage("取消成功")
                    isCollection = false
                    findViewById<TextView>(R.id.tvCollection).text = "收藏"
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    private fun finishPage() {
        // Only the exit button returns RESULT_OK (MyTabFragment reloads on it), with an empty
        // intent. Other ways of closing the page set no result.
        setResult(android.app.Activity.RESULT_OK, Intent())
        finish()
    }

}
