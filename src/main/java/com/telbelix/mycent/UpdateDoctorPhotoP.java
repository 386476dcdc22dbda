/*
 * Lets the doctor pick or shoot a picture, prepares it in a cache file, uploads it on a thread of
 * its own and then records the returned path. The hosting activity passes results to
 * onActivityResult. The upload thread posts under a fresh id, what, and handle starts the second
 * task, whatUpdate, only after the upload succeeded. temp and path carry the file and the uploaded
 * path between these steps.
 */
package com.telbelix.mycent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.Configs;
import com.evmelor.doctor.R;
import com.ralvoro.BaseAct;
import com.ralvoro.FileCache;
import com.ralvoro.IOUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;
import com.ralvoro.net.XHttpConnect;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.telbelix.info.UpdatePhotoP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 医生头像: a picture from the camera or the gallery is scaled, turned upright, uploaded to the
 * service's ftpUrl on a background thread, then stored as the doctor's photo. The view gets
 * begin/end around the whole and success once the photo is stored.
 */
public class UpdateDoctorPhotoP extends BaseP<BaseV> implements Runnable {
	private static final int REQUEST_CODE_MEDIA_CAMERA = 101;
	private static final int REQUEST_CODE_MEDIA_GALLERY = 102;

	private final Activity act;
	/**
	 * Set by takePhoto or by the gallery branch before doitFile reads it.
	 */
	File temp;
	String path;
	int what, whatUpdate;

	public UpdateDoctorPhotoP(BaseAct act) {
		super(act);
		this.act = act;
	}

	@Override
	public void start(Object... args) {
		// start always opens the gallery; the camera is reached only through takePhoto.
		choosePhoto();
	}

	public void takePhoto() {
		try {
			// The millisecond timestamp gives each capture its own name.
			temp = FileCache.getCache().getFile(System.currentTimeMillis() + ".png");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			act.startActivityForResult(intent, REQUEST_CODE_MEDIA_CAMERA);
		} catch (Exception e) {
			XApp.showToast(R.string.no_photograph);
		}
	}

	public void choosePhoto() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			act.startActivityForResult(intent, REQUEST_CODE_MEDIA_GALLERY);
		} catch (Exception e) {
			XApp.showToast(R.string.no_photoalbum);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored.
		if (resultCode != Activity.RESULT_OK) return;
		if (requestCode == REQUEST_CODE_MEDIA_CAMERA) {
			doitFile();
		} else if (requestCode == REQUEST_CODE_MEDIA_GALLERY && data != null && data.getData() != null) {
			// the picked picture is copied into a file of our own first
			temp = FileCache.getCache().getFile(System.currentTimeMillis() + ".png");
			try (InputStream in = act.getContentResolver().openInputStream(data.getData());
				 FileOutputStream out = new FileOutputStream(temp)) {
				IOUtils.copy(in, out);
			} catch (Exception e) {
				XApp.showToast("选择图片失败");
				return;
			}
			doitFile();
		}
	}

	/** Scales, turns by the EXIF angle and rewrites temp as PNG, then uploads it. */
	private void doitFile() {
		try {
			// The angle is read from the original file first, because the file is overwritten
			// below.
			int degree = UpdatePhotoP.readPictureDegree(temp.getAbsolutePath());
			Bitmap bitmap = UpdatePhotoP.decodeFile(temp, UpdatePhotoP.PHOTO_OUTPUT_X);
			bitmap = UpdatePhotoP.rotaingImageView(degree, bitmap);
			try (FileOutputStream out = new FileOutputStream(temp)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Throwable e) {
			XApp.showToast("选择图片失败");
			return;
		}
		// A missing or empty file means nothing usable was produced, so nothing is uploaded.
		if (temp.exists() && temp.length() > 0) {
			// A new id for each upload lets handle match this upload's reply.
			what = UiHandler.generateViewId();
			mBaseV.begin(what);
			new Thread(this).start();
		} else {
			XApp.showToast("未选择图片");
		}
	}

	@Override
	public void run() {
		// ok stays 0 on any failure, including an exception or a reply that doesn't parse; message
		// stays null unless the server supplied one.
		int ok = 0;
		String message = null;
		try {
			XHttpConnect connect = new XHttpConnect();
			connect.setUrl(Configs.getServiceFtpUrl());
			connect.addFile("url", temp);
			FileResult r = Task.gson.fromJson(connect.execute().toString(), FileResult.class);
			if (r != null && r.result) {
				path = r.filePath;
				ok = 1;
			} else if (r != null) {
				message = r.message;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		UiHandler.create(what).arg1(ok).obj(message).send();
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == what) {
			// upload: 1 is success
			if (msg.arg1 == 1) {
				// On success, the stored path is sent with the doctor id as the second task.
				whatUpdate = Task.create().setRes(R.array.A018, Configs.getDoctorId(), path).start();
			} else {
				mBaseV.end(what);
				XApp.showToast(msg.obj == null ? "上传失败" : msg.obj.toString());
			}
		} else if (msg.what == whatUpdate) {
			mBaseV.end(whatUpdate);
			// id is set so that success and fail report the second task's id.
			id = whatUpdate;
			if (msg.arg1 == 0) {
				mBaseV.success(id, path);
			} else {
				onFail(msg.arg1, msg.obj);
				mBaseV.fail(id, msg.arg1, msg.obj);
			}
		}
	}

	/** The upload reply. */
	static class FileResult {
		public boolean result;
		public String filePath;
		public String message;
	}
}
