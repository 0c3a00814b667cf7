/*
 * Lets the user choose who may send them private messages from three fixed options, then reports
 * the choice and closes. The caller sets index to mark the current option and onResult to receive
 * the pick, both before showing. onCreateView rebuilds the list, passes index to the adapter, and
 * wires a row tap to update the adapter's position, call onResult with the label and its position,
 * and dismiss. Cancel and the top area dismiss without calling onResult.
 */
package com.bridavel.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.adapter.ChatTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChatTypeDialog extends DialogFragment {
    RecyclerView recyc;
    TextView tvCancel;
    View vTop;

    List<String> data = new ArrayList<>();
    /**
     * The adapter wraps this same list object, so the clear and adds in onCreateView change its
     * contents without creating a new adapter.
     */
    ChatTypeAdapter chatTypeAdapter = new ChatTypeAdapter(R.layout.item_chat_type, data);

    /**
     * Read only once, in onCreateView, so it must be set before showing; the valid range is 0 to
     * 2.
     */
    public int index = 0;
    /**
     * May stay null, in which case a tap only moves the highlight and dismisses.
     */
    public OnResult onResult;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置Dialog的样式
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_chattype, null);

        recyc = view.findViewById(R.id.recyc);
        vTop = view.findViewById(R.id.vTop);
        tvCancel = view.findViewById(R.id.tvCancel);

        // The list order fixes the index reported to onResult: 0 anyone, 1 mutual follows, 2 none.
        // A view created again for the same dialog starts from an empty list.
        data.clear();
        data.add("任何人");
        data.add("好友 (互相关注)");
        data.add("不允许私信");

        // Passes the caller's index to the adapter before it is attached, so it is in place for
        // the first bind.
        chatTypeAdapter.position = index;
        recyc.setAdapter(chatTypeAdapter);
        recyc.setLayoutManager(new LinearLayoutManager(getActivity()));

        chatTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // For example, tapping the third row sets the adapter position to 2 and reports
                // that row's label with index 2; the index field itself is not updated.
                chatTypeAdapter.position = position;
                chatTypeAdapter.notifyDataSetChanged();
                if (onResult != null) {
                    onResult.result(data.get(position), position);
                }
                dismiss();
            }
        });

        // Cancel and the top area both close without calling onResult.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }


    /**
     * Receives the chosen label and its position in the three-item list, which is 0, 1 or 2.
     */
    public interface OnResult {
        void result(String title, int index);
    }
}
