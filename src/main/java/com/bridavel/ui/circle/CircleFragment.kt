/*
 * Builds the campus circle home screen: a banner carousel, a greeting header, and a tab pager with
 * one CircleTabFragment per circle type. initView starts the type and profile requests. The type
 * response fills frags and fragTag, which scrollToTop, refresh and the tab listener rely on, so
 * those do nothing until the list arrives. Banners and the greeting reload whenever the fragment
 * becomes visible, and a successful return from the school area picker reloads every tab and the
 * banners. The profile response sets isUserIsValid, which gates the add dialog, and a login-type
 * greeting error clears the stored token and opens the login screen.
 */
package com.bridavel.ui.circle

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.bingoogolapple.bgabanner.BGABanner
import cn.leancloud.im.v2.AVIMClient
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMClientCallback

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ActivityDialog
import com.bridavel.dialog.AddDialog
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils
import com.bridavel.util.RouterUtil
import com.bridavel.util.TimeStampUtil
import com.bridavel.view.CornerImageView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_circle_new.*

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.CampuslistBean
import zzw.library.bean.CircleType
import zzw.library.bean.UserInfoBean
import zzw.library.constant.VariableName
import zzw.library.dao.CampusDaoUtils
import zzw.library.http.configuration.ApiException
import zzw.library.http.configuration.ErrorProcessInterceptor
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil
import zzw.library.util.ViewPagerAdapter

