// Stand-in for the CircleDialog library (com.mylhyl.circledialog), which no registry serves;
// written from the app's calls. The shown dialog: an AlertDialog with the builder's title,
// text, progress, input or item list, whose buttons call the builder's listeners.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the dialog from the builder's fields as a stock AlertDialog. Its body is a vertical
 * LinearLayout holding plain TextView, ProgressBar, EditText and RecyclerView children. The
 * CircleDialog library instead draws its own rounded-corner panels and buttons, so the look here
 * differs from the library even where the behaviour matches. Tapping a button or an item runs the
 * builder's listener, then dismisses the fragment unless an input or item listener returns false.
 */
public class BaseCircleDialog extends DialogFragment {

    CircleDialog.Builder builder;
    private EditText input;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        CircleDialog.Builder b = builder;
        int pad = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);

        if (b.text != null) {
            TextView tv = new TextView(context);
            tv.setText(b.text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.addView(tv);
        }
        if (b.progressText != null) {
            ProgressBar bar = b.progressStyle == 0
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            bar.setIndeterminate(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    b.progressStyle == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            content.addView(bar, lp);
            TextView tv = new TextView(context);
            tv.setText(b.progressText);
            tv.setGravity(Gravity.CENTER);
            content.addView(tv);
        }
        if (b.inputListener != null) {
            input = new EditText(context);
            input.setHint(b.inputHint);
            if (!b.inputEmoji) {
                input.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                    StringBuilder kept = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                            kept.append(c);
                        }
                    }
                    return kept.length() == end - start ? null : kept;
                }});
            }
            content.addView(input);
        }
        if (b.items != null) {
            RecyclerView rv = new RecyclerView(context);
            rv.setLayoutManager(b.layoutManager != null ? b.layoutManager : new LinearLayoutManager(context));
            rv.setAdapter(new ItemAdapter());
            content.addView(rv);
        }

        AlertDialog.Builder ab = new AlertDialog.Builder(context).setView(content);
        if (b.title != null && !b.title.isEmpty()) {
            ab.setTitle(b.title);
        }
        if (b.positiveText != null) {
            ab.setPositiveButton(b.positiveText, null);
        }
        if (b.negativeText != null) {
            ab.setNegativeButton(b.negativeText, null);
        }
        AlertDialog dialog = ab.create();
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        if (input != null && b.inputShowKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Buttons are wired after show so that an input dialog can stay open.
        dialog.setOnShowListener(d -> {
            View positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setOnClickListener(v -> {
                    if (b.inputListener != null) {
                        if (b.inputListener.onClick(input.getText().toString(), v)) {
                            dismiss();
                        }
                        return;
                    }
                    if (b.positiveListener != null) {
                        b.positiveListener.onClick(v);
                    }
                    dismiss();
                });
            }
            View negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negative != null) {
                negative.setOnClickListener(v -> {
                    if (b.negativeListener != null) {
                        b.negativeListener.onClick(v);
                    }
                    dismiss();
                });
            }
            if (input != null && b.inputShowKeyboard) {
                input.requestFocus();
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (builder.width > 0 && getDialog() != null) {
            int screen = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout((int) (screen * builder.width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (builder.cancelListener != null) {
            builder.cancelListener.onCancel(dialog);
        }
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            int pad = dp(parent.getContext(), 14);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(builder.items.get(position)));
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (builder.itemListener == null || builder.itemListener.onItemClick(v, pos)) {
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return builder.items.size();
        }
    }
}
