/*
 * Provides a dialog form for filing a report (a Record) on the river or point identified by id.
 * onCreate fills the fields from saved reporter preferences, then from a locally stored record or
 * the one-shot MainActivity.downRecord. Saving builds a Record from the fields and skips storage
 * when nothing changed or the form is blank. Otherwise it inserts the Record locally, remembers
 * the reporter, marks the river in MainActivity's list and posts the Record as JSON to the server.
 * The reply comes back over EventBus to OnRecordDBSaved, which updates the local row once the
 * server confirms this OID. The photo buttons set isSaveFromPhoto so a later save leaves the
 * dialog open. The context must be a MainActivity.
 */
package com.pelderex.gislab.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelderex.gislab.activity.ImageMultiSelectActivity;
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.util.DateTimeUtil;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.UrlEncode;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabletDialog extends Dialog implements View.OnClickListener {
	private EditText titleEditText, peopleEditText, phoneEditText;
	private EditText contentEditText;
	private ImageView takePhotoImageView, saveImageView, selectPhotoFromLocal;
	private Button okBt, cancelBt;
	private Spinner evalgrade_spinner;
	private TextView locationText;

	private RecordDBM recordDBM;
	/**
	 * The last Record built by saveRecord; OnRecordDBSaved compares its OID with the server's
	 * reply.
	 */
	private Record record;

	private Context context;
	private String riverName, id;

	/**
	 * Only the six-argument constructor sets this and myAddress; the other constructors leave both
	 * empty, so saved records get empty location and area code.
	 */
	private String xzqCode = "";
	private String myAddress = "";

	/**
	 * The stored version of this report, if any; saveRecord compares against it to skip unchanged
	 * saves.
	 */
	private Record oldRecord;
	private EventBus eventBus;

	/**
	 * True while the save follows a photo action, so saveRecord leaves the dialog open.
	 */
	private boolean isSaveFromPhoto = false;

	public TabletDialog(Context context, int theme, String id, String riverName,
			String myAddress, String xzqCode) {
		super(context, theme);
		this.context = context;
		this.id = id;
		this.riverName = riverName;
		this.myAddress = myAddress;
		this.xzqCode = xzqCode;
	}

	public TabletDialog(Context context) {
		super(context);
	}

	public TabletDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public TabletDialog(Context context, int theme, String id, String riverName) {
		super(context, theme);
		this.context = context;
		this.id = id;
		this.riverName = riverName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet);

		// Registers the method named OnRecordDBSaved as the event handler. The dialog stays
		// registered until a success reply for its record arrives.
		eventBus = EventBus.getDefault();
		eventBus.register(this, "OnRecordDBSaved");

		titleEditText = (EditText) findViewById(R.id.titleEditText);

		// When MainActivity is using the user's address, the river name is only a hint and the
		// title starts empty; otherwise it is prefilled.
		if (((MainActivity) context).isGetMyAddress()) {
			titleEditText.setHint(riverName);
		} else {
			titleEditText.setText(riverName);
		}

		peopleEditText = (EditText) findViewById(R.id.ed_supervisor);
		// Reporter name and phone come from preferences stored by earlier saves; a missing key
		// yields null, which setText shows as empty text.
		peopleEditText.setText(GlobalVariable.reportPeople.getString(
				"reportPeople", null));

		phoneEditText = (EditText) findViewById(R.id.ed_phone);
		phoneEditText.setText(GlobalVariable.reportPeople.getString(
				"reportPhone", null));

		locationText = (TextView) findViewById(R.id.txt_location);
		locationText.setText(myAddress);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		saveImageView = (ImageView) findViewById(R.id.save);
		takePhotoImageView = (ImageView) findViewById(R.id.takePhotoIv);

		selectPhotoFromLocal = (ImageView) findViewById(R.id.takePhotoFromLocal);

		okBt = (Button) findViewById(R.id.recordSaveBt);
		cancelBt = (Button) findViewById(R.id.recordCancelBt);

		// When logged in, the phone field is overwritten with the user's name.
		if (GlobalVariable.isUserLogin()) {
			phoneEditText.setText(GlobalVariable.userInfo.getName());
		}

		evalgrade_spinner = (Spinner) findViewById(R.id.evalgrade_spinner);
		// Index 0 is the empty "no grade" entry, which the blank-form check in saveRecord compares
		// against "".
		final String[] evalGrades = { "", "很差", "差", "一般", "好", "很好" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, evalGrades);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		evalgrade_spinner.setAdapter(adapter);

		saveImageView.setOnClickListener(this);
		takePhotoImageView.setOnClickListener(this);
		selectPhotoFromLocal.setOnClickListener(this);
		okBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);

		recordDBM = new RecordDBM(context);
		// A local record for this id and user takes priority. Otherwise MainActivity.downRecord is
		// used when its OID matches, and it is cleared so no later dialog picks it up again.
		oldRecord = recordDBM.getOneRecord(id, GlobalVariable.userInfo.getId());
		if (oldRecord == null) {
			if (MainActivity.downRecord != null
					&& MainActivity.downRecord.getOID().toString().equals(id)) {
				oldRecord = MainActivity.downRecord;
				MainActivity.downRecord = null;
			}
		}
		if (oldRecord != null) {
			peopleEditText.setText(oldRecord.getSupervisor());
			phoneEditText.setText(oldRecord.getTelephone());
			titleEditText.setText(oldRecord.getTitle());
			contentEditText.setText(oldRecord.getContent());

			// If no entry matches the stored grade, the spinner stays on its default selection.
			String sEvalGrades = oldRecord.getEvalGrade();
			for (int i = 0; i < evalGrades.length; i++) {
				if (sEvalGrades.equals(evalGrades[i])) {
					evalgrade_spinner.setSelection(i, true);
					break;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhotoIv:
			isSaveFromPhoto = true;
			takePhotoClick();
			break;

		case R.id.takePhotoFromLocal:
			isSaveFromPhoto = true;
			selectPhotoFromLocal();
			break;

		case R.id.save:
			saveRecord(true);
			break;

		case R.id.recordSaveBt:
			isSaveFromPhoto = false;
			saveRecord(true);
			break;

		case R.id.recordCancelBt:
			dismiss();
			break;
		}
	}

	/**
	 * Back does not close directly; it asks whether to save, and the negative choice closes
	 * without saving.
	 */
	@Override
	public void onBackPressed() {
		showSaveOrNotDialog();
	}

	private void showSaveOrNotDialog() {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle("温馨提示")
				.setMessage("您是否要保存修改？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveRecord(true);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).show();
	}

	/**
	 * Builds a fresh Record from the form each time, with the current time as the record date and
	 * the logged-in user's id.
	 */
	private Record constructRecord() {
		Record record = new Record();
		record.setOID(id);
		record.setContent(contentEditText.getText().toString());
		record.setTitle(titleEditText.getText().toString());
		record.setRecordDate(new Date());
		record.setUserId(GlobalVariable.userInfo.getId());
		record.setEvalGrade(evalgrade_spinner.getSelectedItem().toString()
				.trim());
		record.setSupervisor(peopleEditText.getText().toString());
		record.setTelephone(phoneEditText.getText().toString());

		record.setLocation(myAddress);
		record.setXzqCode(xzqCode);

		// Uses the map centre when available, falling back to MainActivity.ll. The centre is set
		// from ll when it is still null. Without a location fix the coordinates stay 0.
		if (((MainActivity) context).isGetMyAddress()) {
			if (((MainActivity) context).getCenterLatlng() == null) {
				((MainActivity) context).setCenterLatlng(MainActivity.ll);
			}
			record.setLatitude(((MainActivity) context).getCenterLatlng().latitude);
			record.setLongitude(((MainActivity) context).getCenterLatlng().longitude);
		} else if (MainActivity.ll != null) {
			record.setLatitude(MainActivity.ll.latitude);
			record.setLongitude(MainActivity.ll.longitude);
		}
		return record;
	}

	/**
	 * Requires a reporter name and a phone number, like takePhotoClick. It then hands this dialog
	 * to MainActivity and opens the multi-image picker for this id with a slide transition.
	 */
	private void selectPhotoFromLocal() {
		String people = peopleEditText.getText().toString();
		String phone = phoneEditText.getText().toString();
		if (people.isEmpty()) {
			Toast.makeText(context, "请填写反映人名称！", Toast.LENGTH_SHORT).show();
		} else if (phone.length() == 0) {
			Toast.makeText(context, "请填写联系电话！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, ImageMultiSelectActivity.class);
			intent.putExtra("id", id);
			((MainActivity) context).setTabletDialog(this);
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.activity_translate_in, R.anim.activity_translate_out);
		}
	}

	/**
	 * Returns early without storing or uploading when an existing record's five text fields all
	 * match the form, or when a new form is blank. Both cases still show the success toast and
	 * close unless a photo action is in progress. Otherwise the upload runs after the local insert
	 * whether or not the insert succeeded.
	 */
	public void saveRecord(boolean isShowToast) {
		Record record = constructRecord();
		this.record = record;
		if (oldRecord != null) {
			// Only these five fields are compared; a changed location or date alone counts as
			// unchanged.
			if (record.getTelephone()
					.equals(oldRecord.getTelephone())
					&& record.getSupervisor().equals(
							oldRecord.getSupervisor())
					&& record.getTitle().equals(oldRecord.getTitle())
					&& record.getEvalGrade().equals(oldRecord.getEvalGrade())
					&& record.getContent().equals(oldRecord.getContent())) {
				if (isShowToast) {
					Toast.makeText(context, "问题反映保存成功！", Toast.LENGTH_SHORT)
							.show();
				}

				if (!isSaveFromPhoto) {
					dismiss();
				}
				return;
			}
		} else {
			if (record.getSupervisor().equals("")
					&& record.getTelephone().equals("")
					&& record.getTitle().equals("")
					&& record.getEvalGrade().equals("")
					&& record.getContent().equals("")) {
				if (isShowToast) {
					Toast.makeText(context, "问题反映保存成功！", Toast.LENGTH_SHORT)
							.show();
				}

				if (!isSaveFromPhoto) {
					dismiss();
				}
				return;
			}
		}

		// A non-negative result from insertOneLine counts as success.
		if (recordDBM.insertOneLine(record) >= 0) {
			if (isShowToast) {
				Toast.makeText(context, "问题反映保存成功！", Toast.LENGTH_SHORT).show();
			}
			// save user information
			SharedPreferences.Editor editor = GlobalVariable.reportPeople
					.edit();
			editor.putString("reportPeople", peopleEditText.getText()
					.toString());
			editor.putString("reportPhone", phoneEditText.getText().toString());
			editor.commit();

			// With a selected list row, that row is recoloured. Otherwise, when selectedPos is -1,
			// riverName is looked up in autoCpltRiverName to set selectedPos and capture its
			// neighbours. The visible rows are then scanned for one with the same text whose
			// neighbours match. The next-row check runs after the previous-row check, so it
			// decides when both exist. Example: names [A, B, C] and riverName B give pos 1, pre A,
			// next C, and a visible row B followed by C is recoloured.
			if (MainActivity.selectedTv != null) {
				MainActivity.selectedTv.setTextColor(0xff0093dc);
			} else {
				int pos = MainActivity.selectedPos;
				int riversCount = MainActivity.autoCpltRiverName.length;

				String preRiverName = "";
				String nextRiverName = "";
				if (pos == -1) {
					for (int i = 0; i < riversCount; i++) {
						if (riverName.equals(MainActivity.autoCpltRiverName[i])) {
							MainActivity.selectedPos = i;
							if (i - 1 >= 0 && i - 1 < riversCount) {
								preRiverName = MainActivity.autoCpltRiverName[i - 1];
							}
							if (i + 1 >= 0 && i + 1 < riversCount) {
								nextRiverName = MainActivity.autoCpltRiverName[i + 1];
							}
							break;
						}
					}
				}

				boolean isTheRiver = false;
				int childCount = MainActivity.lvRivernameList.getChildCount();
				for (int i = 0; i < childCount; i++) {

					LinearLayout lineLayout = (LinearLayout) MainActivity.lvRivernameList
							.getChildAt(i);
					MainActivity.selectedTv = (TextView) lineLayout
							.findViewById(R.id.listitem_rivername);
					if (MainActivity.selectedTv.getText().toString()
							.equals(riverName)) {
						if (i - 1 >= 0 && i - 1 < childCount) {
							LinearLayout preLL = (LinearLayout) MainActivity.lvRivernameList
									.getChildAt(i - 1);
							TextView preTv = (TextView) preLL
									.findViewById(R.id.listitem_rivername);
							if (preTv.getText().equals(preRiverName)) {
								isTheRiver = true;
							} else {
								isTheRiver = false;
							}
						}

						if (i + 1 >= 0 && i + 1 < childCount) {
							LinearLayout nextLL = (LinearLayout) MainActivity.lvRivernameList
									.getChildAt(i + 1);
							TextView nextTv = (TextView) nextLL
									.findViewById(R.id.listitem_rivername);
							if (nextTv.getText().equals(nextRiverName)) {
								isTheRiver = true;
							} else {
								isTheRiver = false;
							}
						}

						if (isTheRiver) {
							MainActivity.selectedTv.setTextColor(0xff0093dc);
							break;
						}
					}

				}
			}
			// Cleared so the next save scans the list again.
			MainActivity.selectedTv = null;

			// Each selectedPos is added at most once.
			if (MainActivity.positionList
					.contains(MainActivity.selectedPos) == false)
				MainActivity.positionList.add(MainActivity.selectedPos);

			if (!isSaveFromPhoto) {
				dismiss();
			}
		} else {
			if (isShowToast) {
				Toast.makeText(context, "保存失败！", Toast.LENGTH_SHORT).show();
			}
		}

		try {
			// upload the record to the server
			Gson gson = new Gson();
			String newRecordStr = gson.toJson(record);
			InternetThread myTask = new InternetThread(context,
					"OnRecordDBSaved");

			Map<String, String> params = new HashMap<String, String>();
			params.put("newRecordStr", newRecordStr);
			String path = context.getString(R.string.ip)
					+ "/qingsanhe/index.php/record/saveRecord?";

			String url = UrlEncode.urlEncode(path, params, "UTF-8");
			myTask.execute(url);
		} catch (Exception e) {
			Log.d("error", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Ignores events carrying another tag; a reply whose result is not "success", or whose OID
	 * differs, leaves this dialog registered.
	 */
	public void OnRecordDBSaved(TestEvent event) throws JSONException {

		if (event.get_string().equals("OnRecordDBSaved")) {
			String result = event.get_bundle().getString("result");
			// Backslashes are removed before parsing, so an escaped reply such as
			// "{\"result\":\"success\",\"OID\":\"12\"}" becomes {"result":"success","OID":"12"}.
			result = result.replace("\\", "");

			// keep only the outermost JSON object of the response
			result = result.substring(result.indexOf("{"),
					result.lastIndexOf("}") + 1);
			JSONObject object = new JSONObject(result);

			try {
				// On "success" for this record's OID (every dialog still registered hears each reply)
				// the local record is updated by OID and user. Other exceptions are swallowed.
				if (object.get("result").equals("success")
						&& record.getOID().equals(object.get("OID").toString())) {
					recordDBM.updateOneRecord(record.getOID(),
							record.getUserId());
					eventBus.unregister(this);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same request code as PopupwindowView.PHOTO.
	 */
	private static final int PHOTO = 0;

	/**
	 * After the same reporter and phone checks as selectPhotoFromLocal, builds the photo name and
	 * per-id folder the same way as PopupwindowView.takePhoto. It publishes the path in
	 * MainActivity.filePath, hands this dialog to MainActivity and starts the camera for a result.
	 */
	public void takePhotoClick() {
		String people = peopleEditText.getText().toString();
		String phone = phoneEditText.getText().toString();
		if (people.isEmpty()) {
			Toast.makeText(context, "请填写反映人名称！", Toast.LENGTH_SHORT).show();
		} else if (phone.length() == 0) {
			Toast.makeText(context, "请填写联系电话！", Toast.LENGTH_SHORT).show();
		} else {

			String lat, lng;
			if (MainActivity.ll != null) {
				lat = String.valueOf(MainActivity.ll.latitude);
				lng = String.valueOf(MainActivity.ll.longitude);
			} else {
				lat = "9999";
				lng = "9999";
			}

			String lastPicName;
			lastPicName = GlobalVariable.userInfo.getName() + "-"
					+ DateTimeUtil.getDateNowByFormat("yyyyMMddHHmmss") + "-"
					+ lat + "-" + lng + ".jpg";
			String riverIDFile;
			riverIDFile = StroageUtil.getPhotoInfoPath() + "/" + id;
			File file = new File(riverIDFile);
			if (!file.exists()) {
				file.mkdirs();
			}
			File pictureFile = new File(riverIDFile, lastPicName);
			MainActivity.filePath = riverIDFile + "/" + lastPicName;

			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
			} else {
				ContentValues contentValues = new ContentValues(1);
				contentValues.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
				Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
			((MainActivity) context).setTabletDialog(this);
			((Activity) context).startActivityForResult(intent, PHOTO);
		}
	}

}
