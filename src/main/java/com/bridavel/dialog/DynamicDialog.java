/*
 * Shows an action sheet for one post held in recordsBean. The caller must assign the post before
 * the view is created, because onCreateView reads it once to decide which rows appear. Each row
 * either closes the sheet, opens the in-app share screen, calls the shared share helpers, copies a
 * link, or sends one request through the app's service, with io2main delivering the result on the
 * main thread. The saved state lives in the post object, and the follow state lives in the follow
 * label's text; the handlers read the same state that their requests update. A successful delete
 * is reported back through deleteListener.
 */
package com.bridavel.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.util.BaseObserver;
import com.bridavel.util.RequestUils;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;

import zzw.library.App;
import zzw.library.bean.BlackTagBean;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.TagsEntity;
import zzw.library.bean.UserInfoBean;
import zzw.library.constant.VariableName;
import zzw.library.util.L;
import zzw.library.util.PreferenceUtils;
import zzw.library.util.RxUtil;
import zzw.library.util.ToastUtil;

public class DynamicDialog extends DialogFragment {

    View vTop;
    TextView tvCancel;
    TextView tvFollow;
    TextView tvTag, tvCollection;
    RelativeLayout rlCollection, rlFollow, rlReport, rlTag, rlPrivacy, rlDelete;
    LinearLayout llPrivateChat, llWx, llWxGroup, llCopyLink;

    /**
     * The post the sheet acts on, set by the caller before showing. When it is null, the tag row
     * is hidden and most actions return without sending a request, but the private-chat row still
     * forwards the null to the share screen.
     */
    public DynamicBean recordsBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog window is built, for the frameless
        // light Holo style to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the window background, so only the inflated layout's own views are drawn over the
        // content behind the sheet.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so the root view is not attached to container here and is
        // returned on its own for the dialog to show.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_dynamic, null);

        vTop = view.findViewById(R.id.vTop);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvFollow = view.findViewById(R.id.tvFollow);
        tvTag = view.findViewById(R.id.tvTag);
        tvCollection = view.findViewById(R.id.tvCollection);
        rlCollection = view.findViewById(R.id.rlCollection);
        rlFollow = view.findViewById(R.id.rlFollow);
        rlReport = view.findViewById(R.id.rlReport);
        rlTag = view.findViewById(R.id.rlTag);
        rlPrivacy = view.findViewById(R.id.rlPrivacy);
        rlDelete = view.findViewById(R.id.rlDelete);

        llPrivateChat = view.findViewById(R.id.llPrivateChat);
        llWx = view.findViewById(R.id.llWx);
        llWxGroup = view.findViewById(R.id.llWxGroup);
        llCopyLink = view.findViewById(R.id.llCopyLink);

