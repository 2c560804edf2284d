/*
 * Background service that retries photo uploads for the logged-in user. A worker thread started in
 * onCreate wakes every 15 seconds and reads that user's unsubmitted photos from the local
 * database. It uploads each photo while the network is up and marks it submitted once the upload
 * reports success. When no unsubmitted photos remain, the service stops itself; onDestroy sets the
 * volatile threadDisable flag, which ends the loop and lets the finally block close the database.
 */
package com.pelderex.gislab.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelderex.gislab.activity.R;
import com.pelderex.gislab.dao.DBManager.PhotoRecordDBM;
import com.pelderex.gislab.internet.UploadImageThread;
import com.pelderex.gislab.model.RiverPhoto;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.NetUtils;
import com.pelderex.gislab.util.StroageUtil;

import java.util.List;

/**
 * description: 未同步photo检测service,15秒检测一次
 */

public class CheckUnSyncPhotoService extends Service {

	private Context context = this;
	private volatile boolean threadDisable;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public CheckUnSyncPhotoService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		new Thread(new Runnable() {
			@Override
			public void run() {
				PhotoRecordDBM prDBM = new PhotoRecordDBM(CheckUnSyncPhotoService.this);
				UploadImageThread uploadImageThread = new UploadImageThread();

				try {
					while (!threadDisable) {
						try {
							// Sleeps before the first pass too, so nothing uploads until 15
							// seconds after creation; an interrupt only cuts the wait short.
							Thread.sleep(15000);
						} catch (InterruptedException e) {
						}
						try {
							String userId = GlobalVariable.userInfo.getId();
							List<RiverPhoto> riverPhotos = prDBM.getUnsubPhotosByUserId(userId);

							String sUrl = CheckUnSyncPhotoService.this.getString(R.string.ip) + "/qingsanhe/index.php/record/uploadRiverImg";
							if (riverPhotos != null && riverPhotos.size() != 0) {
								for (int i = 0; i < riverPhotos.size(); i++) {

									RiverPhoto riverPhoto = riverPhotos.get(i);
									String riverId = riverPhoto.getRiverId();
									String sImageName = riverPhoto.getPhotoName();

									if (NetUtils.isConnected(context)) {
										// For user u1, river r7 and photo p3, this reads <photo
										// dir>/r7/p3.jpg and uploads it under the name u1_r7_p3.
										String filePath = StroageUtil.getPhotoInfoPath() + "/" + riverId + "/" + sImageName + ".jpg";
										String sFileName = userId + "_" + riverId + "_" + sImageName;

										// A photo left unmarked, because the upload failed or the
										// device was offline, is picked up again on the next pass.
										if (uploadImageThread.uploadImage(sUrl, filePath, sFileName)) {
											prDBM.updateSubmitted(riverPhoto, 1);
										}
									}
								}
							} else if (riverPhotos.size()==0){
									Log.i("CheckUnSyncPhotoService","success");
									stopSelf();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				finally {
					if (prDBM != null)
						prDBM.closeDB();
				}
			}
		}

		).start();
	}


	public void onDestroy() {
		super.onDestroy();
		threadDisable = true;
	}

}
