/*
 * Searches notifications by the typed text and shows them in pages that load more on scroll. Each
 * non-empty edit or search key calls getData, which restarts at page 1 with a fresh list handed to
 * the adapter. notificationList then posts one page request. Scrolling to the end asks for the
 * next page until totalPage, taken from the latest reply, is passed. A reply is appended only
 * while the activity is alive and the list it was sent for is still the current one.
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

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.NotificationAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.NotificationBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class SearchNotifActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    override fun initView() {
        findViewById<TextView>(R.id.tvConfirm).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "搜索通知"
        findViewById<EditText>(R.id.et).hint = "搜索通知..."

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

        findViewById<EditText>(R.id.et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val et = findViewById<EditText>(R.id.et)
                if (TextUtils.isEmpty(et.text.toString())) {
                    //当搜索框为空时搜索框为空时回车是不应该搜索的
                } else getData()
            }
            false
        }

        findViewById<RecyclerView>(R.id.recyc).adapter = notifAdapter
        findViewById<RecyclerView>(R.id.recyc).layoutManager = LinearLayoutManager(this)
        // Stops once the next page would pass totalPage: with totalPage 3 and page 3, 4 > 3 ends
        // loading; with page 2, page becomes 3 and that page is fetched.
        notifAdapter.loadMoreModule.setOnLoadMoreListener {
            if (page + 1 > totalPage) {
                notifAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                page++
                notificationList()
            }
        }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_circle
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    /**
     * Replaced, not just cleared, on each new search; notificationList compares against this
     * identity to drop stale replies.
     */
    var notifList = mutableListOf<NotificationBean>()
    var notifAdapter = NotificationAdapter(R.layout.item_notification, notifList)
    /**
     * Both start at 1, so a load-more fired before the first reply ends at once (2 > 1).
     */
    var page = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE
    var userId: String = ""

    fun getData() {
        // Resetting to page 1 and handing the adapter a new list makes any request still in flight
        // for the previous text fail the identity check in onNext.
        page = 1
        notifList.clear()
        notifList = mutableListOf<NotificationBean>()
        notifAdapter.setNewData(notifList)

        notificationList()
    }

    //通知列表
    fun notificationList() {
        // The body carries the page size, the page number counted from 1 and the box text as it
        // reads at send time.
        val body = JSONObject()
        body.put("pageSize", pageSize)
        body.put("pageNumber", page)
        body.put("search", findViewById<EditText>(R.id.et).text.toString())
        // A newer search replaces notifList (getData), so a reply to an older one is dropped.
        val target = notifList

        App.app().bpService.notificationList(body)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<NotificationBean>>(disposable) {
                override fun onNext(result: CommentListBean<NotificationBean>) {
                    // Responses that arrive after the activity is destroyed, or for an older
                    // search, are dropped.
                    if (isDestroyed || target !== notifList) {
                        return
                    }
                    // 请求成功后
                    notifList.addAll(result.records)
                    notifAdapter.notifyDataSetChanged()
                    // totalPage follows the page count in each reply, so the load-more limit
                    // tracks the latest result.
                    totalPage = result.pages
                    notifAdapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {}
                // Errors are logged and load-more is marked complete; rows already loaded stay in
                // the list.
                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                    notifAdapter.loadMoreModule.loadMoreComplete()
                }
            })
    }
}
