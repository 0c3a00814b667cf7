/*
 * Shows a paged list of followed super topics, fetched from bpService.superTopicFollowing and
 * appended to a list that the adapter also displays. The first load and pull-to-refresh both go
 * through getInitData, which starts again at page one. Scrolling to the end raises page and calls
 * getFollow. The load-more listener and the request callbacks share page and totalPage, and
 * tapping a row opens LampDetailActivity with the topic id.
 */
package com.bridavel.ui.dynamic

import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.LampAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver

import kotlinx.android.synthetic.main.activity_lamp_list.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.SuperTopicBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class LampListActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * The adapter is built on this same list instance, so rows are changed here and then announced
     * to the adapter with notify calls.
     */
    var list: MutableList<SuperTopicBean> = mutableListOf()
    var adapter = LampAdapter(R.layout.item_lamp, list)
    /**
     * page is the last page requested, starting at 1; totalPage comes from each response's pages
     * and stays 1 until the first reply.
     */
    var page = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE

    override fun getLayoutId(): Int {
        return R.layout.activity_lamp_list
    }

    override fun initView() {
        ivExit.setOnClickListener { finish() }

        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, LampDetailActivity::class.java)
            intent.putExtra("DATA", list[position].id)
            startActivity(intent)
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with totalPage 3 and page 3, 4 > 3, so loading ends and no request is
            // sent.
            if (page + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                page += 1
                getFollow()
            }
        }

        swipeRefresh.setOnRefreshListener { getInitData() }
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {
        getInitData()
    }

    fun getInitData() {
        page = 1
        // Clearing before the request makes a refresh replace the rows instead of adding to them,
        // and notifyDataSetChanged shows the emptied list at once.
        list.clear()
        adapter.notifyDataSetChanged()
        getFollow()
    }

    fun getFollow() {
        val jsonObject = JSONObject()
        jsonObject["pageSize"] = pageSize
        jsonObject["pageNumber"] = page
        App.app().bpService.superTopicFollowing(jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<SuperTopicBean>>(disposable) {
                override fun onNext(result: CommentListBean<SuperTopicBean>) {
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    totalPage = result.pages
                    // The empty layout is set only after a response, so it does not appear while
                    // the first page is still loading.
                    adapter.setEmptyView(R.layout.layout_empty)
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "" + e.message)
                    // The failed page is asked for again on the next scroll.
                    if (page > 1) page--
                    adapter.loadMoreModule.loadMoreComplete()
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    }
                }

                // Only completion and error stop the refresh spinner; onNext leaves it running.
                override fun onComplete() {
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    }
                }
            })

    }
}
