/*
 * Shows a modal message box with a fixed title and one button. Because the button's listener is
 * null, tapping it only dismisses the dialog.
 */
package com.pelderex.gislab.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * description: Activity常用的提示
 */
public class ActivityHelper {
    /** 弹出带消息的提示框 */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
