/*
 * Shows a stored record for one id in the tablet form layout as a view rather than an entry form:
 * the photo-capture, album, save and cancel controls are hidden and only the view-photos control
 * is shown. onCreate fills the fields first from reportPeople and the constructor's river name. It
 * then overwrites them from the record found by id and the current user id, and finally lists the
 * photo files stored under that id. Clicking the photo control hands that list to GalleryActivity,
 * or shows a toast when the list is empty.
 */
package com.pelderex.gislab.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelderex.gislab.activity.GalleryActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PointTabletDialog  extends Dialog implements OnClickListener{
	private String xzqCode = "";
	private String myAddress = "";
	
	private TextView takePhoto;
	private ImageView takePhotoImageView;
	private TextView fromPhoto;
	private TextView location;
	private ImageView selectPhotoFromLocal;
	private ImageView saveImageView;
	private Button okBt, cancelBt;
	private  ImageView localPhoto;
	private EditText peopleEditText,phoneEditText;
	
	private Spinner evalgrade_spinner;
	
	private EditText titleEditText;
	private EditText contentEditText;
	private TextView seeLocalPhoto;
	
	private Record record;
	private RecordDBM recordDBM;
	
	private EventBus eventBus;
	private boolean isSaveFromPhoto = false;
	String[] galleryImages;
	/**
	 * Starts empty and is replaced once in onCreate by ListFile, so photos added later are not
	 * picked up while this dialog lives.
	 */
	List<String> imageUrls = new ArrayList<>();
	private Record oldRecord;

	private Context context;
	/**
	 * id keys both the record lookup and the photo directory; the two shorter constructors leave
	 * it null.
	 */
	private String id;
	private String riverName;
	public PointTabletDialog(Context context) {
		super(context);		
		this.context = context;
	}
	
	public PointTabletDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public PointTabletDialog(Context context, int theme, String id, String riverName) {
		super(context, theme);
		this.context = context;
		this.id = id;
		this.riverName = riverName;
	}
	
	public PointTabletDialog(Context context, int theme, String id, String riverName, String myAddress, String xzqCode) {
		super(context, theme);
		this.context = context;
		this.id = id;
		this.riverName = riverName;
		this.myAddress = myAddress;
		this.xzqCode = xzqCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet);
		
		titleEditText = (EditText) findViewById(R.id.titleEditText);
		titleEditText.setText(this.riverName);
		
		peopleEditText = (EditText) findViewById(R.id.ed_supervisor);
		// A missing entry gives null, and setText(null) leaves the field empty.
		String people = GlobalVariable.reportPeople.getString("reportPeople", null);
		peopleEditText.setText(people);
		phoneEditText = (EditText) findViewById(R.id.ed_phone);
		String phone = GlobalVariable.reportPeople.getString("reportPhone", null);
		phoneEditText.setText(phone);
		
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		saveImageView = (ImageView) findViewById(R.id.save);
		location = (TextView) findViewById(R.id.txt_location);

		// Only seeLocalPhoto and localPhoto stay visible; the capture, album, save and cancel
		// controls are hidden.
		takePhoto = (TextView) findViewById(R.id.tv_takephoto);
		takePhoto.setVisibility(View.GONE);

		takePhotoImageView = (ImageView) findViewById(R.id.takePhotoIv);
		takePhotoImageView.setVisibility(View.GONE);

		fromPhoto = (TextView) findViewById(R.id.tv_album);
		fromPhoto.setVisibility(View.GONE);

		selectPhotoFromLocal = (ImageView) findViewById(R.id.takePhotoFromLocal);
		selectPhotoFromLocal.setVisibility(View.GONE);

		seeLocalPhoto = (TextView) findViewById(R.id.tv_seephoto);
		seeLocalPhoto.setVisibility(View.VISIBLE);

		localPhoto = (ImageView) findViewById(R.id.photoOnLocal);
		localPhoto.setVisibility(View.VISIBLE);

		okBt = (Button) findViewById(R.id.recordSaveBt);
		okBt.setVisibility(View.GONE);

		cancelBt = (Button) findViewById(R.id.recordCancelBt);
		cancelBt.setVisibility(View.GONE);

		if (GlobalVariable.isUserLogin()) {
			phoneEditText.setText(GlobalVariable.userInfo.getName());
		}

		evalgrade_spinner = (Spinner)findViewById(R.id.evalgrade_spinner);
		// Index 0 holds an empty string, and it is what the spinner shows when no stored grade
		// matches.
		String[] evalGrades = {"", "很差", "差", "一般", "好", "很好"};
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, evalGrades);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		evalgrade_spinner.setAdapter(adapter);

		localPhoto.setOnClickListener(this);

		recordDBM = new RecordDBM(this.context);
		// Looks the record up by this dialog's id and the logged-in user's id, then closes the
		// database at once, since recordDBM is not used again in this dialog.
		oldRecord = recordDBM.getOneRecord(this.id, GlobalVariable.userInfo.getId());
		recordDBM.closeDB();

		// With no stored record the fields keep the values set above.
		if (oldRecord != null) {
			peopleEditText.setText(oldRecord.getSupervisor());
			phoneEditText.setText(oldRecord.getTelephone());
			titleEditText.setText(oldRecord.getTitle());
			location.setText(oldRecord.getLocation());
			contentEditText.setText(oldRecord.getContent());

			String sEvalGrades = oldRecord.getEvalGrade();
			// Selects the spinner entry equal to the stored grade, so a stored grade equal to
			// evalGrades[3] selects position 3; with no match the selection is left unchanged.
			for(int i=0; i<evalGrades.length; i++) {
				if(sEvalGrades.equals(evalGrades[i])) {
					evalgrade_spinner.setSelection(i, true);
					break;
				}
			}
		}

		imageUrls = ListFile();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photoOnLocal:
				seeLocalPhoto();
				break;
		
		}
	}
	
	/**
	 * Copies the list into galleryImages and passes it with start position 0, so the gallery opens
	 * on the first file returned by ListFile.
	 */
	private void seeLocalPhoto() {
		if (imageUrls.size() == 0) {
			Toast.makeText(context.getApplicationContext(), "没有照片", Toast.LENGTH_SHORT).show();

		} else {
			Intent intent = new Intent(context, GalleryActivity.class);

			galleryImages = new String[imageUrls.size()];
			for (int i = 0; i < imageUrls.size(); i++) {
				galleryImages[i] = imageUrls.get(i);
			}
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", galleryImages);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
			context.startActivity(intent);
		}
	}
	
	public List<String> ListFile( ){
		File f=new File(StroageUtil.getPhotoInfoPath() + "/"+id);
		File[] ff = f.listFiles();

		List<String> Path = new ArrayList<String>();
		if(ff!=null&&ff.length>0){	
            for (int i=0;i<ff.length;i++)      
            { 
            	Path.add("file://"+ff[i].getPath());
            } 
		}
		return Path;
	}
}
