/*
 * Shows one campus activity in a frameless full-screen dialog. The caller sets campuslistBean
 * before showing; onCreateView inflates the layout, binds the views, wires dismissal on the top
 * area and close button, then calls initView to fill the views from the bean. In initView, share
 * hands the same bean to ShareCircleDialog and closes this dialog, join calls
 * RequestUils.groupMemberJoin and closes when that reports finish, and collect posts a collection
 * request and toasts when a value arrives. With a null bean only the dismiss handlers are wired.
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

import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.bridavel.util.BaseObserver;
import com.bridavel.util.RequestUils;
import com.bumptech.glide.Glide;

import zzw.library.App;
import zzw.library.bean.CampuslistBean;
import zzw.library.util.L;
import zzw.library.util.PreferenceUtils;
import zzw.library.util.RxUtil;
import zzw.library.util.ToastUtil;

public class ActivityDialog extends DialogFragment {
    ImageView ivTop;
    TextView tvTitle,tvContent,tvTime,tvAddress,tvSpeaker,tvCollection,tvShared,tvJoin;
    /**
     * Set before the dialog is shown; initView reads it once during onCreateView, and a null value
     * leaves the layout unfilled.
     */
    public CampuslistBean campuslistBean;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置Dialog的样式
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The window is transparent, so only the layout's own background shows.
        // getDialog() is null if this fragment is embedded rather than shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so layout params declared on the layout root are not applied
        // from a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_activity, null);

        View vTop=view.findViewById(R.id.vTop);
        View close=view.findViewById(R.id.close);
        ivTop=view.findViewById(R.id.ivTop);
        tvTitle=view.findViewById(R.id.tvTitle);
        tvContent=view.findViewById(R.id.tvContent);
        tvTime=view.findViewById(R.id.tvTime);
        tvAddress=view.findViewById(R.id.tvAddress);
        tvSpeaker=view.findViewById(R.id.tvSpeaker);
        tvCollection=view.findViewById(R.id.tvCollection);
        tvShared=view.findViewById(R.id.tvShared);
        tvJoin=view.findViewById(R.id.tvJoin);

        // One listener serves both the top area and the close button, and each of them only
        // dismisses.
        View.OnClickListener listener=v -> {
            dismiss();
        };
        vTop.setOnClickListener(listener);
        close.setOnClickListener(listener);

        // Must run after every view field above is bound, because initView writes to them.
        initView();

        return view;
    }


    private void initView(){
        // With no bean, the share, collect and join views get no listeners, so taps on them do
        // nothing.
        if (campuslistBean==null){
            return;
        }
        tvShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareCircleDialog dialog = new ShareCircleDialog();
                dialog.campusBean = campuslistBean;
                dialog.show(getActivity().getSupportFragmentManager(), "ShareCircleDialog");
                // This dialog closes right after handing its bean to the share dialog, so only the
                // share dialog stays on screen.
                dismiss();
            }
        });

        tvTitle.setText(campuslistBean.getTitle());
        tvContent.setText(campuslistBean.getTextContent());
        tvTime.setText(campuslistBean.getActivityBeginTime());
        tvAddress.setText(campuslistBean.getAddress());
        tvSpeaker.setText(campuslistBean.speaker);

        tvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is stored as a string and parsed here; a value that is not a decimal
                // number makes Long.parseLong throw NumberFormatException on the click.
                collection(campuslistBean.getId(),campuslistBean.getType(),Long.parseLong(PreferenceUtils.getString("userId")));

            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open until the join request reports finish through the
                // callback.
                RequestUils.groupMemberJoin(campuslistBean.getConversationId(), getActivity(), campuslistBean.getTitle(), new RequestUils.OnRequestFinish() {
                    @Override
                    public void finish() {
                        dismiss();
                    }
                });
            }
        });

        // When L.notNull accepts the image list, only the first entry's origin is loaded into the
        // header; otherwise the header image is hidden.
        if (L.notNull(campuslistBean.getImage())){
            Glide.with(getActivity()).load(campuslistBean.getImage().get(0).getOrigin())
                    .into(ivTop);
        }else {
            ivTop.setVisibility(View.GONE);
        }


    }
    /**
     * Builds a JSON body of contentId, a fixed contentType of 2 and userId, sends it through the
     * service's collectionNew composed with RxUtil.io2main, and shows a success toast for each
     * value received.
     */
    public void collection(long id,int type,long userId){
        JSONObject object=new JSONObject();
        object.put("contentId",id);
        object.put("contentType",2);
        object.put("userId",userId);
        App.app().getBpService().collectionNew(object)
                .compose(RxUtil.io2main())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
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
