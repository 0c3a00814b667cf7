/*
 * Shows one tab of super topics, paging through either the latest or the hottest list depending on
 * typeStr, and lets each row be followed or unfollowed in place. initData resets to page one and
 * starts getData, and the load-more listener advances pageNumber until totalPage is reached.
 * superTopic_follow and superTopicCancelFollow change a row's isFollowed and followCount only
 * after the server replies. Rows opened in LampDetailActivity are started with request code 110
 * and their position, so onActivityResult can copy the follow state back to that row.
 */
package com.bridavel.ui.dynamic

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.LampPlusAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver

import kotlinx.android.synthetic.main.fragment_recyc.view.*

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CommentListBean
import zzw.library.bean.SuperTopicBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class LampTabFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    var list: MutableList<SuperTopicBean> = mutableListOf()
    var adapter = LampPlusAdapter(R.layout.item_lamp_plus, list)
    /**
     * typeStr picks the endpoint in getData; any value other than the hot tab's label, including
     * the empty default, loads the latest list.
     */
    var typeStr = ""
    var pageNumber = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyc
    }

    override fun initView() {

        view!!.recyc.adapter = adapter
        view!!.recyc.layoutManager = LinearLayoutManager(activity)

        adapter.loadMoreModule.setOnLoadMoreListener {
            // With totalPage 2 and pageNumber 2, 3 > 2 ends loading without a request; pageNumber
            // is raised only when another page exists.
            if (pageNumber + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                pageNumber += 1
                getData()
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, LampDetailActivity::class.java)
            intent.putExtra("DATA", list[position].id)
            // The position is sent along so the result can name the same row; 110 must match the
            // check in onActivityResult.
            intent.putExtra("DATA_TWO", position)
            startActivityForResult(intent, 110)
        }

        // A child click toggles following based on the row's current isFollowed: a followed topic
        // is unfollowed, and any other is followed.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (list[position].isFollowed) {
                superTopicCancelFollow(position)
            } else {
                superTopic_follow(position)
            }
        }
    }

    override fun initData() {
        pageNumber = 1
        list.clear()
        // A fresh list replaces the field and is passed to setNewData, because getData appends to
        // the field and only notifies the adapter, so both must refer to the same list.
        list = mutableListOf()
        adapter.setNewData(list)
        getData()
    }

    fun getData() {
        val jsonObject = JSONObject()
        jsonObject["pageSize"] = pageSize
        jsonObject["pageNumber"] = pageNumber
        var observable = App.app().bpService.superTopic_latest_list(jsonObject)
        // The "hot" tab loads the hottest list instead of the latest one
        if ("热门" == typeStr) {
            observable = App.app().bpService.superTopic_hottest_list(jsonObject)
        }
        observable.compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<SuperTopicBean>>(disposable) {
                override fun onNext(result: CommentListBean<SuperTopicBean>) {
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    totalPage = result.pages
                    adapter.loadMoreModule.loadMoreComplete()
                    // The spinner is stopped here and in onError because onComplete does nothing.
                    view!!.swipeRefresh.isRefreshing = false
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "" + e.message)
                    adapter.loadMoreModule.loadMoreComplete()
                    view!!.swipeRefresh.isRefreshing = false
                }

                override fun onComplete() {
                }
            })
    }

    private fun superTopic_follow(position: Int) {
        val jsonObject = JSONObject()
        jsonObject["id"] = list[position].id
        val observable = App.app().bpService.superTopic_follow(jsonObject)
        observable.compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(result: String) {
                    list[position].isFollowed = true
                    // The count is changed locally by one rather than fetched again; if the
                    // request fails, the row keeps its old state.
                    list[position].followCount = list[position].followCount + 1
                    adapter.notifyItemChanged(position)

                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "" + e.message)
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {
                }
            })
    }

    private fun superTopicCancelFollow(position: Int) {
        val jsonObject = JSONObject()
        jsonObject["id"] = list[position].id
        val observable = App.app().bpService.superTopic_cancelFollow(jsonObject)
        observable.compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(result: String) {
                    list[position].isFollowed = false
                    // The guard keeps the count from going below zero, so a count of 0 stays 0.
                    if (list[position].followCount > 0) {
                        list[position].followCount = list[position].followCount - 1
                    }
                    adapter.notifyItemChanged(position)
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "" + e.message)
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            // A missing result intent is ignored, and so is a position outside the current list,
            // such as the -1 default. Only isFollowed is copied back, and followCount is left as
            // it was.
            val intent = data ?: return
            val isFollow = intent.getBooleanExtra("DATA", false)
            val position = intent.getIntExtra("DATA_TWO", -1)
            if (position >= 0 && position < list.size) {
                val item = list[position]
                item.isFollowed = isFollow
                adapter.notifyItemChanged(position)
            }
        }
    }
}
