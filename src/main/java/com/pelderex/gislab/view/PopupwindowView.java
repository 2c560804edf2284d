/*
 * Builds the content view of a map-point popup and dispatches every click in it through one switch
 * on view id. The buttons open a details dialog for the point, a report dialog, a camera-or-album
 * bottom sheet, the recorder, navigation and a record preview. The three-argument constructor
 * supplies the point (qsh) and its coordinates (listLatlng), which most branches dereference. The
 * camera path publishes the target photo path in the static MainActivity.filePath and the river id
 * through setRiverId, so the hosting activity can find the shot later. The context is cast to
 * Activity, and to MainActivity for the report and camera paths.
 */
package com.pelderex.gislab.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.pelderex.gislab.activity.ImageMultiSelectActivity;
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.NavigationActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.activity.RecordPreviewActivity;
import com.pelderex.gislab.activity.RecorderActivity;
import com.pelderex.gislab.model.QSH;
import com.pelderex.gislab.util.DateTimeUtil;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.NetUtils;
import com.pelderex.gislab.util.StroageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PopupwindowView implements View.OnClickListener
{
	/**
	 * Inner layout of the bottom sheet; it gets the slide-in animation on show, and the animation
	 * is cleared on every dismiss.
	 */
	private LinearLayout ll_popup;
	private View parentViewPhoto;

	private InformationDialog informationDialog;
	private TabletDialog tabletDialog;

	/**
	 * Static, so the latest folder and file name are shared by all instances; takePhoto writes
	 * both and onActivityResult reads them.
	 */
	private static String riverIDFile = "";
	private static String lastPicName = "";
	private String picSavePath;

	GeoCoder mSearch = null;

	/**
	 * Focusable, full-width sheet holding the camera, album and cancel items.
	 */
	private PopupWindow popPhoto = null;
	private View view;
	private Context context;

	private QSH qsh = null;
	private List<LatLng> listLatlng = null;

	/**
	 * Request code for the camera intent, the same value as TabletDialog.PHOTO.
	 */
	private static final int PHOTO = 0;
	static public List<String> fileList;
	private ArrayList<File> list;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	/**
	 * Inflates the popup content and the photo sheet, and routes every clickable item to onClick;
	 * the context must be an Activity because its decor view anchors the sheet.
	 */
	public PopupwindowView(Context cx)
	{
		context = cx;

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = li.inflate(R.layout.view_popwindow, null);

		LinearLayout takePhoto = (LinearLayout) view
				.findViewById(R.id.takephoto);
		takePhoto.setOnClickListener(this);

		LinearLayout river_information = (LinearLayout) view
				.findViewById(R.id.river_information);
		river_information.setOnClickListener(this);

		LinearLayout tablet = (LinearLayout) view.findViewById(R.id.tablet);
		tablet.setOnClickListener(this);

		LinearLayout record = (LinearLayout) view.findViewById(R.id.lin_record);
		record.setOnClickListener(this);

		LinearLayout navigate = (LinearLayout) view
				.findViewById(R.id.lin_navigate);
		navigate.setOnClickListener(this);

		LinearLayout preview = (LinearLayout) view
				.findViewById(R.id.lin_preview);
		preview.setOnClickListener(this);

		// 拍照 / 相册 / 取消 弹出菜单，与 UserInfoActivity 的相同
		parentViewPhoto = ((Activity) context).getWindow().getDecorView();
		View photoView = li.inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) photoView.findViewById(R.id.ll_popup);
		popPhoto = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable must be set for outside touches and back presses to dismiss a
		// PopupWindow on older platforms, so an empty one is used.
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		// Tapping the sheet's backdrop is handled like cancel.
		photoView.findViewById(R.id.parent).setOnClickListener(this);
		photoView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		photoView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		photoView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
	}

	/**
	 * Use this form when the popup's buttons will be clicked; the one-argument constructor leaves
	 * qsh and listLatlng null.
	 */
	public PopupwindowView(Context cx, QSH qsh, List<LatLng> listLatlng)
	{
		this(cx);
		this.qsh = qsh;
		this.listLatlng = listLatlng;
	}

	public View getPopuView()
	{
		return view;
	}

	public void setParent(Integer resId)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.river_information:
			if (qsh.guid == null)
			{
				Toast.makeText(context, "录入疑似点没有基本信息！", Toast.LENGTH_LONG)
						.show();
			} else
			{
				// Created lazily and reused, so the dialog keeps the qsh it was first given.
				if (informationDialog == null)
				{
					informationDialog = new InformationDialog(context,
							R.style.MyDialog, qsh);
				}
				informationDialog.show();
			}
			break;
		// Without a login, a centred custom toast is shown. Otherwise a fresh TabletDialog is
		// built on each click, after the river id is passed to MainActivity, and touching outside
		// does not close it.
		case R.id.tablet:
			// 判断是否为登录状态
			if (!GlobalVariable.isUserLogin())
			{
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				View customToast = inflater.inflate(R.layout.toast_custom, null);

				Toast tt = new Toast(context);
				tt.setGravity(Gravity.CENTER, 0, 0);
				tt.setDuration(Toast.LENGTH_LONG);
				tt.setView(customToast);
				tt.show();

			} else
			{
				((MainActivity) context).setRiverId(qsh.getGuid());
				tabletDialog = new TabletDialog(context, R.style.MyDialog,
						qsh.getGuid(), qsh.getRiver_name());
				tabletDialog.setCanceledOnTouchOutside(false);
				tabletDialog.show();
			}
			break;
		// Animates the sheet in and anchors it to the bottom of the activity's decor view.
		case R.id.takephoto:
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.activity_translate_in));
			popPhoto.showAtLocation(parentViewPhoto, Gravity.BOTTOM, 0, 0);
			break;
		// The camera intent is launched first, then the sheet is closed.
		case R.id.item_popupwindows_camera:
			takePhoto();
			popPhoto.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_Photo:
			// The album picker receives the point's guid as the "id" extra, so the photos are
			// filed under that point.
			Intent intentAlbum = new Intent(context, ImageMultiSelectActivity.class);
			intentAlbum.putExtra("id", qsh.getGuid());
			context.startActivity(intentAlbum);
			popPhoto.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.parent:
		case R.id.item_popupwindows_cancel:
			popPhoto.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.lin_record:
			Intent intentRecord = new Intent(context, RecorderActivity.class);
			context.startActivity(intentRecord);
			break;
		case R.id.lin_navigate:
			// Without a network connection a toast is shown and the method returns, so no
			// navigation screen opens.
			if (!NetUtils.isConnected(context))
			{
				Toast.makeText(context, "设备未联网，无法进行导航！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			Bundle bundle = new Bundle();
			// listLatlng index 0 is the start and may be null; index 1 is the destination, so the
			// list needs at least two entries. With a null start, the start coordinates go out as
			// empty strings rather than doubles.
			if (listLatlng.get(0)==null)
			{
				bundle.putSerializable("startaddress", " ");
				bundle.putSerializable("startlat", "");
				bundle.putSerializable("startlng", "");
			}else {
				bundle.putSerializable("startaddress", "我的位置");
				 bundle.putSerializable("startlat", listLatlng.get(0).latitude);
				 bundle.putSerializable("startlng", listLatlng.get(0).longitude);
			}
			bundle.putSerializable("endaddress", qsh.getRiver_name());
			bundle.putSerializable("endlat", listLatlng.get(1).latitude);
			bundle.putSerializable("endlng", listLatlng.get(1).longitude);
			Intent myIntent = new Intent(context, NavigationActivity.class);
			myIntent.putExtras(bundle);
			context.startActivity(myIntent);
			break;
		case R.id.lin_preview:
			context.startActivity(new Intent(context, RecordPreviewActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Takes a photo into the river's folder as TabletDialog.takePhotoClick does; MainActivity's
	 * PHOTO branch handles the result through MainActivity.filePath.
	 */
	private void takePhoto()
	{
		// Used in the file name when MainActivity.ll has no position.
		String lat = "9999", lng = "9999";
		if (MainActivity.ll != null)
		{
			lat = String.valueOf(MainActivity.ll.latitude);
			lng = String.valueOf(MainActivity.ll.longitude);
		}
		// For example, with ll at 31.2, 121.5 the name is "<user
		// name>-<yyyyMMddHHmmss>-31.2-121.5.jpg".
		lastPicName = GlobalVariable.userInfo.getName() + "-"
				+ DateTimeUtil.getDateNowByFormat("yyyyMMddHHmmss") + "-"
				+ lat + "-" + lng + ".jpg";
		// One folder per point guid under the photo root, created on demand.
		riverIDFile = StroageUtil.getPhotoInfoPath() + "/" + qsh.getGuid();
		File file = new File(riverIDFile);
		if (!file.exists())
		{
			file.mkdirs();
		}
		File pictureFile = new File(riverIDFile, lastPicName);
		// Published before launching the camera so the activity's result handling knows which file
		// was written.
		MainActivity.filePath = riverIDFile + "/" + lastPicName;
		((MainActivity) context).setRiverId(qsh.getGuid());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
		} else
		{
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
			Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		((Activity) context).startActivityForResult(intent, PHOTO);
	}

	/**
	 * Walks root depth-first and appends each regular file to list; a directory whose listFiles
	 * returns null is skipped.
	 */
	@SuppressWarnings("unused")
	private void getAllFiles(File root)
	{
		File files[] = root.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isDirectory())
				{ // 判断是否为文件夹
					getAllFiles(f);
				}
				else
				{
					list.add(f);
				}
			}
		}
	}

	/**
	 * On RESULT_OK for PHOTO, decodes the shot at one eighth of its width and height (inSampleSize
	 * 8). It then calls createNewFile on the same path, which only creates an empty file if the
	 * camera wrote nothing there.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case PHOTO:
			if (Activity.RESULT_OK == resultCode)
			{

				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inSampleSize = 8;
				BitmapFactory.decodeFile(riverIDFile + "/" + lastPicName, op);

				File bitPictureFile = new File(riverIDFile, lastPicName);
				try
				{
					bitPictureFile.createNewFile();
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			break;
		}
	}

}
