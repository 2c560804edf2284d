/*
 * Shows a toast message at a chosen screen position.
 */
package com.pelderex.gislab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Description：弹出式提示框的工具类
 */
public class ToastUtil {

	/**
	 * show_time goes straight to Toast.makeText as the duration. gravity and the two offsets go to
	 * setGravity before show.
	 */
	public static void showToast(Context context, String content, int show_time, int gravity, int xOffeset, int yOffeset){
		Toast toast = Toast.makeText(context,content, show_time);
		// 设置toast显示的位置,否则显示在默认位置
		toast.setGravity(gravity, xOffeset, yOffeset);
		toast.show();
	}
}
