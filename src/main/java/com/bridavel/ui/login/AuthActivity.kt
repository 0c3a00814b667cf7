/*
 * Collects a student's real name, student number, uploaded student-card photo and chosen campus,
 * then submits them through bpService.schoolRollUpdate and opens MainActivity on success. The
 * photo flows from PictureSelector to onActivityResult, then RequestUils.uploadImg, then imgUrl
 * and showImg. The campus flows from SelectSchoolAreaActivity (request 110) to onActivityResult
 * and campusId. imgUrl and campusId are the shared state the submit button checks, so both pickers
 * must finish before submission passes validation. On start the screen also takes one GPS fix and
 * sends it to location_nearest, which stores the nearest school and campus in PreferenceUtils; if
 * GPS is off, a dialog opens the settings and onResume retries.
 */
package com.bridavel.ui.login

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.ui.MainActivity
import com.bridavel.ui.circle.SelectSchoolAreaActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.RequestUils
import com.bridavel.view.CornerImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mylhyl.circledialog.CircleDialog
import com.tamsiree.rxkit.RxLocationTool
import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.NearestBean
import zzw.library.bean.UploadBean
import zzw.library.bean.VideoBean
import zzw.library.constant.Constant
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class AuthActivity : BaseMvpActivity<CommonPresenter>(),
    CommonContract.CommonView {
    /**
     * Set when the user is sent to GPS settings, so the lookup runs again once the activity is
     * back in front; cleared as soon as a lookup starts with GPS on.
     */
    var needReLocation = false

    override fun initView() {
        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }
        // finish() takes this screen off the back stack, so Back from MainActivity does not return
        // here.
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Opens a gallery picker for exactly one compressed image; the result comes back in
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        findViewById<LinearLayout>(R.id.llUpload).setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader.createGlideEngine())
                .isCompress(true)
                .compressQuality(Constant.quality)
                .maxSelectNum(1)
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {

            // Checks run in order and stop at the first failure with a toast: name, student
            // number, uploaded image URL, then campus. Whitespace-only input passes, since
            // TextUtils.isEmpty only tests length.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text.toString())) {
                ToastUtil.showMessage("请输入真实姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etStudentNum).text.toString())) {
                ToastUtil.showMessage("请输入学号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtil.showMessage("请上传学生证")
                return@setOnClickListener
            }
            // -1 is the starting value, meaning no campus has come back from
            // SelectSchoolAreaActivity yet.
            if (campusId == -1) {
                ToastUtil.showMessage("请选择校区")
                return@setOnClickListener
            }
            val params = JSONObject()
            params["realName"] = findViewById<EditText>(R.id.etName).text.toString()
            params["campusId"] = campusId
            params["studentNumber"] = findViewById<EditText>(R.id.etStudentNum).text.toString()
            // The card image is sent as a VideoBean with only origin set to the uploaded URL, so
            // the request carries a nested object rather than a plain string.
            val cardImage = VideoBean()
            cardImage.origin = imgUrl
            params["cardImageUrl"] = cardImage
            // RxUtil.io2main() runs the request off the main thread and delivers results on it;
            // the observer is bound to the activity's disposable.
            App.app().bpService.schoolRollUpdate(params)
                .compose(RxUtil.io2main())
                .subscribe(object :
                    BaseObserver<String>(disposable) {
                    override fun onError(e: Throwable) {
                        e.message
                    }

                    override fun onNext(result: String) {
                        ToastUtil.showMessage("认证申请成功")

                        val intent = Intent(this@AuthActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    override fun onComplete() {}
                })
        }
        // Request code 110 must match the branch in onActivityResult that reads DATA and DATA_TWO.
        findViewById<LinearLayout>(R.id.llSchoolArea).setOnClickListener {
            val intent = Intent(this, SelectSchoolAreaActivity::class.java)
            intent.putExtra("TYPE", 1)
            startActivityForResult(intent, 110)
        }
    }

    override fun initData() {
        newLocal()
    }

    /**
     * Retries only when the previous attempt had to send the user to GPS settings.
     */
    override fun onResume() {
        super.onResume()
        if (needReLocation) newLocal()
    }

    private fun newLocal() {
        //判断是否打开了GPS
        if (RxLocationTool.isGpsEnabled(this)) {
            needReLocation = false
            // Zero minimum time and distance ask for updates as often as they come; since the
            // listener unregisters on its first onLocationChanged, only one fix is used.
            RxLocationTool.registerLocation(
                this, 0, 0,
                object : RxLocationTool.OnLocationChangeListener {
                    override fun getLastKnownLocation(location: Location) {

                    }

                    override fun onLocationChanged(location: Location) {
                        mLongitude = location.longitude.toString() //经度
                        mLatitude = location.latitude.toString() //纬度
                        Log.e("tude", "Location纬度：$mLatitude\n经度:  $mLongitude")
                        // Both strings come from Double.toString, so they are non-empty here.
                        if (!TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude)) {
                            location_nearest()
                        }
                        // Unregistering right after the first fix stops later updates from calling
                        // location_nearest again.
                        RxLocationTool.unRegisterLocation() //停止定位
                    }

                    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
                })
        } else {
            CircleDialog.Builder()
                .setTitle("请打开GPS定位")
                .setText(" ")
                .setPositive(
                    "确定"
                ) {
                    // Set before leaving for settings so that onResume, on return, starts the
                    // lookup again.
                    needReLocation = true
                    RxLocationTool.openGpsSettings(this)
                }
                .show(supportFragmentManager)
        }
    }

    private var mLongitude: String = "" //经度
    private var mLatitude: String = "" //纬度
    /**
     * Sends the recorded latitude and longitude, latitude first, and on success overwrites the
     * school, campus, campusId and schoolId preferences. The campusId submitted by this screen
     * comes only from the campus picker, not from these preferences.
     */
    fun location_nearest() {
        App.app().bpService.location_nearest(mLatitude, mLongitude)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<NearestBean>(
                disposable
            ) {
                override fun onError(e: Throwable) {
                    Log.v("zzw", "${e.message}")
                }

                override fun onNext(nearest: NearestBean) {
                    // The reply can arrive after the activity is destroyed; in that case nothing
                    // is stored.
                    if (isDestroyed) {
                        return
                    }
                    PreferenceUtils.putString(
                        "school",
                        nearest.schoolName
                    )
                    PreferenceUtils.putString("campus", nearest.campusName)
                    PreferenceUtils.putInt("campusId", nearest.campusId)
                    PreferenceUtils.putInt("schoolId", nearest.schoolId)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 图片
     */
    var path = ""
    var imgUrl: String = ""
    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves imgUrl and campusId as they
     * were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        // Resolves a local path from the first selection and uploads it; imgUrl
                        // changes only when the upload reports complete with a non-null bean.
                        path = RequestUils.getPath(selectList[0])
                        RequestUils.uploadImg(
                            path,
                            object : RequestUils.OnUpload {
                                override fun upload(
                                    complete: Boolean,
                                    url: UploadBean.DataBean?
                                ) {
                                    if (complete) {
                                        url?.run {
                                            // origin here is the field of the UploadBean.DataBean
                                            // receiver from run, not of VideoBean.
                                            imgUrl = origin
                                            showImg()
                                        }
                                    }
                                }
                            })
                    } else {
                        ToastUtil.showMessage("未选择图片")
                    }
                }
                110 -> {
                    data?.let {
                        // getIntExtra falls back to 0 when DATA is absent; DATA_TWO is shown as
                        // the campus label.
                        campusId = it.getIntExtra("DATA", 0)
                        findViewById<TextView>(R.id.tvSchoolArea).text = it.getStringExtra("DATA_TWO")
                        findViewById<TextView>(R.id.tvSchoolArea)
                            .setTextColor(resources.getColor(R.color.black))
                    }
                }
            }
        }
    }

    var campusId = -1
    /**
     * Loads imgUrl, the remote URL returned by the upload rather than the local path, into the
     * preview.
     */
    fun showImg() {
        Glide.with(this)
            .load(imgUrl)
            .into(findViewById<CornerImageView>(R.id.ivImg))
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }
}
