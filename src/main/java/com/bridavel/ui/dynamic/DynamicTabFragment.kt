/*
 * Shows one feed of DynamicBean items in a paged RecyclerView, with typeStr choosing which service
 * call loads the pages and how the adapter is updated. Every load goes through getData, whether it
 * comes from pull-to-refresh, scrolling to the end, the tab becoming visible while empty, a sticky
 * ReleaseEvent or a returned detail screen. isLoadMore allows one request at a time; it is set
 * before the call and cleared in onComplete or onError. Page 1 and comment refreshes replace the
 * rows, while later pages are appended to the adapter's current data. The EventBus registration
 * made in getLayoutId is undone in onDestroy.
 */
package com.bridavel.ui.dynamic

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.DynamicTabAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.bridavel.util.DiffDynamicCallback
import kotlinx.android.synthetic.main.fragment_dynamic_tab.*
import kotlinx.android.synthetic.main.fragment_dynamic_tab.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.bean.ReleaseEvent
import zzw.library.constant.Constant
import zzw.library.constant.VariableName
import zzw.library.dao.CampusDaoUtils
import zzw.library.util.RxUtil

class DynamicTabFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    /**
     * Selects the endpoint and the adapter update style in getData; any value not matched there
     * falls back to schoolList.
     */
    var typeStr = ""
    /**
     * Sent to the hot and latest calls; a nonzero value also hides llAdd in initView.
     */
    var superTopicId: Int = 0
    /**
     * True while any request is in flight, not only a load-more request.
     */
    private var isLoadMore = false
    /**
     * Reassigned to a new ArrayList on each response, so it is not necessarily the instance the
     * adapter was built with.
     */
    var list = mutableListOf<DynamicBean>()
    var adapter = DynamicTabAdapter(R.layout.item_dynamic_tab, list)
    /**
     * 1-based page to request next; totalPage comes from the last response's pages.
     */
    var page = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE


    override fun getLayoutId(): Int {
        // EventBus delivers a stored sticky ReleaseEvent as soon as registration happens, so
        // releaseEvent can run here before initView.
        EventBus.getDefault().register(this)
        return R.layout.fragment_dynamic_tab
    }

    override fun initData() {}

    override fun initView() {
        adapter.fragment = this
        adapter.setDiffCallback(DiffDynamicCallback())
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(activity)
        adapter.loadMoreModule.setOnLoadMoreListener {
            // With page 3 and totalPage 3, 4 > 3, so the load-more footer is ended instead of
            // requesting.
            if (page + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else if (!isLoadMore) {
                page++
                getData()
            }
        }
        llAdd.setOnClickListener {
            val intent = Intent(activity, AddDynamicActivity::class.java)
            startActivity(intent)
        }
        ivAdd.setOnClickListener {
            val intent = Intent(activity, AddDynamicActivity::class.java)
            intent.putExtra("TYPE", 1)
            startActivity(intent)
        }
        if (superTopicId != 0) {
            llAdd.visibility = View.GONE
        }
        swipeRefresh.setOnRefreshListener {
            getInitData()
        }
    }

    fun scrollToTop() {
        recyc.scrollToPosition(0)
    }

    fun getInitData() {
        // Returning while busy keeps page unchanged, so the running request's page check in onNext
        // stays consistent.
        if (isLoadMore) {
            return
        }
        page = 1
        getData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.v("DynamicTab", "${typeStr} setUserVisibleHint ${isVisibleToUser}")
        // Loads only on the first visible time with no rows; later visits keep the existing list.
        if (isVisibleToUser && list.size == 0) {
            getInitData()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun releaseEvent(releaseEvent: ReleaseEvent?) {
        if (releaseEvent != null) {
            Log.v("ReleaseEvent", "ReleaseEvent type:${releaseEvent.type}")
            // Only type 2 events reload, and only on the "校园" tab.
            if (releaseEvent.type == 2 && "校园" == typeStr) {
                getInitData()
            }
        }
    }

    /**
     * Only one request runs at a time: isLoadMore is set here and cleared in onComplete or onError. With
     * isAddedNewComment, -1 means no item to refresh, so nothing is sent.
     */
    fun getData(isAddedNewComment: Boolean = false, refreshItemId: Int? = -1) {
        if (isLoadMore) {
            return
        }
        // A null id is not equal to -1, so it still sends a request.
        if (isAddedNewComment && refreshItemId == -1) {
            return
        }
        isLoadMore = true

        val jsonObject = JSONObject()
        // A comment refresh reloads every shown row as one page, e.g. 40 rows gives pageSize 40
        // and pageNumber 1, so result indexes match adapter positions.
        jsonObject["pageSize"] = if (isAddedNewComment) list.size else pageSize
        jsonObject["pageNumber"] = if (isAddedNewComment) 1 else page

        var observable = when (typeStr) {
            "热门" -> {
                App.app().bpService.superTopicId_hot(superTopicId, jsonObject)
            }
            "最新" -> {
                App.app().bpService.superTopicId_list(superTopicId, jsonObject)
            }
            "校园" -> {
                // Only this branch adds the school id list to the request body.
                jsonObject["schoolIdList"] = CampusDaoUtils.getSchoolId()
                App.app().bpService.schoolList(jsonObject)
            }
            "关注" -> {
                App.app().bpService.followed_list(jsonObject)
            }
            else -> {
                App.app().bpService.schoolList(jsonObject)
            }
        }

        observable.compose(RxUtil.io2main())
            .subscribe(object :
                BaseObserver<CommentListBean<DynamicBean>>(
                    disposable
                ) {
                override fun onNext(result: CommentListBean<DynamicBean>) {
                    // A late response is dropped here, but onComplete still runs and clears
                    // isLoadMore.
                    if(isDetached){
                        return
                    }
                    // Only replace the changed item when it is found in the reloaded page
                    if (isAddedNewComment) {
                        result.records.forEachIndexed { index, dynamicBean ->
                            if (dynamicBean.id.toString() == refreshItemId.toString()) {
                                adapter.setData(index, dynamicBean)
                                return@onNext
                            }
                        }
                    }
                    // A new list is built so the adapter's data is replaced by a different
                    // instance rather than the one it already holds. A comment refresh without
                    // the item replaces the rows with the reloaded ones, as page 1 does.
                    list = ArrayList()
                    if (page == 1 || isAddedNewComment) {
                        list.addAll(result.records)

                        // These two tabs swap the rows in without diffing or scrolling; the others
                        // diff and then scroll to the top.
                        if ("关注" == typeStr || "校园" == typeStr) {
                            adapter.setNewInstance(list)
                        } else {
                            adapter.setDiffNewData(list)
                            handler.postDelayed({
                                // view may be gone by the time the 100 ms delay ends, hence the
                                // safe calls.
                                view?.recyc?.scrollToPosition(0)
                            }, 100)
                        }

                        var activity = activity
                        // The newest item is handed to the host only when it is a
                        // LampDetailActivity and the list is not empty.
                        if ("最新" == typeStr && list.size > 0 && activity is LampDetailActivity) {
                            activity.setDynamic(list[0])
                        }

                    } else {
                        // The appended list keeps the current rows first, then the new page, and
                        // diffs against the old data.
                        list.addAll(adapter.data)
                        list.addAll(result.records)
                        adapter.setDiffNewData(list)
                    }

                    // The load-more listener compares page + 1 against this value.
                    totalPage = result.pages
                    adapter.setEmptyView(R.layout.layout_empty)
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message.toString() + "")
                    // The failed page is asked for again on the next scroll.
                    if (!isAddedNewComment && page > 1) page--
                    adapter.setEmptyView(R.layout.layout_empty)
                    // Resets the footer, the refresh spinner and the request guard, as onComplete
                    // does.
                    adapter.loadMoreModule.loadMoreComplete()
                    view?.swipeRefresh?.isRefreshing = false
                    isLoadMore = false
                }

                override fun onComplete() {
                    adapter.loadMoreModule.loadMoreComplete()
                    view?.swipeRefresh?.isRefreshing = false

                    isLoadMore = false
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == VariableName.REQUEST_CODE_ONE) {

            // A missing "DATA" extra yields -1, which getData treats as nothing to refresh.
            var innerDynamicDetailId: Int? = data?.getIntExtra("DATA", -1)
            Log.e("mirror5821", innerDynamicDetailId.toString())
            getData(true, innerDynamicDetailId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in getLayoutId.
        EventBus.getDefault().unregister(this)
    }


}
