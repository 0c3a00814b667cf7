/*
 * Lists the notifications of one conversation in pages, with pull-to-refresh and load-more.
 * initData reads the conversation id from the "DATA" extra before the first request. Each call to
 * group_notification_list then sends pageSize, page and that id. Every response is appended to the
 * list shared with the adapter, and the totalPage it carries decides whether load-more fetches
 * another page.
 */
package com.bridavel.ui.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridavel.R
import com.bridavel.adapter.GroupNoticeAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver

import kotlinx.android.synthetic.main.activity_group_notice.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.GroupEventBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class GroupNoticeActivity() : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    var list = mutableListOf<GroupEventBean>();

    var adapter = GroupNoticeAdapter(R.layout.item_group_notice, list)

    /**
     * Stays empty when no "DATA" extra is given, and the request is still sent with it.
     */
    var conversationId: String = ""
    var page: Int = 1
    var totalPage: Int = 1
    var pageSize: Int = Constant.PAGE_SIZE

    override fun initView() {
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 2 and page 2, 3 > 2, so loading ends; at page 1 the page
            // becomes 2 and is requested.
            if (page + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                page++
                group_notification_list()
            }
        }
        swipeRefresh.setOnRefreshListener {
            page = 1
            // onNext only appends and never resets on page 1, so refresh has to empty the list
            // here before fetching.
            list.clear()
            group_notification_list()
        }
    }

    override fun initData() {
        if (intent.extras != null && intent.extras!!.containsKey("DATA")) {
            conversationId = intent.getStringExtra("DATA")!!
        }
        group_notification_list()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_notice
    }


    override fun isSetImmersionBar(): Boolean {
        return true
    }


    fun group_notification_list() {
        App.app().bpService.group_notification_list(pageSize, page, conversationId).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<GroupEventBean>>(disposable) {
                override fun onNext(result: CommentListBean<GroupEventBean>) {
                    totalPage = result.pages
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

                }

                override fun onError(e: Throwable) {
                    // Checks that the layout still holds the refresh view before touching it when
                    // the reply arrives.
                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                        swipeRefresh.isRefreshing = false
                    }
                    // Load-more is completed on both error and success, so the footer can ask for
                    // the next page; without it the module stays in its loading state.
                    adapter.loadMoreModule.loadMoreComplete()

                }

                override fun onComplete() {

                    if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                        swipeRefresh.isRefreshing = false
                    }
                    adapter.loadMoreModule.loadMoreComplete()


                }
            }


            )
    }

}
