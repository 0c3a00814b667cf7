/*
 * Creates a new spotlight topic from a title, a description and one image. The image is uploaded
 * as soon as it is picked, and imgUrl is the state linking that picker flow to the release button.
 * onActivityResult uploads the chosen file through RequestUils.uploadImg and stores the returned
 * origin path. The release click sends nothing until title, content and imgUrl are all non-empty.
 * A successful create closes the activity.
 */
package com.bridavel.ui.dynamic

import android.content.Intent
import android.text.TextUtils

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

import kotlinx.android.synthetic.main.activity_add_lamp.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.SuperTopicNewRequest
import zzw.library.constant.Constant
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * Describe:新增聚光灯
 */
class AddLampActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Stays empty until an upload succeeds, and the release check relies on that to block sending
     * without an image.
     */
    var imgUrl: String = ""

    override fun getLayoutId(): Int = R.layout.activity_add_lamp

    override fun initView() {
        rlExit.setOnClickListener {
            finish()
        }
        // Min and max of 1 in SINGLE mode mean the result holds one item, so onActivityResult
        // reads only the first entry.
        ivImg.setOnClickListener {
            // The request code must match the check in onActivityResult.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideImageLoader.createGlideEngine())
                    .isCompress(true) //是否压缩
                    .compressQuality(Constant.quality) // 设置图片压缩质量
                    .maxSelectNum(1) // 设置选取数量
                    .minSelectNum(1)
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
        }

        // Checks run in order and stop at the first empty field, so only one toast shows per tap.
        llRelease.setOnClickListener {
            if (TextUtils.isEmpty(etTitle.text.toString())) {
                ToastUtil.showMessage("请输入聚光灯主题")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etContent.text.toString())) {
                ToastUtil.showMessage("请输入聚光灯简介")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imgUrl)) {
                ToastUtil.showMessage("请选择图片")
                return@setOnClickListener
            }
            val request = SuperTopicNewRequest()
            request.name = etTitle.text.toString()
            request.description = etContent.text.toString()
            // Only one upload exists, so the same address fills the medium, small and origin
            // sizes.
            val imageEntity = SuperTopicNewRequest.ImageEntity()
            imageEntity.medium = imgUrl
            imageEntity.small = imgUrl
            imageEntity.origin = imgUrl
            request.image = imageEntity
            App.app().bpService.superTopic_new(request).compose(RxUtil.io2main())
                    .subscribe(object : BaseObserver<String>(disposable) {
                        override fun onNext(result: String) {
                            ToastUtil.showMessage("聚光灯创建成功")
                            finish()
                        }

                        override fun onError(e: Throwable) {
                            e.message
                        }

                        override fun onComplete() {

                        }
                    })
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the picker request is handled, so a cancelled pick changes nothing.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                // imgUrl changes only when the upload reports success with a path. A failed upload
                // keeps any earlier image and its preview.
                RequestUils.uploadImg(RequestUils.getPath(selectList[0])) { result, path ->
                    if (result && path != null) {
                        imgUrl = path.origin
                        showImg()
                    }
                }
            } else {
                ToastUtil.showMessage("未选择图片")
            }
        }
    }

    /**
     * Replaces the picker thumbnail with the uploaded image, loaded from its remote address.
     */
    fun showImg() {
        Glide.with(this).load(imgUrl).into(ivImg)
    }

    override fun isSetImmersionBar(): Boolean= true
}
