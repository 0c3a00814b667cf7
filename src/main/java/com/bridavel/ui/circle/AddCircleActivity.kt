/*
 * Lets the user compose and publish a circle post. initView loads the post types, wires the
 * pickers and fills in a default campus. The image picker, address search and campus selection
 * each report back through onActivityResult under their own request code. The speaker dialog and
 * the chained time pickers write straight into fields. circle_new reads all these fields, checks
 * them for the selected type and sends them as one JSON request. Because typeIndex indexes list,
 * publishing does nothing until the type list has arrived.
 */
package com.bridavel.ui.circle

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.dynamic.SearchAddressActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.RequestUils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnInputClickListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_add_circle.*
import org.greenrobot.eventbus.EventBus
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.AddCircleRequest
import zzw.library.bean.CampusBean
import zzw.library.bean.CircleType
import zzw.library.bean.ReleaseEvent
import zzw.library.bean.UploadBean
import zzw.library.constant.Constant
import zzw.library.constant.VariableName
import zzw.library.dao.CampusDaoUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class AddCircleActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Position in list of the selected type. It starts at 0, so the first type is preselected once
     * loaded, and the tag adapter highlights whichever tag matches it.
     */
    var typeIndex = 0

    /**
     * Empty until typelist's response arrives; while empty, circle_new returns without any
     * message.
     */
    var list: MutableList<CircleType> = ArrayList()

    /**
     * Server URL of the uploaded image; an empty value means no image field is sent.
     */
    var avatar: String = ""

    /**
     * Both hold "yyyy-MM-dd HH" strings, or empty when not chosen; circle_new appends ":00:00" to
     * whichever are set.
     */
    var activityBeginTime: String = ""
    var activityFinishTime: String = ""

    /**
     * Required for every type, unlike the times and speaker.
     */
    var address: String = ""

    var speaker: String = ""

    /**
     * Nothing in this class changes it, so isOpen is sent as true unless other code sets it.
     */
    var isPublic: Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_add_circle

    override fun initView() {
        rlExit.setOnClickListener { finish() }

        typelist()

        // Exactly one compressed image can be chosen; the result returns under CHOOSE_REQUEST.
        ivAddImg.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader.createGlideEngine())
                .isCompress(true)
                .compressQuality(Constant.quality)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        llTime.setOnClickListener { selectBeginTime() }
        llAddress.setOnClickListener {
            val intent = Intent(this, SearchAddressActivity::class.java)
            // 112 must match the address branch in onActivityResult.
            startActivityForResult(intent, 112)
        }

        llSpeaker.setOnClickListener {
            CircleDialog.Builder()
                .setTitle("输入主讲人")
                .setInputHint("请输入主讲人")
                .setNegative("取消", null)
                .setPositiveInput("确定", object : OnInputClickListener {
                    override fun onClick(text: String?, v: View?): Boolean {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.showMessage("请输入内容")
                            return false
                        }
                        // TextUtils.isEmpty is true for null, so text cannot be null here.
                        speaker = text!!
                        tvSpeaker.text = speaker
                        tvSpeaker.setTextColor(resources.getColor(R.color.black))
                        return true
                    }
                })
                .show(supportFragmentManager)

        }

        tvRelease.setOnClickListener { circle_new() }
        llSchoolArea.setOnClickListener {
            val intent = Intent(this, SelectSchoolAreaActivity::class.java)
            intent.putExtra("TYPE", 2)
            startActivityForResult(intent, VariableName.REQUEST_CODE_ONE)
        }
        // Preloads the stored campus names and ids so a post has a campusId even if the user never
        // opens the campus selector.
        tvSchoolArea.text = (CampusDaoUtils.getString())
        campusId = CampusDaoUtils.getId().toIntArray()
    }

    /**
     * Kept as a Date so selectFinishTime can use it as the end picker's lower bound.
     */
    var startDate: Date? = null

    /**
     * The flag array follows the label order year, month, day, hour, minute, second, so only
     * month, day and hour are shown. Picking a start opens the end picker at once, and the label
     * shows the start alone until an end is accepted.
     */
    fun selectBeginTime() {
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            startDate = date
            // Minutes are dropped, so a pick at 14:37 is stored as hour 14.
            activityBeginTime = SimpleDateFormat("yyyy-MM-dd HH").format(date)
            tvTime.setText(activityBeginTime)
            selectFinishTime()
        })
            .setTitleText("请选择开始时间")
            .setType(booleanArrayOf(false, true, true, true, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
            .show()

    }

    /**
     * The end picker is limited to the span from the start to the yearly bound built below.
     * substring(0, 5) keeps the "yyyy-" prefix of the start string.
     */
    fun selectFinishTime() {
        if (startDate == null) return
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        val endCalendar = Calendar.getInstance()
        // The end time may be picked up to noon on Dec 31 of the start year
        val date =
            SimpleDateFormat("yyyy-MM-dd HH").parse("${activityBeginTime.substring(0, 5)}12-31 12")
        endCalendar.time = date
        // A start after noon on Dec 31, such as hour 13 that day, lies past the bound, so the
        // picker is not shown.
        if (date.before(startDate)) {
            ToastUtil.showMessage("请选择正确的日期")
            return
        }
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            activityFinishTime = SimpleDateFormat("yyyy-MM-dd HH").format(date)
            // Both strings use the fixed-width, zero-padded "yyyy-MM-dd HH" form, so comparing
            // them as text gives the same order as comparing the times. An equal hour is rejected,
            // and the rejected end is not kept.
            if (activityBeginTime >= activityFinishTime) {
                ToastUtil.showMessage("结束时间必须晚于开始时间")
                activityFinishTime = ""
                return@OnTimeSelectListener
            }
            // Start and end appear together, separated by a space.
            tvTime.setText("$activityBeginTime $activityFinishTime")
        })
            .setTitleText("请选择结束时间")
            .setRangDate(calendar, endCalendar)
            .setType(booleanArrayOf(false, true, true, true, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
            .show()


    }

    /**
     * Checks run in order and stop at the first failure with a toast. Times and speaker are
     * required only for lecture types, but times are still sent for other types when set.
     */
    fun circle_new() {
        if (list.size <= typeIndex) return
        if (TextUtils.isEmpty(etTitle.text.toString())) {
            ToastUtil.showMessage("请填写标题")
            return
        }
        if (TextUtils.isEmpty(etContent.text.toString())) {
            ToastUtil.showMessage("请填写内容")
            return
        }
        if (RequestUils.isLecture(list[typeIndex].typeId)) {
            if (TextUtils.isEmpty(activityBeginTime)) {
                ToastUtil.showMessage("请选择开始时间")
                return
            }
            if (TextUtils.isEmpty(activityFinishTime)) {
                ToastUtil.showMessage("请选择结束时间")
                return
            }
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showMessage("请填写地址")
            return
        }
        if (RequestUils.isLecture(list[typeIndex].typeId) && TextUtils.isEmpty(speaker)) {
            ToastUtil.showMessage("请填写主讲人")
            return
        }
        // Blocks repeat taps while the request is pending. Only onError re-enables it; on success
        // the screen closes.
        tvRelease.isClickable = false
        val jsonObject = JSONObject()
        jsonObject["title"] = etTitle.text.toString()
        jsonObject["textContent"] = etContent.text.toString()
        if (!TextUtils.isEmpty(activityBeginTime)) {
            // Produces "yyyy-MM-dd HH:mm:ss"; for example "… 14" becomes "… 14:00:00".
            jsonObject["activityBeginTime"] = "$activityBeginTime:00:00"
        }
        if (!TextUtils.isEmpty(activityFinishTime)) {
            jsonObject["activityFinishTime"] = "$activityFinishTime:00:00"
        }
        jsonObject["campusId"] = campusId
        jsonObject["address"] = address
        if (RequestUils.isLecture(list[typeIndex].typeId))
            jsonObject["speaker"] = speaker

        // The one uploaded URL fills all three sizes and is sent as a single-element list.
        if (!TextUtils.isEmpty(avatar)) {
            val image = AddCircleRequest.ImageEntity()
            image.small = avatar
            image.medium = avatar
            image.origin = avatar
            jsonObject["image"] = mutableListOf(image)
        }
        jsonObject["isOpen"] = isPublic
        jsonObject["type"] = list[typeIndex].typeId
        App.app().bpService.circle_new(jsonObject).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(result: String) {
                    // Posts ReleaseEvent(0) on the default EventBus before closing.
                    EventBus.getDefault().post(ReleaseEvent(0))
                    ToastUtil.showMessage("发布成功")
                    finish()
                }

                override fun onError(e: Throwable) {
                    // The failure is only logged; no message is shown to the user.
                    Log.v("zzw", e.message + "")
                    tvRelease.isClickable = true
                }

                override fun onComplete() {}
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored. CHOOSE_REQUEST is the image result, 112 the address and
        // REQUEST_CODE_ONE the campus selection.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Only the first item is used, which matches maxSelectNum(1).
                    val selectList =
                        PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        // Uploads as soon as the image is picked, not at publish. A failed upload
                        // leaves the previous avatar and preview in place.
                        RequestUils.uploadImg(RequestUils.getPath(selectList[0]), object : RequestUils.OnUpload {
                            override fun upload(result: Boolean, path: UploadBean.DataBean?) {
                                if (result && path != null) {
                                    avatar = path.origin
                                    showImg()
                                }
                            }

                        })
                    } else {
                        ToastUtil.showMessage("未选择图片")
                    }
                }
                112 -> {
                    if (data == null) return
                    address = data.getStringExtra("DATA")!!
                    tvAddress.text = address
                    tvAddress.setTextColor(resources.getColor(R.color.black))
                }
                VariableName.REQUEST_CODE_ONE -> {
                    if (data == null) return
                    // A missing or empty list keeps the previous campus text and ids.
                    val campuses =
                        data.getParcelableArrayListExtra<CampusBean>("DATA") ?: return
                    if (campuses.size == 0) return
                    // This local shadows the address field, so the chosen post address is
                    // untouched; this.campusId below is needed for the same reason.
                    var address = ""
                    val campusId = mutableListOf<Int>()
                    // Joins schoolName plus name, putting "、" after every entry except the last.
                    // With campuses A and B this gives "A、B", and the ids become [A.id, B.id].
                    campuses.forEach {
                        if (campuses.indexOf(it) < campuses.size - 1) {
                            address += "${it.schoolName}${it.name}、"
                        } else {
                            address += "${it.schoolName}${it.name}"
                        }
                        campusId.add(it.id)
                    }
                    tvSchoolArea.text = address
                    this.campusId = campusId.toIntArray()
                }
            }
        }

    }

    /**
     * Loads the uploaded URL into the add-image button itself, so the preview replaces its icon.
     */
    fun showImg() {
        Glide.with(this).load(avatar).into(ivAddImg)
    }

    /**
     * Sent as the request's campusId array, filled from the store in initView or from the
     * selector.
     */
    var campusId: IntArray = intArrayOf()

    /**
     * Requests the types with argument 0. On response it fills list, builds the tag adapter and
     * listener, then applies the lecture-specific layout for the default typeIndex.
     */
    fun typelist() {
        App.app().bpService.typelist(0).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<List<CircleType>>(disposable) {
                override fun onNext(types: List<CircleType>) {
                    list.addAll(types)
                    flow.adapter = object : TagAdapter<CircleType>(list) {
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: CircleType?
                        ): View {
                            val tagView = LayoutInflater.from(this@AddCircleActivity)
                                .inflate(R.layout.item_circle_sort, flow, false) as TextView

                            tagView.text = t?.typeName

                            // Highlighting follows typeIndex rather than the layout's own
                            // selection state, which is why the listener calls notifyDataChanged.
                            if (typeIndex == position) {
                                tagView.setBackgroundResource(R.drawable.circle_sort_selected)
                                tagView.setTextColor(resources.getColor(R.color.white))
                            } else {
                                tagView.setBackgroundResource(R.drawable.circle_sort_unselect)
                                tagView.setTextColor(resources.getColor(R.color.tv_two))
                            }
                            return tagView
                        }
                    }
                    // Only a single selected position updates typeIndex; an empty set, as when no
                    // tag is selected, leaves it unchanged.
                    flow.setOnSelectListener { selectPosSet ->
                        if (selectPosSet.size == 1) {
                            typeIndex = selectPosSet.first()
                            flow.adapter.notifyDataChanged()
                            if (list.size <= typeIndex) return@setOnSelectListener
                            if (RequestUils.isLecture(list[typeIndex].typeId)) {
                                llSpeaker.visibility = View.VISIBLE

                                // The time hint swaps between required and optional only while it
                                // still shows a placeholder, so a chosen time range is never
                                // overwritten.
                                if ("(非必填)" == tvTime.text.toString()) tvTime.text = "(必填)"
                            } else {
                                llSpeaker.visibility = View.GONE
                                if ("(必填)" == tvTime.text.toString()) tvTime.text = "(非必填)"
                            }
                        }
                    }

                    // Applies the same speaker visibility and time hint to the preselected type,
                    // since the listener runs only on user selection.
                    if (list.size <= typeIndex) return
                    if (RequestUils.isLecture(list[typeIndex].typeId)) {
                        llSpeaker.visibility = View.VISIBLE
                        if ("(非必填)" == tvTime.text.toString()) tvTime.text = "(必填)"
                    } else {
                        llSpeaker.visibility = View.GONE
                        if ("(必填)" == tvTime.text.toString()) tvTime.text = "(非必填)"
                    }
                }

                override fun onError(e: Throwable) {
                    e.toString()
                }

                override fun onComplete() {}

            })
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initData() {

    }
}
