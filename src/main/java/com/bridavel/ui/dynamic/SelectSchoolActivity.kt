/*
 * Lets the user pick up to five schools and saves the choice in a local Room table before
 * finishing with RESULT_OK. The saved selection is read from one database into selectList and
 * shown as removable tags in flow. A second database of common schools fills commonList, shown as
 * tags in flowCommon. Each search resets list and pageNumber and then calls school_list, whose
 * replies append unselected schools to list. Tapping a result or a common tag routes through add
 * into selectList, and confirming replaces the saved table with selectList.
 */
package com.bridavel.ui.dynamic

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
import com.bridavel.adapter.SelectSchoolAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.freddy.kulakeyboard.library.util.DensityUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_select_school.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.CommentListBean
import zzw.library.bean.CommonSchoolBean
import zzw.library.bean.SchoolBean
import zzw.library.constant.Constant
import zzw.library.dao.CommonSchoolDao
import zzw.library.dao.CommonSchoolDatabase
import zzw.library.dao.SchoolDao
import zzw.library.dao.SchoolDatabase
import zzw.library.util.L
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class SelectSchoolActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    /**
     * Opened in initView on the "SchoolBean" database; it holds the selection saved by an earlier
     * confirm.
     */
    var db: SchoolDatabase? = null
    var dao: SchoolDao? = null

    /**
     * Search results shown by adapter. Each new search assigns a fresh ArrayList, so school_list
     * can tell by identity whether a reply still belongs to the current search.
     */
    var list: MutableList<SchoolBean> = ArrayList()
    var adapter = SelectSchoolAdapter(R.layout.item_select_school, list)

    /**
     * Current selection. The click handlers stop it at five entries; add itself does not.
     */
    var selectList: MutableList<SchoolBean> = ArrayList()

    var commonCampusDatabase: CommonSchoolDatabase? = null
    var commonDao: CommonSchoolDao? = null

    /**
     * Filled once in initView from the common-school table.
     */
    var commonList: MutableList<SchoolBean> = ArrayList()

    /**
     * pageNumber is the page most recently asked for, and totalPage comes from the last reply.
     * Load-more keeps asking only while pageNumber < totalPage.
     */
    var pageNumber = 1
    var totalPage = 1
    var pageSize = Constant.PAGE_SIZE

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_school
    }

    override fun initData() {

    }

    override fun initView() {
        // allowMainThreadQueries lets the synchronous DAO calls in this method and in the click
        // handlers run on the UI thread.
        db = Room.databaseBuilder(
            applicationContext,
            SchoolDatabase::class.java, "SchoolBean"
        ).allowMainThreadQueries().build()
        dao = db?.schoolDao

        val beans = dao?.loadAllSchool()
        beans?.let { selectList.addAll(it) }

        // The count label is rebuilt with this same pattern after every change to selectList.
        tvSelectedNum.text = "已选学校 " + selectList.size.toString() + "/5"

        flow.adapter = object : TagAdapter<SchoolBean>(selectList) {

            override fun getView(parent: FlowLayout?, position: Int, t: SchoolBean?): View {
                val view = LayoutInflater.from(this@SelectSchoolActivity)
                    .inflate(R.layout.item_school_area_selected, flow, false) as LinearLayout
                // Each selected tag is sized to half the screen width minus 36dp, and its height
                // wraps its content.
                val lp = ViewGroup.MarginLayoutParams(
                    DensityUtil.getScreenWidth(this@SelectSchoolActivity) / 2 - DensityUtil.dp2px(
                        this@SelectSchoolActivity,
                        36f
                    ), ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                view.layoutParams = lp
                val tv = view.findViewById<TextView>(R.id.tv)
                val iv = view.findViewById<ImageView>(R.id.ivDelete)
                tv.text = t?.name
                iv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The tap removes only this tag's bean, then redraws the flow and the
                        // count. The school does not return to the search results.
                        selectList.remove(t)
                        flow.adapter.notifyDataChanged()
                        tvSelectedNum.text = "已选学校 " + selectList.size + "/5"
                    }
                })
                return view
            }
        }

        commonCampusDatabase = Room.databaseBuilder(
            applicationContext,
            CommonSchoolDatabase::class.java, "CommonSchoolBean"
        ).allowMainThreadQueries().build()
        commonDao = commonCampusDatabase?.schholDao
        // Each stored row wraps a SchoolBean, and only that bean is kept for display.
        commonDao?.loadAllCommonSchool()?.forEach {
            commonList.add(it.schoolBean)
        }
        flowCommon.adapter = object : TagAdapter<SchoolBean>(commonList) {
            override fun getView(parent: FlowLayout?, position: Int, t: SchoolBean?): View {
                val tv = LayoutInflater.from(this@SelectSchoolActivity)
                    .inflate(R.layout.item_circle_sort, flowCommon, false) as TextView
                tv.text = t?.name
                return tv
            }
        }
        flowCommon.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The limit is checked before adding. At five selections, a toast is shown and
                // nothing changes.
                if (selectList.size >= 5) {
                    ToastUtil.showMessage("最多选五个学校")
                    return false
                }
                // add ignores a school whose id is already selected, yet the flow and count are
                // still refreshed.
                add(commonList[position])
                flow.adapter.notifyDataChanged()
                tvSelectedNum.text = "已选学校 " + selectList.size + "/5"
                return false
            }
        })

        et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search key and any non-empty text change perform the same reset: hide
                // scrollNoSearch, swap in an empty list, go back to page 1 and request again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    scrollNoSearch.visibility = View.GONE
                    list = ArrayList()
                    adapter.setNewData(list)
                    pageNumber = 1
                    school_list()
                }
                return false
            }
        })
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the text only hides the delete icon. Results from the last search stay
                // in list.
                if (TextUtils.isEmpty(s.toString()))
                    ivDelete.visibility = View.GONE
                else {
                    scrollNoSearch.visibility = View.GONE
                    ivDelete.visibility = View.VISIBLE
                    list = ArrayList()
                    adapter.setNewData(list)
                    pageNumber = 1
                    school_list()
                }
            }
        }
        )
        ivDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires afterTextChanged, which hides this icon.
                et.setText("")
            }
        })

        recyc.adapter = adapter
        recyc.layoutManager = LinearLayoutManager(this)

        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // With totalPage 3, pages 2 and 3 are fetched. When pageNumber reaches 3, the next
                // scroll calls loadMoreEnd instead.
                if (pageNumber < totalPage) {
                    pageNumber++
                    school_list()
                } else {
                    adapter.loadMoreModule.loadMoreEnd()
                }
            }
        })

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The same five-school limit as the common tags applies here, with the same toast.
                if (selectList.size >= 5) {
                    ToastUtil.showMessage("最多选五个学校")
                    return
                }
                // This toggles the item's selected flag. The adapter is redrawn before the item is
                // moved out of the list below.
                list[position].selected = !list[position].selected
                adapter.notifyDataSetChanged()

                add(list[position])
                flow.adapter.notifyDataChanged()
                tvSelectedNum.text = "已选学校 " + selectList.size + "/5"

                // remember the school in the common list if it is not there yet
                var inCommonList = false
                commonList.forEach {
                    if (it.id == list[position].id)
                        inCommonList = true
                }
                if (!inCommonList) {
                    commonDao?.insertAll(CommonSchoolBean(list[position]))
                }

                // The chosen school leaves the results so it cannot be picked twice. An emptied
                // list gets a full refresh instead of a single removal.
                list.removeAt(position)
                if (list.size == 0)
                    adapter.notifyDataSetChanged()
                else
                    adapter.notifyItemRemoved(position)
            }
        })

        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a selection, a toast is shown and nothing is saved or returned.
                if (!L.notNull(selectList)) {
                    ToastUtil.showMessage("请选择学校")
                    return
                }
                setResult(RESULT_OK)
                // Every saved row is deleted one by one, and then each entry of selectList is
                // inserted. The table ends up holding the confirmed selection.
                dao?.let {
                    dao?.loadAllSchool()?.forEach { dao?.delete(it) }
                    selectList.forEach { dao?.insertAll(it) }
                }
                finish()
            }
        })
        rlExit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Leaving this way saves nothing and sets no result.
                finish()
            }
        })
    }


    /**
     * This requests one page of schools. The body carries pageNumber and pageSize as JSON, and the
     * current text of et goes as the keyword. RxUtil.io2main runs the call off the UI thread and
     * delivers the result back on it.
     */
    fun school_list() {
        var jsonObject = JSONObject()
        jsonObject.put("pageNumber", pageNumber)
        jsonObject.put("pageSize", pageSize)
        // The list as it was when the request was sent. Both callbacks compare it with list to
        // spot a reply from a replaced search.
        val requested = list
        App.app().bpService.school_list(jsonObject, et.text.toString())
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<SchoolBean>>(disposable) {
                override fun onNext(result: CommentListBean<SchoolBean>) {
                    // A reply for an earlier keyword's list, since replaced, is dropped.
                    if (requested !== list) return
                    // Records whose id is already in selectList are skipped. For example, if ids 4
                    // and 7 are selected and a page returns 3, 4 and 9, only 3 and 9 are appended.
                    result.records.forEach { one ->
                        var hadSelected = false
                        if (L.notNull(selectList)) {
                            selectList.forEach {
                                if (one.id == it.id)
                                    hadSelected = true
                            }
                        }
                        if (!hadSelected)
                            list.add(one)
                    }

                    adapter.notifyDataSetChanged()
                    // totalPage is refreshed on every reply. A new search therefore takes its page
                    // count from its own first page.
                    totalPage = result.pages
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onError(e: Throwable) {
                    // On failure the load-more spinner is stopped, and the failed page is asked for
                    // again on the next scroll (unless a new search has replaced the list).
                    if (requested === list && pageNumber > 1) pageNumber--
                    adapter.loadMoreModule.loadMoreComplete()
                    Log.v("SelectSchool", e.message + "")
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Duplicates are detected by id rather than by object. This method does not check the limit of
     * five; its callers do.
     */
    fun add(campusBean: SchoolBean) {
        // A linear scan by id. With ids 4 and 7 selected, adding a bean with id 7 leaves
        // selectList unchanged.
        var hadSelected = false
        selectList.forEach {
            if (it.id == campusBean.id)
                hadSelected = true
        }
        if (!hadSelected) {
            selectList.add(campusBean)
        }
    }
}
