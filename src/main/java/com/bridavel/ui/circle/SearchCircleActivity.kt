/*
 * Runs a paged search of circles. A non-empty edit of the search field, or the keyboard's search
 * action, resets to page 1, empties the list and fetches again. The adapter's load-more callback
 * fetches the next page until totalPage is passed. getData builds the request from page, pageSize,
 * the stored campus ids and the current text, then appends the reply's records to the list shown
 * by the adapter. Tapping a row first calls RequestUils.groupMemberRole, and only a false result
 * opens an ActivityDialog or CircleDetailActivity, chosen by RequestUils.isLecture.
 */
package com.bridavel.ui.circle

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.CircleTabAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ActivityDialog
import com.bridavel.util.BaseObserver
import com.bridavel.util.RequestUils

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_search_circle.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CampuslistBean
import zzw.library.bean.CommentListBean
import zzw.library.constant.Constant
import zzw.library.dao.CampusDaoUtils
import zzw.library.util.L
import zzw.library.util.RxUtil

/**
 * Describe:圈子搜索界面
 */
class SearchCircleActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * 页码
     */
    var page = 1

    /**
     * Page count taken from the last reply's pages field. It starts at 1, so a load-more before
     * any reply ends at once (page 1 + 1 > 1).
     */
    var totalPage = 1

    var pageSize = Constant.PAGE_SIZE

    /**
     * getData appends to this list and then notifies the adapter, so the adapter must be showing
     * this same list; each search reset hands the new list to setNewData for that reason.
     */
    var list = mutableListOf<CampuslistBean>()

    var adapter = CircleTabAdapter(R.layout.item_circle_tab, list)

    override fun getLayoutId(): Int = R.layout.activity_search_circle

    override fun initView() {
        tvConfirm.visibility = View.INVISIBLE
        rlExit.setOnClickListener {
            finish()
        }
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only non-empty text starts a search, so clearing the field leaves the previous
            // results on screen.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString())) {
                    page = 1
                    list.clear()
                    list = mutableListOf()
                    adapter.setNewData(list)
                    getData()
                }
            }

        })
        // Returning false leaves the event unconsumed, so the keyboard still handles the action as
        // it normally would.
        et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(et.text.toString())) {
                    page = 1
                    list.clear()
                    list = mutableListOf()
                    adapter.setNewData(list)
                    getData()
                }

            }
            false
        }
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)

        // With totalPage 3, page 2 advances to 3 and fetches, while page 3 ends loading because 4
        // > 3.
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (page + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                page++
                getData()
            }

        }

        // The position indexes the activity's list, which is the one getData fills.
        adapter.setOnItemClickListener { adapter, view, position ->
            RequestUils.groupMemberRole(list[position].conversationId, this, list[position].title) {
                if (!it) {
                    if (RequestUils.isLecture(list[position].type)) {
                        ActivityDialog().apply {
                            campuslistBean = list[position]
                        }.show(supportFragmentManager, "ActivityDialog")
                    } else {
                        val intent = Intent(this, CircleDetailActivity::class.java)
                        intent.putExtra("DATA", list[position])
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun initData() {
    }

    /** The search in flight; a new one cancels it, so an older query's reply is never appended. */
    var searching: Disposable? = null

    fun getData() {
        val jsonObject = JSONObject()
        jsonObject["pageSize"] = pageSize
        jsonObject["pageNumber"] = page
        jsonObject["campusIdList"] = CampusDaoUtils.getId().toIntArray()
        jsonObject["search"] = et.text.toString()
        searching?.dispose()
        searching = App.app().bpService.hotlist(jsonObject).compose(RxUtil.io2main()).subscribeWith(object : BaseObserver<CommentListBean<CampuslistBean>>(disposable) {
            override fun onNext(result: CommentListBean<CampuslistBean>) {
                // A reply whose first record equals the list's first record is taken as a repeat
                // of what is shown and is dropped, and totalPage is left as it was.
                if (L.notNull(list) && L.notNull(result.records) && list[0] == result.records[0]) {
                    return
                }
                list.addAll(result.records!!)
                adapter.notifyDataSetChanged()
                // Updated on every page, so the next load-more compares against the server's
                // latest page count.
                totalPage = result.pages
            }

            override fun onError(e: Throwable) {
                Log.v("zzw", "${e.message}")
            }

            // Stops the load-more spinner once the request finishes, ready for the next page.
            override fun onComplete() {
                adapter.loadMoreModule.loadMoreComplete()
            }
        })
    }

    override fun isSetImmersionBar(): Boolean = true
}
