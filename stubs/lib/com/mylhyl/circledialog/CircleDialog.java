// Stand-in for the CircleDialog library (com.mylhyl.circledialog), which no registry serves;
// written from the app's calls. The builder collects what the dialog shows; show() puts a
// BaseCircleDialog (a DialogFragment holding an AlertDialog) on the given FragmentManager.
package com.mylhyl.circledialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mylhyl.circledialog.view.listener.OnInputClickListener;
import com.mylhyl.circledialog.view.listener.OnRvItemClickListener;

import java.util.List;

public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        String title;
        String text;
        String positiveText;
        View.OnClickListener positiveListener;
        OnInputClickListener inputListener;
        String negativeText;
        View.OnClickListener negativeListener;
        String inputHint;
        boolean inputShowKeyboard;
        boolean inputEmoji;
        List<?> items;
        RecyclerView.LayoutManager layoutManager;
        OnRvItemClickListener itemListener;
        String progressText;
        int progressStyle;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        float width;
        DialogInterface.OnCancelListener cancelListener;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** Adds an input field; the button hands its text to the listener. */
        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            positiveText = text;
            inputListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setInputHint(String hint) {
            inputHint = hint;
            return this;
        }

        public Builder setInputShowKeyboard(boolean show) {
            inputShowKeyboard = show;
            return this;
        }

        /** When false, emoji typed into the input are dropped. */
        public Builder setInputEmoji(boolean emoji) {
            inputEmoji = emoji;
            return this;
        }

        /** A list of items (shown by their toString()) in a RecyclerView with the given manager. */
        public Builder setItems(List<?> items, RecyclerView.LayoutManager layoutManager,
                                OnRvItemClickListener listener) {
            this.items = items;
            this.layoutManager = layoutManager;
            itemListener = listener;
            return this;
        }

        public Builder setProgressText(String text) {
            progressText = text;
            return this;
        }

        /** 0: horizontal bar, 1: spinner. */
        public Builder setProgressStyle(int style) {
            progressStyle = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public BaseCircleDialog show(FragmentManager manager) {
            BaseCircleDialog dialog = new BaseCircleDialog();
            dialog.builder = this;
            dialog.setCancelable(cancelable);
            dialog.show(manager, "CircleDialog");
            return dialog;
        }
    }
}
