// Stand-in for the SwitchView library (com.github.iielse.switchbutton), which no registry
// serves; written from the app's calls. A tap asks the OnStateChangedListener to turn the
// switch on or off; the listener decides and calls setOpened (the app opens the switch only
// after its request succeeds). Without a listener a tap flips the switch itself.
package com.github.iielse.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int COLOR_ON = 0xFF4CD864;
    private static final int COLOR_OFF = 0xFFE3E3E3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    /** Sets the state and redraws; does not call the listener. */
    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft(), top = getPaddingTop();
        float radius = h / 2;
        rect.set(left, top, left + w, top + h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = h * 0.08f;
        float cx = opened ? left + w - radius : left + radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }
}