        //屏蔽标签
        if (recordsBean != null && L.notNull(recordsBean.getTags())) {
            // Only the first tag's name goes into the label, but blackTagsSave sends every tag of
            // the post.
            String title = recordsBean.getTags().get(0).getName();
            tvTag.setText("屏蔽“" + title + "”标签的内容");
            rlTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blackTagsSave();
                }
            });
        } else {
            // With no post or no tags there is nothing to block, so the row is removed from the
            // layout rather than left inert.
            rlTag.setVisibility(View.GONE);
        }

        // The stored user id is a string, so the author's id is turned into a string by
        // concatenation before comparing. On the user's own post, the rows aimed at other people's
        // posts are hidden and the publicity and delete rows are shown instead. This runs after
        // the tag block, so it also hides a tag row that the block had just set up.
        String userId = PreferenceUtils.getString("userId");
        if (recordsBean != null && (recordsBean.getUser().getId() + "").equals(userId)) {
            rlCollection.setVisibility(View.GONE);
            rlFollow.setVisibility(View.GONE);
            rlTag.setVisibility(View.GONE);
            rlReport.setVisibility(View.GONE);
            rlPrivacy.setVisibility(View.VISIBLE);
            rlDelete.setVisibility(View.VISIBLE);
        }

        // The top area and the cancel text both close the sheet without sending any request.
        vTop.setOnClickListener(v -> dismiss());
        tvCancel.setOnClickListener(v -> dismiss());

        //收藏
        rlCollection.setOnClickListener(v -> collection());

        //举报
        rlReport.setOnClickListener(v -> reportNew());

        //切换公开状态
        rlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePublicity();
            }
        });

        //删除
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps deleteDynamic from running, and the sheet simply stays
                // open.
                if (recordsBean != null)
                    deleteDynamic();
            }
        });

        //关注
        rlFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state is read from the label text itself: if it currently shows the
                // unfollow text, the tap unfollows, otherwise it follows. The label starts as the
                // layout sets it and is corrected when personalInfo's response arrives, so a tap
                // before then acts on the layout's text.
                if ("取消关注".equals(tvFollow.getText().toString()))
                    followCancel();
                else
                    follow();
            }
        });

        //私信
        llPrivateChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the post to ShareActivity through a static field rather than an intent
                // extra. The field is set even when recordsBean is null.
                VariableName.dynamicBean = recordsBean;
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
                dismiss();
            }
        });

        //微信
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordsBean != null) {
                    // The last argument picks the share target: 0 for this row and 1 for the next
                    // row. The post id, its text and the author's nickname are passed as the
                    // content.
                    RequestUils.shareDynamic(getActivity(), recordsBean.getId(), recordsBean.getPostsContent(), recordsBean.getUser().getNickName(), 0);
                    dismiss();
                }
            }
        });

        //朋友圈
        llWxGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordsBean != null) {
                    RequestUils.shareDynamic(getActivity(), recordsBean.getId(), recordsBean.getPostsContent(), recordsBean.getUser().getNickName(), 1);
                    dismiss();
                }
            }
        });

        //复制链接
        llCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordsBean != null) {
                    // Copies the post's URL, built from its id, as plain text. Unlike the two
                    // share rows, this row leaves the sheet open after copying.
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", RequestUils.getDynamicUrl(recordsBean.getId())));
                    ToastUtil.showMessage("复制成功");
                }
            }
        });

        // Sets the collection label from the post's saved flag before the view is returned.
        // personalInfo then starts the asynchronous follow-state lookup that fills tvFollow.
        refreshCollection();

        personalInfo();

        return view;
    }

    /**
     * Syncs the collection label with recordsBean.isSaved(). The tvCollection null check makes
     * this do nothing if it is called before onCreateView has bound the views.
     */
    public void refreshCollection() {
        if (recordsBean != null && tvCollection != null) {
            if (recordsBean.isSaved()) {
                tvCollection.setText("取消收藏");
            } else {
                tvCollection.setText("收藏");
            }
        }
    }

    /**
     * Toggles the saved state. A saved post sends a delete request and an unsaved one sends a
     * create request, both with the same body: content id, content type 1 and the stored user id.
     * Only onNext flips the local flag and relabels, so a failed request leaves both as they were.
     */
    public void collection() {
        if (recordsBean == null) return;
        if (recordsBean.isSaved()) {
            JSONObject object = new JSONObject();
            object.put("contentId", recordsBean.getId());
            object.put("contentType", 1);
            object.put("userId", PreferenceUtils.getString("userId"));
            App.app().getBpService().collectionDelete(object)
                    .compose(RxUtil.io2main())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            // The flag must change before refreshCollection, which reads it to
                            // choose the label.
                            recordsBean.setSaved(false);
                            refreshCollection();
                            ToastUtil.showMessage("取消收藏成功");
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        } else {
            JSONObject object = new JSONObject();
            object.put("contentId", recordsBean.getId());
            object.put("contentType", 1);
            object.put("userId", PreferenceUtils.getString("userId"));
            App.app().getBpService().collectionNew(object)
                    .compose(RxUtil.io2main())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            recordsBean.setSaved(true);
                            refreshCollection();
                            ToastUtil.showMessage("收藏成功");
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Asks for confirmation in a CircleDialog first. Only the positive button sends the report,
     * with the same body shape that collection uses. Cancelling sends nothing, and the sheet stays
     * open either way.
     */
    public void reportNew() {
        new CircleDialog.Builder()
                .setTitle("")
                .setText("确定举报吗")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at tap time, since the confirmation button can be pressed long
                        // after reportNew returns.
                        if (recordsBean == null) return;
                        JSONObject object = new JSONObject();
                        object.put("contentId", recordsBean.getId());
                        object.put("contentType", 1);
                        object.put("userId", PreferenceUtils.getString("userId"));
                        App.app().getBpService().reportNew(object)
                                .compose(RxUtil.io2main())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onNext(String s) {
                                        ToastUtil.showMessage("举报成功");
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                    }
                }).show(getFragmentManager());
    }


    /**
     * Follows the post's author by user id. On success the label switches to the unfollow text,
     * which the rlFollow handler then reads to route the next tap to followCancel.
     */
    public void follow() {
        if (recordsBean == null) return;
        JSONObject object = new JSONObject();
        object.put("id", recordsBean.getUser().getId());
        App.app().getBpService().follow(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        ToastUtil.showMessage("关注成功");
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
     * The mirror of follow: on success the label goes back to the follow text, so the next tap
     * calls follow again.
     */
    public void followCancel() {
        if (recordsBean == null) return;
        JSONObject object = new JSONObject();
        object.put("id", recordsBean.getUser().getId());
        App.app().getBpService().followCancel(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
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
     * Fetches the author's profile, passing the id as a string, and sets the follow label from
     * isFollowed. This way the label reflects the server's state instead of the layout's default.
     */
    public void personalInfo() {
        if (recordsBean == null) return;
        JSONObject object = new JSONObject();
        object.put("id", recordsBean.getUser().getId());
        App.app().getBpService().personalInfo(recordsBean.getUser().getId() + "")
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        if (userInfoBean.isFollowed()) {
                            tvFollow.setText("取消关注");
                        } else {
                            tvFollow.setText("关注");
                        }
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
     * Sends the post id wrapped in a one-element array under ids. On success the listener is
     * called before dismiss, so the caller can drop the post from its own list. With no listener
     * set, the sheet just closes.
     */
    public void deleteDynamic() {
        if (recordsBean == null) return;
        JSONObject object = new JSONObject();
        object.put("ids", new Integer[]{recordsBean.getId()});
        App.app().getBpService().momentsDelete(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        ToastUtil.showMessage("删除成功");
                        if (deleteListener != null) {
                            deleteListener.success();
                        }
                        dismiss();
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
     * Sends only the post id, so the new visibility is decided by the server. The local post
     * object is not changed, and the sheet closes on success.
     */
    public void changePublicity() {
        if (recordsBean == null) return;
        JSONObject object = new JSONObject();
        object.put("id", recordsBean.getId());
        App.app().getBpService().changePublicity(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String s) {
                        ToastUtil.showMessage("设置成功");
                        dismiss();
                    }
                });
    }

    /**
     * Builds one enabled entry per tag of the post, each with the current user id, and sends that
     * list as the request body. If the stored user id is not a decimal integer, parseInt throws
     * before any request is sent.
     */
    public void blackTagsSave() {
        if (recordsBean == null) return;
        List<BlackTagBean> list = new ArrayList<>();
        for (TagsEntity entity : recordsBean.getTags()) {
            BlackTagBean blackTagBean = new BlackTagBean();
            blackTagBean.setBlackTagId(entity.getId());
            blackTagBean.setEnabled(true);
            blackTagBean.setUserId(Integer.parseInt(PreferenceUtils.getString("userId")));
            list.add(blackTagBean);
        }
        JSONObject object = new JSONObject();
        object.put("tagBlackListDOS", list);
        App.app().getBpService().blackTagsSave(list)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        ToastUtil.showMessage("设置成功");
                        dismiss();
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
     * Called once after a successful delete, just before the sheet dismisses itself.
     */
    public interface DeleteListener {
        void success();
    }

    /**
     * Optional and assigned by the caller. When it is null, deleteDynamic skips the callback.
     */
    public DeleteListener deleteListener;

}
