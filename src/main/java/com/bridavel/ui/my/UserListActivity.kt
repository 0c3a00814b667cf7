package com.bridavel.ui.my

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.VisitListAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import kotlinx.android.synthetic.main.activity_visit.*
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.BlackListBean
import zzw.library.bean.CommentListBean
import zzw.library.bean.FollowBean
import zzw.library.bean.GroupEventBean
import zzw.library.bean.UserEntity
import zzw.library.constant.Constant
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

class UserListActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    override fun getLayoutId(): Int {
        return R.layout.activity_visit
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    private var userId: Int = 0
    // 0: visitors, 1: following, 2: fans, 3: unconfirmed group notification, 4: blacklist
    var type=0
    var list : MutableList<UserEntity> = ArrayList()
    var adapter = VisitListAdapter(R.layout.item_group_member,list)
    var conversationId=""

    override fun initView() {
        adapter.type=type
        recyc.adapter=adapter
        recyc.layoutManager= LinearLayoutManager(this)
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Paging stops once the next page would pass the server's page count: with totalPage 3
            // and pageNumber 3, the next page would be 4, so loading ends.
            if (pageNumber + 1 > totalPage) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                pageNumber++
                if(type==3) group_notification_list() else viewlist()
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            if(!list.isEmpty()&&position<list.size){
                val intent = Intent(this, HomePageActivity::class.java)
                intent.putExtra("DATA", list[position].id)
                intent.putExtra("DATA_TWO", list[position])
                startActivity(intent)
            }
        }
        // Child click removes the user from the blacklist
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if(!list.isEmpty()&&position<list.size){
                val user = list[position]
                val jsonObject = JSONObject()
                jsonObject.put("id",user.id)
                App.app().bpService.blackListRemove(jsonObject).compose(RxUtil.io2main()).subscribe(object :BaseObserver<String>(disposable){
                    override fun onNext(t: String) {
                        // The row is looked up again now, since another removal before the
                        // response may have moved it or taken it already.
                        val at = list.indexOf(user)
                        if(at<0) return
                        list.removeAt(at)
                        // When the check on the shortened list fails, the whole list is redrawn
                        // instead of animating one removal.
                        if(!L.notNull(list)){
                            adapter.notifyDataSetChanged()
                        }else{
                            adapter.notifyItemRemoved(at)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.v("zzw", e.message+ "")
                    }

                    override fun onComplete() {
                        if(swipeRefresh!=null){
                            swipeRefresh.isRefreshing=false
                        }
                    }
                })
            }
        }
        swipeRefresh.setOnRefreshListener {
            // Paging restarts at page 1 and old rows are dropped first, because every response
            // appends to the list.
            pageNumber=1
            list.clear()
            adapter.notifyDataSetChanged()
            if(type==3) group_notification_list() else viewlist()
        }
    }

    override fun initData() {
        type=intent.getIntExtra("TYPE",0)
        // For type 3, DATA carries a String conversation id, and a missing extra throws. For every
        // other type, it carries an Int user id.
        if(type==3){
            titleLayout.setTitle("群通知未确认")
            conversationId=intent.getStringExtra("DATA")!!
            group_notification_list()
        }else{
            // A missing DATA extra leaves userId at 0, which later means the stored logged-in
            // user.
            userId= intent.getIntExtra("DATA",0)
            viewlist()
        }
    }
    /**
     * totalPage stays 1 until a response reports the real count, so load-more ends until then.
     */
    var pageNumber=1
    var totalPage=1
    var pageSize=Constant.PAGE_SIZE

    /**
     * Requests the current page for the list type and appends its records. pages from the response
     * becomes the new totalPage.
     */
    fun viewlist(){
        val jsonObject= JSONObject()
        jsonObject.put("pageSize",pageSize)
        jsonObject.put("pageNumber",pageNumber)
        if(type==0){
            App.app().bpService.viewlist(jsonObject).compose(RxUtil.io2main()).subscribe(object :BaseObserver<CommentListBean<UserEntity>>(disposable){
                 override fun onNext(t: CommentListBean<UserEntity>) {
                    list.addAll(t.records)
                    adapter.notifyDataSetChanged()
                     totalPage=t.pages
                }
                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message+ "")
                }

                override fun onComplete() {
                    adapter.loadMoreModule.loadMoreComplete()
                    if(swipeRefresh!=null){
                        swipeRefresh.isRefreshing=false
                    }
                }
            })
        }
        if(type==1||type==2){
            titleLayout.setTitle("关注列表")
            // A userId of 0 falls back to the id stored in preferences.
            if(userId!=0){
                jsonObject.put("id", userId);
            }else{
                jsonObject.put("id", PreferenceUtils.getString("userId"));
            }
            var observable = App.app().bpService.followList(jsonObject)
            if(type==2){
                titleLayout.setTitle("粉丝列表")
                observable= App.app().bpService.fansList(jsonObject)
            }

            observable.compose(RxUtil.io2main()).subscribe(object :BaseObserver<CommentListBean<FollowBean>>(disposable){
                override fun onNext(t: CommentListBean<FollowBean>) {
                    for (followBean in t.records) {
                        // Following lists show each record's target, and fan lists show its
                        // follower.
                        if(type==1){
                            list.add(followBean.target)
                        }else{
                            list.add(followBean.follower)
                        }
                    }
                    adapter.notifyDataSetChanged()
                    totalPage=t.pages
                }
                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message+ "")
                }

                override fun onComplete() {
                    adapter.loadMoreModule.loadMoreComplete()
                    if(swipeRefresh!=null){
                        swipeRefresh.isRefreshing=false
                    }
                }
            })
        }
        if(type==4){
            titleLayout.setTitle("黑名单")
            // onComplete does nothing here, so the spinners are stopped in onNext and onError
            // instead.
            App.app().bpService.blackList(jsonObject).compose(RxUtil.io2main()).subscribe(object :BaseObserver<CommentListBean<BlackListBean>>(disposable){
                override fun onNext(t: CommentListBean<BlackListBean>) {
                    for (followBean in t.records) {
                        list.add(followBean.blackUser)
                    }
                    adapter.notifyDataSetChanged()
                    totalPage=t.pages
                    adapter.loadMoreModule.loadMoreComplete()
                    swipeRefresh.isRefreshing=false
                }
                override fun onComplete() {

                }
                override fun onError(e: Throwable) {
                    adapter.loadMoreModule.loadMoreComplete()
                    Log.v("zzw", e.message+ "")
                    swipeRefresh.isRefreshing=false
                }
            })
        }
    }

    fun group_notification_list(){
        // Only the first record's id is used. When there are no records, no user list is loaded.
        // The page is taken now, so a refresh and a load-more in flight each get their own.
        val page=pageNumber
        App.app().bpService.group_notification_list(1,1,conversationId)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<GroupEventBean>>(disposable) {
                override fun onNext(t: CommentListBean<GroupEventBean>) {
                    if(L.notNull(t.records)){
                        userUnread(t.records[0].id.toString(),page)
                    }
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message+ "")
                }

                override fun onComplete() {

                }
            })
    }

    fun userUnread(id: String, page: Int) {
        val jsonObject= JSONObject()
        jsonObject.put("pageSize",pageSize)
        jsonObject.put("pageNumber",page)
        // This uses the same pageSize as viewlist, and the page group_notification_list was called
        // for. Rows are appended only when the records check passes.
        App.app().bpService.userUnread(jsonObject,id)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<UserEntity>>(disposable) {
                override fun onNext(t: CommentListBean<UserEntity>) {
                    if(L.notNull(t.records)){
                        list.addAll(t.records)
                        totalPage=t.pages
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    val message = e.message
                }

                override fun onComplete() {
                    adapter.loadMoreModule.loadMoreComplete()
                    if(swipeRefresh!=null){
                        swipeRefresh.isRefreshing=false
                    }
                }
            })
    }
}
