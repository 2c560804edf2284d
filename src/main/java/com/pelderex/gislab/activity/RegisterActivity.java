/*
 * Registers a new user by phone number and password, with an optional portrait. save checks the
 * inputs, serializes a UserInfo with Gson and posts it through InternetThread. The reply comes
 * back as a TestEvent over EventBus to OnRegisterResultChange, which on success fills
 * GlobalVariable.userInfo, stores the login in GlobalVariable.userData, writes the portrait file
 * and uploads it. The portrait comes from a bottom popup that opens either the camera, whose shot
 * goes on to ClipPictureActivity, or ImageSelectActivity; OnPhotoDone then reloads the preview
 * from portrait.JPEG in the work folder.
 */
package com.pelderex.gislab.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.internet.UploadImageThread;
import com.pelderex.gislab.model.UserInfo;
import com.pelderex.gislab.util.FileOperator;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.ToastUtil;
import com.pelderex.gislab.util.UrlEncode;
import com.pelderex.gislab.widget.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	/**
	 * Shown by save and dismissed on each branch of OnRegisterResultChange.
	 */
	private CustomProgressDialog dialog;
	private UploadImageThread uploadImageThread;

	@ViewInject(R.id.edit_nameinput)
	private EditText 	edit_nameinput;//手机号码输入框

	@ViewInject(R.id.edit_passwordinput)
	private EditText 	edit_passwordinput;//请输入密码

	@ViewInject(R.id.edit_passwordconfirm)
	private EditText 	edit_passwordconfirm;//确认密码

	@ViewInject(R.id.portrait_preview)
	private ImageView img_portrait;
	private EventBus eventBus;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
//	用来设置用户头像时，PopupWindow的父view
	private View  parentView;
//	相机标识符ID
	private static final int TAKE_PICTURE = 0;
