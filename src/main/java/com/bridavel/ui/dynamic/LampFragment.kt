/*
 * Builds a screen with two tabbed child lists, a list of followed topics and an image carousel,
 * and loads the list and carousel data from the app-wide service. initView sets up the pager, the
 * tabs, the recycler and the click handlers. getInitData starts two independent requests whose
 * callbacks fill list and bannerList on the main thread and then update the views. Data loads when
 * the fragment becomes visible with an empty list, and on pull-to-refresh, which also reloads each
 * tab fragment.
 */
package com.bridavel.ui.dynamic

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.LampAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.bridavel.view.CornerImageView
import com.bridavel.view.ParentScrollView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_lamp.*

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CommentListBean
import zzw.library.bean.SuperTopicBean
import zzw.library.util.RxUtil
import zzw.library.util.ViewPagerAdapter

class LampFragment:BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_lamp
    }

    override fun initData() {
    }

    /**
     * frags and fragTag are parallel lists: the fragment at index i is shown under the title at
     * index i, and the pager adapter receives both.
     */
    var frags: MutableList<Fragment> = ArrayList()
    var fragTag: MutableList<String> = ArrayList()
    var list = mutableListOf<SuperTopicBean>()
    /**
     * The adapter holds this same list instance, so getFollow changes list in place and then
     * notifies the adapter instead of replacing the list.
     */
    var adapter:LampAdapter=LampAdapter(R.layout.item_lamp,list)

    override fun initView() {
        // Tabs are built only while frags is empty, so a repeated call on the same fragment
        // instance does not add duplicate titles or child fragments.
        if (frags.size==0){
            fragTag.add("最新")
            fragTag.add("热门")

            for (str in fragTag) {
                var fragment= LampTabFragment()
                fragment.typeStr=str
                frags.add(fragment)
            }
            vp.adapter = ViewPagerAdapter(childFragmentManager, frags, fragTag)
            tablayout.setupWithViewPager(requireView().findViewById(R.id.vp))
            tablayout.setTabIndicatorFullWidth(false)

            // Every tab gets an inflated TextView as its custom view; tabSelected and tabUnSelect
            // cast customView to TextView, so this loop must run before the listener fires. The
            // tab lookup relies on the tab count equalling fragTag's size.
            for (str in fragTag) {
                var tab = tablayout.getTabAt(fragTag.indexOf(str))
                //创建标签文字的textview作为customView
                var textView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_tab_unselect, null) as TextView
                textView.text = str
                tab!!.customView = textView
            }

            // With two titles this is 1, so the fragment of the other tab stays alive and is not
            // recreated when switching.
            vp.offscreenPageLimit = fragTag.size - 1
            //监听tablayout选择监听
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tabUnSelect(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tabUnSelect(tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tabSelected(tab)
                    vp.requestLayout()
                }
            })

            // The listener was attached after the tabs were set up, so the first tab is styled as
            // selected by hand; the other tabs keep the styling of the inflated layout.
            tabSelected(tablayout.getTabAt(0));
        }

        recyc.adapter=adapter
        recyc.layoutManager=LinearLayoutManager(requireActivity())
        adapter.setOnItemClickListener { adapter, view, position ->
            var intent=Intent(requireActivity(),LampDetailActivity::class.java)
            // position indexes list, which is the adapter's own data, so the clicked row and the
            // id sent stay in step.
            intent.putExtra("DATA",list[position].id)
            startActivity(intent)
        }

        llAdd.setOnClickListener {
            var intent=Intent(requireActivity(),AddLampActivity::class.java)
            startActivity(intent)
        }
        // Refresh reloads the followed topics and the banners here, and tells every tab to reload.
        // The cast holds because frags only ever receives LampTabFragment instances.
        swipeRefresh.setOnRefreshListener {
            getInitData()
            for (item in frags) {
                (item as LampTabFragment).initData()
            }

        }

        tvAllTopic.setOnClickListener {
            var intent=Intent(requireActivity(),LampListActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * A null tab is ignored; otherwise the title grows to 18 and turns black, the counterpart of
     * tabUnSelect's 14 and tv_two.
     */
    fun tabSelected(tab: TabLayout.Tab?) {
        if (tab==null){
            return
        }
        (tab.customView as TextView).setTextSize(18f)
        (tab.customView as TextView).setTextColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                )
        )
    }


    fun tabUnSelect(tab: TabLayout.Tab?) {
        if (tab==null){
            return
        }
        (tab.customView as TextView).setTextSize(14f)
        (tab.customView as TextView).setTextColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.tv_two
                )
        )
    }

    /**
     * Smoothly scrolls the outer scroll view back to its origin, 0 and 0.
     */
    fun scrollToTop(){
        requireView().findViewById<ParentScrollView>(R.id.scrollView).smoothScrollTo(0,0)
    }


    /**
     * page is sent as pageNumber in getFollow, and totalPage stores the page count from its last
     * response.
     */
    var page=1
    var totalPage=1

    fun getInitData() {
        getFollow()
        superTopicBannerList()
    }


    /**
     * Data loads only when the fragment becomes visible while list is empty. A fetch that returns
     * zero records leaves list empty, so each later visit fetches again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.v("Lamp"," setUserVisibleHint "+isVisibleToUser.toString())
        if (isVisibleToUser) {
            if (list.size==0) {
                getInitData()
            }
        }
    }

    private fun getFollow() {
        var jsonObject=JSONObject()
        // Two records per page are requested, so at most two followed topics appear here.
        jsonObject.put("pageSize",2)
        jsonObject.put("pageNumber",page)
        App.app().bpService.superTopicFollowing(jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<SuperTopicBean>>(disposable) {
                override fun onNext(result: CommentListBean<SuperTopicBean>) {
                    // The response may arrive after the view is gone; in that case the method
                    // returns without touching list or the adapter.
                    if (isDetached||view?.findViewById<TextView>(R.id.tvAllTopic)==null){
                        view?.findViewById<TextView>(R.id.tvAllTopic)?.visibility=View.GONE
                        return
                    }
                    list.clear()
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    // total is the server's count, not the number of records received. For
                    // example, total 5 with 2 records shows both sections, and the label below
                    // carries the count 5.
                    if (result.total>0){
                        requireView().findViewById<LinearLayout>(R.id.llTopic).visibility=View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvJGD).visibility=View.VISIBLE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.llTopic).visibility=View.GONE
                        requireView().findViewById<TextView>(R.id.tvJGD).visibility=View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvAllTopic).text="查看全部"+result.total.toString()+"个聚光灯"

                    totalPage = result.pages
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                }

                override fun onComplete() {
                    // Both requests clear the spinner on completion, so it stops when the first of
                    // them finishes.
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    }
                }
            })
    }

    /**
     * Kept as a field so the carousel's click handler can map a position to a topic id after
     * onNext has returned.
     */
    var bannerList= mutableListOf<SuperTopicBean>()

    private fun superTopicBannerList() {
        App.app().bpService.superTopicBannerList()
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<SuperTopicBean>>(disposable) {
                override fun onNext(banners: List<SuperTopicBean>) {
                    // bannerList is updated before the view check, so it holds the latest response
                    // even when no banner view exists.
                    bannerList.clear()
                    bannerList.addAll(banners)

                    if (view?.findViewById<BGABanner>(R.id.banner) == null) {
                        return
                    }
                    val bannerViews: MutableList<View> =
                        java.util.ArrayList<View>()
                    for (bannerBean in banners) {

                        // Building stops at the first banner without an image, so only the leading
                        // entries become views. Because views are added in order, carousel
                        // position p still matches bannerList at index p.
                        if (bannerBean.image==null) {
                            break
                        }
                        val view: View = View.inflate(requireActivity(), R.layout.item_banner, null)
                        val img = view.findViewById<ImageView>(R.id.iv)
                        Glide.with(requireActivity())
                            .load(bannerBean.image.origin)

                            .into(img)
                        bannerViews.add(view)
                    }

                    // The click delegate ignores the model argument and looks up the id through
                    // position in bannerList.
                    view!!.findViewById<BGABanner>(R.id.banner).setData(bannerViews)
                    view!!.findViewById<BGABanner>(R.id.banner)
                        .setDelegate(BGABanner.Delegate<CornerImageView, String> { banner, itemView, model, position ->
                            var intent=Intent(requireActivity(),LampDetailActivity::class.java)
                            intent.putExtra("DATA",bannerList[position].id)
                            startActivity(intent)
                        })
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                }

                override fun onComplete() {
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    }
                }
            })
    }

}
