/*
 * Lets the user pick campuses. A search box pages through a server endpoint and fills a list.
 * Tapping a result either returns that one campus at once (type 1) or moves it into a selection of
 * at most five, shown as removable tags. Two Room databases back the screen: one holds the saved
 * selection, which is loaded into selectList and rewritten on confirm, and the other holds
 * "common" campuses, which are recorded when a result is tapped in multi-select mode and offered
 * as quick-pick tags. A GPS fix triggers a nearest-campus lookup whose result can be added with
 * one tap.
 */
package com.bridavel.ui.circle

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.Room

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.SchoolAreaAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.mylhyl.circledialog.CircleDialog
import com.freddy.kulakeyboard.library.util.DensityUtil
import com.tamsiree.rxkit.RxLocationTool
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_select_school_area.*

import org.greenrobot.eventbus.EventBus

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CampusBean
import zzw.library.bean.CommentListBean
import zzw.library.bean.CommonCampusBean
import zzw.library.bean.NearestBean
import zzw.library.bean.ReleaseEvent
import zzw.library.dao.CampusDao
import zzw.library.dao.CampusDatabase
import zzw.library.dao.CommonCampusDao
import zzw.library.dao.CommonCampusDatabase
import zzw.library.util.L
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class SelectSchoolAreaActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    // 1 单选并直接返回；2 多选并通过 Intent 返回；其他 多选并保存到数据库
    var type = 0

    /**
     * Store for the saved selection; in modes other than 1 and 2, confirm replaces its rows with
     * selectList.
     */
    var db: CampusDatabase? = null
    var dao: CampusDao? = null

    var commonCampusDatabase: CommonCampusDatabase? = null
    var commonDao: CommonCampusDao? = null
    /**
     * Current selection, also the backing list of the flow tag adapter, so each change is followed
     * by notifyDataChanged; every caller checks the five-item limit before add(), and add() keeps
     * ids unique.
     */
    var selectList: MutableList<CampusBean> = ArrayList()
    /**
     * Read once in initView; campuses inserted into the common database on later taps are not
     * added here, so they show as tags only the next time the screen is built.
     */
    var commonList: MutableList<CampusBean> = ArrayList()
    /**
     * Search results shared by reference with schoolAreaAdapter, so clearing or appending here and
     * notifying the adapter updates the list.
     */
    var schoolAreaList: MutableList<CampusBean> = ArrayList()
    var schoolAreaAdapter: SchoolAreaAdapter = SchoolAreaAdapter(R.layout.item_circle_sort, schoolAreaList)
    /**
     * 1-based page to request next; each new query resets it to 1 and clears the results, and
     * load-more raises it while it stays within totalPage.
     */
    var pageNumber = 1
    var totalPage = 1
    var pageSize: Int = 10
    /**
     * Null until location_nearest gets a reply, and while null a tap on tvNearest adds nothing.
     */
    var nearestBean: NearestBean? = null
    var locationManager: LocationManager? = null
    /**
     * Set when the GPS dialog sends the user to settings, so onResume retries location once on
     * return; newLocal clears it once GPS is on.
     */
    var needReLocation: Boolean = false
    private var mLongitude = ""
    private var mLatitude = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_select_school_area
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
        // Both databases allow main-thread queries, so the loads below and the writes in the click
        // listeners run synchronously on the UI thread.
        db = Room.databaseBuilder(applicationContext, CampusDatabase::class.java, "CampusBean")
                .allowMainThreadQueries()
                .build()
        dao = db?.campusDao

        commonCampusDatabase = Room.databaseBuilder(applicationContext, CommonCampusDatabase::class.java, "CommonCampusBean")
                .allowMainThreadQueries()
                .build()
        commonDao = commonCampusDatabase?.campusDao

        rlExit.setOnClickListener {
            finish()
        }

        // The search key restarts the query from page 1; returning false leaves the key to the
        // editor's default handling as well.
        et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    scrollNoSearch.visibility = View.GONE
                    pageNumber = 1
                    schoolAreaList.clear()
                    campus_list_search()
                }
                return false
            }
        })

        // Any change that leaves non-empty text starts a fresh search from page 1, and
        // campus_list_search drops the request still running; emptying the box only hides the
        // delete icon and leaves the old results on screen.
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivDelete.visibility = View.GONE
                } else {
                    ivDelete.visibility = View.VISIBLE
                    scrollNoSearch.visibility = View.GONE
                    pageNumber = 1
                    schoolAreaList.clear()
                    campus_list_search()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ivDelete.setOnClickListener {
            // Emptying the text fires afterTextChanged with an empty string, which hides this icon
            // and starts no search.
            et.setText("")
        }

        if (dao != null) {
            dao?.loadAllCampus()?.let {
                selectList.addAll(it)
            }
        }

        if (commonDao != null) {
            for (temp in commonDao?.loadAllCommonCampus()!!) {
                commonList.add(temp.campusBean)
            }
        }

        tvSelectedNum.text = "已选校区 ${selectList.size}/5"

        flow.adapter = object : TagAdapter<CampusBean>(selectList) {
            override fun getView(parent: FlowLayout, position: Int, t: CampusBean?): View {
                val view = LayoutInflater.from(this@SelectSchoolAreaActivity).inflate(R.layout.item_school_area_selected, flow, false) as LinearLayout
                // Each selected tag is half the screen width minus 36dp wide; on a 1080px screen
                // at density 3 that is 540 − 108 = 432px.
                val layoutParams = ViewGroup.MarginLayoutParams(DensityUtil.getScreenWidth(this@SelectSchoolAreaActivity) / 2 - DensityUtil.dp2px(this@SelectSchoolAreaActivity, 36f), ViewGroup.LayoutParams.WRAP_CONTENT)
                view.layoutParams = layoutParams
                val tvName = view.findViewById<TextView>(R.id.tv)
                val ivDelete = view.findViewById<ImageView>(R.id.ivDelete)
                tvName.text = "${t?.schoolName}${t?.name}"

                // The removed campus is not put back into schoolAreaList; it shows again only
                // after a new search, since search filtering skips only campuses still selected.
                ivDelete.setOnClickListener {
                    selectList.remove(t)
                    flow.adapter.notifyDataChanged()
                    tvSelectedNum.text = "已选校区 ${selectList.size}/5"
                }
                return view
            }
        }

        flowCommon.adapter = object : TagAdapter<CampusBean>(commonList) {
            override fun getView(parent: FlowLayout, position: Int, t: CampusBean?): View {
                val tv = LayoutInflater.from(this@SelectSchoolAreaActivity).inflate(R.layout.item_circle_sort, flowCommon, false) as TextView
                tv.text = "${t?.schoolName}${t?.name}"
                return tv
            }
        }

        flowCommon.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The limit is checked before add(), and add() ignores a campus whose id is
                // already selected, so tapping the same tag twice keeps one copy.
                if (selectList.size >= 5) {
                    ToastUtil.showMessage("最多选五个校区")
                    return false
                }
                add(commonList[position])
                flow.adapter.notifyDataChanged()
                tvSelectedNum.text = "已选校区 ${selectList.size}/5"
                return false
            }
        })

        recyc.adapter = schoolAreaAdapter
        recyc.layoutManager = LinearLayoutManager(this)

        schoolAreaAdapter.loadMoreModule.setOnLoadMoreListener {
            // Ends paging once the next page would pass totalPage; e.g. with totalPage 3 and
            // pageNumber 3, 4 > 3 marks the end, otherwise page 4 is fetched and appended.
            if (pageNumber + 1 > totalPage) {
                schoolAreaAdapter.loadMoreModule.loadMoreEnd()
                return@setOnLoadMoreListener
            } else {
                pageNumber += 1
                campus_list_search()
            }
        }

        schoolAreaAdapter.setOnItemClickListener { adapter, view, i ->
            //单选点击
            if (type == 1) {
                val data = Intent()
                data.putExtra("DATA", schoolAreaList[i].id)
                data.putExtra("DATA_TWO", "${schoolAreaList[i].schoolName}${schoolAreaList[i].name}")
                setResult(Activity.RESULT_OK, data)
                finish()
                return@setOnItemClickListener
            }

            //多选点击，添加到常用
            var has = false
            for (temp in commonList) {
                if (temp.id == schoolAreaList[i].id) {
                    has = true
                }
            }
            if (!has) {
                if (commonDao != null) {
                    try {
                        commonDao?.insertAll(CommonCampusBean(schoolAreaList[i]))
                    } catch (e: Exception) {
                    }
                }
            }

            if (selectList.size >= 5) {
                ToastUtil.showMessage("最多选五个校区")
                return@setOnItemClickListener
            }

            add(schoolAreaList[i])
            flow.adapter.notifyDataChanged()
            tvSelectedNum.text = "已选校区 ${selectList.size}/5"

            // The moved result leaves the list so it cannot be picked twice; when the list becomes
            // empty the whole adapter is refreshed instead of one removal being animated.
            schoolAreaList.removeAt(i)
            if (schoolAreaList.size == 0) {
                schoolAreaAdapter.notifyDataSetChanged()
            } else {
                schoolAreaAdapter.notifyItemRemoved(i)
            }
        }


        tvConfirm.setOnClickListener {
            // Both modes need at least one selection and an open dao, even type 2, which does not
            // write to the dao.
            if (selectList.size == 0) {
                ToastUtil.showMessage("请选择校区")
                return@setOnClickListener
            }
            if (dao == null) {
                return@setOnClickListener
            }

            if (type == 2) {
                // putParcelableArrayListExtra takes an ArrayList, so the selection is copied into
                // one and returned as DATA.
                val list: ArrayList<CampusBean> = ArrayList()
                for (temp in selectList) {
                    list.add(temp)
                }
                val data = Intent()
                data.putParcelableArrayListExtra("DATA", list)
                setResult(Activity.RESULT_OK, data)
            } else {
                // Other types replace the stored selection: delete every stored row, insert the
                // current ones, then post ReleaseEvent(2) and return RESULT_OK with no data.
                for (temp in dao?.loadAllCampus()!!) {
                    dao?.delete(temp)
                }

                for (temp in selectList) {
                    dao?.insertAll(temp)
                }

                EventBus.getDefault().post(ReleaseEvent(2))
                setResult(Activity.RESULT_OK)
            }
            finish()
        }

        tvLocation.setOnClickListener {
            newLocal()
        }

        tvNearest.setOnClickListener {
            if (selectList.size >= 5) {
                ToastUtil.showMessage("最多选五个校区")
                return@setOnClickListener
            }
            nearestBean?.let {
                // Maps the nearest reply onto a CampusBean, using the campus id as the id and 0 or
                // an empty string for missing fields, so add() can match it against other
                // selections by id.
                val bean = CampusBean()
                bean.id = nearestBean?.campusId ?: 0
                bean.schoolName = nearestBean?.schoolName ?: ""
                bean.name = nearestBean?.campusName ?:""
                bean.schoolId = nearestBean?.schoolId ?: 0
                bean.createdDate = ""
                bean.enabled = true
            add(bean)
            flow.adapter.notifyDataChanged()
            tvSelectedNum.text = "已选校区 ${selectList.size}/5"
            }
        }
    }

    override fun initData() {

        // A missing TYPE gives 0, which means multi-select saved to the database; type 1 hides the
        // counter, selected tags, common panel and confirm button, since a tap returns at once.
        type = intent.getIntExtra("TYPE", 0)
        if (type == 1) {
            tvSelectedNum.visibility = View.GONE
            flow.visibility = View.GONE
            scrollNoSearch.visibility = View.GONE
            tvConfirm.visibility = View.GONE
        }

        newLocal()
    }

    override fun onResume() {
        super.onResume()
        // Retries only after the user was sent to the GPS settings from the dialog in newLocal.
        if (needReLocation) newLocal()
    }

    private fun newLocal() {
        if (RxLocationTool.isGpsEnabled(this)) {
            needReLocation = false
            // The listener unregisters itself inside onLocationChanged, so each call to newLocal
            // leads to at most one nearest-campus query.
            RxLocationTool.registerLocation(this, 0, 0, object : RxLocationTool.OnLocationChangeListener {
                override fun getLastKnownLocation(location: Location) {

                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

                }

                override fun onLocationChanged(location: Location) {
                    mLongitude = location.longitude.toString()
                    mLatitude = location.latitude.toString()
                    Log.e("tude", "Location纬度：$mLatitude\n经度:  $mLongitude")
                    if (!TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude))
                        location_nearest()
                    RxLocationTool.unRegisterLocation()
                }
            })
        } else {
            CircleDialog.Builder().setTitle("请打开GPS定位")
                    .setText(" ")
                    .setPositive("确定", View.OnClickListener {
                        needReLocation = true
                        RxLocationTool.openGpsSettings(this)
                    }).show(supportFragmentManager)
        }
    }

    /** The search in flight; a new one cancels it, so an older query's reply is never appended. */
    var searching: Disposable? = null

    /**
     * Posts pageNumber and pageSize as a JSON body with the search text; each reply sets totalPage
     * from pages and appends its records. In multi-select, records whose id is already selected
     * are skipped, so a page may add fewer than pageSize rows. Both onError and onComplete stop
     * the load-more indicator.
     */
    fun campus_list_search() {
        val jsonObject = JSONObject()
        jsonObject["pageNumber"] = pageNumber
        jsonObject["pageSize"] = pageSize
        searching?.dispose()
        searching = App.app().bpService.campus_list_search(jsonObject, et.text.toString())
                .compose(RxUtil.io2main())
                .subscribeWith(object : BaseObserver<CommentListBean<CampusBean>>(disposable) {
                    override fun onNext(t: CommentListBean<CampusBean>) {
                        totalPage = t.pages

                        for (temp in t.records) {
                            var alreadySelected = false
                            if (type != 1) {
                                if (L.notNull(selectList)) {
                                    for (temp2 in selectList) {
                                        if (temp2.id == temp.id) {
                                            alreadySelected = true
                                        }
                                    }
                                }
                            }
                            if (!alreadySelected) {
                                schoolAreaList.add(temp)
                            }
                        }

                        schoolAreaAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        schoolAreaAdapter.loadMoreModule.loadMoreComplete()
                        Log.v("zzw", "${e.message}")
                    }

                    override fun onComplete() {
                        schoolAreaAdapter.loadMoreModule.loadMoreComplete()
                    }
                })
    }

    /**
     * Linear scan by id; the five-item limit is not checked here, so callers check it first.
     */
    fun add(campusBean: CampusBean) {
        for (temp in selectList) {
            if (temp.id == campusBean.id) return
        }
        selectList.add(campusBean)
    }

    fun location_nearest() {

        // Sends latitude before longitude as the strings captured from the last fix.
        App.app().bpService.location_nearest(mLatitude,mLongitude)
                .compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<NearestBean>(disposable) {
                    override fun onNext(t: NearestBean) {
                        // The reply can arrive after the activity is gone, so views are not
                        // touched then.
                        if(isDestroyed)return
                        nearestBean = t
                        tvNearest.text = "${t.schoolName}${t.campusName}"
                    }

                    override fun onError(e: Throwable) {
                        Log.v("zzw", "${e.message}")
                    }

                    override fun onComplete() {
                    }
                })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates that may still be registered if the screen closes before a fix
        // arrives.
        RxLocationTool.unRegisterLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110) {
            newLocal()
        }
    }
}
