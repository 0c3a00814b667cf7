/*
 * Lets the user fill in or edit a profile: avatar, nickname, introduction and gender. Picking an
 * avatar opens the gallery, and onActivityResult uploads the chosen image. avatar() then registers
 * the uploaded URL with the server and stores it in imgPath, which the confirm button requires.
 * The confirm handler checks the fields, sends nickname, gender and introduction, caches them in
 * preferences on success, and then either closes or restarts at AuthActivity. selectSex and the
 * confirm handler share the sex field.
 */
package com.bridavel.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.RequestUils
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tamsiree.rxkit.RxActivityTool
import kotlinx.android.synthetic.main.activity_person_info.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.AddCircleRequest
import zzw.library.constant.Constant
import zzw.library.http.configuration.ApiException
import zzw.library.util.PreferenceUtils
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class PersonInfoActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {
    /**
     * When type is 1, the screen is prefilled from cached values and success just closes it. For
     * any other value, success clears all activities and opens AuthActivity.
     */
    var type = 0
    /**
     * Set from the cached avatar in edit mode or after the server accepts a new avatar. Confirm
     * refuses to submit while it is empty.
     */
    var imgPath = ""
    /**
     * -1 means no gender has been chosen yet. selectSex sets 0 for male, 1 for female and 2 for
     * other.
     */
    var sex = -1;

    override fun getLayoutId(): Int {
        return R.layout.activity_person_info
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
        // Prefills from the values an earlier successful submit or avatar upload stored in
        // preferences.
        if (type == 1) {
            imgPath = PreferenceUtils.getString("avatar")
            if (!TextUtils.isEmpty(imgPath)) {
                Glide.with(this).load(imgPath).into(ivHeader)
            }
            if (!TextUtils.isEmpty(PreferenceUtils.getString("nickName")))
                etNickName.setText(PreferenceUtils.getString("nickName"))
            if (!TextUtils.isEmpty(PreferenceUtils.getString("signature")))
                etIntroduct.setText(PreferenceUtils.getString("signature"))
            // Using -3 as the default detects a missing gender key, so selectSex runs only when a
            // gender was actually stored.
            if (PreferenceUtils.getInt("gender", -3) != -3)
                selectSex(PreferenceUtils.getInt("gender"))
        }
        rlExit.setOnClickListener { finish() }
        // The chosen image comes back in onActivityResult under CHOOSE_REQUEST.
        ivHeader.setOnClickListener {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideImageLoader.createGlideEngine()).isCompress(true).compressQuality(Constant.quality)//图片质量
                .maxSelectNum(1)//最大选择张数
                .minSelectNum(1)//最小选择张数
                .imageSpanCount(4)//展示列数
                .selectionMode(PictureConfig.SINGLE)//PictureConfig.SINGLE 单选、PictureConfig.MULTIPLE 多选
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        llMale.setOnClickListener { selectSex(0) }
        llFemale.setOnClickListener { selectSex(1) }
        tvOther.setOnClickListener { selectSex(2) }

        // Checks run in the order avatar, nickname, introduction, gender. The first missing one is
        // toasted and stops the submit.
        tvConfirm.setOnClickListener {
            if (TextUtils.isEmpty(imgPath)) {
                ToastUtil.showMessage("请选择头像")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etNickName.text.toString())) {
                ToastUtil.showMessage("请填写昵称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etIntroduct.text.toString())) {
                ToastUtil.showMessage("请填写个人简介")
                return@setOnClickListener
            }
            if (sex == -1) {
                ToastUtil.showMessage("请选择性别")
                return@setOnClickListener
            }
            // The avatar is not part of this request because avatar() already sent it.
            val params: JSONObject = JSONObject()
            params.put("nickName", etNickName.text.toString())
            params.put("gender", sex)
            params.put("signature", etIntroduct.text.toString())
            App.app().bpService.infoUpdate(params).compose(RxUtil.io2main())
                .subscribe(object : BaseObserver<String>(disposable) {
                    override fun onNext(result: String) {
                        // Caches the submitted values so a later edit-mode launch can prefill
                        // them.
                        PreferenceUtils.putString("avatar", imgPath)
                        PreferenceUtils.putString("nickName", etNickName.text.toString())
                        PreferenceUtils.putString("signature", etIntroduct.text.toString())
                        PreferenceUtils.putInt("gender", sex)
                        if (type == 1) {
                            ToastUtil.showMessage("设置成功")
                            finish()
                        } else {
                            ToastUtil.showMessage("设置成功")
                            // Clears the activity stack before opening AuthActivity, so Back
                            // cannot return to this setup screen.
                            RxActivityTool.finishAllActivity()
                            val intent = Intent(this@PersonInfoActivity, AuthActivity::class.java)
                            startActivity(intent)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // An ApiException with an empty msg gets the same success toast and
                        // AuthActivity navigation, whatever type is, but preferences are not
                        // updated in this branch. Errors that are not an ApiException produce no
                        // toast.
                        if (t is ApiException) {
                            if (TextUtils.isEmpty(t.msg)) {
                                ToastUtil.showMessage("设置成功")
                                RxActivityTool.finishAllActivity()
                                val intent =
                                    Intent(this@PersonInfoActivity, AuthActivity::class.java)
                                startActivity(intent)
                            } else ToastUtil.showMessage(t.message)
                        }
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    override fun initData() {
        // TYPE defaults to 0, so a launch without the extra takes the first-time setup path.
        type = intent.getIntExtra("TYPE", 0)
    }

    @SuppressLint("ResourceAsColor")
    fun selectSex(type: Int) {
        sex = type
        llMale.setBackgroundResource(R.drawable.et)
        ivMale.setImageResource(R.mipmap.male_unselect)
        tvMale.setTextColor(resources.getColor(R.color.tv_three))

        llFemale.setBackgroundResource(R.drawable.et)
        ivFemale.setImageResource(R.mipmap.female_unselect)
        tvFemale.setTextColor(resources.getColor(R.color.tv_three))

        tvOther.setBackgroundResource(R.drawable.et)
        tvOther.setTextColor(resources.getColor(R.color.tv_three))

        // Only one of these three branches can match, so at most one option ends up highlighted.
        if (sex == 0) {
            llMale.setBackgroundResource(R.drawable.male_selected)
            ivMale.setImageResource(R.mipmap.male_selected)
            tvMale.setTextColor(resources.getColor(R.color.white))
        }
        if (sex == 1) {
            llFemale.setBackgroundResource(R.drawable.female_selected)
            ivFemale.setImageResource(R.mipmap.female_selected)
            tvFemale.setTextColor(resources.getColor(R.color.white))
        }
        if (sex == 2) {
            tvOther.setBackgroundResource(R.drawable.other_selected)
            tvOther.setTextColor(resources.getColor(R.color.white))

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v("MyFragment", "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code passed to forResult.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            // Only the first item is used, which matches the single-selection, maxSelectNum(1)
            // picker setup.
            if (selectList != null && selectList.size > 0) {
                RequestUils.uploadImg(RequestUils.getPath(selectList[0])) { success, image ->
                    if (success && image != null) {
                        // The upload callback can arrive after the activity is destroyed, and then
                        // the server call and view update are skipped.
                        if (isDestroyed) return@uploadImg
                        // Passes the uploaded image's origin URL to the server registration step.
                        avatar(image.origin)
                    }
                }
            } else {
                ToastUtil.showMessage("未选择图片")
            }
        }
    }


    fun avatar(url: String) {
        // All three size fields point to the same uploaded URL.
        var image = AddCircleRequest.ImageEntity()
        image.small = url
        image.medium = url
        image.origin = url
        val params: JSONObject = JSONObject()
        params.put("url", image)
        App.app().bpService.avatar(params).compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {
                override fun onNext(result: String) {
                    // imgPath changes only after the server accepts the avatar, so a failed
                    // registration keeps confirm blocked in first-time setup.
                    imgPath = url
                    PreferenceUtils.putString("avatar", url)
                    ToastUtil.showMessage("上传头像成功")
                    Glide.with(this@PersonInfoActivity).load(url).into(ivHeader)
                }

                override fun onError(t: Throwable) {
                    // Failure is only logged. imgPath, the preferences and the header image keep
                    // their previous values.
                    Log.v("zzw", "${t.message}")
                }

                override fun onComplete() {
                }
            })

    }
}
