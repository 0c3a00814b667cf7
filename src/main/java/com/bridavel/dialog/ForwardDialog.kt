/*
 * Shows a bottom sheet with a pager of MessageTabFragment pages, each paired with a tab whose
 * title is the fragTag entry at the same index. onViewCreated fills frags only when it is empty,
 * gives the pager an adapter and links the TabLayout to it. It then replaces each tab's view with
 * an inflated custom layout and marks the first as selected. frags and fragTag are read by the
 * same index, so their order must match.
 */
package com.bridavel.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bridavel.R
import com.bridavel.ui.message.MessageTabFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import zzw.library.util.ViewPagerAdapter

class ForwardDialog : BottomSheetDialogFragment() {
    /**
     * Kept on the fragment rather than the view, so a recreated view reuses these pages.
     */
    var frags: MutableList<Fragment> = ArrayList()
    /**
     * Tab titles in page order; the count also sets the offscreen page limit.
     */
    var fragTag = mutableListOf("消息","群聊")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return LayoutInflater.from(activity)
            .inflate(R.layout.dialog_forward, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this guard, each new view of the same instance would add two more pages.
        if (frags.size==0) {
            // Each page's type is the same string as its tab title.
            frags.add(MessageTabFragment().apply { type="消息" })
            frags.add(MessageTabFragment().apply { type="群聊" })
        }
        requireView().findViewById<ViewPager>(R.id.vp).adapter =
            ViewPagerAdapter(childFragmentManager, frags, fragTag)
        requireView().findViewById<TabLayout>(R.id.tablayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
        // The tabs exist only once the pager is set up, so their custom views go on after it.
        setUpTabBadge()
        requireView().findViewById<TabLayout>(R.id.tablayout).isTabIndicatorFullWidth = false
        // With two titles the limit is 1, so the page not shown is kept alive.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragTag.size - 1
    }

    //设置TabLayout的自定义标签
    private fun setUpTabBadge() {
        // Any earlier custom view is detached from its parent first, so running this again does
        // not leave a view attached in two places.
        frags.forEachIndexed { index, _ ->
            val currentTab =
                requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(index)
            val view = currentTab?.customView
            val parent = view?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(view)
            }
            // The TabLayout is passed only for layout params; attachToRoot false leaves attaching
            // to the tab.
            val  badgeTabView = LayoutInflater.from(context).inflate(
                R.layout.item_tab_layout, requireView().findViewById<TabLayout>(R.id.tablayout), false
            )
             val textView = badgeTabView.findViewById<TextView>(R.id.textview)
            textView.text = fragTag[index]
            currentTab?.customView?.setPadding(0, 0, 0, 0)
            currentTab?.customView = badgeTabView
        }
        //默认选中第一个
        val indexTab = requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(0)
        // Setting the custom view selected lets its selector draw the first tab as active before
        // any selection event arrives.
        indexTab?.customView?.isSelected = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }

}
