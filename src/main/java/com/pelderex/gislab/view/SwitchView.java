/*
 * Draws a two-state toggle as a pill-shaped track with a white knob and flips it when a touch is
 * released. setSwitchStatus changes the state and redraws without calling the listener. A touch
 * release flips the state and then passes the new value to the listener.
 */
package com.pelderex.gislab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * description: 开关控件，点击切换开/关并通知OnSwitchChangeListener
 */
public class SwitchView extends View {
    /** 开关状态改变的回调 */
    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean open);
    }

    private boolean isOpen;
    private OnSwitchChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchStatus(boolean open) {
        isOpen = open;
        invalidate();
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 dp, scaled by density and then limited by the parent's
        // spec; at density 2 this asks for 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec),
                resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(isOpen ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is r - 3, so a 3 px edge of the track shows around it. With w 96 and h
        // 56, the knob centre sits at x 28 when off and at x 68 when on, with radius 25.
        canvas.drawCircle(isOpen ? w - r : r, r, r - 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSwitchStatus(!isOpen);
            if (listener != null) {
                listener.onSwitchChanged(isOpen);
            }
        }
        return true;
    }
}
