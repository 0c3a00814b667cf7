/*
 * Runs a paged keyword search over posts and shows the results in a load-more list. Typing
 * non-empty text or pressing the keyboard search key resets paging to page 1, swaps in a fresh
 * result list and calls getSearchData. Scrolling to the end asks for the next page until totalPage
 * is reached. When type is 1, the search bar is hidden and the DATA text becomes the fixed
 * keyword. The listeners and the response callbacks share page, totalPage and list.
 */
package com.bridavel.ui.dynamic

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.DynamicTabAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.constant.Constant
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

// 搜索动态 类型标签

class SearchDynamicActivity : BaseMvpActivity<CommonPresenter>() ,CommonContract.CommonView {
    override fun getLayoutId(): Int {
        return R.layout.activity_search_circle
    }
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvConfirm).visibility=View.INVISIBLE
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text="搜索动态"
        findViewById<EditText>(R.id.et).hint="搜索动态..."
         findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
             }

             override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
             }

             // Every non-empty edit starts a new search from page 1, so each keystroke sends a
             // request; clearing the box leaves the old results on screen.
             override fun afterTextChanged(editable: Editable?) {
                 if (!TextUtils.isEmpty(editable.toString())){
                     page=1
                     list.clear()
                     // Swapping in a new list object, not just clearing the old one, is what lets
                     // getSearchData's identity check recognise replies meant for an earlier
                     // keyword.
                     list= ArrayList()
                     adapter.setNewData(list)
                     getSearchData()
                 }
             }
         })
        findViewById<EditText>(R.id.et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et).text.toString())){
                    page=1
                    list.clear()
                    list= ArrayList()
                    adapter.setNewData(list)
                    getSearchData()
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        findViewById<RecyclerView>(R.id.recyc).adapter = adapter
        findViewById<RecyclerView>(R.id.recyc).layoutManager = LinearLayoutManager(this)
        // With totalPage 3 and page 3, 4 > 3 so the footer shows the end; with page 2 it moves to
        // 3 and fetches.
        adapter.loadMoreModule.setOnLoadMoreListener { if (page + 1 > totalPage) adapter.loadMoreModule.loadMoreEnd() else {
            page++
            getSearchData()
        } }
        // type is read here, so initData must already have set it for the topic branch to make its
        // first fetch.
        if (type==1){//话题搜索
            findViewById<TextView>(R.id.tvTitle).text=data
            findViewById<LinearLayout>(R.id.llSearch).visibility=View.GONE
            getSearchData()
        }
    }

    var type=0//默认0为动态标签搜索   1为话题详情内搜索

    var page=1
    var totalPage=1
    var pageSize=Constant.PAGE_SIZE
    var list:MutableList<DynamicBean> = ArrayList()
    /**
     * Properties initialize in declaration order, so list exists when the adapter is built; later
     * searches hand the adapter each new list through setNewData.
     */
    var adapter = DynamicTabAdapter(R.layout.item_dynamic_tab,list)
    /**
     * Topic keyword from the DATA extra; it stays empty when the extra is missing.
     */
    var data=""
    override fun initData() {
        type=intent.getIntExtra("TYPE",0)
        if (intent.extras!=null&&intent.extras!!.containsKey("DATA")){
            data=intent.getStringExtra("DATA")!!
        }
    }
    fun getSearchData(){
        val jsonObject = JSONObject()
        jsonObject["pageSize"] = pageSize
        jsonObject["pageNumber"] = page
        // The school filter is a one-element array holding the schoolId stored in preferences.
        jsonObject["schoolIdList"] = intArrayOf(PreferenceUtils.getInt("schoolId"))
        var observable = App.app().bpService.schoolList(jsonObject,findViewById<EditText>(R.id.et).text.toString())
        // In topic mode, the request built from the text box is replaced by one keyed by data.
        if (type==1){//话题详情内搜索
            observable = App.app().bpService.schoolList(jsonObject,data)
        }
        // Captures the list object this request belongs to, for comparison in both callbacks.
        val requested = list
        observable
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<DynamicBean>>(disposable){
                override fun onNext(result: CommentListBean<DynamicBean>) {
                    // A response arriving after the screen is destroyed, or for an earlier
                    // keyword's list since replaced, is dropped.
                    if (isDestroyed || requested !== list) return
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    // totalPage is refreshed from every reply, so the load-more check uses the
                    // latest page count.
                    totalPage=result.pages//总页数
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Log.v("zzw",e.message+"")
                    // Loading is marked complete so the load-more listener can fire again, for the
                    // failed page again (unless a new search has replaced the list).
                    if (requested === list && page > 1) page--
                    adapter.loadMoreModule.loadMoreComplete()
                }
            })
    }
}
