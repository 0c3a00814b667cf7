/*
 * Shows one tab of campus posts as a paged, pull-to-refresh RecyclerView, where typeId picks the
 * endpoint and an optional type filter. The first page loads when the tab first becomes visible
 * while empty, or on pull-to-refresh; load-more fetches later pages until totalPage is reached.
 * Each response is merged into a fresh list that is pushed to the adapter with a diff, and page
 * and totalPage are shared between the listeners and getData. A tap checks group membership first,
 * then opens a dialog or the detail screen.
 */
package com.bridavel.ui.circle

import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.CircleTabAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ActivityDialog
import com.bridavel.util.BaseObserver
import com.bridavel.util.DiffCampusCallback
import com.bridavel.util.RequestUils

import kotlinx.android.synthetic.main.fragment_recyc.*

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CampuslistBean
import zzw.library.bean.CommentListBean
import zzw.library.constant.Constant
import zzw.library.dao.CampusDaoUtils
import zzw.library.util.L
import zzw.library.util.RxUtil

class CircleTabFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {

    //标签
    var typeId: Int = 0

    /**
     * Item taps index into this list, and onNext replaces it with each new result.
     */
    var list = mutableListOf<CampuslistBean>()

    //校圈
    var adapter = CircleTabAdapter(R.layout.item_circle_tab, list)

    //分页
    var page = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE

    override fun getLayoutId(): Int = R.layout.fragment_recyc

    override fun initData() {

    }

    override fun initView() {
        adapter.setDiffCallback(DiffCampusCallback())
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(activity)
        // Worked example: with page 2 and totalPage 3, page becomes 3 and is fetched; with page 3
        // and totalPage 3, 4 > 3 ends load-more with no request.
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (page + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                page++
                getData()
            }
        }
        adapter.setOnItemClickListener { adapter, view, i ->
            RequestUils.groupMemberRole(list[i].conversationId, activity, list[i].title, object : RequestUils.OnResult{
                override fun result(isMember: Boolean) {
                    // Nothing opens when the membership check reports the user is already a
                    // member.
                    if(!isMember){
                        if(RequestUils.isLecture(list[i].type)){
                            val dialog = ActivityDialog()
                            dialog.campuslistBean = list[i]
                            dialog.show(activity!!.supportFragmentManager, "ActivityDialog")
                        }else{
                            val intent = Intent(activity, CircleDetailActivity::class.java)
                            intent.putExtra("DATA", list[i])
                            startActivity(intent)
                        }
                    }
                }

            })
        }
        swipeRefresh.setOnRefreshListener {
            getInitData()
        }
    }

    fun scrollToTop() {
        recyc.scrollToPosition(0)
        view!!.findViewById<RecyclerView>(R.id.recycCircle).scrollToPosition(0)
    }

    //加载数据
    fun getInitData() {
        page = 1
        getData()
    }

    /**
     * Loads only when the tab becomes visible with an empty list, so switching back to a filled
     * tab keeps its data and scroll position.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.v("CircleTab", "$typeId setUserVisibleHint $isVisibleToUser")
        if (isVisibleToUser) {
            if (list.size == 0) {
                getInitData()
            }
        }
    }

    //请求网络数据
    fun getData() {
        val jsonObject = JSONObject()
        jsonObject.put("pageSize", pageSize)
        jsonObject.put("pageNumber", page)
        jsonObject.put("campusIdList", CampusDaoUtils.getId().toIntArray())
        // A non-negative typeId is sent as the "type" filter; negative values send no type and
        // instead choose the endpoint below.
        if (typeId >= 0) jsonObject.put("type", typeId)
        var observable = App.app().bpService.latestlist(jsonObject)
        if (typeId == -1) observable = App.app().bpService.latestlist(jsonObject)
        if (typeId == -2) observable = App.app().bpService.hotlist(jsonObject)
        if (typeId == -3) observable = App.app().bpService.todaylist(jsonObject)

        observable.compose(RxUtil.io2main()).subscribe(object : BaseObserver<CommentListBean<CampuslistBean>>(disposable) {
            override fun onNext(result: CommentListBean<CampuslistBean>) {
                if (isDetached) return
                // When L.notNull passes for both lists and the first current item equals the first
                // incoming record, the response is dropped and the list and totalPage stay as they
                // were.
                if (L.notNull(list) && L.notNull(result.records)) {
                    if (list[0] == result.records[0]) {
                        return
                    }
                }
                list = ArrayList()
                // Page 1 replaces the whole list, while later pages append the new records to the
                // items the adapter already holds.
                if (page == 1) {
                    list.addAll(result.records)
                    adapter.setDiffNewData(list)
                    // The scroll back to the top waits 100 ms, after the diffed list has been
                    // submitted.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            if (requireView().findViewById<RecyclerView>(R.id.recyc) == null) return
                            requireView().findViewById<RecyclerView>(R.id.recyc).scrollToPosition(0)
                        }
                    }, 100)
                } else {
                    list.addAll(adapter.data)
                    list.addAll(result.records)
                    adapter.setDiffNewData(list)
                }
                totalPage = result.pages
                // The empty layout is set after the data, so it only shows when no items were
                // returned.
                adapter.setEmptyView(R.layout.layout_empty)
            }

            // Clears the refresh spinner and load-more state so a failed request doesn't leave
            // either stuck; a failed first page shows the empty layout.
            override fun onError(e: Throwable) {
                Log.v("zzw", e.message + "")
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
                adapter.loadMoreModule.loadMoreComplete()
                if (page == 1) adapter.setEmptyView(R.layout.layout_empty)
            }

            // Runs after onNext, including when the response was dropped, so the spinner and
            // load-more state are always reset on success.
            override fun onComplete() {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
                adapter.loadMoreModule.loadMoreComplete()
            }
        })
    }
}
