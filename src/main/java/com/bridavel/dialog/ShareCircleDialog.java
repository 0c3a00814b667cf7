/*
 * Offers four ways to share either a campus entry (campusBean) or a super topic (superTopicBean)
 * that the caller assigns: opening ShareActivity, two RequestUils share calls that differ only in
 * their last argument, and copying a link to the clipboard. Each action tests both beans
 * separately, so with one bean set one share runs, with both set both run, and with neither set
 * the tap only closes the dialog. Every action, like the top area and the cancel button, ends by
 * dismissing.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridavel.R;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.util.RequestUils;

import zzw.library.bean.CampuslistBean;
import zzw.library.bean.SuperTopicBean;
import zzw.library.util.ToastUtil;

/**
 * 分享
 *
 */
public class ShareCircleDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets the screen behind show through wherever the
        // layout leaves area uncovered.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_circle, null);
        vTop = view.findViewById(R.id.vTop);
        tvCancel = view.findViewById(R.id.tvCancel);

        llPrivateChat = view.findViewById(R.id.llPrivateChat);
        llWx = view.findViewById(R.id.llWx);
        llWxGroup = view.findViewById(R.id.llWxGroup);
        llCopyLink = view.findViewById(R.id.llCopyLink);


        // The top area and the cancel button both close the dialog without sharing.
        vTop.setOnClickListener(v -> {
            dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        llPrivateChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (campusBean != null) {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    // TYPE 2 marks a campus entry and TYPE 3 a super topic, so ShareActivity can
                    // tell which bean type DATA holds; a bean passed this way must be Serializable
                    // or Parcelable for putExtra to accept it.
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("DATA", campusBean);
                    startActivity(intent);
                }
                if (superTopicBean != null) {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("TYPE", 3);
                    intent.putExtra("DATA", superTopicBean);
                    startActivity(intent);
                }
                // Dismiss comes after startActivity, so the fragment is still attached to its
                // activity while the intent is launched.
                dismiss();
            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (campusBean != null) {
                    // Campus entries go through shareCircle with id, title and text, super topics
                    // through shareLamp with id, name and description; the last argument, 0 here
                    // and 1 in llWxGroup, is the only difference between the two buttons.
                    RequestUils.shareCircle(getActivity(), campusBean.getId(), campusBean.getTitle(), campusBean.getTextContent(), 0);
                }
                if (superTopicBean != null) {
                    RequestUils.shareLamp(getActivity(), superTopicBean.getId(), superTopicBean.getName(), superTopicBean.getDescription(), 0);
                }
                dismiss();
            }
        });
        llWxGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (campusBean != null) {
                    RequestUils.shareCircle(getActivity(), campusBean.getId(), campusBean.getTitle(), campusBean.getTextContent(), 1);
                }
                if (superTopicBean != null) {
                    RequestUils.shareLamp(getActivity(), superTopicBean.getId(), superTopicBean.getName(), superTopicBean.getDescription(), 1);
                }
                dismiss();
            }
        });
        llCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied link is built by RequestUils.getCircleUrl from the bean id alone, so
                // two entries with the same id copy the same link.
                if (campusBean != null) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", RequestUils.getCircleUrl(campusBean.getId()));
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    // A toast is shown for each bean copied, so with both beans set the second
                    // link replaces the first and two toasts appear.
                    ToastUtil.showMessage("复制成功");
                }
                if (superTopicBean != null) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", RequestUils.getLampUrl(superTopicBean.getId()));
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showMessage("复制成功");
                }
                dismiss();
            }
        });

        return view;
    }

    View vTop;
    TextView tvCancel;
    /**
     * Public and read only when a button is tapped, unlike SchoolDialog's fields, so a caller can
     * set them at any time before the tap.
     */
    public CampuslistBean campusBean;
    public SuperTopicBean superTopicBean;

    LinearLayout llPrivateChat;
    LinearLayout llWx;
    LinearLayout llWxGroup;
    LinearLayout llCopyLink;

}
