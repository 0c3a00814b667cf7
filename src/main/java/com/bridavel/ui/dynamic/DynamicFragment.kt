/*
 * Hosts three tabbed pages in a ViewPager: two DynamicTabFragment pages told apart by typeStr, and
 * a LampFragment at index 2. Each tab gets a custom TextView, and tabSelected and tabUnSelect
 * recolor it as the selection changes. The tab listener records the current index in
 * tabFragmentSelectedPosition, and scrollToTop uses that index to pick which page to scroll.
 * Callers use refresh to go back to the first page and reload it.
 */
package com.bridavel.ui.dynamic

import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.view.ParentScrollView
import com.google.android.material.tabs.TabLayout

import zzw.library.base.BaseMvpFragment
import zzw.library.util.ViewPagerAdapter

class DynamicFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    /**
     * Pages in tab order. Index 2 is the LampFragment and the rest are DynamicTabFragment;
     * scrollToTop and refresh cast by index and rely on this order.
     */
    var frags: MutableList<Fragment> = ArrayList()
    /**
     * Tab titles, which line up by index with frags.
     */
    var fragTag: MutableList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic
    }

    override fun initData() {}
    /**
     * Index of the current tab, updated only by the tab listener; it stays 0 until another tab is
     * picked.
     */
    var tabFragmentSelectedPosition = 0
    override fun initView() {
        // The pages are built only once. If initView runs again, the existing lists are kept and
        // only the search click is set up again.
        if (frags.size == 0) {

            fragTag.add("关注")
            fragTag.add("校园")
            fragTag.add("聚光灯")
            val attentionFragment = DynamicTabFragment()
            attentionFragment.typeStr = "关注"
            frags.add(attentionFragment)
            val colFragment = DynamicTabFragment()
            colFragment.typeStr = "校园"
            frags.add(colFragment)
            val lampFragment = LampFragment()
            frags.add(lampFragment)
            requireView().findViewById<ViewPager>(R.id.vp).adapter = ViewPagerAdapter(childFragmentManager, frags, fragTag)
            requireView().findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
            requireView().findViewById<TabLayout>(R.id.tablayout).setTabIndicatorFullWidth(false)
            for (item in fragTag) {
                // The titles are all different, so indexOf gives each title its own tab; a
                // duplicate title would map to the first match.
                val tab = requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(fragTag.indexOf(item))
                val textView = LayoutInflater.from(activity).inflate(R.layout.item_tab_big, null) as TextView
                textView.text = item
                // tabSelected and tabUnSelect cast customView to TextView, so every tab needs this
                // view.
                tab!!.customView = textView
            }
            // With three pages the limit is 2, so every page stays alive while switching tabs.
            requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragTag.size - 1 //保持fragment状态
            // setupWithViewPager has already selected tab 0 before the listener is added, so the
            // first tab is styled here directly.
            tabSelected(requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(0))
            requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tabFragmentSelectedPosition = tab?.position ?: 0
                    tabSelected(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tabUnSelect(tab)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tabUnSelect(tab)
                }
            })
        }
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            val intent = Intent(activity, SearchDynamicActivity::class.java)
            startActivity(intent)
        }
    }

    fun scrollToTop() {
        // Only index 2 holds the LampFragment. For example, position 1 casts frags[1] to
        // DynamicTabFragment.
        if (tabFragmentSelectedPosition != 2) {
            val dynamicTabFragment: DynamicTabFragment = frags[tabFragmentSelectedPosition] as DynamicTabFragment
            dynamicTabFragment.scrollToTop()
        } else {
            val lampFragment: LampFragment = frags[tabFragmentSelectedPosition] as LampFragment
            lampFragment.scrollToTop()
        }
        // Also scrolls the outer scroll view back to the top after the page has scrolled.
        requireView().findViewById<ParentScrollView>(R.id.scrollView).smoothScrollTo(0, 0)

    }

    fun refresh() {
        // The tab may not have been opened yet: its pages then load when first shown.
        if (view == null) return
        // Styles tab 0 as selected and tabs 1 and 2 as unselected, then moves the pager to page 0.
        tabSelected(requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(0))
        tabUnSelect(requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(1))
        tabUnSelect(requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(2))
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
        // The page list is empty until initView has built it, so there is nothing to reload yet.
        if (frags.size == 0) return
        val dynamicTabFragment: DynamicTabFragment = frags[0] as DynamicTabFragment
        // Only the first page is reloaded.
        dynamicTabFragment.getInitData()
    }

    /**
     * The tab most recently styled as selected; only tabSelected sets it.
     */
    var selectedTab: TabLayout.Tab? = null
    fun tabSelected(tab: TabLayout.Tab?) {
        if (tab == null) return
        selectedTab = tab
        val textView = (tab.customView as TextView)
        // Both states use size 18, so only the text color marks the selected tab.
        textView.textSize = 18f
        textView.setTextColor(activity!!.resources.getColor(R.color.black))
    }

    fun tabUnSelect(tab: TabLayout.Tab?) {
        if (tab == null) return
        val textView = (tab.customView as TextView)
        textView.textSize = 18f
        textView.setTextColor(activity!!.resources.getColor(R.color.tv_two))
    }


}
