/*
 * Shows another user's profile page for the user id passed in the launching intent. An optional
 * preloaded UserEntity is drawn first. initData then starts four independent requests, whose
 * callbacks may finish in any order: personalInfo fills the name, counts, follow state and
 * verification panels; userPageInfo fills the gender icon, tree count, school image and blacked
 * flag; userSettingGet decides chat visibility and which tabs exist; viewAdd records the visit.
 * Click handlers read the fields these callbacks store, so they do nothing or use defaults until
 * the matching response has arrived.
 */
package com.bridavel.ui.my

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.VisitAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.MoreDialog
import com.bridavel.dialog.SchoolDialog
import com.bridavel.ui.dynamic.PreviewImageActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.IMUtils
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_home_page.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.OtherUserInfo
import zzw.library.bean.UserEntity
import zzw.library.bean.UserInfoBean
import zzw.library.bean.UserSettingBean
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil
import zzw.library.util.ViewPagerAdapter

class HomePageActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Copied from UserInfoBean.status in personalInfo; the value 1 selects the pending-review look
     * of the unverified panel.
     */
    var status = 0//校园状态
    /**
     * Set by userPageInfo and handed to MoreDialog; false until that response arrives.
     */
    var isBlacked = false//是否拉黑
    /**
     * Taken from the "DATA" extra in initData, 0 when absent; every request and every launched
     * screen uses it as the target user.
     */
    private var userId = 0

    /**
     * Filled only by personalInfo. While null, follow, followCancel and the private chat button
     * return without doing anything.
     */
    var userInfoBean: UserInfoBean? = null
    /**
     * Optional cached user from the "DATA_TWO" extra, used by initUi and by the avatar preview.
     */
    var userEntity: UserEntity? = null

    var list: MutableList<UserEntity> = mutableListOf()
    var adapter = VisitAdapter(R.layout.item_my_visit, list)

    var userSettingBean: UserSettingBean? = null

    /**
     * Parallel to fragTag: the title at index i belongs to the fragment at index i. Both lists are
     * built only in userSettingGet.
     */
    var frags: MutableList<Fragment> = mutableListOf()
    var fragTag = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_home_page
    }

    override fun isSetImmersionBar() = true

    override fun initView() {
        rlExit.setOnClickListener {
            finish()
        }
        ivMore.setOnClickListener {
            // Refetches the page info when the dialog closes, so isBlacked picks up any change
            // made inside the dialog.
            val dialog = MoreDialog(object : MoreDialog.OnDialogDismissListener {
                override fun onDismiss() {
                    userPageInfo()
                }

            })
            // The dialog receives the values current at tap time, so userInfoBean can still be
            // null if personalInfo has not answered yet.
            dialog.userInfoBean = userInfoBean
            dialog.targetUserId = userId
            dialog.isBlacked = isBlacked
            dialog.show(supportFragmentManager, "MoreDialog")
        }
        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // The count and its unit label share a target: TYPE 1 for the follow list and TYPE 2 for
        // the fans list below, both for userId.
        tvFollowNum.setOnClickListener {
            val intent = Intent(this, UserListActivity::class.java)
            intent.putExtra("TYPE", 1)
            intent.putExtra("DATA", userId)
            startActivity(intent)
        }
        tvFollowUnit.setOnClickListener {
            val intent = Intent(this, UserListActivity::class.java)
            intent.putExtra("TYPE", 1)
            intent.putExtra("DATA", userId)
            startActivity(intent)
        }
        tvfan.setOnClickListener {
            val intent = Intent(this, UserListActivity::class.java)
            intent.putExtra("TYPE", 2)
            intent.putExtra("DATA", userId)
            startActivity(intent)
        }
        tvfanUnit.setOnClickListener {
            val intent = Intent(this, UserListActivity::class.java)
            intent.putExtra("TYPE", 2)
            intent.putExtra("DATA", userId)
            startActivity(intent)
        }
        //私聊
        llPrivateChat.setOnClickListener {
            val info = userInfoBean ?: return@setOnClickListener
            // Stays an empty string when the user has no avatar.
            var path = ""
            if (info.avatar != null) {
                path = info.avatar.origin
            }
            IMUtils.toPrivateChat(this, "", userId, path, info.nickName)
        }
        //关注 取消关注
        llFollow.setOnClickListener {
            // The follow state is read back from the label text that personalInfo, follow and
            // followCancel write. Before personalInfo answers, both calls return early because
            // userInfoBean is null.
            if ("取消关注" == tvFollowStr.text.toString()) {
                followCancel()
            } else {
                follow()
            }
        }
        iv.setOnClickListener {
            // Only the intent-supplied userEntity is used here. If none was passed in, tapping the
            // avatar does nothing, even after personalInfo has loaded one.
            var path = userEntity?.avatar?.origin ?: return@setOnClickListener
            val list = arrayListOf<String>()
            list.add(path)
            val intent =
                Intent(this, PreviewImageActivity::class.java)
            intent.putStringArrayListExtra("DATA", list)
            startActivity(intent)
        }
    }

    override fun getUserId(): Int {
        return userId
    }

    fun setUserId(userId: Int) {
        this.userId = userId
    }

    override fun initData() {
        // Must run before the requests below, which all read userId.
        userId = intent.getIntExtra("DATA", 0)
        // The extras are checked for null first, because containsKey on a missing bundle would
        // throw.
        if (intent.extras != null && intent.extras!!.containsKey("DATA_TWO")) {
            userEntity = intent.getParcelableExtra<UserEntity>("DATA_TWO")
        }
        // The cached entity is drawn immediately, so the page isn't blank while the requests run.
        initUi()
        personalInfo()
        userSettingGet()
        userPageInfo()
        viewAdd()
        // Viewing one's own page, e.g. a stored "42" with DATA 42, hides the follow and chat
        // buttons; the comparison is on the string form.
        if (PreferenceUtils.getString("userId") == userId.toString()) {
            llFollow.visibility = View.GONE
            llPrivateChat.visibility = View.GONE
        }
    }

    fun initUi() {
        // Returns when no entity was passed in, leaving the views to personalInfo.
        userEntity ?: return
        if (userEntity!!.avatar != null) {
            Glide.with(this).load(userEntity!!.avatar.origin).into(iv)
        }
        tvUsername.text = userEntity!!.nickName
        tvSign.text = userEntity!!.signature
    }

    /**
     * 获取性别、种树数、学校图片与拉黑状态
     */
    fun userPageInfo() {
        val params = JSONObject()
        params.put("id", userId)
        App.app().bpService.userPageInfo(params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<OtherUserInfo>(disposable) {
                override fun onNext(info: OtherUserInfo) {
                    // Gender 0 shows ic_sex_m, 1 shows ic_sex_w, and any other value hides the
                    // icon.
                    if (info.gender == 0 || info.gender == 1) {
                        Glide.with(this@HomePageActivity).load(if (info.gender == 0) R.mipmap.ic_sex_m else R.mipmap.ic_sex_w)
                            .into(ivSex)
                        ivSex.visibility = View.VISIBLE
                    } else
                        ivSex.visibility = View.GONE

                    tvTree.text = info.trees.toString()

                    // Null is normalized to "", so the SchoolDialog always receives a non-null
                    // string.
                    if (info.schoolImage == null) {
                        schoolImage = ""
                    } else {
                        schoolImage = info.schoolImage
                    }

                    isBlacked = info.isBlacked

                }

                // Failures are ignored; the previous gender, tree count, school image and blacked
                // flag stay as they were.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Read when the verification badge is tapped, not when its listener is set, so the dialog gets
     * the latest school image, or "" before userPageInfo answers.
     */
    var schoolImage = ""
    /**
     * 获取用户信息
     */
    fun personalInfo() {
        App.app().bpService.personalInfo(userId.toString())
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<UserInfoBean>(disposable) {
                override fun onNext(info: UserInfoBean) {
                    userInfoBean = info
                    // The label written here is the state the llFollow listener checks to choose
                    // follow or followCancel.
                    if (info.isFollowed) {
                        tvFollowStr.text = "取消关注"
                        llFollow.setBackgroundResource(R.drawable.my_tag_gray)
                        ivFollow.setImageResource(R.mipmap.tag_delete)
                    } else {
                        tvFollowStr.text = "关注"
                        llFollow.setBackgroundResource(R.drawable.my_tag_two)
                        ivFollow.setImageResource(R.mipmap.follow)
                    }


                    status = info.status
                    // A valid user gets the content area. Otherwise status 1 shows the
                    // under-review panel, and any other status shows the not-verified prompt.
                    if (info.isUserIsValid) {//认证通过
                        llContent.visibility = View.VISIBLE
                        llUnAuth.visibility = View.GONE
                    } else {
                        llContent.visibility = View.GONE
                        llUnAuth.visibility = View.VISIBLE
                        if (status == 1) {//待审核
                            ivUnauth.setImageResource(R.mipmap.authing)
                            llAuthDes.setBackgroundResource(R.drawable.authing)
                            tvAuthDes.text = "信息已提交, 正在审核"
                            tvHint.text = "系统审核中, 请耐心等待, \n审核结果将已短信方式的提醒"
                        } else {
                            ivUnauth.setImageResource(R.mipmap.unauth)
                            llAuthDes.setBackgroundResource(R.drawable.unauth)
                            tvAuthDes.text = "尚未认证, 点击认证"
                            tvHint.text = "完成学籍认证后, 可解锁并使用全部功能"
                        }
                    }
                    if (info.avatar != null) {
                        Glide.with(this@HomePageActivity)
                            .load(info.avatar.origin)
                            .into(iv)
                    }
                    tvUsername.text = info.nickName
                    tvSign.text = info.signature
                    tvFollowNum.text = info.followCount.toString()
                    tvfan.text = info.fansCount.toString()

                    // The badge and its dialog need a valid user plus a non-empty realName and
                    // school. Otherwise the plain unverified tag is shown and no listener is set.
                    if (info.isUserIsValid && !TextUtils.isEmpty(info.realName)
                        && !TextUtils.isEmpty(info.school)
                    ) {
                        tvAuth.text = "学籍已认证"
                        llAuth.setBackgroundResource(R.drawable.my_tag_yellow)
                        ivAuth.setImageResource(R.mipmap.camplus)
                        llAuth.setOnClickListener {
                            val dialog = SchoolDialog()
                            dialog.name = info.realName
                            dialog.school = info.school
                            dialog.schoolImage = schoolImage
                            dialog.show(supportFragmentManager, "SchoolDialog")
                        }
                    } else {
                        tvAuth.text = "未认证用户"
                        llAuth.setBackgroundResource(R.drawable.my_tag)
                        ivAuth.setImageResource(R.mipmap.question)
                    }
                }

                // The error is only logged; the views keep the cached values from initUi.
                override fun onError(e: Throwable) {
                    Log.v("zzw", "${e.message}")
                }

                override fun onComplete() {}
            })
    }

    /**
     * 取消关注
     */
    fun followCancel() {
        // Returns until personalInfo has loaded, since the button state is not known before then.
        userInfoBean ?: return
        val params = JSONObject()
        params.put("id", userId)
        App.app().bpService.followCancel(params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                // On success, the label flips to "关注", so the next tap calls follow.
                override fun onNext(t: String) {
                    ToastUtil.showMessage("取消关注成功")
                    tvFollowStr.text = "关注"
                    tvFollowStr.text = "关注"
                    llFollow.setBackgroundResource(R.drawable.my_tag_two)
                    ivFollow.setImageResource(R.mipmap.follow)
                }

                // On failure nothing changes, so the label still says the user is followed.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })

    }

    /**
     * 关注
     */
    fun follow() {
        // Same guard as in followCancel. On success the label flips to "取消关注", so the next tap
        // unfollows; failures leave the button unchanged.
        userInfoBean ?: return
        val params = JSONObject()
        params.put("id", userId)
        App.app().bpService.follow(params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(t: String) {
                    ToastUtil.showMessage("关注成功")
                    tvFollowStr.text = "取消关注"
                    tvFollowStr.text = "取消关注"
                    llFollow.setBackgroundResource(R.drawable.my_tag_gray)
                    ivFollow.setImageResource(R.mipmap.tag_delete)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * 记录访问
     */
    fun viewAdd() {
        // The response body is ignored; only a failure is logged.
        val params = JSONObject()
        params.put("id", userId)
        App.app().bpService.viewAdd(params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(t: String) {
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", "${e.message}")
                }

                override fun onComplete() {}

            })
    }

    /**
     * 获取用户设置
     */
    private fun userSettingGet() {
        // The user id goes in the path argument as a string, and the JSON body is sent empty.
        val params = JSONObject()
        App.app().bpService.userSettingGet(userId.toString(), params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<UserSettingBean>(disposable) {
                override fun onNext(t: UserSettingBean) {
                    userSettingBean = t
                    // openChat 2 hides the chat button. Other values leave whatever visibility
                    // initData set.
                    if (t.openChat == 2) {
                        llPrivateChat.visibility = View.GONE
                    }
                    // The posts tab is always first; collection and planted-trees tabs are added
                    // only when their setting flags are true. Example: isShowCollection true and
                    // isShowLike false gives two tabs, posts then collection.
                    fragTag.add("TA的发布")
                    val frag = MyTabFragment()
                    frag.type = "TA的发布"
                    frag.userId = getUserId()
                    frags.add(frag)

                    if (userSettingBean?.isShowCollection == true) {
                        fragTag.add("TA的收藏")
                        val frag = MyTabFragment()
                        frag.type = "TA的收藏"
                        frag.userId = getUserId()
                        frags.add(frag)
                    }

                    if (userSettingBean?.isShowLike == true) {
                        fragTag.add("TA种的树")
                        val frag = MyTabFragment()
                        frag.type = "TA种的树"
                        frag.userId = getUserId()
                        frags.add(frag)
                    }

                    vp.adapter = ViewPagerAdapter(supportFragmentManager, frags, fragTag)
                    tablayout.setupWithViewPager(vp)
                    tablayout.setTabIndicatorFullWidth(false)

                    for (title in fragTag) {
                        // indexOf returns the first match, and the three possible titles are
                        // distinct, so it equals the tab position.
                        val tab = tablayout.getTabAt(fragTag.indexOf(title))
                        val textView = LayoutInflater.from(this@HomePageActivity)
                            .inflate(R.layout.item_tab_big, null) as TextView
                        textView.text = title
                        tab!!.customView = textView
                    }
                    // Keeps every page alive. With two tabs the limit is 1; with only one tab it
                    // is 0, which ViewPager raises to its default of 1.
                    vp.offscreenPageLimit = fragTag.size - 1
                    // The selection listener is attached only after this, so the first tab's
                    // selected style is applied directly.
                    tabSelected(tablayout.getTabAt(0))
                    tablayout.addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        // A reselected tab gets its selected style again.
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

                override fun onError(e: Throwable) {
                    Log.v("zzw", "${e.message}")
                }

                override fun onComplete() {}

            })
    }

    /**
     * Returns for a null tab or one without a custom view. tabSelected and tabUnSelect both set
     * 18sp, so only the colour marks the selection: black here.
     */
    fun tabSelected(tab: TabLayout.Tab?) {
        tab ?: return
        if (tab.customView == null)
            return
        (tab.customView as TextView).textSize =
            18f
        (tab.customView as TextView).setTextColor(
            resources.getColor(
                R.color.black
            )
        )
    }

    /**
     * Same guard as tabSelected; unselected tabs keep 18sp but switch to the tv_two colour.
     */
    fun tabUnSelect(tab: TabLayout.Tab?) {
        tab ?: return
        if (tab.customView == null)
            return
        (tab.customView as TextView).textSize =
            18f
        (tab.customView as TextView).setTextColor(
            resources.getColor(
                R.color.tv_two
            )
        )
    }
}
