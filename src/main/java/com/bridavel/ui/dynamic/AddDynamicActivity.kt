/*
 * Builds and publishes a new post: text, up to nine images or one video, a visibility choice, an
 * optional address, an optional tag, the schools read from a local Room table, and an optional
 * super topic id passed in the starting Intent. The Activity holds all state in mutable fields
 * that its callbacks share. Picker results arrive in onActivityResult, which rebuilds the image
 * list or starts the video upload. Releasing uploads the images one at a time, collects their URLs
 * and sends one JSON request; success posts a ReleaseEvent and finishes with RESULT_OK.
 */
package com.bridavel.ui.dynamic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.MessageQueue
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.AddDynamicAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.util.BaseObserver
import com.bridavel.util.GlideImageLoader
import com.bridavel.util.RequestUils
import com.bridavel.util.TagUtils
import com.bridavel.view.CornerImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnRvItemClickListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.EventBus

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.AddCircleRequest
import zzw.library.bean.ReleaseEvent
import zzw.library.bean.TagBean
import zzw.library.bean.UploadBean
import zzw.library.bean.VideoBean
import zzw.library.constant.Constant
import zzw.library.dao.SchoolDao
import zzw.library.dao.SchoolDatabase
import zzw.library.util.L
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

class AddDynamicActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView {

    /**
     * Read from the "TYPE" extra; 1 opens the image picker as soon as the view is set up.
     */
    var type = 0
    /**
     * Read from the "DATA" extra; a non-zero value is sent both as superTopicId and as the first
     * entry of tagIds.
     */
    var superTopicId: Int = 0
    /**
     * Tags from the server, appended in order, so a position in the flow layout is an index here.
     */
    var listTag: MutableList<TagBean> = ArrayList()
    /**
     * Picker entries in the same order as the real images in listImg; index i here matches
     * listImg[i], which lets the delete handler remove the same index from both.
     */
    val listSelectImage: MutableList<LocalMedia> = mutableListOf()
    /**
     * Positions into listTag; the tag click handler keeps it at zero or one entry.
     */
    var selectTag: MutableList<Int> = ArrayList()
    var isPublic = true//内容是否公开
    var address = ""
    var maxImg = 9
    /**
     * Local image paths with an empty string always last as the "add" cell, so size - 1 is the
     * image count: two images give ["a", "b", ""].
     */
    var listImg: MutableList<String> = mutableListOf()
    var adapterImg = AddDynamicAdapter(R.layout.item_addimg, listImg)
    /**
     * Remote URLs of uploaded images, filled by uploadImg and read by moments_new.
     */
    var imgUrlList: MutableList<String> = mutableListOf()
    /**
     * Ids of the schools stored in the local table, refilled by getSchoolCache; releasing is
     * blocked while it is empty.
     */
    var schoolIdList: MutableList<Int> = mutableListOf()
    var dao: SchoolDao? = null
    var db: SchoolDatabase? = null

