/*
 * Holds static state shared across the app: the device id, a registration flag, the logged-in
 * user's info and four SharedPreferences stores. Other code must assign these stores before they
 * are used.
 */
package com.pelderex.gislab.util;

import android.content.SharedPreferences;

import com.pelderex.gislab.model.UserInfo;

/**
 * Description:存放一些全局变量信息
 */
public class GlobalVariable {
	/** 下载文件的类型 */
	public enum downloadType {
		QSHDB, APK
	}
	//获取当前客户端唯一标识deviceId
	public static String deviceId;

	public static boolean is_registering = false;

	public static SharedPreferences userData;
	//保存上报人的基本信息
	public static SharedPreferences reportPeople;
	//剔除范围
	public static SharedPreferences workArea;
	//不考核范围
	public static SharedPreferences noAttention;

	/**
	 * userData must already be assigned, or this call throws NullPointerException; an unset
	 * "IS_LOGIN" reads as false.
	 */
	public static boolean isUserLogin() {
		boolean isLogin=userData.getBoolean("IS_LOGIN", false);
		return isLogin;
	}

	//保存用户信息
	public static UserInfo userInfo;



}
