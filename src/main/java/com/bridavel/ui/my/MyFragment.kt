/*
 * Renders the signed-in user's profile page: header views filled from two server calls, a
 * horizontal strip of recent visitors, three paged tabs of MyTabFragment tied to the stored
 * userId, plus avatar replacement and logout. Each request goes through App.app().getBpService(),
 * is moved by RxUtil.io2main into a BaseObserver, and its callback writes shared fields such as
 * status and list before updating views. initView wires listeners and builds the tabs, initData
 * loads visitors, and onResume and onHiddenChanged call refresh so profile data reloads when the
 * page becomes visible. An avatar change runs picker, then onActivityResult, then
 * RequestUils.uploadImg, then avatar, then a Glide reload.
 */
package com.bridavel.ui.my

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import cn.leancloud.im.v2.AVIMClient
import cn.leancloud.im.v2.AVIMException
import cn.leancloud.im.v2.callback.AVIMClientCallback

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.VisitAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.login.AuthActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.IMUtils
import com.bridavel.util.RequestUils
import com.bridavel.util.RouterUtil
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.fragment_my.*

import zzw.library.App
import zzw.library.base.BaseMvpFragment
import zzw.library.bean.AddCircleRequest
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.bean.OtherUserInfo
import zzw.library.bean.UploadBean
import zzw.library.bean.UserEntity
import zzw.library.bean.UserInfoBean
import zzw.library.constant.Constant
import zzw.library.constant.VariableName
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil
import zzw.library.util.ViewPagerAdapter

class MyFragment: BaseMvpFragment<CommonPresenter>(), CommonContract.CommonView {
    /**
     * 认证状态：2 未认证，其他为审核中
     */
    var status = 0
    /**
     * Index into frags of the tab last chosen through onTabSelected, read by scrollToTop; a null
     * tab or reselecting a tab leaves it at 0 or unchanged, so it stays within 0..frags.size-1.
     */
    var tabFragmentSelectedPosition = 0
    /**
     * Backing list handed to the adapter at construction; viewlist refills this same instance in
     * place so the adapter keeps seeing its data.
     */
    var list: MutableList<UserEntity> = arrayListOf()
    var adapter:VisitAdapter = VisitAdapter(R.layout.item_my_visit,list)
    /**
     * frags and fragTag are parallel: frags[i] is the page whose tab title is fragTag[i], and both
     * are filled only inside the guarded block of initView.
     */
    var frags: MutableList<Fragment> = ArrayList()
    var fragTag: MutableList<String> = ArrayList()
    override fun initView() {
        rlExit.setOnClickListener {
            exitLogin()
        }
        llUnAuth.setOnClickListener {
            // status is 0 until personalInfo answers and 2 means not yet authenticated, so a tap
            // before the first response shows the under-review toast instead of opening
            // AuthActivity.
            if (status == 2) {
                val intent = Intent(activity, AuthActivity::class.java)
                startActivity(intent)
            } else {
                ToastUtil.showMessage("信息已提交, 正在审核")
            }
        }
        ivMore.setOnClickListener {
            val intent = Intent(activity, SettingActivity::class.java)
            // Opened for a result: any RESULT_OK reply under REQUEST_CODE_ONE makes
            // onActivityResult call exitLogin.
            startActivityForResult(intent, VariableName.REQUEST_CODE_ONE)
        }

        rlVisit.setOnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            startActivity(intent)
        }

