/*
 * Lists the user's friends one page at a time from the friendlist service, optionally filtered by
 * the text in et, and acts on a tapped friend according to the TYPE extra. The list field is the
 * adapter's backing data, and each response is appended to it. Because of that, a search or a
 * pull-to-refresh must reset pageNumber to 1 and clear the list before calling friendlist().
 * Load-more requests the next page until totalPage, which comes from the last response, is
 * reached.
 */
package com.bridavel.ui.dynamic

import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.ShareAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ShareDialog
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils

import kotlinx.android.synthetic.main.activity_share.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.PrivateChatBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class ShareActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }

    override fun initView() {
        findViewById<ImageView>(R.id.rlExit).setOnClickListener { finish() }
        // Pressing search starts the results again from page 1. Returning false leaves the
        // editor's default action handling in place.
        et.setOnEditorActionListener({ textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNumber = 1
                list.clear()
                friendlist()
            }
            false
        })
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)
        // Worked example: with pageNumber 3 and totalPage 3, 3 + 1 > 3, so loading ends. With
        // pageNumber 2, the page number becomes 3 and that page is requested.
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (pageNumber + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                pageNumber++
                friendlist()
            }
        }
        // Type 0 opens ShareDialog for the tapped friend. Types 1, 2 and 3 open a private chat
        // with modes 3, 1 and 4, and types 2 and 3 also forward the DATA parcelable. A missing
        // avatar is passed as an empty string, and any other type does nothing.
        adapter.setOnItemClickListener({ adapter, view, position ->
            if (type == 0) {
                val shareDialog = ShareDialog()
                shareDialog.privateChatBean = list[position]
                shareDialog.show(supportFragmentManager, "ShareDialog")

            } else if (type == 1) {
                IMUtils.toPrivateChat(
                    this,
                    "",
                    list[position].user.id,
                    if (list[position].user.avatar != null) list[position].user.avatar.origin else "",
                    list[position].user.nickName,
                    3
                )
            } else if (type == 2) {
                IMUtils.toPrivateChat(
                    this,
                    "",
                    list[position].user.id,
                    if (list[position].user.avatar != null) list[position].user.avatar.origin else "",
                    list[position].user.nickName,
                    1,
                    intent.getParcelableExtra("DATA")
                )
            } else if (type == 3) {
                IMUtils.toPrivateChat(
                    this,
                    "",
                    list[position].user.id,
                    if (list[position].user.avatar != null) list[position].user.avatar.origin else "",
                    list[position].user.nickName,
                    4,
                    intent.getParcelableExtra("DATA")
                )
            }
        })
        // Refresh does the same reset as search, so any search text still in et stays applied.
        swipeRefresh.setOnRefreshListener {
            pageNumber = 1
            list.clear()
            friendlist()
        }
    }

    override fun initData() {
        // Defaults to 0, the share-dialog behaviour, when TYPE is absent.
        type = intent.getIntExtra("TYPE", 0)
        friendlist()
    }


    var type = 0
    /**
     * The adapter holds this same list instance, so changes here show after notifyDataSetChanged.
     */
    var list = mutableListOf<PrivateChatBean>()
    var adapter = ShareAdapter(R.layout.item_group_member, list)
    var pageNumber = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE
    /**
     * Builds the request body, adding "search" only for non-empty text. The response's records are
     * appended, so callers decide whether the list is cleared first.
     */
    fun friendlist() {
        val jsonObject = JSONObject()
        jsonObject.put("pageSize", pageSize)
        jsonObject.put("pageNumber", pageNumber)
        if (!TextUtils.isEmpty(et.text.toString())) {
            jsonObject.put("search", et.text.toString())
        }
        App.app().getBpService().friendlist(jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<PrivateChatBean>>(disposable) {
                override fun onNext(result: CommentListBean<PrivateChatBean>) {
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    // totalPage is refreshed from every response, so it can change when the search
                    // text changes.
                    totalPage = result.pages
                    swipeRefresh.isRefreshing = false
                    // Completing the load-more state lets the next scroll trigger another page.
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                    // The failed page is asked for again on the next scroll.
                    if (pageNumber > 1) pageNumber--
                    swipeRefresh.isRefreshing = false
                    adapter.loadMoreModule.loadMoreComplete()
                }
            })
    }
}
