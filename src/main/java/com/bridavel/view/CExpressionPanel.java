package com.bridavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

/**
 * The chat's emoji panel: it holds the emoji picker, whose taps go to the activity
 * (OnEmojiconClickedListener / OnEmojiconBackspaceClickedListener).
 */
public class CExpressionPanel extends FrameLayout {

    public CExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0 && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .replace(getId(), EmojiconsFragment.newInstance(false)).commitAllowingStateLoss();
        }
    }
}
