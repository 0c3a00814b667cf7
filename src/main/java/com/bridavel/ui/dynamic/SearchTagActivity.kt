/*
 * Shows a paged list of posts for one topic id, with a row of recommended topic tags above it that
 * switch the topic. superTopicId comes from the DATA extra, and initView starts both the first
 * page fetch and the tag fetch. getData and the load-more listener share page, totalPage and list.
 * A tag tap picks a single tag, resets page and list, and fetches again for the new id. selectTag
 * holds the highlighted tag positions that hasTag checks while the tag views are drawn.
 */
package com.bridavel.ui.dynamic

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.DynamicTabAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.bridavel.view.CLinearLayoutManage
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.bean.TagBean
import zzw.library.constant.Constant
import zzw.library.util.L
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil

// 搜索动态 类型标签

class SearchTagActivity : BaseMvpActivity<CommonPresenter>() ,CommonContract.CommonView {
    override fun getLayoutId(): Int {
        return R.layout.activity_search_tag
    }
    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyc).adapter = adapter
        findViewById<RecyclerView>(R.id.recyc).layoutManager = CLinearLayoutManage(this)
        // Asks for page + 1 only while it does not pass totalPage, which the last reply set;
        // otherwise the footer shows the end of the data.
        adapter.loadMoreModule.setOnLoadMoreListener { if (page + 1 > totalPage) adapter.loadMoreModule.loadMoreEnd() else {
            page++
            getData()
        } }
        // Both requests start together and are handled independently, so the post list and the tag
        // row do not wait on each other.
        getData()
        commonTags()
    }

    var page=1
    var totalPage=1
    var pageSize=Constant.PAGE_SIZE
    var list:MutableList<DynamicBean> = ArrayList()
    var adapter = DynamicTabAdapter(R.layout.item_dynamic_tab,list)
    /**
     * Starts as the DATA extra, or 0 when absent, and is overwritten by each tag tap; getData
     * sends the current value.
     */
    var superTopicId=0//话题id
    override fun initData() {
        superTopicId=intent.getIntExtra("DATA",0)
    }
    /**
     * Requests page number page of posts for superTopicId, filtered to the stored school, and
     * appends the records to list.
     */
    fun getData(){
        val jsonObject = JSONObject()
        jsonObject["pageSize"] = pageSize
        jsonObject["pageNumber"] = page
        jsonObject["schoolIdList"] = intArrayOf(PreferenceUtils.getInt("schoolId"))
        App.app().bpService.superTopicId_list(superTopicId,jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<DynamicBean>>(disposable){
                override fun onNext(result: CommentListBean<DynamicBean>) {
                    if (isDestroyed) return
                    // Records are appended, so a new topic must clear list before its first fetch,
                    // as the tag click does.
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    totalPage=result.pages//总页数
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    Log.v("zzw",e.message+"")
                    // The failed page is asked for again on the next scroll.
                    if (page>1) page--
                    adapter.loadMoreModule.loadMoreComplete()
                }
            })
    }

    //流式布局
    var listTag:MutableList<TagBean> = ArrayList()
    /**
     * Holds positions in listTag, not tag ids; after any tap it holds exactly one entry.
     */
    var selectTag:MutableList<Int> = ArrayList()//选中高亮集合
    //推荐话题
    fun commonTags(){
        App.app().bpService.commonTags()
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<TagBean>>(disposable){
                override fun onNext(tags: List<TagBean>) {
                    // When L.notNull rejects the reply, no tags are added and neither an adapter
                    // nor a click listener is set on the flow layout.
                    if (!L.notNull(tags))return
                    listTag.addAll(tags)
                    // Marks the position of the tag whose id matches the topic from the intent, so
                    // that tag starts highlighted.
                    for (tagBean in listTag){
                        if (superTopicId==tagBean.id){//第一个选中的标签id
                            selectTag.add(listTag.indexOf(tagBean))                        }
                    }
                    // Each tag view is inflated fresh, and hasTag picks the selected or unselected
                    // icon, text colour and background.
                    findViewById<TagFlowLayout>(R.id.flow).adapter = object : TagAdapter<TagBean>(listTag) {
                        override fun getView(parent: FlowLayout?, position: Int, t: TagBean?): View {
                            val tagView = LayoutInflater.from(this@SearchTagActivity).inflate(R.layout.item_dynamic_tag, findViewById<TagFlowLayout>(R.id.flow),false) as LinearLayout
                            val icon=tagView.findViewById<ImageView>(R.id.iv)
                            val title=tagView.findViewById<TextView>(R.id.tv)
                            title.text= listTag[position].name
                            if (hasTag(position)){
                                icon.setImageResource(R.mipmap.dynamic_tag_selected)
                                title.setTextColor(resources.getColor(R.color.white))
                                tagView.setBackgroundResource(R.drawable.circle_sort_selected)
                            }else{
                                icon.setImageResource(R.mipmap.dynamic_tag)
                                title.setTextColor(resources.getColor(R.color.tv_two))
                                tagView.setBackgroundResource(R.drawable.circle_sort_unselect)
                            }
                            return tagView
                        }
                    }
                    // Selection is single: the set is emptied before the tapped position is added,
                    // then notifyDataChanged redraws every tag with the new highlight.
                    findViewById<TagFlowLayout>(R.id.flow).setOnTagClickListener { view, position, parent ->
                        selectTag.clear()
                        selectTag.add(position)
                        findViewById<TagFlowLayout>(R.id.flow).adapter.notifyDataChanged()
                        superTopicId=listTag[position].id
                        // Paging restarts at 1, and the old topic's posts are removed before the
                        // new topic's first page is requested.
                        page=1
                        list.clear()
                        adapter.notifyDataSetChanged()
                        getData()
                        // Returning true marks the tap as handled.
                        true
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                }
            })
    }
    //判断列表中是否有
    fun hasTag(position: Int):Boolean{
        // Scans every selected position and reports whether position is among them; an empty
        // selectTag gives false.
        var result = false
        for (tagSelect in selectTag){
            if (tagSelect==position){
                result=true
            }
        }
        return result
    }
}
