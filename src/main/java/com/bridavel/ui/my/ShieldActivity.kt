/*
 * Shows the user's blacklisted tags as removable chips and lets them drop tags one at a time. When
 * the screen loads its data, `blackTagsGet` fills the shared `list` from the backend and calls
 * `initFlow`, which builds the chip adapter from the enabled entries only. Tapping a chip's cancel
 * icon calls `blackTagsSave`, which marks that tag disabled and sends it to the backend. On
 * success it calls `initFlow` again from the same `list`.
 */
package com.bridavel.ui.my

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_shield.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.BlackTagBean
import zzw.library.util.RxUtil

class ShieldActivity: BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Holds every fetched tag, disabled ones included; `initFlow` does the filtering.
     */
    var list:MutableList<BlackTagBean> = mutableListOf()

    override fun initView() {
        rlExit.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        blackTagsGet()
    }

    fun blackTagsGet() {
        val params = JSONObject()
        App.app().bpService.blackTagsGet(params)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<BlackTagBean>>(disposable) {
                override fun onNext(bean: List<BlackTagBean>) {
                    // The list is replaced rather than appended to, so a repeated fetch does not
                    // duplicate chips.
                    list.clear()
                    list.addAll(bean)
                    initFlow()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                }
            })
    }

    fun blackTagsSave(blackTagBean: BlackTagBean){
        val key="tagBlackListDOS"
        val tagList: MutableList<BlackTagBean> = mutableListOf()
        // The flag is flipped on the shared bean before the request, so the rebuild in `onNext`
        // leaves this chip out.
        blackTagBean.isEnabled=false
        tagList.add(blackTagBean)
        val params = JSONObject()
        params[key] = tagList
        // The request body is a one-element list holding only the tapped tag.
        App.app().bpService.blackTagsSave(tagList)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>() {
                override fun onNext(bean: String) {
                    initFlow()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                }
            })
    }

    fun initFlow(){
        // For example, three fetched tags with one disabled give an adapter of two chips.
        val enabledTags:MutableList<BlackTagBean> = mutableListOf()
        list.forEach {
            if (it.isEnabled){
                enabledTags.add(it)
            }
        }
        // A fresh adapter is built on every call, so the whole layout is re-rendered.
        flow.adapter = object : TagAdapter<BlackTagBean>(enabledTags) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                bean: BlackTagBean?
            ): View {
                val layout = LayoutInflater.from(this@ShieldActivity).inflate(R.layout.item_shield, flow, false)
                val tv = layout.findViewById<TextView>(R.id.tv)
                val ivCancel=layout.findViewById<ImageView>(R.id.ivCancel)
                tv.text = bean?.blackTagName
                ivCancel.setOnClickListener {
                    // The adapter hands over a nullable bean; a null bean skips the save.
                    if (bean != null) {
                        blackTagsSave(bean)
                    }
                }
                return layout
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_shield

    override fun isSetImmersionBar(): Boolean = true
}
