/*
 * Shows one post with its comment thread and lets the user like the post at one of three levels,
 * like comments, and write comments or replies. initView adds a header view to CommentAdapter and
 * calls moments(). That call reads id, which initData sets from the intent, and its result fills
 * the header through initUI and then requests the first comments page. Top-level comments and
 * their replies are flattened into the shared list as FIRST and SECOND DynamicCommentBean rows,
 * and each loader changes that list before calling notifyDataSetChanged. targetFirstComment
 * carries the comment picked for a reply from the click handlers through openCommentDialog to
 * momentsComment, and hasMotion sets RESULT_OK with the post id so the caller knows something
 * changed.
 */
package com.bridavel.ui.dynamic

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.fastjson.JSONObject
import com.bridavel.R
import com.bridavel.adapter.CommentAdapter
import com.bridavel.contract.CommonContract
import com.bridavel.contract.CommonPresenter
import com.bridavel.dialog.DynamicDialog
import com.bridavel.ui.my.HomePageActivity
import com.bridavel.util.BaseObserver
import com.bridavel.util.RequestUils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.freddy.kulakeyboard.library.KeyboardHelper
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import kotlinx.android.synthetic.main.activity_dynamic_detail.*

import zzw.library.App
import zzw.library.base.BaseMvpActivity
import zzw.library.bean.ChildCommentBean
import zzw.library.bean.CommentBean
import zzw.library.bean.CommentListBean
import zzw.library.bean.DynamicBean
import zzw.library.bean.DynamicCommentBean
import zzw.library.bean.TagsEntity
import zzw.library.bean.UserEntity
import zzw.library.util.L
import zzw.library.util.RxUtil
import zzw.library.util.ToastUtil

/**
 * Network calls subscribe through BaseObserver with the base activity's disposable; the screen
 * calls bpService and RequestUils directly for every request shown here.
 */
