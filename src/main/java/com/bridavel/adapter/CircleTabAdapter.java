/*
 * Binds one campus activity row per CampuslistBean: its time, title, description and a participant
 * count, then one picture and up to three participant avatars. Rows at positions 2, 5, 8 and so on
 * put the first image in the large view, and every other row uses the small one. The participant
 * row first tries item.userVOS, then item.userAll when totalCount is above 9, and is hidden
 * otherwise. Both avatar branches call setUserAvater for each filled slot. LoadMoreModule adds the
 * base adapter's load-more support to this list.
 */
package com.bridavel.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bridavel.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import zzw.library.bean.AvatarBean;
import zzw.library.bean.CampuslistBean;
import zzw.library.util.L;
import zzw.library.util.PreferenceUtils;

public class CircleTabAdapter extends BaseQuickAdapter<CampuslistBean, BaseViewHolder> implements LoadMoreModule {
    String userId = "";
    public CircleTabAdapter(int layoutResId, @Nullable List<CampuslistBean> data) {
        super(layoutResId, data);
        // Read once when the adapter is built, so a value stored later is not picked up by this
        // instance.
        userId = PreferenceUtils.getString("userId");

    }

    @Override
    protected void convert(BaseViewHolder helper, CampuslistBean item) {
        // This count text is a default. The userVOS branch below replaces it, and the userAll
        // branch writes the same text again. For example, totalCount 5 gives "5人已参加".
        helper.setText(R.id.tvTime, item.getActivityBeginTime()).setText(R.id.tvTitle, item.getTitle()).setText(R.id.tvDesc, item.getTextContent()).
        setText(R.id.tvJoinNum, item.totalCount+"人已参加");
        // Holders are recycled, so both branches set the visibility of both image views. Position
        // 2 gives 2 % 3 == 2, so it uses ivBig; positions 0 and 1 use ivActivity. Only the first
        // entry of getImage() is loaded.
        if (helper.getAdapterPosition() % 3 == 2) {
            if (L.notNull(item.getImage())){
                Glide.with(getContext()).load(item.getImage().get(0).getOrigin()).into((ImageView)helper.getView(R.id.ivBig));
                helper.getView(R.id.ivBig).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.ivBig).setVisibility(View.GONE);
            }
            helper.getView(R.id.ivActivity).setVisibility(View.GONE);
        } else {
            if (L.notNull(item.getImage())){
                helper.getView(R.id.ivActivity).setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(item.getImage().get(0).getOrigin()).into((ImageView)helper.getView(R.id.ivActivity));
            }else {
                helper.getView(R.id.ivActivity).setVisibility(View.GONE);
            }
            helper.getView(R.id.ivBig).setVisibility(View.GONE);
        }
        // Turned back on here because an earlier binding of this holder may have hidden it at the
        // final else below.
        helper.getView(R.id.rlJoin).setVisibility(View.VISIBLE);

        if (L.notNull(item.userVOS)){
            // The view with this numeric id is hidden first and is shown again only when a third
            // avatar is filled.
            helper.getView(2131231086).setVisibility(View.INVISIBLE);
            String username = item.userVOS.get(0).getNickName();
            // The nickname is cut to its first three characters. For example, "Alexandra" with
            // followCount 4 gives "你关注的Ale...等4人已参加".
            if (username.length()>3){
                username = username.substring(0,3);
            }
            helper.setText(R.id.tvJoinNum, "你关注的"+username+"..."+"等"+item.followCount+"人已参加");
            // Each of the three slots takes the avatar at the same index, or becomes INVISIBLE
            // when the list is shorter, which keeps its layout space.
            if (item.userVOS.size()>0)
                setUserAvater(item.userVOS.get(0).getAvatar(),helper.getView(R.id.ivJoin1));
            else
                helper.getView(R.id.ivJoin1).setVisibility(View.INVISIBLE);
            if (item.userVOS.size()>1)
                setUserAvater(item.userVOS.get(1).getAvatar(),helper.getView(R.id.ivJoin2));
            else
                helper.getView(R.id.ivJoin2).setVisibility(View.INVISIBLE);
            if (item.userVOS.size()>2) {
                setUserAvater(item.userVOS.get(2).getAvatar(), helper.getView(R.id.ivJoin3));
                helper.getView(2131231086).setVisibility(View.VISIBLE);
            }
            else
                helper.getView(R.id.ivJoin3).setVisibility(View.INVISIBLE);
        }else if (L.notNull(item.userAll)&&item.totalCount>9){
            // This branch is reached only when totalCount is above 9. At 10 it shows the avatars,
            // while at 9 control falls to the else and the whole join row is hidden.
            helper.getView(2131231086).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tvJoinNum,  item.totalCount+"人已参加");
            if (item.userAll.size()>0)
                setUserAvater(item.userAll.get(0).getAvatar(),helper.getView(R.id.ivJoin1));
            else
                helper.getView(R.id.ivJoin1).setVisibility(View.INVISIBLE);
            if (item.userAll.size()>1)
                setUserAvater(item.userAll.get(1).getAvatar(),helper.getView(R.id.ivJoin2));
            else
                helper.getView(R.id.ivJoin2).setVisibility(View.INVISIBLE);
            if (item.userAll.size()>2) {
                setUserAvater(item.userAll.get(2).getAvatar(), helper.getView(R.id.ivJoin3));
                helper.getView(2131231086).setVisibility(View.VISIBLE);
            }
            else
                helper.getView(R.id.ivJoin3).setVisibility(View.INVISIBLE);
        }
        else{
            // Neither avatar source applies, so the join row and everything inside it are hidden.
            helper.getView(R.id.rlJoin).setVisibility(View.GONE);
        }

    }

    /**
     * Makes the view visible first, since a slot may have been left INVISIBLE by an earlier
     * binding. A null avatar shows the white colour resource instead of a Glide load.
     */
    public void setUserAvater(AvatarBean avatarBean, ImageView imageView){
        imageView.setVisibility(View.VISIBLE);
        if (avatarBean ==null)
            imageView.setImageResource(R.color.white);
        else
            Glide.with(getContext()).load(avatarBean.getOrigin()).into(imageView);
    }
}