//	弹出控件popupWindow
	private PopupWindow pop=null;
	private LinearLayout ll_popup;

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registrations in onInitial so events stop reaching this finished
		// activity; clearing is_registering undoes the flag set when leaving for an image screen.
		eventBus.unregister(this);
		GlobalVariable.is_registering = false;
	}

	@Override
	public void onInitial() {
		Init();
//		创建进程对话框，显示“正在加载中”
		dialog=new CustomProgressDialog(this, "正在加载中", R.drawable.frame);
		dialog.setCanceledOnTouchOutside(false);//单击空白处不会使其消失
//		获取EventBus的默认实例
		eventBus=EventBus.getDefault();
//		注册接收事件的方法名称
		eventBus.register(this,"OnRegisterResultChange");
		// Both handlers take TestEvent, so every such event reaches both, and each one checks
		// get_string() to pick out its own.
		eventBus.register(this,"OnPhotoDone");
//		初始化ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}
	public void imageselect(View v)
	{
		// Slides the popup content in, shows the popup at the bottom and hides the keyboard for
		// all three inputs so it does not cover the choices.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);//在底部弹出
		InputMethodManager imm=(InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);//获取输入法实例
//		隐藏手机输入框
		imm.hideSoftInputFromWindow(edit_nameinput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_passwordinput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_passwordconfirm.getWindowToken(), 0);
	}

	public void Init()
	{
		// Inflated without a parent and used only as the anchor passed to showAtLocation.
		parentView=getLayoutInflater().inflate(R.layout.activity_userinfo, null);
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background is set so that, together with setOutsideTouchable, taps outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);//设置为可获得焦点，否则无法响应
		pop.setOutsideTouchable(true);//设置为可点击外部区域关闭
		pop.setContentView(view);//设置SelectPicPopupWindow弹出窗体的视图
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

        // Tapping the popup's outer layout, outside the buttons, closes it.
        parent.setOnClickListener(new View.OnClickListener() {//监听整个parent的单击事件

			public void onClick(View v) {
//				点击空白处，关闭pop与ll_popup动画
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
// 调用系统相机

        bt1.setOnClickListener(new View.OnClickListener() {//监听item_popupwindows_camera的单击事件

			public void onClick(View v) {
				picture_change(v);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
// 打开相册

        bt2.setOnClickListener(new View.OnClickListener() {//监听item_popupwindows_Photo的单击事件

            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,ImageSelectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
                // Marks that the user left for an image picker during registration; onDestroy
                // clears it.
                GlobalVariable.is_registering=true;
            }
        });
// 取消选择

        bt3.setOnClickListener(new View.OnClickListener() {//监听item_popupwindows_cancel的单击事件
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
	}
    // 调用系统相机
	public void picture_change(View v) {
		// Every shot overwrites the same portrait.JPEG, and onActivityResult, OnPhotoDone and the
		// success path all read this fixed path.
		File pictureFile=new File(StroageUtil.getWorkFilePath(), "portrait.JPEG");
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * 获取返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request code TAKE_PICTURE is handled; a cancelled shot does nothing and
		// the current preview stays.
		switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode ==RESULT_OK) {
                    Intent intent = new Intent();
                    // Cropping happens in ClipPictureActivity, which receives the raw shot's path.
                    intent.setClass(RegisterActivity.this,ClipPictureActivity.class);
                    intent.putExtra("imagePath",StroageUtil.getWorkFilePath() + "/portrait.JPEG");
                    GlobalVariable.is_registering=true;
                    startActivity(intent);
                }
                break;
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void OnPhotoDone(TestEvent event){
		if(event.get_string().equals("OnPhotoDone")) {
			imageLoader.displayImage("file://" + StroageUtil.getWorkFilePath() + "/portrait.JPEG", img_portrait);
		}
	}
    /**
     * 保存注册信息，包含用户注册信息和用户头像两部分
     */
	public void save(View v)
	{
		// Checks run in this order and only the first failure is shown: empty number, length other
		// than 11, passwords differing, then empty password. For example, two empty passwords are
		// equal, pass the third check and are caught by the fourth.
		if(edit_nameinput.getText().toString().equals(""))
		{
			Toast.makeText(RegisterActivity.this,"手机号码不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
		}
		else if(edit_nameinput.getText().toString().length()!=11)
		{
			Toast.makeText(RegisterActivity.this,"手机号码必须为11位，请重新输入！", Toast.LENGTH_SHORT).show();
		}
		else if(!edit_passwordinput.getText().toString().equals(
				edit_passwordconfirm.getText().toString()))
		{
			Toast.makeText(RegisterActivity.this, "两次输入的密码不相同，请重新输入！", Toast.LENGTH_SHORT).show();
		}
		else if (edit_passwordinput.getText().toString().equals("")||
				edit_passwordconfirm.getText().toString().equals(""))
		{
			Toast.makeText(RegisterActivity.this, "密码设置不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				// Shown before the request starts; OnRegisterResultChange dismisses it whatever
				// the reply.
				dialog.show();
				UserInfo userInfo = new UserInfo();
				userInfo.setNickName(edit_nameinput.getText().toString());//设置用户注册的电话
				userInfo.setPassword(edit_passwordinput.getText().toString());//设置用户注册的密码
				String deviceId = GlobalVariable.deviceId;//创建用户与相应的手机（设备）绑定
				userInfo.setDeviceId(deviceId);
				Gson gson = new Gson();
				String userInfoStr=gson.toJson(userInfo);
				InternetThread myTask = new InternetThread(RegisterActivity.this,
						"OnRegisterResultChange");
				Map<String, String> params = new HashMap<String, String>();
				// The whole user as JSON goes in one form field, userInfoStr, URL-encoded as
				// UTF-8.
				params.put("userInfoStr", userInfoStr);
				// The server base address comes from the ip string resource.
				String urlPath = this.getString(R.string.ip) + "/qingsanhe/index.php/user/register";
				myTask.execute(urlPath, UrlEncode.urlEncode("", params, "UTF-8"));
			}
			catch(Exception e)
			{
				ToastUtil.showToast(RegisterActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG,Gravity.CENTER, 0, 0);
			}
		}
	}
	public void back(View v){
		finish();
	}

	public static String JSONTonkener(String in) {

		if (in == null || !in.startsWith("")) {
			return in;
		}
		return in.substring(1);

	}
	public void OnRegisterResultChange(TestEvent event) throws JSONException{
		if(event.get_string().equals("OnRegisterResultChange")){
			String result=event.get_bundle().getString("result");
			// A null result is treated as no connection to the server.
			if(result==null){
				Toast.makeText(RegisterActivity.this,"连接服务器失败，请检查网络！", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}else
            {
                // Strips backslashes and keeps the text from the first "{" to the last "}"; a
                // quoted reply "{\"result\":\"success\",\"backId\":12}" becomes
                // {"result":"success","backId":12}. Without braces, substring throws and the catch
                // below shows the failure toast.
                try {
//              去掉转义符，提取{}中的JSON对象
                result = result.replace("\\", "");
                result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                JSONObject jsonObject = new JSONObject(result);
                    // The "result" field picks the branch: "success", "userExisted", or anything
                    // else as a plain failure.
                    if (jsonObject.get("result").equals("success")) {
                        String idStr=jsonObject.get("backId").toString();//注册用户的id信息
                        // GlobalVariable.userInfo must already exist; the name defaults to the
                        // phone number.
                        GlobalVariable.userInfo.setId(idStr);//设置软件当前用户的id
                        GlobalVariable.userInfo.setName(edit_nameinput.getText().toString());//名称，默认为电话号码
                        GlobalVariable.userInfo.setPassword(edit_passwordinput.getText().toString());//设置软件用户注册的密码
                        GlobalVariable.userInfo.setDeviceId(GlobalVariable.deviceId);//创建用户与相应设备ID的对应
                        // Persists the login flag, credentials, server id and device id; sex, unit
                        // and job start empty, and commit writes synchronously.
                        SharedPreferences.Editor editor = GlobalVariable.userData.edit();
                        //存储用户登录的键值对
                        editor.putBoolean("IS_LOGIN", true);//将登录的状态设置为true
                        editor.putString("USER_NAME",edit_nameinput.getText().toString());//设置登录手机号码
                        editor.putString("PASSWORD",edit_passwordinput.getText().toString());//设置登录密码
                        editor.putString("id",GlobalVariable.userInfo.getId());//服务器中用户唯一的ID
                        editor.putString("deviceId",GlobalVariable.deviceId);//创建与设备的绑定
                        editor.putString("sex","");//默认为空，可以编辑
                        editor.putString("unit","");//默认为空，可以编辑
                        editor.putString("job","");//默认为空，可以编辑
                        editor.commit();
                        //上传用户注册的头像
                        //若仍为默认头像则复制默认图标，否则使用裁剪后的头像
                        String outFilePath = StroageUtil.getUserInfoPath() + "/portrait.JPEG";
                        ImageView portraitView = (ImageView) findViewById(R.id.portrait_preview);//获取设置的头像信息
                        // Detects the default portrait by comparing ConstantState objects: an
                        // ImageView still showing icon_user shares the ConstantState of a fresh
                        // load of that resource, while an image set by ImageLoader does not.
                        Drawable.ConstantState portraitCs = portraitView.getDrawable().getCurrent().getConstantState();
                        Drawable.ConstantState userIconCs = getResources().getDrawable(R.mipmap.icon_user).getConstantState();//获取默认头像的常量状态
                        // Both branches write the same output file in the user info folder, which
                        // is the file uploaded next.
                        if (portraitCs == userIconCs) {
                            FileOperator.CopyImage(this, R.mipmap.icon_user, outFilePath);//默认头像的重新复制
                        } else {
                            String inFilePath = StroageUtil.getWorkFilePath() + "/portrait.JPEG";
                            FileOperator.CutImage(inFilePath, outFilePath);//自定义头像的重新复制
                        }
                        //上传头像
                        uploadImageThread = new UploadImageThread(this, getString(R.string.ip) + "/qingsanhe/index.php/user/uploadPortrait", outFilePath, idStr + ".jpg");
                        // The upload is named after the server id, so backId 12 gives 12.jpg.
                        uploadImageThread.uploadImage();
                        dialog.dismiss();
                        finish();
                    } else if (jsonObject.get("result").equals("userExisted")) {
                        ToastUtil.showToast(this,"用户注册失败,当前用户名已存在！",Toast.LENGTH_LONG,Gravity.CENTER,0,0);
                        dialog.dismiss();
                    } else {
                        ToastUtil.showToast(this, "用户注册失败！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any parse error, missing key or file failure ends here with the generic
                    // failure toast and the dialog dismissed.
                    ToastUtil.showToast(this, "用户注册失败！", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
                    dialog.dismiss();
                }
            }
        }
    }
}