class DynamicDetailActivity : BaseMvpActivity<CommonPresenter>(), CommonContract.CommonView,
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener {


    /**
     * Post id from the "data" intent extra, 0 when the extra is missing. moments() sends it, and
     * hasMotion returns it to the caller.
     */
    var id: Int = 0
    /**
     * The post on screen. initData may seed it from the DATA_TWO parcelable, and moments()
     * replaces it with the server copy. Every network method here returns early while it is null.
     */
    var dynamicBean: DynamicBean? = null
    /**
     * initUI points this at the same object as dynamicBean; openCommentDialog reads the author
     * name and content from it when the comment is on the post itself.
     */
    var baseDynamicBean: DynamicBean? = null
    var header: View? = null
    /**
     * Flat row list: each top-level comment (FIRST) is followed directly by its replies (SECOND).
     * The loaders insert rows by index relative to the parent row, so this order must hold.
     */
    var list: MutableList<DynamicCommentBean> = mutableListOf()
    var adapter = CommentAdapter(list)
    private val keyboardHelper = KeyboardHelper()
    /**
     * The comment a new reply attaches to; null means the next comment goes on the post. For a
     * reply row, it is a CommentBean built from that reply.
     */
    var targetFirstComment: CommentBean<ChildCommentBean>? = null

    /**
     * Paging state for comment_list. pageNumber is 1-based and totalPage comes from each
     * response's pages. pageSize stays 2 except inside commentList's single refresh request.
     */
    var pageNumber = 1
    var totalPage = 1
    var pageSize = 2

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_detail
    }

    override fun isSetImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
        // Inflated without a parent and added as the adapter's header, so every post view below is
        // looked up through header rather than the activity layout.
        header = LayoutInflater.from(this).inflate(R.layout.layout_dynamic_detail_header, null, false)
        adapter.addHeaderView(header!!)
        header!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        recyc.adapter = adapter
        recyc.setLayoutManager(LinearLayoutManager(this))

        // The next page is requested only while pageNumber + 1 <= totalPage. For example, with
        // totalPage 3 and pageNumber 3, loadMoreEnd is called and no request is sent.
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (pageNumber + 1 > totalPage) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    pageNumber++
                    comment_list()
                }
            }

        })

        // A tap picks the reply target. A reply row (commentBean null) becomes a CommentBean whose
        // id is the reply's atId, which the loaders set to the top-level comment's id. The new
        // reply therefore goes under that parent while naming the reply's author, and toInt()
        // throws if atId does not parse.
        adapter.onClickItem = object : CommentAdapter.OnClickItem {
            override fun click(firstBean: DynamicCommentBean?) {
                if (firstBean == null) {
                    return
                }
                if (firstBean.commentBean == null) {
                    targetFirstComment = CommentBean()
                    val entity = UserEntity()
                    entity.nickName = firstBean.childCommentBean.user.nickName
                    entity.id = firstBean.childCommentBean.user.id
                    entity.avatar = firstBean.childCommentBean.user.avatar
                    targetFirstComment!!.user = entity
                    targetFirstComment!!.content = firstBean.childCommentBean.content
                    targetFirstComment!!.replyUserId = firstBean.childCommentBean.replyUserId
                    targetFirstComment!!.id = firstBean.childCommentBean.atId.toInt()
                    openCommentDialog(true)
                } else {
                    // A top-level row is the target itself. openCommentDialog() without the flag
                    // then sends no replyUserId.
                    targetFirstComment = firstBean.commentBean as CommentBean<ChildCommentBean>
                    openCommentDialog()
                }
            }
        }

        // Each toggle asks the server for the opposite of the current liked flag and flips the
        // local flag only when the result is true, so a failed call leaves the row as it was. Only
        // the top-level branch calls hasMotion.
        adapter.onLikeClick = object : CommentAdapter.OnLikeClick {
            override fun click(firstBean: DynamicCommentBean?) {
                if (firstBean == null) {
                    return
                }
                if (firstBean.commentBean != null) {
                    RequestUils.commentLikeOrNot(
                        firstBean.commentBean.id,
                        !firstBean.commentBean.liked,
                        object : RequestUils.OnResult {
                            override fun result(r: Boolean) {
                                if (r) {
                                    hasMotion()
                                    firstBean.commentBean.liked = !firstBean.commentBean.liked
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        })
                }
                if (firstBean.childCommentBean != null) {
                    RequestUils.commentLikeOrNot(
                        firstBean.childCommentBean.id,
                        !firstBean.childCommentBean.liked,
                        object : RequestUils.OnResult {
                            override fun result(r: Boolean) {
                                if (r) {
                                    firstBean.childCommentBean.liked = !firstBean.childCommentBean.liked
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        })
                }
            }
        }

        // The "more" tap only matters on reply rows; comment_listChild also ignores rows whose
        // hasMore is false.
        adapter.onMoreClick = object : CommentAdapter.OnMoreClick {
            override fun click(firstBean: DynamicCommentBean?) {
                if (firstBean == null) {
                    return
                }
                if (firstBean.childCommentBean == null) {
                    return
                }
                comment_listChild(firstBean)
            }
        }

        // Clearing the target makes the dialog post a top-level comment on the post itself.
        llCommentBottom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetFirstComment = null
                openCommentDialog()
            }
        })

        header!!.findViewById<ImageView>(R.id.ivMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Works as soon as dynamicBean is set, which can come from the DATA_TWO extra
                // before moments() returns.
                if (dynamicBean == null) {
                    return
                }
                val dialog = DynamicDialog()
                dialog.recordsBean = dynamicBean
                // A deleted post leaves this screen; the caller refreshes its row.
                dialog.deleteListener = DynamicDialog.DeleteListener { hasMotion(); finish() }
                dialog.show(supportFragmentManager, "llMore")
            }
        })

        // The first comments page is requested only after the post arrives, because comment_list
        // needs dynamicBean.id.
        moments()
    }

    override fun initData() {
        // A missing "data" extra yields 0. DATA_TWO is optional and only stands in until moments()
        // returns.
        id = intent.getIntExtra("data", 0);
        if (intent.extras != null && intent.extras!!.containsKey("DATA_TWO")) {
            dynamicBean = intent.getParcelableExtra("DATA_TWO")
        }
    }

    fun moments() {
        // onNext skips all work once the activity is destroyed, since initUI touches header views.
        // Errors are only logged, so the header stays unfilled and no comments load.
        App.app().bpService.moments(id)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<DynamicBean>(disposable) {

                override fun onNext(detail: DynamicBean) {
                    if (isDestroyed) {
                        return
                    }
                    dynamicBean = detail

                    initUI()

                    // Uses the current pageNumber, which is 1 on the first call.
                    comment_list()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                }

                override fun onComplete() {
                }
            })
    }

    fun initUI() {

        if (dynamicBean == null) {
            return
        }

        // The like icons are set from likeLevel only when isLiked is true; otherwise like() is not
        // called here.
        if (dynamicBean!!.isLiked) {
            like(dynamicBean!!.likeLevel)
        }
        // The three icons map to levels 1 to 3; clickLike switches between a level and 0.
        header!!.findViewById<ImageView>(R.id.ivLikeOne).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickLike(1)
            }
        })
        header!!.findViewById<ImageView>(R.id.ivLikeTwo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickLike(2)
            }
        })
        header!!.findViewById<ImageView>(R.id.ivLikeThree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickLike(3)
            }
        })

        val item = dynamicBean
        // Same object as dynamicBean, so later changes to dynamicBean's fields show through
        // baseDynamicBean too.
        baseDynamicBean = dynamicBean
        header!!.findViewById<TextView>(R.id.tvName).text = item!!.getUser().nickName
        header!!.findViewById<TextView>(R.id.tvTimeAddress).text = item.createdDate + " · " + item.address
        header!!.findViewById<TextView>(R.id.tvContext).text = item.postsContent

        // likeCount and commentCount with fixed text after each. They come from the post as loaded
        // and are not updated when likes or comments change on this screen.
        header!!.findViewById<TextView>(R.id.tvComment).text =
            item.likeCount.toString() + " 颗树 · " + item.commentCount + " 评论"

        header!!.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the author's home page with the user id in DATA and the whole user in
                // DATA_TWO.
                if (item.user != null) {
                    val intent = Intent(
                        this@DynamicDetailActivity, HomePageActivity::class.java
                    )
                    intent.putExtra("DATA", item.user.id)
                    intent.putExtra("DATA_TWO", item.user)
                    startActivity(intent)
                }
            }

        })

        // Loads the avatar's origin URL. With no avatar, the view keeps whatever it already shows.
        if (item.user.avatar != null) {
            Glide.with(this).load(item.user.avatar.origin).into(header!!.findViewById<ImageView>(R.id.ivAvatar));
        }

        // If the images check fails the banner is hidden; otherwise each image becomes an inflated
        // item_banner page loaded from its origin URL.
        if (!L.notNull(item.images)) {
            header!!.findViewById<BGABanner>(R.id.banner).visibility = View.GONE
        } else {
            val views: MutableList<View> = ArrayList()
            for (bean in item.images) {
                val bannerView: View = View.inflate(this, R.layout.item_banner, null)
                val iv = bannerView.findViewById<ImageView>(R.id.iv)
                Glide.with(this).load(bean.origin).into(iv)
                views.add(bannerView)
            }
            header!!.findViewById<BGABanner>(R.id.banner).setData(views)

            // Tapping any page opens the preview with every image URL, in the post's order.
            header!!.findViewById<BGABanner>(R.id.banner).setDelegate(object : BGABanner.Delegate<View?, Any?> {
                override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                    val list = ArrayList<String>()
                    for (bean in item.images) {
                        list.add(bean.origin)
                    }

                    val intent = Intent(
                        this@DynamicDetailActivity, PreviewImageActivity::class.java
                    )
                    intent.putStringArrayListExtra("DATA", list)
                    startActivity(intent)
                }
            })
        }

        // A null or empty video hides the video block and removes its click listener.
        if (TextUtils.isEmpty(item.video)) {
            header!!.findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
            header!!.findViewById<RelativeLayout>(R.id.rlVideo).setOnClickListener(null)
        } else {
            header!!.findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
            // frame() makes Glide decode a still from the video URL, center cropped, as the
            // thumbnail; a tap opens VideoPreviewActivity with the URL.
            Glide.with(this).setDefaultRequestOptions(RequestOptions().frame(100000).centerCrop()).load(item.video)
                .into(header!!.findViewById<ImageView>(R.id.ivVideo))
            header!!.findViewById<RelativeLayout>(R.id.rlVideo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(
                        this@DynamicDetailActivity, VideoPreviewActivity::class.java
                    )
                    intent.putExtra("DATA", item.video)
                    startActivity(intent)
                }
            })
        }

        var layout = header!!.findViewById<TagFlowLayout>(R.id.flow)
        // The first tag with a non-empty description is shown on its own as the lamp row and
        // removed from item.tags, so the flow layout lists only the rest. The loop breaks right
        // after remove, so the iterator is never advanced after the list changes.
        if (dynamicBean!!.tags != null) {
            var lamp: TagsEntity? = TagsEntity()
            var hasLamp = false;
            var iterator = item.tags.iterator();
            while (iterator.hasNext()) {
                var entity: TagsEntity = iterator.next()
                if (!TextUtils.isEmpty(entity.description)) {
                    hasLamp = true;
                    lamp = entity;
                    item.tags.remove(entity)
                    break
                }
            }
            if (hasLamp) {
                header!!.findViewById<LinearLayout>(R.id.llLamp).visibility = View.VISIBLE
                header!!.findViewById<TextView>(R.id.tvLamp).text = lamp!!.name
                // followCount followed by fixed text.
                header!!.findViewById<TextView>(R.id.tvJoinNum).text = lamp!!.followCount.toString() + "人参与"
                header!!.findViewById<LinearLayout>(R.id.llLamp).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(
                            this@DynamicDetailActivity, LampDetailActivity::class.java
                        )
                        intent.putExtra("DATA", lamp!!.id)
                        startActivity(intent)
                    }
                })
            } else {
                header!!.findViewById<LinearLayout>(R.id.llLamp).visibility = View.GONE
            }

            layout.visibility = View.VISIBLE
            // Each remaining tag becomes a small inflated chip showing its name.
            layout.adapter = object : TagAdapter<TagsEntity>(item.tags) {
                override fun getView(parent: FlowLayout, position: Int, tag: TagsEntity): View {
                    var view =
                        LayoutInflater.from(this@DynamicDetailActivity)
                            .inflate(R.layout.item_dynamic_tag_small, layout, false) as LinearLayout
                    val tv = view.findViewById<TextView>(R.id.tv)
                    tv.text = tag.name
                    return view
                }
            }
        }else{
            // With no tag list the lamp row is hidden and the flow layout's visibility is left
            // unchanged.
            header!!.findViewById<LinearLayout>(R.id.llLamp).visibility = View.GONE
        }
    }

    /**
     * Tapping the level already chosen sends 0, which clears the like. With likeLevel 2, a tap on
     * 2 sends 0 and a tap on 3 sends 3. hasMotion runs before the request, so the caller hears of
     * a change even if it fails. Local state and icons change only on success.
     */
    fun clickLike(level: Int) {
        if (dynamicBean == null) {
            return
        }
        var newLevel = level
        hasMotion()
        if (dynamicBean!!.likeLevel == level) {
            newLevel = 0
        }
        RequestUils.like(dynamicBean!!.id, newLevel, object : RequestUils.OnResult {
            override fun result(r: Boolean) {
                if (r) {
                    dynamicBean!!.likeLevel = newLevel
                    like(newLevel)
                }
            }
        })
    }

    /**
     * All three icons are first reset to their unselected images, and then the one for level is
     * marked. A level of 0, or any value outside 1 to 3, leaves all three unselected.
     */
    fun like(level: Int) {
        header!!.findViewById<ImageView>(R.id.ivLikeOne).setImageResource(R.mipmap.one_tree)
        header!!.findViewById<ImageView>(R.id.ivLikeTwo).setImageResource(R.mipmap.two_tree)
        header!!.findViewById<ImageView>(R.id.ivLikeThree).setImageResource(R.mipmap.three_tree)
        if (level == 1) {
            header!!.findViewById<ImageView>(R.id.ivLikeOne).setImageResource(R.mipmap.one_tree_selected)
        } else if (level == 2) {
            header!!.findViewById<ImageView>(R.id.ivLikeTwo).setImageResource(R.mipmap.two_tree_selected)
        } else if (level == 3) {
            header!!.findViewById<ImageView>(R.id.ivLikeThree).setImageResource(R.mipmap.three_tree_selected)
        } else {
            header!!.findViewById<ImageView>(R.id.ivLikeOne).setImageResource(R.mipmap.one_tree)
            header!!.findViewById<ImageView>(R.id.ivLikeTwo).setImageResource(R.mipmap.two_tree)
            header!!.findViewById<ImageView>(R.id.ivLikeThree).setImageResource(R.mipmap.three_tree)
        }
    }

    /**
     * Requests page pageNumber of top-level comments and appends them. list is never cleared here,
     * so load more depends on pageNumber going up by exactly one per call.
     */
    fun comment_list() {
        if (dynamicBean == null) {
            return
        }
        val map = JSONObject()
        map["pageSize"] = pageSize
        map["pageNumber"] = pageNumber
        map["momentId"] = dynamicBean!!.id
        App.app().bpService.comment_list(map)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<CommentBean<ChildCommentBean>>>(disposable) {

                override fun onNext(result: CommentListBean<CommentBean<ChildCommentBean>>) {

                    totalPage = result.pages
                    // Each top-level comment is followed by its embedded replies. A reply by the
                    // parent's own author gets the parent's user as userInfo, and every reply's
                    // atId is set to the parent's id so replies and expansion can find that parent
                    // later.
                    for (bean in result.records) {
                        list.add(DynamicCommentBean(bean, DynamicCommentBean.FIRST))
                        var childBeans = arrayListOf<ChildCommentBean>()
                        for (childCommentBean in bean.childComments) {
                            if (childCommentBean.userId == bean.userId) {
                                childCommentBean.userInfo = bean.user
                            }
                            childCommentBean.atId = bean.id.toString()
                            childBeans.add(childCommentBean)
                        }
                        // When exactly two replies are embedded but childCommentCount is higher,
                        // the second one, which is the last row under the parent, gets hasMore and
                        // the parent id. For example, a count of 5 with 2 embedded marks
                        // childBeans[1], while 1 embedded reply marks nothing.
                        if (bean.childCommentCount > bean.childComments.size && bean.childComments.size == 2) {
                            childBeans[1].commentCountTotal = bean.childCommentCount
                            childBeans[1].hasMore = true
                            childBeans[1].parentCommentId = bean.id
                        }
                        for (bean2 in childBeans) {
                            list.add(DynamicCommentBean(bean2, DynamicCommentBean.SECOND))
                        }

                    }
                    adapter.notifyDataSetChanged()
                }

                // Both end paths call loadMoreComplete, so the next scroll can trigger load more
                // again.
                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                    adapter.loadMoreModule.loadMoreComplete()
                }

                override fun onComplete() {
                    Log.v("zzw", "loadMoreComplete")
                    adapter.loadMoreModule.loadMoreComplete()
                }
            })
    }

    /**
     * Expands the hidden replies under one top-level comment. hasMore is cleared before the
     * request so repeated taps send only one request, and onError sets it back so the user can try
     * again.
     */
    fun comment_listChild(firstBean: DynamicCommentBean) {
        if (dynamicBean == null) {
            return
        }
        if (!firstBean.childCommentBean.hasMore) {
            return
        }
        firstBean.childCommentBean.hasMore = false
        val map = JSONObject()
        // One page of 1000 fetches the replies under parentCommentId in a single request.
        map["pageSize"] = 1000
        map["pageNumber"] = 1
        map["momentId"] = dynamicBean!!.id
        map["parentCommentId"] = firstBean.childCommentBean.parentCommentId
        App.app().bpService.comment_listChild(map)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<ChildCommentBean>>(disposable) {

                override fun onNext(result: CommentListBean<ChildCommentBean>) {

                    // Insertion starts right after the tapped row, which is the second embedded
                    // reply. If firstBean is no longer in list, indexOf gives -1 and insertion
                    // starts at index 0.
                    var position = list.indexOf(firstBean) + 1
                    // Starts at index 2 because the first two replies are already in the list from
                    // comment_list. The rest follow in the order received.
                    for (i in 2 until result.records.size) {
                        var bean = result.records[i]
                        // Copies the tapped row's atId, so replies to the inserted rows go to the
                        // same top-level comment.
                        bean.atId = firstBean.childCommentBean.atId
                        list.add(position++, DynamicCommentBean(bean, DynamicCommentBean.SECOND))
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                    firstBean.childCommentBean.hasMore = true
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 评论
     */
    fun momentsComment(parentCommentId: Int = -1, content: String = "", replyUserId: Int = -1, commentLevel: Int = 1) {
        if (dynamicBean == null) {
            return
        }
        // -1 means "not set": replyUserId and parentCommentId are added only when given.
        // commentLevel 1 is a comment on the post; 2 is a reply under parentCommentId.
        val map = JSONObject()
        map["momentId"] = dynamicBean!!.id
        map["commentLevel"] = commentLevel
        map["content"] = content
        if (replyUserId != -1)
            map["replyUserId"] = replyUserId
        if (parentCommentId != -1)
            map["parentCommentId"] = parentCommentId
        App.app().bpService.moments_comment(map)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<String>(disposable) {

                override fun onNext(result: String) {
                    // The target is cleared only on success. commentList then gets parentCommentId
                    // so it knows where the new comment belongs, with -1 meaning the post.
                    targetFirstComment = null
                    ToastUtil.showMessage("评论成功")
                    commentList(parentCommentId)
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                }

                override fun onComplete() {
                }
            })
    }

    fun commentList(parentCommentId: Int = -1) {
        if (dynamicBean == null) {
            return
        }
        // Refetches from page 1 in one request big enough for every row already loaded. For
        // example, 7 rows sends a pageSize of 8. pageSize is set back to 2 right after the map is
        // built, so later load-more pages use 2, while totalPage comes from this larger response.
        pageSize = list.size + 1;//后台刷新之前加载的数据
        pageNumber = 1
        val map = JSONObject()
        map["pageSize"] = pageSize
        map["pageNumber"] = pageNumber
        map["momentId"] = dynamicBean!!.id
        pageSize = 2
        App.app().bpService.comment_list(map)
            .compose(RxUtil.io2main())
            .subscribe(object : BaseObserver<CommentListBean<CommentBean<ChildCommentBean>>>(disposable) {

                override fun onNext(result: CommentListBean<CommentBean<ChildCommentBean>>) {

                    totalPage = result.pages
                    // For a post comment, the first returned record is put at the top of list as a
                    // FIRST row, without reply rows.
                    if (parentCommentId == -1) {
                        list.add(0, DynamicCommentBean(result.records[0], DynamicCommentBean.FIRST))
                    } else {

                        // With more than two rows in list, every rebuilt reply gets hasMore
                        // cleared. copyList is a snapshot that gives fixed positions while list is
                        // changed below.
                        var hasLastComment = list.size > 2
                        var copyList = mutableListOf<DynamicCommentBean>()
                        copyList.addAll(list)

                        var childBeans = arrayListOf<ChildCommentBean>()
                        var hasFindFirstBean = false
                        for (bean in result.records) {
                            // Only the first record whose id matches parentCommentId is used. Its
                            // replies are rebuilt as in comment_list, and each also gets the
                            // parent's childCommentCount as commentCountTotal.
                            if (bean.id == parentCommentId && !hasFindFirstBean) {
                                for (childCommentBean in bean.childComments) {
                                    if (childCommentBean.userId == bean.userId) {
                                        childCommentBean.userInfo = bean.user
                                    }
                                    childCommentBean.commentCountTotal = bean.childCommentCount
                                    childCommentBean.atId = bean.id.toString()
                                    childBeans.add(childCommentBean)
                                }
                                if (bean.childCommentCount > bean.childComments.size && bean.childComments.size == 2) {
                                    childBeans[1].commentCountTotal = bean.childCommentCount
                                    childBeans[1].hasMore = true
                                    childBeans[1].parentCommentId = bean.id
                                }

                                hasFindFirstBean = true
                            }
                        }

                        var currentPosition = -1
                        var hasFindList = false
                        for (bean in copyList) {
                            currentPosition++
                            if (bean.commentBean != null && bean.commentBean.id == parentCommentId && !hasFindList) {
                                var index = -1
                                for (bean2 in childBeans) {
                                    index++
                                    if (hasLastComment) {
                                        bean2.hasMore = false
                                    }
                                    if (currentPosition < list.size - 1 && currentPosition + index + 1 < copyList.size) {

                                        if (copyList[currentPosition + index + 1].childCommentBean == null) {
                                            list.add(currentPosition + index + 1, DynamicCommentBean(bean2, DynamicCommentBean.SECOND))
                                        } else {

                                            list.set(currentPosition + index + 1, DynamicCommentBean(bean2, DynamicCommentBean.SECOND))
                                        }
                                    } else {
                                        list.add(DynamicCommentBean(bean2, DynamicCommentBean.SECOND))
                                    }
                                }
                                hasFindList = true
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    Log.v("zzw", e.message + "")
                }

                override fun onComplete() {
                    Log.v("zzw", "loadMoreComplete")
                    // Ends any load-more state, whichever way the refresh started.
                    adapter.loadMoreModule.loadMoreComplete()
                }
            })
    }


    override fun onEmojiconClicked(emojicon: Emojicon?) {
    }

    override fun onEmojiconBackspaceClicked(v: View?) {
    }

    /**
     * Sets RESULT_OK with the post id in DATA. Calling it again sets the same result, so it can
     * run on every change.
     */
    fun hasMotion() {
        var intent = Intent()
        intent.putExtra("DATA", id)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * isChildComment, used for a reply-row target, sends the target user's id as replyUserId; a
     * top-level target sends none. Both target cases send commentLevel 2 with the target's id as
     * the parent.
     */
    private fun openCommentDialog(isChildComment: Boolean = false) {
        var targetName = ""
        var targetDesc = ""
        var isContentComment = false
        // No target comment means the comment is on the post itself, and isContentComment is then
        // true.
        if (targetFirstComment != null) {
            targetName = targetFirstComment!!.user?.nickName ?: ""
            targetDesc = targetFirstComment?.content ?: ""
        } else {
            isContentComment = true
            targetName = baseDynamicBean?.user?.nickName ?: ""
            targetDesc = baseDynamicBean?.postsContent ?: ""
        }

        var commentDialog = DynamicDetailCommentDialog(
            targetName, targetDesc,
            isContentComment, object : DynamicDetailCommentDialog.DialogCallback {
                override fun getCommentData(data: String) {
                    // targetFirstComment is read when the text is submitted, not when the dialog
                    // opened, so any change to it in between decides where the comment goes.
                    if (targetFirstComment != null) {
                        momentsComment(
                            targetFirstComment!!.id,
                            data,
                            if (isChildComment && targetFirstComment != null && targetFirstComment?.user != null)
                                targetFirstComment?.user?.id ?: -1 else -1,
                            commentLevel = 2
                        )

                    } else {
                        // A comment on the post sets the result before the request is sent.
                        hasMotion()
                        momentsComment(content = data, commentLevel = 1)
                    }
                }
            })

        commentDialog.show(supportFragmentManager, "DynamicCommentDialog")
    }


}
