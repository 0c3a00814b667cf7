/*
 * Shows a paged list of group members for the string in the launching intent's "DATA" extra and
 * returns the tapped row's member value to the caller as a "DATA" extra with RESULT_OK. initView
 * wires the adapter, load-more, item click and pull-to-refresh, then fetches the first page. Every
 * fetch goes through group_member_list, which reads the shared pageNumber and pageSize and appends
 * the results to list. Each response replaces totalPage, and that value decides whether load-more
 * asks for another page.
 */
package com.bridavel.ui.message

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridavel.R
import com.bridavel.adapter.MsgTargetAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.chad.library.adapter.base.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.activity_msg_target.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.GroupMemberBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class MsgTargetActivity:BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {


    override fun getLayoutId(): Int = R.layout.activity_msg_target

    override fun initData() {
    }


    /**
     * The adapter is built on this same list, so the list is changed in place and the adapter
     * notified rather than replaced.
     */
    var list = mutableListOf<GroupMemberBean>()
    var adapter = MsgTargetAdapter(R.layout.item_group_member, list)
    var pageNumber = 1
    /**
     * With pageNumber and totalPage both 1 before any response, a load-more at that point ends
     * loading instead of fetching.
     */
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE

    override fun initView() {

        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example: with totalPage 3 and pageNumber 3, 4 > 3 so loading is marked ended; at
                // pageNumber 2 the page moves to 3 and is fetched.
                if (pageNumber + 1 > totalPage) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    pageNumber += 1
                    group_member_list()
                }
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            var intent = Intent()
            // Position indexes list directly because the adapter shows that same list.
            intent.putExtra("DATA", list[position].member)
            setResult(Activity.RESULT_OK, intent);
            finish()
        }
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Going back to page 1 and clearing first makes the response fill the list from
                // the start instead of appending after old rows.
                pageNumber = 1
                list.clear()
                adapter.notifyDataSetChanged()
                group_member_list()
            }
        })
        group_member_list()
    }

    fun group_member_list(){
        val params = com.alibaba.fastjson.JSONObject()
        params["pageSize"] = pageSize
        params["pageNumber"] = pageNumber
        App.app().bpService.group_member_list(intent.getStringExtra("DATA"), params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<GroupMemberBean>>(disposable) {
                override fun onNext(result: CommentListBean<GroupMemberBean>) {
                    // Records are appended, so the rows keep page order only if responses arrive
                    // in the order they were asked for.
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    // The page count from the latest response is what later load-more checks
                    // compare against.
                    totalPage = result.pages
                    swipeRefresh.isRefreshing = false
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                    // The failed page is asked for again by the next load-more.
                    if (pageNumber > 1) pageNumber -= 1
                    swipeRefresh.isRefreshing = false
                    adapter.loadMoreModule.loadMoreFail()
                }

                override fun onComplete() {

                }

            })
    }
    override fun isSetImmersionBar(): Boolean {
        return true
    }
}
