/*
 * Binds each DynamicBean post to one feed row. A row shows the author, time and place, an image
 * banner, a video cover, tags with one featured tag, content with clickable tag spans, up to two
 * preview comments, a three-level like bar and a follow button. Taps open detail, profile, preview
 * and search screens, or send requests through App.app().getBpService() and RequestUils. Their
 * callbacks change the bean and then redraw the row, either with notifyItemChanged or by setting
 * views on the captured holder. The public fragment field, when set, hosts the detail result and
 * the comment dialog; otherwise the context is cast to Activity or AppCompatActivity.
 */
package com.bridavel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.bridavel.dialog.DynamicDialog;
import com.bridavel.ui.dynamic.DynamicCommentDialog;
import com.bridavel.ui.dynamic.DynamicDetailActivity;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.PreviewImageActivity;
import com.bridavel.ui.dynamic.SearchDynamicActivity;
import com.bridavel.ui.dynamic.SearchTagActivity;
import com.bridavel.ui.dynamic.VideoPreviewActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.util.BaseObserver;
import com.bridavel.util.RequestUils;
import com.bridavel.util.TagUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zzw.library.App;
import zzw.library.bean.CommentBean;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.ImagesEntity;
import zzw.library.bean.TagsEntity;
import zzw.library.constant.VariableName;
import zzw.library.util.L;
import zzw.library.util.PreferenceUtils;
import zzw.library.util.RxUtil;
import zzw.library.util.ToastUtil;

/**
 * Implements LoadMoreModule so the base adapter can attach its load-more support to this list.
 */
