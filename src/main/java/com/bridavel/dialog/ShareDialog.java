/*
 * Previews recommending a post to a chat partner. The upper part shows the partner from
 * privateChatBean, and the lower part shows the post held in the static VariableName.dynamicBean
 * with its author, text and images. initUi fills the views once, after they are bound, and stops
 * at the first missing piece, so later views stay empty. Confirm opens a private chat with the
 * partner through IMUtils.toPrivateChat but does not dismiss the dialog.
 */
package com.bridavel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.adapter.DynamicImgAdapter;
import com.bridavel.util.IMUtils;
import com.bumptech.glide.Glide;

import zzw.library.bean.DynamicBean;
import zzw.library.bean.PrivateChatBean;
import zzw.library.constant.VariableName;
import zzw.library.util.L;

/**
 * 推荐给好友
 */
public class ShareDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);
        ivHeader = view.findViewById(R.id.ivHeader);
        ivTarget = view.findViewById(R.id.ivTarget);
        tvUsername = view.findViewById(R.id.tvUsername);
        tvName = view.findViewById(R.id.tvName);
        tvContent = view.findViewById(R.id.tvContent);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);
        recyc = view.findViewById(R.id.recyc);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bean or a user, the confirm button stays clickable but does nothing.
                if (privateChatBean == null) {
                    return;
                }
                if (privateChatBean.getUser() == null) {
                    return;
                }
                // Falls back to an empty url when the partner has no avatar, so toPrivateChat is
                // never passed null here.
                String url = "";
                if (privateChatBean.getUser().getAvatar() != null) {
                    url = privateChatBean.getUser().getAvatar().getOrigin();
                }
                IMUtils.toPrivateChat(getActivity(), "", privateChatBean.getUser().getId(), url, privateChatBean.getUser().getNickName(), 2);
            }
        });

        // initUi must run after the findViewById calls above because it writes straight into these
        // fields.
        initUi();

        return view;
    }

    private void initUi() {
        if (privateChatBean == null) {
            return;
        }
        if (privateChatBean.getUser() == null) {
            return;
        }

        if (privateChatBean.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(privateChatBean.getUser().getAvatar().getOrigin()).into(ivHeader);
        }
        // The partner row shows the remark name, and is filled even when there is no avatar.
        tvUsername.setText(privateChatBean.getRemarkName());

        // Returning here leaves the post section blank while the partner section above is already
        // filled.
        if (VariableName.dynamicBean == null) {
            return;
        }
        if (VariableName.dynamicBean.getUser() == null) {
            return;
        }
        DynamicBean bean = VariableName.dynamicBean;
        if (bean.getUser() != null) {
            if (bean.getUser().getAvatar() != null) {
                Glide.with(getContext()).load(bean.getUser().getAvatar().getOrigin()).into(ivTarget);
            }
            tvName.setText(bean.getUser().getNickName());
        }
        tvContent.setText(bean.getPostsContent());

        //图片
        recyc.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // When L.notNull accepts the image list, the horizontal row is shown with a
        // DynamicImgAdapter; otherwise INVISIBLE hides it but keeps its space in the layout,
        // unlike GONE.
        if (L.notNull(bean.getImages())) {
            recyc.setVisibility(View.VISIBLE);
            recyc.setAdapter(new DynamicImgAdapter(R.layout.item_dynamic_img, bean.getImages()));
        } else {
            recyc.setVisibility(View.INVISIBLE);
        }
    }
    ImageView ivHeader;
    ImageView ivTarget;
    TextView tvUsername;
    TextView tvName;
    TextView tvContent;
    TextView tvCancel;
    TextView tvConfirm;
    RecyclerView recyc;
    /**
     * Public and set by the caller before showing; it is read in initUi and again when confirm is
     * tapped.
     */
    public PrivateChatBean privateChatBean;

}
