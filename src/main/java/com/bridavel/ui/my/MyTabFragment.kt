/*
 * Shows a user's content in two paged lists: circle entries (CampuslistBean) and moments
 * (DynamicBean). A two-tag flow row switches between them, or only the moment list shows when type
 * contains "的树". getData reads type and typeIndex to choose which requests to send. Each request
 * posts pageSize, a page counter and a userId, then rebuilds or extends its list and stores the
 * returned pages as that list's total. Load-more listeners advance the counters, and refresh
 * resets them. initView reads type and userId once, so the layout choice and isMy follow their
 * values at that moment.
 */
package com.bridavel.ui.my

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.CircleTabAdapter
import com.bridavel.adapter.DynamicTabAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ActivityDialog
import com.bridavel.ui.circle.CircleDetailActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.DiffCampusCallback
import com.bridavel.util.DiffDynamicCallback
import com.bridavel.util.RequestUils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CampuslistBean
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.constant.VariableName
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

class MyTabFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    override fun getLayoutId(): Int = R.layout.fragment_recyc

    /**
     * Selected tag: 0 is the circle list ("圈子") and 1 is the moment list ("动态"). It drives the tag
     * highlight, whether initData resets circlePage, and the branches in getData.
     */
    var typeIndex: Int = 0
    /**
     * 0 means the user whose id is stored under "userId" in PreferenceUtils. Any other value is
     * sent as its string form in every request.
     */
    var userId = 0
    /**
     * Circle responses replace this reference with a fresh list on every accepted onNext. The item
     * click listener indexes it by adapter position.
     */
    var circleList: MutableList<CampuslistBean> = mutableListOf<CampuslistBean>()
    var circleAdapter: CircleTabAdapter = CircleTabAdapter(R.layout.item_circle_tab, circleList)

    /**
     * post_moment replaces this reference with a new list on each response. collectionlist and
     * plant clear and append to it in place, then call notifyDataSetChanged.
     */
    var list: MutableList<DynamicBean> = mutableListOf()
    var adapter: DynamicTabAdapter = DynamicTabAdapter(R.layout.item_dynamic_tab, list)
    /**
     * Substrings "发布", "收藏" and "的树" each enable their own requests in getData. A type containing
     * none of them makes getData send nothing.
     */
    var type: String = ""
    /**
     * When false, post_moment drops every returned record whose isPublic is false.
     */
    var isMy: Boolean = true

    /**
     * page and totalPage page the moment list, circlePage and circleTotalPage the circle list. Each
     * response overwrites its own list's total with its pages value.
     */
    var page: Int = 1
    var totalPage: Int = 1
    var circlePage: Int = 1
    var circleTotalPage: Int = 1
    /**
     * Sent as "pageSize" by all five requests, so each page asks for up to 10 records.
     */
    var pageSize: Int = 10

    override fun initView() {
        // toIntOrNull below turns a non-numeric or missing stored id into null. Null never equals
        // a nonzero userId, so isMy becomes false in that case.
        val myUserId = PreferenceUtils.getString("userId")
        // isMy stays true when userId is 0 (the stored user) or the stored "userId" parses to the
        // same number as userId.
        if(userId!=0&&myUserId.toIntOrNull()!=userId){
            isMy = false
        }
        // Circle responses update this adapter through setDiffNewData, with this
        // DiffCampusCallback set.
        circleAdapter.setDiffCallback(DiffCampusCallback())
        requireView().findViewById<RecyclerView>(R.id.recycCircle).adapter = circleAdapter
        requireView().findViewById<RecyclerView>(R.id.recycCircle).layoutManager =
                LinearLayoutManager(activity)

        // 设置加载更多
        circleAdapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more stops once the next page would pass circleTotalPage. With circleTotalPage 3
            // and circlePage 3, 4 > 3 calls loadMoreEnd. Only the circle list's next page is asked.
            if (circlePage + 1 > circleTotalPage) {
                // 全部加载完毕
                circleAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // circlePage is bumped before the request because post_activity and
                // collectionCircle send it as pageNumber. Any type without "发布" loads collected
                // circles here.
                circlePage++
                if (type.contains("发布")) post_activity() else collectionCircle()
            }
        }
        // groupMemberRole gets the entry's conversationId and title. The callback acts only when
        // it reports isIn as false; for true, nothing happens here.
        circleAdapter.setOnItemClickListener { adapter, view, position ->
            RequestUils.groupMemberRole(
                    circleList[position].conversationId, activity, circleList[position].title,
                    object : RequestUils.OnResult {
                        override fun result(isIn: Boolean) {
                            if (!isIn) {
                                // Entries that RequestUils.isLecture accepts open ActivityDialog
                                // with the entry. All others open CircleDetailActivity with the
                                // entry as "DATA" and "DATA_TWO" set to true.
                                if (RequestUils.isLecture(circleList[position].type)) {
                                    val dialog = ActivityDialog()
                                    dialog.campuslistBean = circleList[position]
                                    dialog.show(activity!!.supportFragmentManager, "ActivityDialog")
                                } else {
                                    val intent = Intent(activity, CircleDetailActivity::class.java)
                                    intent.putExtra("DATA", circleList[position])
                                    intent.putExtra("DATA_TWO", true)
                                    // onActivityResult matches this request code (REQUEST_CODE_ONE) and reloads
                                    // from page 1 on RESULT_OK.
                                    startActivityForResult(intent, VariableName.REQUEST_CODE_ONE)
                                }
                            }
                        }
                    })
        }

        // Pull-to-refresh on the circle list goes through initData. That resets page, and
        // circlePage too while typeIndex is 0, before refetching.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).setOnRefreshListener {
            initData()
        }
        adapter.setDiffCallback(DiffDynamicCallback())
        // Moment items in this list are built with showComment off.
        adapter.showComment = false
        requireView().findViewById<RecyclerView>(R.id.recyc).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyc).layoutManager =
                LinearLayoutManager(activity)
        // 设置加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Same end test as the circle list, against totalPage. With totalPage 2 and page 2, 3
            // > 2 calls loadMoreEnd.
            if (page + 1 > totalPage) {
                // 全部加载完毕
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                // getData reruns every branch for the type. For "发布" with typeIndex 0,
                // post_activity is requested again with the unchanged circlePage. Its first-record
                // check then drops that repeat.
                page++
                getData()
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            initData()
        }
        // Tag order matches typeIndex: position 0 is the circle list and position 1 is the moment
        // list.
        val flowList = mutableListOf<String>()
        flowList.add("圈子")
        flowList.add("动态")
        requireView().findViewById<TagFlowLayout>(R.id.flow).adapter =
                object : TagAdapter<String>(flowList) {
                    // Called for each tag when the adapter is set and after notifyDataChanged.
                    // Only the tag at typeIndex gets the selected drawable and white text.
                    override fun getView(parent: FlowLayout?, position: Int, t: String): View { // 标签布局
                        val view = LayoutInflater.from(requireActivity()).inflate(
                                R.layout.item_circle_sort, requireView().findViewById<TagFlowLayout>(R.id.flow), false
                        ) as TextView
                        view.text = t
                        if (typeIndex == position) {
                            view.setBackgroundResource(R.drawable.circle_sort_selected)
                            view.setTextColor(resources.getColor(R.color.white))
                        } else {
                            view.setBackgroundResource(R.drawable.circle_sort_unselect)
                            view.setTextColor(resources.getColor(R.color.tv_two))
                        }
                        return view
                    }
                }

        // "的树" shows only the moment list and hides the tag row. No tag click listener is
        // installed, so typeIndex keeps its current value.
        if (type.contains("的树")) {
            requireView().findViewById<TagFlowLayout>(R.id.flow).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.VISIBLE
        } else {

            requireView().findViewById<TagFlowLayout>(R.id.flow)
                    .setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                        override fun onTagClick(
                                view: View?, position: Int, parent: FlowLayout?
                        ): Boolean {
                            // Switching tags only changes which refresh layout is visible. No
                            // request is sent, so each list shows what it already holds.
                            if (position == 0) {
                                requireView().findViewById<SwipeRefreshLayout>(
                                        R.id.swipeRefreshCircle
                                ).visibility = View.VISIBLE
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
                            } else {
                                requireView().findViewById<SwipeRefreshLayout>(
                                        R.id.swipeRefreshCircle
                                ).visibility = View.GONE
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.VISIBLE
                            }
                            // typeIndex is set before notifyDataChanged so the rebuilt tag views
                            // highlight the tag just clicked.
                            typeIndex = position
                            requireView().findViewById<TagFlowLayout>(R.id.flow).adapter.notifyDataChanged()
                            // Returning true reports the click as handled.
                            return true
                        }
                    })
            // Other types start on the circle list, matching typeIndex 0 from the field default.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
        }
    }

    /**
     * A refresh always restarts paging at page 1 before fetching, the circle list's too when it is
     * the one shown (getData reloads it only then).
     */
    override fun initData() {
        page = 1
        if (typeIndex == 0) circlePage = 1
        getData()
    }

    /**
     * Resets both lists to their first item, whichever of them is visible.
     */
    fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.recyc).scrollToPosition(0)
        requireView().findViewById<RecyclerView>(R.id.recycCircle).scrollToPosition(0)
    }

    /**
     * The branches are not exclusive. For "发布" with typeIndex 0, both the activity page and the
     * moment page are requested, each with its own list's page number. For "收藏" with typeIndex
     * 0, collected moments are fetched only while list is empty.
     */
    fun getData() {
        if (type.contains("发布")) {
            if (typeIndex == 0) {
                post_activity()
            }
            post_moment()
        }
        if (type.contains("收藏")) {
            if (typeIndex == 0) {
                collectionCircle()
                if (list.size == 0) {
                    collectionlist()
                }
            } else {
                collectionlist()
            }
        }
        if (type.contains("的树")) {
            plant()
        }

    }

    /**
     * Loads the user's posted moments for page. On page 1 the response replaces the list; on later
     * pages it is appended to what the adapter already shows.
     */
    fun post_moment() {
        val params = JSONObject()
        params["pageSize"] = pageSize
        params["pageNumber"] = page
        if(userId==0){
            params["userId"] = PreferenceUtils.getString("userId")
        }else{
            params["userId"] = userId.toString()
        }
        App.app().bpService.post_moment(params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CommentListBean<DynamicBean>>(disposable) {
                    override fun onNext(result: CommentListBean<DynamicBean>) {
                        // onNext returns here when the fragment is detached. onError and
                        // onComplete do not check isDetached.
                        if (isDetached) {
                            return
                        }
                        // A fresh list is built on each response. Page 1 holds only the new
                        // records. Later pages copy adapter.data first and then append: an adapter
                        // with 10 items and a page 2 of 10 records gives a list of 20.
                        list = mutableListOf()
                        if (page == 1) {
                            // 首次刷新
                            if(isMy){
                                list.addAll(result.records)
                            }else{
                                // With isMy false, only public records are added. A page of 10
                                // records with 3 private ones adds 7.
                                for (item in result.records){
                                    if(item.isPublic){
                                        list.add(item)
                                    }
                                }
                            }
                            adapter.setDiffNewData(list)
                            // 滚动到顶部
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (requireView().findViewById<RecyclerView>(R.id.recyc) != null) {
                                        requireView().findViewById<RecyclerView>(
                                                R.id.recyc
                                        ).scrollToPosition(
                                                0
                                        )
                                    }
                                }
                            }, 100)
                        } else {
                            list.addAll(adapter.data)
                            if(isMy){
                                list.addAll(result.records)
                            }else{
                                for (item in result.records){
                                    if(item.isPublic){
                                        list.add(item)
                                    }
                                }
                            }
                            adapter.setDiffNewData(list)
                        }

                        totalPage = result.pages
                        adapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Logs the message, stops the moment spinner, ends the load-more state and
                    // sets the empty view. page keeps any value the load-more listener already
                    // raised.
                    override fun onError(e: Throwable) {
                        Log.v("zzw", "${e.message}")
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        }
                        adapter.loadMoreModule.loadMoreComplete()
                        adapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Stops the moment spinner and ends the load-more state after a response that
                    // completes normally.
                    override fun onComplete() {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        }
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                })
    }

    /**
     * Loads the user's posted circle entries for circlePage. It shares the circle list, counters
     * and spinner with collectionCircle.
     */
    fun post_activity() {
        val params = JSONObject()
        params["pageSize"] = pageSize
        params["pageNumber"] = circlePage
        if(userId==0){
            params["userId"] = PreferenceUtils.getString("userId")
        }else{
            params["userId"] = userId.toString()
        }
        App.app().bpService.post_activity(params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CommentListBean<CampuslistBean>>(disposable) {
                    override fun onNext(result: CommentListBean<CampuslistBean>) {
                        // The response is dropped when circleList and the records both pass
                        // L.notNull and their first items are equal. A repeated page then leaves
                        // the list, circleTotalPage and the empty view untouched. onComplete still
                        // stops the spinner and ends the load-more state.
                        if (L.notNull(circleList) && L.notNull(result.records) && circleList[0] == result.records[0]) return
                        // Same rebuild rule as the moment list. Page 1 is only the new records;
                        // later pages start from circleAdapter.data and then append.
                        circleList = mutableListOf()
                        if (circlePage == 1) {
                            // 首次刷新
                            circleList.addAll(result.records)
                            circleAdapter.setDiffNewData(circleList)
                            // 滚动到顶部
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (requireView().findViewById<RecyclerView>(R.id.recyc) != null) {
                                        requireView().findViewById<RecyclerView>(
                                                R.id.recyc
                                        ).scrollToPosition(
                                                0
                                        )
                                    }
                                }
                            }, 100)
                        } else {
                            circleList.addAll(circleAdapter.data)
                            circleList.addAll(result.records)
                            circleAdapter.setDiffNewData(circleList)
                        }

                        circleTotalPage = result.pages
                        circleAdapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Stops the circle spinner, ends the circle load-more state and sets the empty
                    // view. circlePage is not rolled back.
                    override fun onError(e: Throwable) {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).isRefreshing = false
                        }
                        circleAdapter.loadMoreModule.loadMoreComplete()
                        circleAdapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Stops the circle spinner and ends the circle load-more state after a normal
                    // completion.
                    override fun onComplete() {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).isRefreshing = false
                        }
                        circleAdapter.loadMoreModule.loadMoreComplete()
                    }
                })
    }

    /**
     * Same flow as post_activity but against collection_circle, including the first-record check.
     * It is called from getData for "收藏" on tab 0, and from the circle load-more listener whenever
     * type lacks "发布".
     */
    private fun collectionCircle() {
        val params = JSONObject()
        params["pageSize"] = pageSize
        params["pageNumber"] = circlePage
        if(userId==0){
            params["userId"] = PreferenceUtils.getString("userId")
        }else{
            params["userId"] = userId.toString()
        }
        App.app().bpService.collection_circle(params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CommentListBean<CampuslistBean>>(disposable) {
                    override fun onNext(result: CommentListBean<CampuslistBean>) {
                        // Drops a response whose first record equals the list's first item, the
                        // same way as post_activity.
                        if (L.notNull(circleList) && L.notNull(result.records) && circleList[0] == result.records[0]) return
                        circleList = mutableListOf()
                        if (circlePage == 1) {
                            // 首次刷新
                            circleList.addAll(result.records)
                            circleAdapter.setDiffNewData(circleList)
                            // 滚动到顶部
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (requireView().findViewById<RecyclerView>(R.id.recyc) != null) {
                                        requireView().findViewById<RecyclerView>(
                                                R.id.recyc
                                        ).scrollToPosition(
                                                0
                                        )
                                    }
                                }
                            }, 100)
                        } else {
                            circleList.addAll(circleAdapter.data)
                            circleList.addAll(result.records)
                            circleAdapter.setDiffNewData(circleList)
                        }

                        circleTotalPage = result.pages
                        circleAdapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Stops the circle spinner, ends the circle load-more state and sets the empty
                    // view.
                    override fun onError(e: Throwable) {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).isRefreshing = false
                        }
                        circleAdapter.loadMoreModule.loadMoreComplete()
                        circleAdapter.setEmptyView(R.layout.layout_empty)
                    }

                    override fun onComplete() {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCircle).isRefreshing = false
                        }
                        circleAdapter.loadMoreModule.loadMoreComplete()
                    }
                })
    }

    /**
     * Loads collected moments for page into list in place. It does not use the diff path: page 1
     * clears list, and every page appends and calls notifyDataSetChanged. For "收藏" on tab 0,
     * getData calls it only while list is empty.
     */
    fun collectionlist() {
        val params = JSONObject()
        params["pageSize"] = pageSize
        params["pageNumber"] = page
        if(userId==0){
            params["userId"] = PreferenceUtils.getString("userId")
        }else{
            params["userId"] = userId.toString()
        }
        App.app().bpService.collection_moment(params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CommentListBean<DynamicBean>>(disposable) {
                    override fun onNext(result: CommentListBean<DynamicBean>) {
                        if (page == 1) {
                            // 首次刷新
                            list.clear()
                        }
                        // Records are appended unfiltered; isMy is not checked here. A page 2 of
                        // 10 records grows list from 10 to 20.
                        list.addAll(result.records)
                        adapter.notifyDataSetChanged()
                        totalPage = result.pages
                        // The load-more state ends here in onNext, not in onComplete.
                        adapter.loadMoreModule.loadMoreComplete()
                        adapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Logs the message, ends the load-more state and sets the empty view. The
                    // moment spinner is left as it is.
                    override fun onError(e: Throwable) {
                        Log.v("zzw", "${e.message}")
                        adapter.loadMoreModule.loadMoreComplete()
                        adapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Only the spinner is stopped here; the load-more state was already ended in
                    // onNext.
                    override fun onComplete() {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        }
                    }
                })
    }

    /**
     * Loads the "的树" moments for page with the same in-place append as collectionlist, against the
     * plant endpoint. It is reached only through getData when type contains "的树".
     */
    fun plant() {
        val params = JSONObject()
        params["pageSize"] = pageSize
        params["pageNumber"] = page
        if(userId==0){
            params["userId"] = PreferenceUtils.getString("userId")
        }else{
            params["userId"] = userId.toString()
        }
        App.app().bpService.plant(params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<CommentListBean<DynamicBean>>(disposable) {
                    override fun onNext(result: CommentListBean<DynamicBean>) {
                        // Page 1 clears list so a refresh does not keep the old records.
                        if (page == 1) {
                            // 首次刷新
                            list.clear()
                        }
                        list.addAll(result.records)
                        adapter.notifyDataSetChanged()
                        // totalPage from this response bounds the moment load-more listener.
                        totalPage = result.pages
                        adapter.loadMoreModule.loadMoreComplete()
                        adapter.setEmptyView(R.layout.layout_empty)
                    }

                    // Logs the message, ends the load-more state and sets the empty view. The
                    // spinner stops only in onComplete.
                    override fun onError(e: Throwable) {
                        Log.v("zzw", "${e.message}")
                        adapter.loadMoreModule.loadMoreComplete()
                        adapter.setEmptyView(R.layout.layout_empty)
                    }

                    override fun onComplete() {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                        }
                    }
                })
    }

    /**
     * Handles the result of CircleDetailActivity started from the item click.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK leaves both lists and their page counters unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == VariableName.REQUEST_CODE_ONE) initData()
    }
}
