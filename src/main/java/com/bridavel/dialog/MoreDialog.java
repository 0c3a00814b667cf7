/*
 * Shows an action sheet about another user, identified by targetUserId. It offers a horizontal
 * strip of up to four friends fetched when the sheet opens, a row for sharing with more contacts,
 * a blacklist toggle and a report row. The caller sets userInfoBean, targetUserId and isBlacked
 * before showing. onCreateView reads isBlacked once for the blacklist label, and both share paths
 * copy the other two fields into static fields for the next screen. The blacklist and report
 * requests show their outcome mainly from onError, and every dismissal is forwarded to the
 * optional listener.
 */
package com.bridavel.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.bridavel.adapter.MoreUserAdapter;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.util.BaseObserver;
import com.bridavel.util.IMUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;

import zzw.library.App;
import zzw.library.bean.CommentListBean;
import zzw.library.bean.PrivateChatBean;
import zzw.library.bean.UserInfoBean;
import zzw.library.constant.VariableName;
import zzw.library.http.configuration.ApiException;
import zzw.library.http.configuration.ErrorProcessInterceptor;
import zzw.library.util.RxUtil;
import zzw.library.util.ToastUtil;

public class MoreDialog extends DialogFragment {

    View vTop;
    TextView tvCancel;
    LinearLayout llMore;
    RelativeLayout rlReport;
    RelativeLayout rlBlacklist;
    TextView tvTag;

    /**
     * Called from onDismiss. It stays null when the no-argument constructor is used, so no
     * dismissal callback fires in that case.
     */
    private MoreDialog.OnDialogDismissListener listener;

    public MoreDialog(OnDialogDismissListener listener) {
        this.listener = listener;
    }

    /**
     * The fragment manager rebuilds a shown dialog with this when the activity is recreated.
     */
    public MoreDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created for the frameless light Holo style to apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    RecyclerView recyc;
    /**
     * The same list instance backs the adapter, which is built at field initialisation before any
     * view exists. friendlist appends into it in place, so replacing the reference would detach it
     * from the adapter.
     */
    List<PrivateChatBean> list = new ArrayList<>();
    MoreUserAdapter moreUserAdapter = new MoreUserAdapter(R.layout.item_more_user, list);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_more, null);

        vTop = view.findViewById(R.id.vTop);
        recyc = view.findViewById(R.id.recyc);
        rlBlacklist = view.findViewById(R.id.rlBlacklist);
        rlReport = view.findViewById(R.id.rlReport);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvTag = view.findViewById(R.id.tvTag);

        // isBlacked is read here and again in the rlBlacklist handler. Neither blacklist request
        // changes it, so both use the value the caller set.
        if (isBlacked) {
            tvTag.setText("移出黑名单");
        } else {
            tvTag.setText("加入黑名单");
        }

        llMore = view.findViewById(R.id.llMore);

        recyc.setAdapter(moreUserAdapter);
        // Horizontal orientation lays the fetched friends out in a single row.
        recyc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Starts the friend request; the strip stays empty until its response is appended.
        friendlist();

        moreUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Falls back to an empty avatar string when the user has none. The position
                // indexes list directly, which matches the adapter's rows because the adapter
                // wraps that same list.
                String head = list.get(position).getUser().getAvatar() != null ? list.get(position).getUser().getAvatar().getOrigin() : "";

                // Static fields carry the viewed user to the next screen. They are set before
                // navigating and before dismiss.
                VariableName.userInfoBean = userInfoBean;
                VariableName.targetUserId = targetUserId;
                IMUtils.toPrivateChat(getActivity(), "", list.get(position).getUser().getId(), head, list.get(position).getUser().getNickName(), 3);
                dismiss();
            }
        });

        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VariableName.userInfoBean = userInfoBean;
                VariableName.targetUserId = targetUserId;


                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // Starts ShareActivity with TYPE 1, while DynamicDialog starts the same activity
                // without this extra.
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                dismiss();
            }
        });

        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rlBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlacked) {
                    blackListRemove();
                } else {
                    blackListAdd();
                }
            }
        });

        // Confirmation comes first; only the positive button calls reportUserNew, and cancelling
        // leaves the sheet open.
        rlReport.setOnClickListener(v -> new CircleDialog.Builder()
                .setTitle("")
                .setText("确定举报吗")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUserNew();
                    }
                }).show(getFragmentManager()));

        tvCancel.setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * Reports targetUserId with type 5 in the body. Feedback comes from onError: an ApiException
     * with an empty message shows the success text, one with a message shows that message, and any
     * error dismisses the sheet. onNext does nothing, so a normal emission shows no toast and
     * keeps the sheet open.
     */
    public void reportUserNew() {
        // Sets the interceptor's static enable flag before the request; nothing in this class
        // resets it.
        ErrorProcessInterceptor.enable = true;
        JSONObject object = new JSONObject();
        object.put("type", 5);
        object.put("userId", targetUserId);
        App.app().getBpService().reportUserNew(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (TextUtils.isEmpty(apiException.getMsg())) {
                                ToastUtil.showMessage("举报成功");
                            } else {
                                ToastUtil.showMessage(apiException.getMsg());
                            }
                        }
                        dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * Requests page 1 with a page size of 4 and appends the returned records. Because list is
     * never cleared, a second call on the same instance would add another page to what is already
     * shown.
     */
    public void friendlist() {
        JSONObject object = new JSONObject();
        object.put("pageSize", 4);
        object.put("pageNumber", 1);
        App.app().getBpService().friendlist(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<CommentListBean<PrivateChatBean>>() {
                    @Override
                    public void onNext(CommentListBean<PrivateChatBean> page) {
                        list.addAll(page.getRecords());
                        moreUserAdapter.notifyDataSetChanged();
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
     * Adds targetUserId to the blacklist after setting the interceptor flag. Success through
     * onNext shows a toast but keeps the sheet open. onError treats an ApiException with an empty
     * message as success, and any error dismisses the sheet.
     */
    public void blackListAdd() {
        ErrorProcessInterceptor.enable = true;
        JSONObject object = new JSONObject();
        object.put("id", targetUserId);
        App.app().getBpService().blackListAdd(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        ToastUtil.showMessage("加入黑名单成功");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (TextUtils.isEmpty(apiException.getMsg())) {
                                ToastUtil.showMessage("加入黑名单成功");
                            } else {
                                ToastUtil.showMessage(apiException.getMsg());
                            }
                        }

                        dismiss();
                    }
                });
    }

    /**
     * Same flow as blackListAdd, with the remove endpoint and remove texts, and it does not set
     * the interceptor flag.
     */
    public void blackListRemove() {
        JSONObject object = new JSONObject();
        object.put("id", targetUserId);
        App.app().getBpService().blackListRemove(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        ToastUtil.showMessage("移出黑名单成功");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (TextUtils.isEmpty(apiException.getMsg())) {
                                ToastUtil.showMessage("移出黑名单成功");
                            } else {
                                ToastUtil.showMessage(apiException.getMsg());
                            }
                        }

                        dismiss();
                    }
                });
    }


    /**
     * Profile of the viewed user, passed on through a static field when a share path is taken.
     */
    public UserInfoBean userInfoBean;
    /**
     * Stays 0 until the caller assigns an id, and every request sends whatever value is set.
     */
    public int targetUserId = 0;
    /**
     * Chooses both the blacklist row's label and whether a tap adds or removes.
     */
    public boolean isBlacked = false;

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null)
            listener.onDismiss();
    }
}
