/*
 * Builds a dialog with no title whose content is a horizontal row holding an image and a message,
 * all created in code with 16 dp padding. If the image resource is a frame animation, it starts
 * when the dialog starts and stops when the dialog stops, so the frames run only while the dialog
 * is showing.
 */
package com.pelderex.gislab.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * description: 带帧动画和文字的加载对话框，控件在代码中创建
 */
public class CustomProgressDialog extends Dialog {
    private ImageView imageView;

    public CustomProgressDialog(Context context, String message, int animationResId) {
        super(context);
        // The no-title feature must be requested before setContentView, or the window won't accept
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        imageView.setImageResource(animationResId);
        layout.addView(imageView);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(pad, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Drawable d = imageView.getDrawable();
        // Any other drawable type is shown as a still image, with nothing to start.
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    @Override
    protected void onStop() {
        Drawable d = imageView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        super.onStop();
    }
}