    /**
     * Returning false removes the handler after its first run, so initSchool runs once, when the
     * main queue first goes idle.
     */
    var handler: MessageQueue.IdleHandler = object : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            initSchool()
            return false
        }

    }

    fun initSchool() {
        Log.v("AddDynamicActivity", "initSchool")
        // allowMainThreadQueries lets getSchoolCache query synchronously on the UI thread, both
        // here and after the school picker returns.
        db = Room.databaseBuilder(applicationContext, SchoolDatabase::class.java, "SchoolBean")
                .allowMainThreadQueries()
                .build()

        dao = db?.getSchoolDao()
        getSchoolCache()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_dynamic
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
        commonTags()
    }

    private fun openSchema() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("banmu://banmu:8888/main")
        startActivity(intent)
    }

    override fun initView() {
        // Looper.getQueue only exists from API 23, so older devices open the database at once
        // instead of waiting for idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainLooper.queue.addIdleHandler(handler)
        } else {
            initSchool()
        }

        type = intent.getIntExtra("TYPE", 0)
        superTopicId = intent.getIntExtra("DATA", 0)


        findViewById<ImageView>(R.id.rlExit).setOnClickListener {
            finish()
        }

        // Seeds the placeholder cell that selectImg and uploadImg depend on.
        listImg.add("")

        findViewById<RecyclerView>(R.id.recycImg).adapter = adapterImg
        findViewById<RecyclerView>(R.id.recycImg).layoutManager = GridLayoutManager(this, 4)
        // A tap on any cell other than the lone placeholder goes to selectImg, which ignores cells
        // holding an image.
        adapterImg.setOnItemClickListener { adapter, view, position ->
            if (listImg.size == 1 && position == 0) {//第一张，跳选择图片，视频页面
                val listContent = mutableListOf<String>()
                listContent.add("图片(最多9张)")
                listContent.add("视频(30M以内)")

                val layoutManager = LinearLayoutManager(this)
                CircleDialog.Builder()
                        .setTitle("请选择上传类型")
                        .setItems(listContent, layoutManager, object : OnRvItemClickListener {
                            override fun onItemClick(itemView: View?, position: Int): Boolean {
                                if (position == 0) {
                                    selectImg(position)
                                } else {
                                    // Request code 111 sends the chosen video to the upload branch
                                    // of onActivityResult.
                                    PictureSelector.create(this@AddDynamicActivity).openGallery(PictureMimeType.ofVideo())
                                            .imageEngine(GlideImageLoader.createGlideEngine())
                                            .isCompress(true)// 是否压缩 true or false
                                            .filterMaxFileSize(30*1024L)
                                            .compressQuality(Constant.quality)// 图片压缩后输出质量 0~ 100
                                            .maxSelectNum(1)// 最大图片选择数量 int
                                            .minSelectNum(1)// 最小选择数量 int
                                            .imageSpanCount(4)// 每行显示个数 int
                                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                            .forResult(111)//结果回调onActivityResult code
                                }
                                return true
                            }
                        }).show(supportFragmentManager)
            } else {
                selectImg(position)
            }

        }
        // The placeholder has an empty path, so its delete control does nothing; real cells drop
        // their path and their picker entry at the same index.
        adapterImg.setOnItemChildClickListener { adapter, view, position ->
            if (!TextUtils.isEmpty(listImg[position])) {
                listImg.removeAt(position)
                listSelectImage.removeAt(position)
                adapterImg.notifyItemRemoved(position)
            }
        }

        // With listImg holding only the placeholder, selectImg(0) opens the gallery straight away.
        if (type==1){
            selectImg(0)
        }

        // Checks run in order: text, then at least one school, then that no video is still
        // uploading. The first failure shows a toast and stops.
        findViewById<TextView>(R.id.tvRelease).setOnClickListener {
            val edit = findViewById<EditText>(R.id.etContent)
            if (TextUtils.isEmpty(edit.text.toString())) {
                ToastUtil.showMessage("请填写内容")
                return@setOnClickListener
            }
            if (schoolIdList.size == 0) {
                ToastUtil.showMessage("请选择学校")
                return@setOnClickListener
            }

            // A video still uploading has no videoUrl yet: the post waits for it.
            if (TextUtils.isEmpty(videoUrl) && findViewById<RelativeLayout>(R.id.rlVideo).visibility == View.VISIBLE) {
                ToastUtil.showMessage("视频上传中")
                return@setOnClickListener
            }

            val tv = findViewById<TextView>(R.id.tvRelease)
            // Disabled so a second tap can't send the post twice; it is enabled again only in the
            // request's onError.
            tv.isClickable = false

            // A finished video upload means the image grid is hidden, so the post goes out without
            // uploading images.
            if (TextUtils.isEmpty(videoUrl)){
                // A retry uploads the images again, so the URLs of the failed try go.
                imgUrlList.clear()
                uploadImg(0)
            } else{
                moments_new()
            }
        }

        findViewById<LinearLayout>(R.id.llIsPublic).setOnClickListener {
            val listContent = ArrayList<String>()
            listContent.add("所有人")
            listContent.add("仅自己")

            val layoutManager = LinearLayoutManager(this)
            CircleDialog.Builder()
                    .setTitle("请选择谁能看见")
                    .setItems(listContent, layoutManager, object : OnRvItemClickListener {
                        override fun onItemClick(itemView: View?, position: Int): Boolean {
                            findViewById<TextView>(R.id.tvIsPublic).setTextColor(resources.getColor(R.color.black))

                            findViewById<TextView>(R.id.tvIsPublic).text = listContent[position]
                            // Position 0 is the first choice of the two-item list, so only it
                            // makes the post public.
                            isPublic = position == 0
                            return true
                        }
                    }).show(supportFragmentManager)
        }

        // Code 112 returns the chosen address in the "DATA" extra.
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener {
            val intent = Intent(this, SearchAddressActivity::class.java)
            startActivityForResult(intent, 112)
        }
        // Code 110 makes onActivityResult re-read the school table rather than read anything from
        // the result Intent.
        findViewById<LinearLayout>(R.id.llSchool).setOnClickListener {
            val intent = Intent(this, SelectSchoolActivity::class.java)
            startActivityForResult(intent,110)
        }
        // Plays the local file with the picker's external player, not the uploaded URL.
        findViewById<RelativeLayout>(R.id.rlVideo).setOnClickListener {
            PictureSelector.create(this)
                    .externalPictureVideo(videoPath);
        }
        // Clearing videoUrl returns the screen to image mode, and the release button then goes
        // through uploadImg.
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            findViewById<RecyclerView>(R.id.recycImg).visibility = View.VISIBLE
            videoUrl = ""
            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
        }

    }

    /**
     * Acts only on the placeholder cell; a tap on a filled cell does nothing.
     */
    fun selectImg(position: Int) {
        if (TextUtils.isEmpty(listImg[position])) {
            // Nine images plus the placeholder make size 10, which reaches maxImg + 1 and blocks a
            // tenth.
            if (listImg.size >= (maxImg + 1)) {
                ToastUtil.showMessage("最多9张图片")
                return
            } else {
                // The current selection is passed in, so the picker returns the whole set and
                // onActivityResult can replace both lists instead of adding to them.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideImageLoader.createGlideEngine())
                        .isCompress(true)// 是否压缩 true or false
                        .compressQuality(Constant.quality)// 图片压缩后输出质量 0~ 100
                        .maxSelectNum(maxImg)// 最大图片选择数量 int
                        .minSelectNum(1)// 最小选择数量 int
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .selectionData(listSelectImage)// 是否传入已选图片 List<LocalMedia> list
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }
        }
    }


    /**
     * Linear scan of selectTag; true if any entry equals index.
     */
    fun hasTag(index: Int): Boolean {
        var flag = false
        for (i in selectTag) {
            if (i == index) {
                flag = true
            }
        }
        return flag
    }

    /**
     * Uploads listImg[index], then calls itself with index + 1 from the callback, so uploads run
     * one after another. With three images listImg has size 4, indexes 0, 1 and 2 are sent, and
     * reaching size - 2 = 2 publishes. A failed upload adds no URL, and the chain still goes on.
     */
    fun uploadImg(index: Int) {
        // Only the placeholder is left, so there is nothing to upload and the post is sent at
        // once.
        if (listImg.size - 1 == 0) {
            moments_new()
        } else {
            RequestUils.uploadImg(listImg[index], object : RequestUils.OnUpload {
                override fun upload(result: Boolean, resultPath: UploadBean.DataBean?) {
                    if (result && resultPath != null) {

                        // URLs are appended in upload order, which is the order of listImg.
                        imgUrlList.add(resultPath.origin)//先把图片传完了再发布
                        if (index == listImg.size - 2) {
                            moments_new()
                            return
                        } else {
                            uploadImg(index + 1)
                        }
                    } else {
                        // the last entry of listImg is the empty "add" placeholder, never upload it
                        if (index == listImg.size - 2) {
                            moments_new()
                        } else {
                            uploadImg(index + 1)
                        }
                    }

                }
            })
        }


    }


    /**
     * Builds the request body with fastjson; address, superTopicId, tagIds, images and video are
     * added only when they hold a value.
     */
    fun moments_new() {
        val bean = JSONObject()
        val edit = findViewById<EditText>(R.id.etContent)
        bean.put("postsContent", edit.text.toString())
        bean.put("schoolIds", schoolIdList)
        bean.put("isPublic", isPublic)
        if (!TextUtils.isEmpty(address)) {
            bean.put("address", address)
        }
        val tagIdArray = ArrayList<Int>()
        if (superTopicId != 0) {
            bean.put("superTopicId", superTopicId)
            tagIdArray.add(superTopicId)
        }
        //添加选中的tag
        if (selectTag.size > 0) {
            // Each selected position becomes the id of the tag at that position in listTag.
            for (i in selectTag) {
                tagIdArray.add(listTag[i].id)

            }
        }
        if (tagIdArray.size > 0) {
            bean.put("tagIds", tagIdArray)
        }
        TagUtils.getTagList(findViewById<EditText>(R.id.etContent).text.toString()).size

        //添加图片
        if (imgUrlList.size > 0) {
            // Each image sends the same URL as its small, medium and origin size.
            val imgList = ArrayList<AddCircleRequest.ImageEntity>()
            for (url in imgUrlList) {
                val image = AddCircleRequest.ImageEntity()
                image.small = url
                image.medium = url
                image.origin = url
                imgList.add(image)
            }
            bean.put("images", imgList)
        }

        // Only a finished upload sets videoUrl, so a video is sent only after its upload
        // succeeded.
        if (!TextUtils.isEmpty(videoUrl)){
            val videoBean = VideoBean()
            videoBean.origin = videoUrl
            bean.put("video",videoBean)
        }

        // RxUtil.io2main is used so that the callbacks below can touch views.
        App.app().bpService.moments_new(bean).compose(RxUtil.io2main<String>())
                .subscribe(object : BaseObserver<String>(disposable) {
                    override fun onNext(result: String) {
                        // Tells EventBus subscribers that a post was released before this screen
                        // closes.
                        EventBus.getDefault().post(ReleaseEvent(1))

                        ToastUtil.showMessage("发布成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    // The release button comes back so the user can try again; the existing
                    // comment above the image upload explains why a retry starts from scratch.
                    override fun onError(e: Throwable) {
                        Log.v("zzw", "${e.message}")
                        val tv = findViewById<TextView>(R.id.tvRelease)
                        tv.isClickable = true
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Loads the tag list and then builds the flow layout and its click handler from it. If the
     * request fails, the screen shows no tags and no tag is sent.
     */
    fun commonTags() {
        App.app().bpService.commonTags().compose(RxUtil.io2main<List<TagBean>>())
                .subscribe(object : BaseObserver<List<TagBean>>(disposable) {
                    override fun onNext(tags: List<TagBean>) {
                        // Returns without building the layout when L.notNull rejects the list.
                        if (!L.notNull(tags)) {
                            return
                        }
                        listTag.addAll(tags)

                        findViewById<TagFlowLayout>(R.id.flow).adapter = object : TagAdapter<TagBean>(listTag) {
                            override fun getView(parent: FlowLayout, position: Int, t: TagBean): View {
                                val llView = LayoutInflater.from(this@AddDynamicActivity).inflate(R.layout.item_dynamic_tag,
                                        findViewById<TagFlowLayout>(R.id.flow), false) as LinearLayout
                                val ivTag = llView.findViewById<ImageView>(R.id.ivTag)
                                val tv = llView.findViewById<TextView>(R.id.tv)
                                tv.text = listTag[position].name
                                // Each cell is drawn from selectTag, so notifyDataChanged after a
                                // click redraws the highlight.
                                if (hasTag(position)) {
                                    ivTag.setImageResource(R.mipmap.dynamic_tag_selected)
                                    tv.setTextColor(resources.getColor(R.color.white))
                                    llView.setBackgroundResource(R.drawable.circle_sort_selected)
                                } else {
                                    ivTag.setImageResource(R.mipmap.dynamic_tag)
                                    tv.setTextColor(resources.getColor(R.color.tv_two))
                                    llView.setBackgroundResource(R.drawable.circle_sort_unselect)
                                }
                                return llView
                            }

                        }
                        // Single choice: tapping the selected tag clears it, and tapping another
                        // replaces it. With [2] selected, tapping 2 gives [] and tapping 5 gives
                        // [5].
                        findViewById<TagFlowLayout>(R.id.flow).setOnTagClickListener { view, position, parent ->
                            if (selectTag.size == 1 && selectTag[0] == position) {
                                selectTag.clear()
                            } else {
                                selectTag.clear()
                                selectTag.add(position)
                            }
                            findViewById<TagFlowLayout>(R.id.flow).adapter.notifyDataChanged();
                            true
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.v("zzw", "${e.message}")
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Empty while no video is chosen or its upload is still running; the release button checks
     * this together with the visibility of rlVideo.
     */
    var videoUrl = ""
    var videoPath = ""
    /**
     * Only RESULT_OK results are handled; cancelled pickers change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.size > 0) {
                        // Both lists are rebuilt from the picker's full result, which keeps them
                        // the same length apart from the placeholder.
                        listImg.clear()
                        listSelectImage.clear()
                        listSelectImage.addAll(list)
                        listImg.add("")
                        // Each path goes in at size - 1, just before the placeholder, so order is
                        // kept: [""] becomes ["a", ""] and then ["a", "b", ""].
                        for (media in list) {
                            listImg.add(listImg.size - 1, RequestUils.getPath(media))
                        }
                        adapterImg.notifyDataSetChanged()
                    } else {
                        ToastUtil.showMessage("未选择图片")
                    }

                }
                112 -> {
                    // With no Intent, the address and its label stay as they were.
                    data ?: return
                    address = data.getStringExtra("DATA") as String
                    findViewById<TextView>(R.id.tvAddress).text = address
                    findViewById<TextView>(R.id.tvAddress).setTextColor(resources.getColor(R.color.black))
                }
                // The school picker's choice is read back from the local table, not from the
                // result Intent.
                110 -> {
                    getSchoolCache()
                }
                111 -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.size > 0) {
                        // The video panel shows before the upload ends; videoUrl stays empty until
                        // success.
                        findViewById<RecyclerView>(R.id.recycImg).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
                        videoPath = RequestUils.getPath(list[0])
                        RequestUils.uploadVideo(videoPath, object : RequestUils.OnUpload{
                            override fun upload(result: Boolean, resultPath: UploadBean.DataBean?) {
                                if (result && resultPath!=null){
                                    videoUrl = resultPath.origin
                                    findViewById<ProgressBar>(R.id.pbVideo).visibility = View.GONE
                                    findViewById<ImageView>(R.id.ivVideoPlay).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.recycImg).visibility = View.GONE
                                    findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
                                    // Glide's frame option takes microseconds, so the thumbnail is
                                    // the frame at 0.1 s.
                                    Glide.with(this@AddDynamicActivity).setDefaultRequestOptions(RequestOptions().frame(100000).centerCrop()).
                                        load(videoPath).into(findViewById<CornerImageView>(R.id.ivVideo))

                                } else{
                                    // On failure the screen returns to the image grid, and
                                    // videoUrl stays empty.
                                    findViewById<RecyclerView>(R.id.recycImg).visibility = View.VISIBLE
                                    findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
                                }
                            }

                        })
                    } else{
                        ToastUtil.showMessage("未选择视频")

                    }

                }
                else ->{

                }

            }
        }

    }

    /**
     * Does nothing until initSchool has set dao, which on API 23 and up happens only once the main
     * queue is idle.
     */
    fun getSchoolCache(){
        if (dao==null){
            return
        }
        // A synchronous query on the UI thread, allowed by how initSchool built the database.
        val schoolList = dao!!.loadAllSchool()
        schoolIdList.clear()
        // Joins names with commas: schools "A" and "B" give "A,B"; an empty table gives an empty
        // label and an empty id list.
        var schoolNames = ""
        for (school in schoolList) {
            schoolIdList.add(school.id)
            if (TextUtils.isEmpty(schoolNames)){
                schoolNames = school.name
            } else {
                schoolNames = "$schoolNames,${school.name}"
            }
        }
        findViewById<TextView>(R.id.tvSchool).text = schoolNames
        findViewById<TextView>(R.id.tvSchool).setTextColor(resources.getColor(R.color.black))
    }

}
