/*
 * Shows a single super topic as a two-tab feed of posts, with a header that lets the user follow
 * or unfollow it, share it, or add a post. The topic id from the launching intent is copied into
 * each tab fragment, fetched by getData, and used by the follow calls. The header and follow label
 * are filled from the fetched SuperTopicBean, and the tvFollow label text is what later decides
 * whether a tap follows or unfollows. setFollow keeps the activity result in step with the latest
 * known follow state, so the caller can update its own list when this screen closes.
 */
package com.bridavel.ui.dynamic

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.ShareCircleDialog
import com.bridavel.ui.my.HomePageActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.StatusBarUtil
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_lamp_detail_new.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.DynamicBean
import zzw.library.bean.SuperTopicBean
import zzw.library.util.RxUtil
import zzw.library.util.ViewPagerAdapter

class LampDetailActivity : BaseMvpActivity<CommonPresenter?>(), CommonContract.CommonView {

    /**
     * Topic id; each fragment copies it when created, so the tabs get whatever value it holds at
     * the time initView runs.
     */
    var id = 0
    /**
     * Stays null until the first fetch succeeds; the follow button and share dialog read it.
     */
    var superTopicBean: SuperTopicBean? = null
    var frags: MutableList<Fragment> = ArrayList()
    var fragTag: MutableList<String> = ArrayList()

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.lamp)
        // The empty-list check makes the tabs and pager get built only once, even if initView runs
        // again; the click listeners below are set on every call.
        if (0 == frags.size) {
            fragTag.add("最新")
            fragTag.add("热门")
            for (str in fragTag) {
                var frag = DynamicTabFragment()
                frag.typeStr = str
                frag.superTopicId = id
                frags.add(frag)
            }
            vp.adapter = ViewPagerAdapter(supportFragmentManager, frags, fragTag)
            tablayout.setupWithViewPager(vp)
            tablayout.isTabIndicatorFullWidth = false
            for (str in fragTag) {
                // The tab index comes from looking up the label, so the labels in fragTag must
                // stay distinct.
                var tab: TabLayout.Tab = tablayout.getTabAt(fragTag.indexOf(str))!!
                var view: TextView =
                    LayoutInflater.from(this)
                        .inflate(R.layout.item_tab_unselect, null) as TextView
                view.text = str
                tab.customView = view
            }
            // With two tabs this gives a limit of 1, so the pager keeps the other page alive and
            // neither tab reloads when the user switches.
            vp.offscreenPageLimit = fragTag.size - 1
            // The listener is added after this call, so the first tab is styled by hand to match
            // its initial selected state.
            tabSelected(tablayout.getTabAt(0))
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // A reselected tab gets the selected style again, so a repeat tap changes nothing.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tabSelected(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tabUnSelect(tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tabSelected(tab)
                }
            })
        }
        llAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LampDetailActivity, AddDynamicActivity::class.java)
                intent.putExtra("DATA", this@LampDetailActivity.id)
                startActivityForResult(intent, 110)
            }

        })
        // Opens the same screen with the same request code as llAdd, but also passes TYPE 1.
        ivAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@LampDetailActivity, AddDynamicActivity::class.java)
                intent.putExtra("DATA", this@LampDetailActivity.id)
                intent.putExtra("TYPE", 1)
                startActivityForResult(intent, 110)
            }

        })

        ivMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val shareDialog: ShareCircleDialog = ShareCircleDialog()
                shareDialog.superTopicBean = superTopicBean
                shareDialog.show(
                    supportFragmentManager,
                    "ShareCircleDialog"
                )
            }

        })
        rlExit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@LampDetailActivity.finish()
            }

        })
        tvFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps before the topic has loaded do nothing, which also keeps the non-null
                // assertions in the follow calls from failing.
                if (null == superTopicBean) return
                // Compares against the same text that getData and superTopic_follow set, so the
                // label is the only record of which request to send.
                if ("已关注" == tvFollow.text.toString()) {
                    this@LampDetailActivity.superTopic_cancelFollow()
                } else {
                    this@LampDetailActivity.superTopic_follow()
                }
            }

        })

    }

    override fun onDestroy() {
        // Puts back the status bar color applied in initView before the activity goes away.
        StatusBarUtil.setStatusBarColor(this, R.color.white)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lamp_detail_new
    }

    override fun initData() {
        id = intent.getIntExtra("DATA", 0)
        getData()
    }

    /**
     * Left empty; nothing shown here calls it.
     */
    fun setDynamic(dynamic: DynamicBean) {
    }


    fun getData() {
        var maps: JSONObject = JSONObject()
        maps.put("id", id)

        App.app().bpService
            .superTopic_getById(maps)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<SuperTopicBean>(disposable) {
                override fun onComplete() {
                }

                override fun onNext(topic: SuperTopicBean) {
                    // Runs on the first load as well, so the caller gets a result carrying the
                    // current follow state even if the user never toggles it.
                    setFollow(topic.isFollowed)
                    superTopicBean = topic
                    if (superTopicBean!!.isFollowed) {
                        tvFollow.text = "已关注"
                        tvFollow.setBackgroundResource(R.drawable.followed)
                    } else {
                        tvFollow.text = "关注"
                        tvFollow.setBackgroundResource(R.drawable.follow_two)
                    }
                    tvTitle.text = topic.name
                    tvDes.text = topic.description
                    // For followCount 12 and momentsCount 30 this shows "12 用户 · 30 动态".
                    tvUserNum.text =
                        topic.followCount.toString() + " 用户 · " + topic.momentsCount + " 动态"
                    // Creator name and avatar only become clickable when the topic has a creator;
                    // both open that user's home page with the same id.
                    if (null != topic.createdByUser) {
                        tvName.text = topic.createdByUser.nickName
                        tvName.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent =
                                    Intent(this@LampDetailActivity, HomePageActivity::class.java)
                                intent.putExtra("DATA", topic.createdByUser.id)
                                startActivity(
                                    intent
                                )
                            }

                        })
                        ivHeader.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val intent =
                                    Intent(this@LampDetailActivity, HomePageActivity::class.java)
                                intent.putExtra("DATA", topic.createdByUser.id)
                                startActivity(
                                    intent
                                )
                            }

                        })
                    }
                    if (null != topic.createdByUser) {
                        tvTime.text = "于" + topic.createdByUser.createdDate + "点亮"
                        // The avatar image loads only when an avatar object exists; otherwise
                        // ivHeader keeps its layout image.
                        if (null != topic.createdByUser.avatar) {
                            Glide.with(this@LampDetailActivity)
                                .load(topic.createdByUser.avatar.origin).into(ivHeader)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Only logs; the header stays blank and superTopicBean stays null, so the
                    // follow button stays inactive.
                    Log.v("zzw", "" + e.message)
                }

            })
    }

    /**
     * Each call replaces the previous result, so the caller sees the last follow state set.
     * DATA_TWO is passed back unchanged from the launching intent, or as -1 when absent, so the
     * caller can match the result to its own entry.
     */
    fun setFollow(isFollow: Boolean) {
        var intent: Intent = Intent()
        intent.putExtra("DATA", isFollow)
        intent.putExtra("DATA_TWO", getIntent().getIntExtra("DATA_TWO", -1))
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed AddDynamicActivity returns early, so the list is not reloaded.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only the first tab's fragment is reloaded after a post is added; the second tab keeps
        // its current content.
        if (requestCode == 110) {
            (frags.get(0) as DynamicTabFragment).getInitData()
        }
    }


    /**
     * The label and result change only in onNext, so a failed request leaves both as they were.
     */
    fun superTopic_follow() {
        var maps: JSONObject = JSONObject()
        maps.put("id", superTopicBean!!.id)

        App.app()
            .bpService
            .superTopic_follow(maps)
            .compose(
                RxUtil.io2main()
            )
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(result: String) {
                    tvFollow.text = "已关注"
                    tvFollow.setBackgroundResource(R.drawable.followed)
                    setFollow(true)

                }

                override fun onError(e: Throwable) {

                }
                override fun onComplete() {
                }

            })
    }

    /**
     * Mirrors superTopic_follow: same id payload, and on success it restores the unfollowed label
     * and background and sets the result to false.
     */
    fun superTopic_cancelFollow() {
        var maps: JSONObject = JSONObject()
        maps.put("id", superTopicBean!!.id)

        App.app()
            .bpService
            .superTopic_cancelFollow(maps)
            .compose(
                RxUtil.io2main()
            )
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(result: String) {
                    tvFollow.text = "关注"
                    tvFollow.setBackgroundResource(R.drawable.follow_two)
                    setFollow(false)
                }

                override fun onError(e: Throwable) {

                }
                override fun onComplete() {
                }

            })
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    /**
     * Assumes the tab's customView is the TextView set in initView; the cast fails for any other
     * tab.
     */
    fun tabSelected(tab: TabLayout.Tab?) {
        if (null == tab) return
        val view: TextView = tab.customView as TextView
        view.textSize = 18f
        view.setTextColor(resources.getColor(R.color.black))
    }

    /**
     * Undoes tabSelected with the smaller 14f size and the secondary text color.
     */
    fun tabUnSelect(tab: TabLayout.Tab?) {
        if (null == tab) return
        val view: TextView = tab.customView as TextView
        view.textSize = 14f
        view.setTextColor(resources.getColor(R.color.tv_two))
    }
}