class CircleFragment : BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Index of the page that scrollToTop scrolls; it stays 0 until the tab listener records a
     * selection, which matches the first tab that typeList styles as selected.
     */
    var tabFragmentSelectedPosition = 0
    /**
     * Pages and titles are appended together in typeList's onNext, so frags[i] is the page for
     * title fragTag[i]; every element is a CircleTabFragment, which refresh and scrollToTop rely
     * on when they cast.
     */
    var frags = mutableListOf<Fragment>()
    var fragTag = mutableListOf<String>()
    /**
     * Set only from a profile whose realName is non-empty; until the profile arrives, or if it
     * fails, it stays false and the add button shows a toast instead of the dialog.
     */
    var isUserIsValid = false

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle_new
    }

    /**
     * typeList and personalInfo only start requests here; the tabs and the greeting title appear
     * later, when their responses arrive.
     */
    override fun initView() {
        typeList()
        personalInfo()
        ivAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isUserIsValid) {
                    val addDialog = AddDialog()
                    addDialog.show(activity!!.supportFragmentManager, "AddDialog")
                } else {
                    ToastUtil.showMessage("该功能仅对认证用户开放")
                }
            }
        })
        llSelectSchoolArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var intent = Intent(activity, SelectSchoolAreaActivity::class.java)
                // The request code is matched in onActivityResult, which reloads tabs and banners
                // only when the picker returns RESULT_OK.
                startActivityForResult(intent, VariableName.REQUEST_CODE_ONE)
            }

        })

        ivSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(activity, SearchCircleActivity::class.java)
                startActivity(intent)
            }
        })

    }

    fun scrollToTop() {
        // Every tab reloads first, then only the current one scrolls; the size check covers the
        // time before typeList has built any pages.
        refresh()
        if (frags.size > 0) {
            var fragment = frags.get(tabFragmentSelectedPosition) as CircleTabFragment
            fragment.scrollToTop()
        }
    }

    /**
     *设置tab为选中状态
     */
    fun tabSelected(tab: TabLayout.Tab?) {
        if (tab == null) {

            return
        }
        // A tab with no custom view is left alone, since the cast below needs the TextView that
        // typeList sets on each tab.
        if (tab.customView == null) {
            return
        }
        var textview = tab.customView as TextView
        // Selected tabs use 18sp bold black text and unselected ones 14sp normal text in tv_two,
        // so switching tabs swaps these two styles.
        textview.setTextSize(18f)
        textview.setTextColor(activity!!.resources!!.getColor(R.color.black))
        textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 设置tab为未选中状态
     */
    fun tabUnSelect(tab: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        if (tab.customView == null) {
            return
        }
        var textview = tab.customView as TextView
        textview.setTextSize(14f)
        textview.setTextColor(activity!!.resources!!.getColor(R.color.tv_two))
        textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

    }

    override fun onResume() {
        super.onResume()
        // The isHidden check skips the reload when the host resumes while this fragment is hidden;
        // showing it later goes through onHiddenChanged, which reloads banner and greeting but not
        // the school label.
        if (!isHidden) {
            bannerlist()
            greeting()
            val tv: TextView = requireView().findViewById(R.id.tvSchool)
            tv.text = CampusDaoUtils.getString();

        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            bannerlist()
            greeting()
        }
    }

    /**
     * 获取bannerlist
     */
    fun bannerlist() {
        val jsonObject = JSONObject()
        // The request body is a fastjson object whose "ids" key holds CampusDaoUtils.getId() as an
        // int array.
        jsonObject.put("ids", CampusDaoUtils.getId().toIntArray())
        App.app().bpService.bannerlist(jsonObject)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<CampuslistBean>>(disposable) {
                override fun onError(e: Throwable) {
                    // On failure the banner keeps whatever views it last had.
                    Log.v("zzw", e.message + "")
                }

                override fun onComplete() {
                }

                override fun onNext(banners: List<CampuslistBean>) {
                    val viewList: MutableList<View> = ArrayList()
                    for (data in banners) {
                        if (data.image == null || data.image.size == 0) {
                            // Stops at the first entry without an image instead of skipping it, so
                            // view i always matches banners[i] and the click position
                            // below indexes the right entry.
                            break
                        }
                        val view: View = View.inflate(activity, R.layout.item_banner, null)
                        var ivItem: ImageView = view.findViewById(R.id.iv)
                        // Only the origin of the first image of each entry is shown.
                        Glide.with(activity!!).load(data.image[0].origin).into(ivItem);

                        viewList.add(view)
                    }
                    // Views are replaced as a whole on each load, and the delegate closes over
                    // this response's banners list, so a click indexes the latest data.
                    requireView().findViewById<BGABanner>(R.id.banner).setData(viewList);
                    requireView().findViewById<BGABanner>(R.id.banner).setDelegate(object : BGABanner.Delegate<CornerImageView, String> {
                        override fun onBannerItemClick(
                            banner: BGABanner?,
                            itemView: CornerImageView?,
                            model: String?,
                            position: Int
                        ) {

                            // Membership is checked first; the callback acts only when isMember is
                            // false, so a member's click does nothing here.
                            RequestUils.groupMemberRole(banners.get(position).conversationId, activity, banners.get(position).title, object : RequestUils.OnResult {
                                override fun result(isMember: Boolean) {
                                    if (!isMember) {
                                        // Type 0 opens ActivityDialog with the bean; any other
                                        // type starts CircleDetailActivity with the bean under the
                                        // "DATA" extra.
                                        if (banners.get(position).type == 0) {
                                            //活动
                                            val activeDialog = ActivityDialog()
                                            activeDialog.campuslistBean = banners.get(position)
                                            activeDialog.show(activity!!.supportFragmentManager, "ActivityDialog")
                                        } else {
                                            var intent = Intent(activity, CircleDetailActivity::class.java)
                                            intent.putExtra("DATA", banners.get(position))
                                            startActivity(intent)
                                        }
                                    }
                                }
                            })
                        }
                    });
                }
            })
    }

    /**
     * 获取  typelist
     */
    fun typeList() {
        // Pages are built only in onNext; a failure goes to the retry in onError, so frags stays
        // empty until a request succeeds.
        App.app().bpService
            .typelist(1)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<CircleType>>(disposable) {
                override fun onError(e: Throwable) {
                    Log.v("typelist", "typelist 失败了")
                    // Retries 3 s after every failure, until a list arrives, while the view lives.
                    handler.postDelayed({ if (view != null) typeList() }, 3000)
                }

                override fun onComplete() {
                }

                override fun onNext(types: List<CircleType>) {
                    // Tab order is the two fixed tabs with ids -1 and -2, then every type named
                    // 讲座, then all other types in server order; for example, server types [A, 讲座,
                    // B] give [最新, 热门, 讲座, A, B].
                    val list = mutableListOf<CircleType>()
                    list.add(CircleType("最新", -1))
                    list.add(CircleType("热门", -2))
                    for (data in types) {
                        if ("讲座" == data.typeName) {
                            // With several matching entries, the id of the last one remains.
                            RequestUils.lectureId = data.typeId
                            list.add(data)
                        }
                    }
                    for (data in types) {
                        if ("讲座" != data.typeName) {
                            list.add(data)
                        }
                    }

                    Log.v("typelist", "typelist 成功了")
                    for (data in list) {
                        // Title and page are appended in step, keeping fragTag and frags
                        // index-aligned for the adapter.
                        fragTag.add(data.typeName)
                        val circleTabFragment = CircleTabFragment()
                        circleTabFragment.typeId = data.typeId
                        frags.add(circleTabFragment)
                    }

                    val adapter = ViewPagerAdapter(
                        childFragmentManager, frags, fragTag
                    )
                    vp.setAdapter(adapter)
                    // setupWithViewPager creates one tab per adapter page, so getTabAt below finds
                    // a tab for each title.
                    tablayout.setupWithViewPager(vp)
                    //设置tab本身标题

                    tablayout.setTabIndicatorFullWidth(false)
                    for (data in fragTag) {
                        var tab = tablayout.getTabAt(
                            fragTag.indexOf(data)
                        )
                        // Each tab gets an inflated TextView as its custom view, and tabSelected
                        // and tabUnSelect restyle that view rather than the default tab text.
                        val textview = LayoutInflater.from(activity).inflate(R.layout.item_tab_unselect, null) as TextView
                        textview.text = data
                        if (tab != null) {
                            tab.customView = textview
                        }

                    }
                    // Keeps every page in memory: the list always holds at least the two fixed
                    // tabs, so the limit is at least 1, and with five titles it is 4 and all five
                    // pages stay alive.
                    vp.setOffscreenPageLimit(fragTag.size - 1)
                    // The first tab is styled by hand because the listener is attached after setup
                    // and does not fire for the initial selection.
                    tabSelected(tablayout.getTabAt(0))
                    tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab?) {
                            tabUnSelect(tab)
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                            tabUnSelect(tab)
                        }

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // A null tab falls back to position 0.
                            tabFragmentSelectedPosition = tab?.position ?: 0  //当前选择位置
                            tabSelected(tab)
                        }
                    })
                }
            })
    }


    /**
     * 获取greeting
     */
    fun greeting() {
        ErrorProcessInterceptor.enable = true
        App.app().bpService.greeting()
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onError(e: Throwable) {
                    // Only ApiException errors are handled, and onNext ignores a successful reply,
                    // so the greeting text changes only through this error path.
                    if (e is ApiException) {
                        var apiException = e
                        // Content without "code" is shown as the greeting text in tvGreetContent;
                        // content containing it is treated as a failure.
                        if (!apiException.content.contains("code")) {
                            requireView().findViewById<TextView>(R.id.tvGreetContent).setText(apiException.content)
                        } else {
                            if (apiException.message != null) {
                                // The message for the feature limited to enrollment-verified users
                                // is shown as a toast and ends handling, so such users keep their
                                // token.
                                if (apiException.message!!.contains("该功能仅限完成学籍认证的用户使用")) {
                                    ToastUtil.showMessage(apiException.message)
                                    return
                                }
                            }
                            ToastUtil.showMessage("登录已过期")
                            // Any other ApiException counts as an expired login. The token is
                            // cleared and the login screen opened, and when an IM client exists
                            // both happen in its close callback, whatever error that callback
                            // gets.
                            if (IMUtils.client != null) {
                                IMUtils.client?.close(object : AVIMClientCallback() {
                                    override fun done(avimClient: AVIMClient?, e: AVIMException?) {
                                        PreferenceUtils.putString("TOKEN", "");
                                        RouterUtil.startLoginActivity(activity);
                                    }
                                })
                            } else {
                                PreferenceUtils.putString("TOKEN", "");
                                RouterUtil.startLoginActivity(activity);

                            }
                        }
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(result: String) {
                }
            })
    }

    /**
     * 获取个人信息
     */
    fun personalInfo() {

        // The profile is fetched for the stored userId; failures are ignored, leaving the title
        // and isUserIsValid unchanged.
        App.app().bpService.personalInfo(PreferenceUtils.getString("userId"))
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<UserInfoBean>(disposable) {
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

                override fun onNext(userInfo: UserInfoBean) {
                    // The title becomes TimeStampUtil's greeting, a comma, the first character of
                    // the name and a fixed suffix, so a name starting with X yields "<greeting>,
                    // X同学...".
                    if (!TextUtils.isEmpty(userInfo.realName)) {
                        isUserIsValid = userInfo.isUserIsValid
                        requireView().findViewById<TextView>(R.id.tvGreetTitle).setText(TimeStampUtil.getGreetTitle() + ", " + userInfo.realName.subSequence(0, 1) + "同学...")
                    }
                }
            })
    }


    /**
     * Asks each tab to reload its data; with no pages yet it does nothing.
     */
    fun refresh() {
        if (frags.size != 0) {
            for (data in frags) {
                var frag = data as CircleTabFragment
                frag.getInitData()
            }
        }
    }

    /**
     * 选择校区返回后刷新列表和banner
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker leaves tabs and banners as they were; the school label is updated
        // by onResume when the fragment resumes after the picker closes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                VariableName.REQUEST_CODE_ONE -> {
                    refresh()
                    bannerlist()
                }
            }
        }
    }

}