public class DynamicTabAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Read only at the end of convert; false hides the comment entry, both preview comments and
     * the follow button on every row, overriding any visibility set earlier in the same bind.
     */
    public boolean showComment = true;

    public DynamicTabAdapter(int layoutResId, @Nullable List<DynamicBean> data) {
        super(layoutResId, data);
    }

    /**
     * Runs on every bind, including rebinds after notifyItemChanged, so each listener set here
     * replaces the one a recycled view held and captures the current item and holder.
     */
    @Override
    protected void convert(BaseViewHolder helper, final DynamicBean item) {
        // The header avatar comes from the stored "avatar" preference, not from the post; an empty
        // value shows a white placeholder so a recycled view does not keep an old picture.
        if (TextUtils.isEmpty(PreferenceUtils.getString("avatar"))) {
            helper.setImageResource(R.id.ivHead, R.color.white);
        } else {
            Glide.with(getContext()).load(PreferenceUtils.getString("avatar")).into((ImageView) helper.getView(R.id.ivHead));
        }

        // Passes both the post id and the bean itself; the request goes through the fragment when
        // one is set, so that fragment's onActivityResult receives REQUEST_CODE_ONE.
        helper.getView(R.id.llParent).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), DynamicDetailActivity.class);
            intent.putExtra("data", item.getId());
            intent.putExtra("DATA_TWO", item);
            if (fragment != null) {
                fragment.startActivityForResult(intent, VariableName.REQUEST_CODE_ONE);
            } else {
                ((Activity) getContext()).startActivityForResult(intent, VariableName.REQUEST_CODE_ONE);
            }

        });

        // The menu dialog gets the bean; a successful delete drops the row from the data and
        // animates its removal.
        helper.getView(R.id.llMore).setOnClickListener(v -> {
            DynamicDialog dynamicDialog = new DynamicDialog();
            dynamicDialog.recordsBean = item;
            dynamicDialog.deleteListener = new DynamicDialog.DeleteListener() {
                @Override
                public void success() {
                    getData().remove(helper.getAdapterPosition());
                    notifyItemRemoved(helper.getAdapterPosition());
                }
            };
            dynamicDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "DynamicDialog");
        });

        // Nothing happens on an avatar tap when the post has no user, since both extras are read
        // from it.
        helper.getView(R.id.ivAvatar).setOnClickListener(v -> {
            if (item.getUser() != null) {
                Intent intent = new Intent(getContext(), HomePageActivity.class);
                intent.putExtra("DATA_TWO", item.getUser());
                intent.putExtra("DATA", item.getUser().getId());
                ((Activity) getContext()).startActivity(intent);
            }
        });

        // Opens the comment dialog with level 1; its callback applies the same newest-first
        // preview update as the inline send below.
        helper.getView(R.id.llComment).setOnClickListener(v -> {
            new DynamicCommentDialog(item.getId(), 1, comment -> {
                // Keeps at most two previews, newest first. With [a, b], a new comment c drops b
                // and gives [c, a]; with [a] it gives [c, a]; when L.notNull rejects the list, a
                // new list holding only c replaces it.
                if (L.notNull(item.commentVO)) {
                    if (item.commentVO.size() >= 2) {
                        item.commentVO.remove(item.commentVO.size() - 1);
                    }
                    item.commentVO.add(0, new CommentBean(comment));
                } else {
                    item.commentVO = new ArrayList<>();
                    item.commentVO.add(new CommentBean(comment));
                }
                // Rebinding the row lets the comment section of convert show the new preview.
                notifyItemChanged(helper.getAdapterPosition());
            }).show(fragment != null ? fragment.requireFragmentManager()
                    : ((AppCompatActivity) getContext()).getSupportFragmentManager(), "DynamicCommentDialog");
        });

        // Inline comment box; the listener is set again on every bind, so it always refers to the
        // current item.
        EditText et = helper.getView(R.id.et);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String comment = et.getText().toString();
                // Only the send action with non-empty text sends. Returning false leaves the
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(comment)) {
                    // The request body carries the post id, the text and commentLevel 1, the same
                    // level the dialog uses.
                    JSONObject object = new JSONObject();
                    object.put("momentId", item.getId());
                    object.put("content", et.getText().toString());
                    object.put("commentLevel", 1);
                    App.app().getBpService().moments_comment(object).compose(RxUtil.io2main()).subscribe(new BaseObserver<String>() {
                        @Override
                        public void onNext(String response) {
                            // Uses comment, the text captured before the request, because the field is
                            // cleared here and on error.
                            et.setText("");
                            ToastUtil.showMessage("评论成功");
                            // Same rule as the dialog callback: at most two previews with the new
                            // comment first.
                            if (L.notNull(item.commentVO)) {
                                if (item.commentVO.size() >= 2) {
                                    item.commentVO.remove(item.commentVO.size() - 1);
                                }
                                item.commentVO.add(0, new CommentBean(comment));
                            } else {
                                item.commentVO = new ArrayList<>();
                                item.commentVO.add(new CommentBean(comment));
                            }
                            notifyItemChanged(helper.getAdapterPosition());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The typed text is dropped on failure as well, and no preview is
                            // added.
                            et.setText("");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                return false;
            }

        });

        // A post without a user clears the name and shows a white avatar, so a recycled row does
        // not show the previous author.
        if (item.getUser() != null) {
            if (item.getUser().getAvatar() != null) {
                Glide.with(getContext()).load(item.getUser().getAvatar().getOrigin()).into((ImageView) helper.getView(R.id.ivAvatar));
            }
            helper.setText(R.id.tvName, item.getUser().getNickName());
        } else {
            helper.setText(R.id.tvName, "").setImageResource(R.id.ivAvatar, R.color.white);
        }

        // Example: a created date D and an address A give "D · A"; only one of them gives just
        // that value; neither gives an empty line.
        String timeAddress = "";

        if (!TextUtils.isEmpty(item.getCreatedDate())) {
            timeAddress = item.getCreatedDate();
        }

        if (!TextUtils.isEmpty(item.getAddress())) {
            if (TextUtils.isEmpty(timeAddress)) {
                timeAddress = item.getAddress();
            } else {
                timeAddress = item.getCreatedDate() + " · " + item.getAddress();
            }
        }

        // Joins the like count and comment count; 3 and 5 give "3 颗树 · 5 评论".
        helper.setText(R.id.tvTimeAddress, timeAddress)
                .setText(R.id.tvComment, item.getLikeCount() + " 颗树 · " + item.getCommentCount() + " 评论");

        // Banner pages are built again on every bind, one inflated item_banner view per image,
        // each loaded from its origin URL.
        BGABanner bgaBanner = helper.getView(R.id.banner);
        if (L.notNull(item.getImages())) {
            List<View> views = new ArrayList<>();
            for (ImagesEntity temp : item.getImages()) {
                View view = View.inflate(getContext(), R.layout.item_banner, null);
                ImageView iv = view.findViewById(R.id.iv);
                Glide.with(getContext()).load(temp.getOrigin()).into(iv);
                views.add(view);
            }
            bgaBanner.setData(views);
            bgaBanner.setVisibility(View.VISIBLE);
            // A tap on any page opens the preview with every image URL in banner order; the tapped
            // position is not passed on.
            bgaBanner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                    ArrayList<String> strs = new ArrayList<>();
                    for (ImagesEntity temp : item.getImages()) {
                        strs.add(temp.getOrigin());
                    }
                    Intent intent = new Intent(getContext(), PreviewImageActivity.class);
                    intent.putStringArrayListExtra("DATA", strs);
                    ((Activity) getContext()).startActivity(intent);
                }
            });
        } else {
            bgaBanner.setVisibility(View.GONE);

        }

        // Without a video the frame is hidden and its listener cleared, so a recycled row cannot
        // open an earlier post's video.
        if (TextUtils.isEmpty(item.getVideo())) {
            helper.getView(R.id.frameLayout).setVisibility(View.GONE);
            helper.getView(R.id.frameLayout).setOnClickListener(null);
        } else {
            helper.getView(R.id.frameLayout).setVisibility(View.VISIBLE);
            // Glide's frame option takes microseconds, so 100000 asks for the frame at 0.1 seconds
            // as the center-cropped cover image.
            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions().frame(100000).centerCrop()).load(item.getVideo()).into((ImageView) helper.getView(R.id.ivVideo));

            helper.getView(R.id.frameLayout).setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), VideoPreviewActivity.class);
                intent.putExtra("DATA", item.getVideo());
                getContext().startActivity(intent);
            });
        }

        // Tags split into one featured tag (the llLamp block) and the rest, which go into the flow
        // layout.
        TagFlowLayout flowLayout = helper.getView(R.id.flowLayout);
        if (item.getTags() != null) {
            // Placeholder value; it is only read when hasRecordTopic is true.
            TagsEntity recordTopic = new TagsEntity();

            boolean hasRecordTopic = false;

            // The first tag with a non-empty description becomes the featured tag and is taken out
            // of a copy of the tag list, so a later bind of the same bean finds it again.
            List<TagsEntity> tags = new ArrayList<>(item.getTags());
            // The break right after tags.remove abandons the iterator, so the list change never
            // reaches its next hasNext or next call.
            Iterator<TagsEntity> it = tags.iterator();

            while (it.hasNext()) {
                TagsEntity next = it.next();
                if (next != null && !TextUtils.isEmpty(next.getDescription())) {
                    tags.remove(next);
                    recordTopic = next;
                    hasRecordTopic = true;
                    break;
                }
            }


            // The featured tag shows its name and follow count, for example 12 gives "12人参与"; a
            // tap opens the lamp detail with its id.
            if (hasRecordTopic) {
                helper.getView(R.id.llLamp).setVisibility(View.VISIBLE);
                helper.setText(R.id.tvLamp, recordTopic.getName()).setText(R.id.tvJoinNum, recordTopic.getFollowCount() + "人参与");

                // The lambda needs an effectively final copy because recordTopic is reassigned
                // above.
                TagsEntity finalRecordTopic = recordTopic;
                helper.getView(R.id.llLamp).setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), LampDetailActivity.class);
                    intent.putExtra("DATA", finalRecordTopic.getId());
                    getContext().startActivity(intent);
                });
            } else {
                helper.getView(R.id.llLamp).setVisibility(View.GONE);
            }

            // The remaining tags are shown here; the layout stays visible even when taking out the
            // featured tag leaves the list empty.
            flowLayout.setVisibility(View.VISIBLE);
            TagAdapter<TagsEntity> adapter = new TagAdapter<TagsEntity>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, TagsEntity tagsEntity) {
                    // Inflated with flowLayout as parent for its layout params but not attached;
                    // the TagFlowLayout adds the returned view itself.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_tag_small, flowLayout, false);

                    // A null tag or an empty name gives an empty chip instead of throwing.
                    String tagStr = "";
                    if (tagsEntity != null && !TextUtils.isEmpty(tagsEntity.getName())) {
                        tagStr = tagsEntity.getName();
                    }

                    TextView textView = linearLayout.findViewById(R.id.tv);
                    textView.setText("# " + tagStr);
                    textView.setText(tagStr);
                    return linearLayout;

                }
            };
            flowLayout.setAdapter(adapter);
            // position indexes the same tags copy the TagAdapter was built from, so it matches the
            // tapped chip; returning true consumes the click.
            flowLayout.setOnTagClickListener((view, position, parent) -> {

                Intent intent = new Intent(getContext(), SearchTagActivity.class);
                intent.putExtra("DATA", tags.get(position).getId());
                getContext().startActivity(intent);
                return true;
            });
        } else {
            // Without a tag list, both the featured block and the flow layout are hidden.
            flowLayout.setVisibility(View.GONE);
            helper.getView(R.id.llLamp).setVisibility(View.GONE);
        }

        // Plain text is set first; the spanned builder replaces it only when at least one tag
        // range is found.
        helper.setText(R.id.tvContent, item.getPostsContent());
        // One color span is shared by all ranges. CharacterStyle.wrap gives each range its own
        // wrapper, because setting one span instance again on a Spannable moves it instead of
        // adding it.
        final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.two));
        TextView tvContent = helper.getView(R.id.tvContent);
        String content = item.getPostsContent();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            if (content.contains("#")) {
                // Each start/end pair returned here becomes one clickable, colored range of the
                // content.
                List<TagUtils.TagIndexBean> nameIndex = TagUtils.findTagIndex(content);
                if (nameIndex.size() > 0) {
                    for (TagUtils.TagIndexBean tagIndexBean : nameIndex) {
                        ClickableSpan click_span = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                // Opens the search with TYPE 1 and the tagged text, content from
                                // start inclusive to end exclusive.
                                Intent intent = new Intent(getContext(), SearchDynamicActivity.class);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("DATA", content.substring(tagIndexBean.start, tagIndexBean.end));
                                getContext().startActivity(intent);
                            }

                            //字体下划线
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                // Keeps the span's drawing defaults but turns the underline off.
                                ds.setUnderlineText(false);
                            }
                        };
                        //设置点击事件
                        builder.setSpan(click_span, tagIndexBean.start, tagIndexBean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(CharacterStyle.wrap(textColorSpan), tagIndexBean.start, tagIndexBean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvContent.setText(builder);
                }
            }
        }
        // Set on every bind; ClickableSpan taps reach onClick only with this movement method.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());


        // The first two entries of commentVO fill the two preview slots. One entry shows only the
        // first slot; two or more show both.
        if (L.notNull(item.commentVO)) {
            Log.v("Dynamic", "commentNum:" + item.commentVO.size());
            if (item.commentVO.size() >= 1) {
                helper.getView(R.id.llCommentContent).setVisibility(View.VISIBLE);

                helper.getView(R.id.ivTree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 ties this icon to the first preview; likeComment then updates
                        // ivTree.
                        likeComment(item, 0, helper);
                    }
                });

                // A comment without a user, such as one built locally from CommentBean(comment),
                // shows the stored "nickName" preference.
                if (item.commentVO.get(0).getUser() == null) {
                    helper.setText(R.id.tvCommentUserName, PreferenceUtils.getString("nickName"));
                } else {
                    helper.setText(R.id.tvCommentUserName, item.commentVO.get(0).getUser().getNickName());
                }

                helper.setText(R.id.tvCommentContent, item.commentVO.get(0).getContent());
                // The comment's liked flag picks the selected or plain tree icon.
                if (item.commentVO.get(0).liked) {
                    helper.setImageResource(R.id.ivTree, R.mipmap.one_tree_selected);
                } else {
                    helper.setImageResource(R.id.ivTree, R.mipmap.one_tree);
                }

            } else {
                helper.getView(R.id.llCommentContent).setVisibility(View.GONE);
            }

            if (item.commentVO.size() >= 2) {
                helper.getView(R.id.llCommentContentTwo).setVisibility(View.VISIBLE);
                helper.getView(R.id.ivTreeTwo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 1 makes likeComment update ivTreeTwo instead of ivTree.
                        likeComment(item, 1, helper);
                    }
                });


                if (item.commentVO.get(1).getUser() == null) {
                    helper.setText(R.id.tvCommentUserNameTwo, PreferenceUtils.getString("nickName"));
                } else {
                    helper.setText(R.id.tvCommentUserNameTwo, item.commentVO.get(1).getUser().getNickName());
                }

                helper.setText(R.id.tvCommentContentTwo, item.commentVO.get(1).getContent());
                if (item.commentVO.get(1).liked) {
                    helper.setImageResource(R.id.ivTreeTwo, R.mipmap.one_tree_selected);
                } else {
                    helper.setImageResource(R.id.ivTreeTwo, R.mipmap.one_tree);
                }

            } else {
                helper.getView(R.id.llCommentContentTwo).setVisibility(View.GONE);
            }

        } else {
            helper.getView(R.id.llCommentContent).setVisibility(View.GONE);
            helper.getView(R.id.llCommentContentTwo).setVisibility(View.GONE);
        }


        // Draws the post's stored like level; each of the three icons below sends its own level to
        // like.
        likeUi(item.getLikeLevel(), helper);

        helper.getView(R.id.ivLikeOne).setOnClickListener(v -> like(item, 1, helper));

        helper.getView(R.id.ivLikeTwo).setOnClickListener(v -> like(item, 2, helper));

        helper.getView(R.id.ivLikeThree).setOnClickListener(v -> like(item, 3, helper));

        TextView tvFollow = helper.getView(R.id.tvFollow);
        // The label is set even while the button is hidden, because the click handler decides from
        // the label.
        if (item.isFollowed()) {
            helper.setVisible(R.id.tvFollow, false).setText(R.id.tvFollow, "已关注");
        } else {
            helper.setVisible(R.id.tvFollow, true).setText(R.id.tvFollow, "关注");
        }

        helper.getView(R.id.tvFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the label currently shown rather than by the bean, so text set by the
                // follow callbacks is what counts.
                if ("已关注".equals(tvFollow.getText().toString())) {
                    followCancel(item.getUserId(), tvFollow);
                } else {
                    follow(item, tvFollow);
                }
            }
        });

        // Runs last, so these views stay hidden whatever the comment and follow code above set.
        if (!showComment) {
            helper.getView(R.id.llComment).setVisibility(View.GONE);
            helper.getView(R.id.llCommentContent).setVisibility(View.GONE);
            helper.getView(R.id.llCommentContentTwo).setVisibility(View.GONE);
            helper.getView(R.id.tvFollow).setVisibility(View.GONE);

        }

    }

    /**
     * Optional host fragment; set it before binding to route the detail result and the comment
     * dialog through it.
     */
    public Fragment fragment;

    /**
     * Sends the user id as "id". On success only the label is set back; onError is empty, so a
     * failed request leaves the view unchanged.
     */
    public void followCancel(int userId, TextView tvFollow) {
        JSONObject object = new JSONObject();
        object.put("id", userId);
        App.app().getBpService().followCancel(object).compose(RxUtil.io2main()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String s) {
                ToastUtil.showMessage("取消关注成功");
                tvFollow.setText("关注");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Same body shape as followCancel. On success the bean is marked followed and the button
     * becomes INVISIBLE, which keeps its space in the layout.
     */
    public void follow(DynamicBean item, TextView tvFollow) {
        JSONObject object = new JSONObject();
        object.put("id", item.getUserId());
        App.app().getBpService().follow(object).compose(RxUtil.io2main()).subscribe(new BaseObserver<String>() {
            @Override
            public void onNext(String s) {
                ToastUtil.showMessage("关注成功");
                // Kept in the bean, so the row bound again shows the author followed.
                item.setFollowed(true);
                tvFollow.setVisibility(View.INVISIBLE);
                tvFollow.setText("取消关注");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * A tap on the level already set sends 0, which clears the like. With likeLevel 2, tapping 2
     * sends 0; tapping 3 sends 3.
     */
    public void like(DynamicBean item, int likeLevel, BaseViewHolder holder) {
        if (item.likeLevel == likeLevel) {
            likeLevel = 0;
        }

        int finalLikeLevel = likeLevel;
        RequestUils.like(item.getId(), likeLevel, new RequestUils.OnResult() {
            @Override
            public void result(boolean success) {
                // The bean and the icons change only after the server reports success; liked is
                // true for any level other than 0.
                if (success) {
                    if (finalLikeLevel == 0) {
                        item.setLiked(false);
                    } else {
                        item.setLiked(true);
                    }
                    item.likeLevel = finalLikeLevel;

                    likeUi(finalLikeLevel, holder);

                }
            }
        });
    }

    /**
     * Resets all three icons to unselected, then selects at most one; 0 or any value outside 1 to
     * 3 leaves all three unselected.
     */
    public void likeUi(int likeLevel, BaseViewHolder holder) {
        holder.setImageResource(R.id.ivLikeOne, R.mipmap.one_tree)
                .setImageResource(R.id.ivLikeTwo, R.mipmap.two_tree)
                .setImageResource(R.id.ivLikeThree, R.mipmap.three_tree);
        if (likeLevel == 1) {
            holder.setImageResource(R.id.ivLikeOne, R.mipmap.one_tree_selected);
        }

        if (likeLevel == 2) {
            holder.setImageResource(R.id.ivLikeTwo, R.mipmap.two_tree_selected);
        }

        if (likeLevel == 3) {
            holder.setImageResource(R.id.ivLikeThree, R.mipmap.three_tree_selected);
        }


    }

    /**
     * Requires commentVO to hold an entry at commentPosition, as convert guarantees when it sets
     * these listeners. Position 0 updates ivTree and any other position updates ivTreeTwo.
     */
    public void likeComment(DynamicBean dynamicBean, int commentPosition, BaseViewHolder helper) {

        RequestUils.OnResult onResult = new RequestUils.OnResult() {
            @Override
            public void result(boolean success) {
                if (success) {
                    // The flag is flipped only after success, so the preview and the server stay
                    // in step.
                    dynamicBean.commentVO.get(commentPosition).liked = !dynamicBean.commentVO.get(commentPosition).liked;
                    if (commentPosition == 0) {
                        if (dynamicBean.commentVO.get(commentPosition).liked) {
                            helper.setImageResource(R.id.ivTree, R.mipmap.one_tree_selected);
                        } else {
                            helper.setImageResource(R.id.ivTree, R.mipmap.one_tree);
                        }
                    } else {
                        if (dynamicBean.commentVO.get(commentPosition).liked) {
                            helper.setImageResource(R.id.ivTreeTwo, R.mipmap.one_tree_selected);
                        } else {
                            helper.setImageResource(R.id.ivTreeTwo, R.mipmap.one_tree);
                        }
                    }
                }
            }
        };

        // Sends the opposite of the current flag, so a liked comment gets an unlike request and a
        // plain one a like.
        RequestUils.commentLikeOrNot(dynamicBean.commentVO.get(commentPosition).getId(), !dynamicBean.commentVO.get(commentPosition).liked, onResult);
    }

}
