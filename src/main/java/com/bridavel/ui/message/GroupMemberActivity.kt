/*
 * Shows the members of one group, whose id arrives as the "DATA" extra, in a paged list with
 * pull-to-refresh and load-more. Every fetch goes through group_member_list, which writes into the
 * same list instance the adapter holds, so that list is changed in place and never replaced.
 * pageNumber and totalPage are updated by each fetch and response, and they decide whether
 * load-more sends another request. Tapping a row opens that member's home page.
 */
package com.bridavel.ui.message

import android.content.Intent
import android.os.Parcelable

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.GroupMemberAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.my.HomePageActivity
import com.bridavel.util.BaseObserver

import kotlinx.android.synthetic.main.activity_group_member.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.GroupMemberBean
import zzw.library.constant.Constant
import zzw.library.util.RxUtil

class GroupMemberActivity() : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    var list = mutableListOf<GroupMemberBean>();

    var adapter = GroupMemberAdapter(R.layout.item_group_member, list)

    var pageNumber: Int = 1
    var totalPage: Int = 1
    var pageSize: Int = Constant.PAGE_SIZE

    override fun initView() {
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with totalPage 3 and pageNumber 3, 4 > 3, so the footer is ended and
            // nothing is sent; at pageNumber 2 the page becomes 3 and is fetched.
            if (pageNumber + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                pageNumber++
                group_member_list()
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, HomePageActivity::class.java)
            // The member id goes under "DATA" and the member under "DATA_TWO"; the cast throws if
            // member is null or not Parcelable.
            intent.putExtra("DATA", list[position].memberId)
            intent.putExtra("DATA_TWO", list[position].member as Parcelable)
            startActivity(intent)
        }
        swipeRefresh.setOnRefreshListener {
            // Refresh restarts at page 1, and the old rows are cleared and redrawn before the new
            // request runs.
            pageNumber = 1
            list.clear()
            adapter.notifyDataSetChanged()
            group_member_list()
        }
    }

    override fun initData() {
        group_member_list()


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_member
    }


    override fun isSetImmersionBar(): Boolean {
        return true
    }


    fun group_member_list() {
        val parmas = JSONObject()
        // Each request asks for up to 1000 records instead of pageSize, so a group of up to 1000
        // members fits on page 1.
        parmas.put("pageSize", 1000)
        parmas.put("pageNumber", pageNumber)
        App.app().bpService.group_member_list(intent.getStringExtra("DATA"), parmas).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<GroupMemberBean>>(disposable) {
                override fun onNext(result: CommentListBean<GroupMemberBean>) {
                    // The first page replaces the whole list; later pages are appended to it.
                    if (pageNumber == 1) list.clear()
                    // Members with role 2 are listed first, then everyone else
                    result.records.forEach {
                        if (it.role == 2) {
                            list.add(it)

                        }
                    }
                    // The ordering holds within one response only; role-2 members from a later
                    // page are added after rows already shown.
                    result.records.forEach {
                        if (it.role != 2) {
                            list.add(it)

                        }
                    }
                    adapter.notifyDataSetChanged()
                    // pages from the response becomes totalPage, which gates the next load-more.
                    totalPage = result.pages


                }

                override fun onError(e: Throwable) {
                    // Both error and completion stop the refresh spinner; the ?. call skips this
                    // when the view lookup yields null.
                    swipeRefresh?.isRefreshing = false
                }

                override fun onComplete() {
                    swipeRefresh?.isRefreshing = false
                }
            }

            )
    }

}
