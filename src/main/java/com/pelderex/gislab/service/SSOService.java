/*
 * Background service that checks every 3 seconds whether the logged-in account is still bound to
 * this device. Each pass sends the user id and device id to confirmDevice through InternetThread,
 * and the reply arrives on the default EventBus at OnCheckDeviceID. Any result other than success
 * logs the user out locally, stops the service, and then posts onCheckDeviceIDDone.
 */
package com.pelderex.gislab.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.model.UserInfo;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.UrlEncode;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description:检测系统登陆ID的唯一性
 */

public class SSOService extends Service {

	private EventBus eventBus;
	private InternetThread SSOCheck;
	private volatile boolean threadDisable;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public SSOService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		eventBus = EventBus.getDefault();
		eventBus.register(this, "OnCheckDeviceID");

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!threadDisable) {
					try {
						// An interrupted sleep is printed, and the loop continues with the next
						// check.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						SSOCheck = new InternetThread(SSOService.this, "OnCheckDeviceID");
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", GlobalVariable.userInfo.getId());
						params.put("deviceId", GlobalVariable.deviceId);
						String url = UrlEncode.urlEncode(getString(R.string.ip)+"/qingsanhe/index.php/user/confirmDevice?", params, "UTF-8");
						SSOCheck.execute(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void onDestroy() {
		super.onDestroy();
		threadDisable = true;
		eventBus.unregister(this);
	}

	public void OnCheckDeviceID(TestEvent event) {
		Bundle b = null;
		String result = null;

		if (event.get_string().equals("OnCheckDeviceID")) {
			b = event.get_bundle();
			result = b.getString("result");
			// Replies that are null, empty or lack a { are ignored, leaving the session as it is.
			if (result != null && !result.equals("") && result.contains("{")) {
				try {
					JSONObject jsonObject = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
					Log.v("CHECKRESULT", (String) jsonObject.get("result"));
					// Only an explicit non-success result logs the user out; a reply that fails to
					// parse is caught and ignored.
					if (!jsonObject.get("result").equals("success")){
						// The toast reads: this account is signed in on another device.
						Toast.makeText(this, "该帐号已在其他设备登录！", Toast.LENGTH_SHORT).show();
						GlobalVariable.userInfo = new UserInfo();
						// commit writes IS_LOGIN false synchronously, so the flag is stored before
						// the done event goes out.
						GlobalVariable.userData.edit().putBoolean("IS_LOGIN",false).commit();

						//先停止service
						stopSelf();

						//再发送检测完成事件
						TestEvent testEvent = new TestEvent("onCheckDeviceIDDone");
						eventBus.post(testEvent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