        recyc.adapter = adapter
        // Horizontal, non-reversed layout, so the visitors appear as one scrolling row.
        recyc.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // Because frags is a field, a later initView on the same instance finds it non-empty and
        // skips this whole tab and ViewPager setup, keeping the existing fragments.
        if (frags.size == 0) {
            fragTag.add("我的发布")
            fragTag.add("我的收藏")
            fragTag.add("我种的树")
            for (name in fragTag) {
                val myTabFragment = MyTabFragment()
                myTabFragment.type = name
                // Falls back to 0 when the stored userId cannot be parsed, e.g. "abc" raises
                // NumberFormatException and the catch leaves 0.
                var userId = 0
                try {
                    userId = Integer.valueOf(PreferenceUtils.getString("userId"))
                } catch (e: Exception) {
                    // 解析失败时保持 0
                }
                myTabFragment.userId = userId
                frags.add(myTabFragment)
            }
            //给ViewPager设置适配器
            vp.adapter = ViewPagerAdapter(childFragmentManager, frags, fragTag)
            //将TabLayout和ViewPager进行关联，让两者联动起来
            tablayout.setupWithViewPager(vp)
            //指示器不铺满 tab 宽度
            tablayout.isTabIndicatorFullWidth = false
            //为每个 tab 设置自定义视图
            for (name in fragTag) {
                // indexOf maps each title to its tab position, which works because the three
                // titles are distinct; a duplicate title would resolve to its first tab.
                val tabAt = tablayout.getTabAt(fragTag.indexOf(name))
                val textView = LayoutInflater.from(activity).inflate(R.layout.item_tab_my,null) as TextView
                textView.text = name
                // The !! relies on setupWithViewPager having created a tab for each page of the
                // adapter.
                tabAt!!.customView = textView
            }
            // With three tabs the limit is 3 - 1 = 2, so every page stays alive beside the current
            // one and switching tabs does not recreate a MyTabFragment.
            vp.offscreenPageLimit = fragTag.size - 1
            // Tab 0 is styled by hand because the listener is attached only afterwards, so it
            // receives no onTabSelected for the initial selection.
            tabSelected(tablayout.getTabAt(0))
            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    tabSelected(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tabUnSelect(tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Remembered for scrollToTop; a null tab falls back to 0.
                    tabFragmentSelectedPosition = tab?.position ?: 0
                    tabSelected(tab)
                }
            })
        }

        iv.setOnClickListener {
            // Single image only, compressed at quality 40; the result comes back to
            // onActivityResult under request code PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(this@MyFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideImageLoader.createGlideEngine())
                    .isCompress(true)
                    .compressQuality(Constant.quality)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        //关注
        tvFollow.setOnClickListener(View.OnClickListener {
            // TYPE 1 opens the followed list and TYPE 2 below opens the fans list; each count and
            // its unit label open the same screen, while rlVisit starts UserListActivity with no
            // TYPE extra.
            val intent = Intent(activity, UserListActivity::class.java)
            intent.putExtra("TYPE",1)
            startActivity(intent)
        })
        //关注
        tvFollowUnit.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            intent.putExtra("TYPE",1)
            startActivity(intent)
        })
        //粉丝
        tvfan.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            intent.putExtra("TYPE",2)
            startActivity(intent)
        })
        //粉丝
        tvfanUnit.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            intent.putExtra("TYPE",2)
            startActivity(intent)
        })
    }

    fun scrollToTop() {
        // The cast holds because initView fills frags only with MyTabFragment instances; the inner
        // list scrolls first, then the outer scroll view, then the header data reloads.
        val tabFragmentSelected: MyTabFragment = frags[tabFragmentSelectedPosition] as MyTabFragment
        tabFragmentSelected.scrollToTop()
        scrollView.smoothScrollTo(0, 0)
        refresh()
    }

    override fun initData() {
        // Visitors load only here, not in refresh, so resuming or showing the fragment again does
        // not update the visitor strip.
        viewlist()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun onResume() {
        super.onResume()
        Log.v("MyFragment", "onResume isHidden:" + this.isHidden)
        // onResume also runs while the fragment is hidden in a show/hide container; the check
        // skips loading then, and onHiddenChanged does the reload when it is shown.
        if (!this.isHidden) {
            refresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
        }
    }

    /**
     * Two independent requests with no fixed order of arrival; they write separate views, except
     * that plant also writes tvTree.
     */
    private fun refresh() {
        personalInfo()
        userPageInfo()
    }

    private fun personalInfo() {
        App.app().getBpService().personalInfo(PreferenceUtils.getString("userId"))
                .compose(RxUtil.io2main<UserInfoBean>())
                .subscribe(object : BaseObserver<UserInfoBean>(disposable) {
                    override fun onNext(result: UserInfoBean) {
                        // Drops the response once the fragment is detached from its activity.
                        if (isDetached) {
                            return
                        }
                        // Kept both in the field, which the llUnAuth click reads, and in
                        // preferences as authStatus.
                        status = result.status
                        PreferenceUtils.putBoolean("isUserIsValid", result.isUserIsValid)
                        PreferenceUtils.putInt("authStatus", status)
                        PreferenceUtils.putString("userName", result.getUserName())
                        // Three outcomes: valid shows llContent; invalid with status 2 shows the
                        // unauthenticated prompt; invalid with any other status, e.g. 1, shows the
                        // reviewing image and text.
                        if (result.isUserIsValid) {
                            llContent.visibility = View.VISIBLE
                            llUnAuth.visibility = View.GONE
                        } else {
                            llContent.visibility = View.GONE
                            llUnAuth.visibility = View.VISIBLE
                            if (result.status != 2) {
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
                        // With no avatar the previous image in iv stays as it was.
                        if (result.avatar != null) {
                            Glide.with(activity!!)
                                .load(result.avatar.origin)
                                .into(iv)
                        }
                        tvUsername.setText(result.nickName)
                        tvSign.setText(result.signature)
                        tvFollow.text = result.followCount.toString() + ""
                        tvfan.text = result.fansCount.toString() + ""

                        if (result.isUserIsValid) {
                            tvAuth.text = "学籍已认证"
                            llAuth.setBackgroundResource(R.drawable.my_tag_yellow)
                            ivAuth.setImageResource(R.mipmap.camplus)
                        } else {
                            tvAuth.text = "未认证用户"
                            llAuth.setBackgroundResource(R.drawable.my_tag)
                            ivAuth.setImageResource(R.mipmap.question)
                        }
                    }

                    // Failures are only logged, so the views keep whatever they showed before.
                    override fun onError(throwable: Throwable) {
                        Log.v("MyFragment", throwable.message + "")

                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 获取用户基本信息
     */
    fun userPageInfo() {
        var jsonObject: JSONObject = JSONObject()
        // Request body is {"id": <stored userId string>}.
        jsonObject.put("id", PreferenceUtils.getString("userId"))
        App.app().getBpService().userPageInfo(jsonObject)
                .compose(RxUtil.io2main<OtherUserInfo>())
                .subscribe(object : BaseObserver<OtherUserInfo>(disposable) {
                    override fun onNext(result: OtherUserInfo) {
                        // gender 0 loads ic_sex_m, 1 loads ic_sex_w, and any other value hides
                        // ivSex.
                        if (result.gender == 0 || result.gender == 1) {
                            Glide.with(activity!!)
                                .load(if (result.gender==0) R.mipmap.ic_sex_m else R.mipmap.ic_sex_w)
                                .into(ivSex)
                            ivSex.visibility = View.VISIBLE
                        }else{
                            ivSex.visibility = View.GONE
                        }
                        // Tree count shown here is overwritten by plant when that request answers.
                        tvTree.text = result.trees.toString() + ""
                    }

                    override fun onComplete() {}

                    override fun onError(throwable: Throwable) {
                    }
                })
    }

    /**
     * 浏览
     */
    fun viewlist() {


        val jsonObject = JSONObject()
        // Asks for the first page of 5 visitors; the label uses result.total, so it can read a
        // larger number than the 5 shown.
        jsonObject["pageSize"] = 5
        jsonObject["pageNumber"] = 1
        App.app().getBpService().viewlist(jsonObject)
            .compose(RxUtil.io2main<CommentListBean<UserEntity>>())
            .subscribe(object : BaseObserver<CommentListBean<UserEntity>>(disposable) {

                override fun onNext(result: CommentListBean<UserEntity>) {
                    if (isDetached) {
                        return
                    }
                    // clear plus addAll replaces the contents without swapping the list the
                    // adapter holds.
                    list.clear()
                    list.addAll(result.records)
                    adapter.notifyDataSetChanged()
                    tvVisit.text = "全部" + result.total + "名访客"
                }
                override fun onError(throwable: Throwable) {
                    Log.v("MyFragment", throwable.message + "")
                }

                override fun onComplete() {}
            })
    }

    /**
     * 修改头像
     */
    fun avatar(url: UploadBean.DataBean) {
        // Copies the three sizes returned by the upload into an ImageEntity sent under the "url"
        // key.
        val entity = AddCircleRequest.ImageEntity()
        entity.small =url.small
        entity.medium=url.medium
        entity.origin= url.origin
        val jsonObject = JSONObject()
        jsonObject["url"] = entity
        App.app().getBpService().avatar(jsonObject)
                .compose(RxUtil.io2main<String>())
                .subscribe(object : BaseObserver<String>(disposable) {
                    override fun onNext(result: String) {
                        if (isDetached) {
                            return
                        }
                        // Preferences and the header image change only after the server accepts
                        // the new avatar, using the origin size.
                        PreferenceUtils.putString("avatar", url.origin)
                        ToastUtil.showMessage("修改头像成功")
                        Glide.with(activity!!).load(url.origin).into(iv)
                    }

                    override fun onError(throwable: Throwable) {
                        Log.v("MyFragment", throwable.message + "")
                    }

                    override fun onComplete() {}
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v("MyFragment", "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only on RESULT_OK; CHOOSE_REQUEST is the picker request from the avatar
        // click and REQUEST_CODE_ONE is the settings request.
        when (resultCode) {
            RESULT_OK ->
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        // The picker allows one image, so only result[0] is used; an empty result
                        // shows a toast.
                        val result = PictureSelector.obtainMultipleResult(data)
                        if (result.size > 0) {
                            // The image is first uploaded, and the DataBean it returns is then
                            // passed to avatar to register it for the user.
                            RequestUils.uploadImg(RequestUils.getPath(result[0]), object : RequestUils.OnUpload {
                                override fun upload(result: Boolean, path: UploadBean.DataBean?) {
                                    // The upload callback can come after the user leaves, so it
                                    // needs a successful upload, a non-null path and an attached
                                    // activity.
                                    if (result && path != null && activity != null) {
                                        if (isDetached) {
                                            return
                                        }
                                        avatar(path)
                                    }
                                }
                            })
                        } else {
                            ToastUtil.showMessage("未选择图片")
                        }
                    }
                    VariableName.REQUEST_CODE_ONE -> {
                        // Any OK result from settings logs the user out.
                        exitLogin()
                    }
                }
        }
    }

    /**
     *  退出登录
     */
    fun exitLogin() {
        // The stored token is cleared first, so the login screen does not skip straight back.
        PreferenceUtils.putString("TOKEN", "")
        // An open IM client is closed first and navigation happens in done, whether or not close
        // reports an exception.
        if (IMUtils.client != null) {
            IMUtils.client?.close(object : AVIMClientCallback() {
                override fun done(avimClient: AVIMClient?, e: AVIMException?) {
                    RouterUtil.startLoginActivity(activity)
                }
            })
        } else {
            RouterUtil.startLoginActivity(activity)
        }
    }

    /**
     * 种树
     */
    fun plant() {
        val jsonObject = JSONObject()
        // A page size of 1 is enough because only results.total is read and shown as the tree
        // count.
        jsonObject["pageSize"] = 1
        jsonObject["pageNumber"] = 1
        jsonObject["userId"] = PreferenceUtils.getString("userId")
        App.app().getBpService().plant(jsonObject)
                .compose(RxUtil.io2main<CommentListBean<DynamicBean>>())
                .subscribe(object : BaseObserver<CommentListBean<DynamicBean>>(disposable) {
                    override fun onNext(results: CommentListBean<DynamicBean>) {
                        // Errors are ignored here, leaving tvTree as userPageInfo set it.
                        tvTree.text = results.total.toString()
                    }

                    override fun onComplete() {}

                    override fun onError(throwable: Throwable) {

                    }
                })
    }


    //Tab选中之后
    fun tabSelected(tab: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        if (tab.customView == null) return
        // A custom view that is not a TextView throws a ClassCastException here rather than
        // returning.
        val textView: TextView = tab.customView as TextView? ?: return
        textView.textSize = 18f
        // Both selected and unselected styles use size 18, so only the colour tells them apart:
        // black here, tv_two in tabUnSelect.
        textView.setTextColor(activity?.getResources()!!.getColor(R.color.black))
    }
    //Tab未选中
    fun tabUnSelect(tab: TabLayout.Tab?) {
        if (tab == null) {
            return
        }
        if (tab.customView == null) return
        // Same guards as tabSelected; reached through onTabUnselected.
        val tvTabTitle: TextView = tab.customView as TextView? ?: return
        tvTabTitle.textSize = 18f
        tvTabTitle.setTextColor(activity?.getResources()!!.getColor(R.color.tv_two))
    }
}
