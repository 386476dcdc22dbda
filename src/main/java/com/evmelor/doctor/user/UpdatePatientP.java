/*
 * Takes or picks a photo for the patient's avatar and uploads it. takePhoto has the camera write
 * into a fresh cache file held in temp. choosePhoto opens the gallery, and its result goes to the
 * system crop activity, which writes a 500 by 500 square into a new temp file. The host must
 * forward onActivityResult here; a camera or crop result runs doitFile, which downscales, rotates
 * by EXIF orientation, rewrites temp as PNG and uploads it. The view given to the constructor must
 * be an Activity, since it launches the intents.
 */
package com.evmelor.doctor.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.Configs;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.IOUtils;
import com.ralvoro.FileCache;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关于拍照/照片裁剪
 * 
 */

public class UpdatePatientP extends BaseP<BaseV> {

	/**
	 * 上传头像拍照请求
	 */
	private final static int REQUEST_CODE_MEDIA_CAMERA = 101;

	/**
	 * 上传头像相册选择
	 */
	private final static int REQUEST_CODE_MEDIA_GALLERY = 102;

	/**
	 * 上传头像剪裁
	 */
	private final static int REQUEST_CODE_MEDIA_CROP = 103;
	/**
	 * Crop is requested as a 1:1 square at 500 by 500 pixels.
	 */
	public final static int PHOTO_ASPECT_X = 1;
	public final static int PHOTO_ASPECT_Y = 1;
	public final static int PHOTO_OUTPUT_X = 500;
	public final static int PHOTO_OUTPUT_Y = 500;
	int whatUpdate;// 头像更新
	int what;

	public UpdatePatientP(BaseV mBaseV) {
		super(mBaseV);
	}

	/**
	 * Does nothing; takePhoto, choosePhoto and onActivityResult drive the flow instead.
	 */
	@Override
	public void start(Object... args) {

	}

	/**
	 * Set before the camera or crop intent starts and read when its result arrives, so a second
	 * launch before a result replaces it.
	 */
	File temp;// 头像照片

	/**
	 * 调用系统相册进行裁剪
	 * 
	 * @param uri
	 */
	private void doCropPhoto(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", PHOTO_ASPECT_X);
			intent.putExtra("aspectY", PHOTO_ASPECT_Y);
			intent.putExtra("outputX", PHOTO_OUTPUT_X);
			intent.putExtra("outputY", PHOTO_OUTPUT_Y);

			// The crop result reaches temp through EXTRA_OUTPUT rather than coming back as data in
			// the intent.
			intent.putExtra("return-data", false);
			temp = FileCache.getCache().getFile(System.currentTimeMillis() + ".png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			((Activity) mBaseV).startActivityForResult(intent,
					REQUEST_CODE_MEDIA_CROP);
		} catch (Throwable e) {
			// Any failure while building or launching the crop intent ends in a toast.
			e.printStackTrace();
			XApp.showToast(R.string.no_photoalbum);
		}
	}

	/**
	 * Target edge in pixels for decodeFile, used by doitFile and when a caller passes 0 or less.
	 */
	private static final int DEFAULT_REQUIRED_SIZE = 70;

	/**
	 * 自动调整照片的偏转角度
	 * 
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// Orientations other than the three rotations, including mirrored ones, and read
			// errors all give 0.
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 压缩照片
	 * 
	 * @param f
	 * @param requiredSize
	 * @return
	 */
	public static Bitmap decodeFile(File f, int requiredSize) {
		FileInputStream stream = null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			stream = new FileInputStream(f);
			// The first pass reads only the dimensions, without allocating pixels.
			BitmapFactory.decodeStream(stream, null, o);
			stream.close();
			// Find the correct scale value. It should be the power of 2.
			if (requiredSize <= 0) {
				requiredSize = DEFAULT_REQUIRED_SIZE;
			}
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			int inSampleSize = 0;
			// Halves while both halved sides stay at least requiredSize; with 1000 by 800 and 70
			// it goes 500x400, 250x200, 125x100, then 62x50 stops it, leaving scale 8.
			while (true) {
				if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// One halving is backed off, so the example decodes at inSampleSize 4, about 250 by
			// 200, which keeps the result above the target.
			if (scale >= 2) {
				inSampleSize = scale / 2;
			} else {
				inSampleSize = scale;
			}
			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = inSampleSize;
			stream = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
			stream.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		} finally {
			IOUtils.close(stream);
		}
		// Reached only after an exception; a missing file returns null without a stack trace.
		return null;
	}

	/**
	 * 旋转照片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Returns a new bitmap rotated by angle with filtering; for 90 and 270 the width and
		// height swap.
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes other than these three are ignored, so the host may forward all its
		// results.
		switch (requestCode) {
		case REQUEST_CODE_MEDIA_CAMERA:
			// 拍照
			if (resultCode == Activity.RESULT_OK) {
				doitFile();
			}
			break;

		case REQUEST_CODE_MEDIA_GALLERY:
			// 从相册获取
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Gallery picks are cropped first, and only the crop result reaches doitFile.
				doCropPhoto(data.getData());
			}
			break;

		case REQUEST_CODE_MEDIA_CROP:
			if (resultCode == Activity.RESULT_OK) {
				doitFile();
			}
			break;
		}
	}

	private void doitFile() {
		// Decoding and the EXIF read both use temp before it is overwritten below.
		Bitmap bitmap = decodeFile(temp, DEFAULT_REQUIRED_SIZE);
		if (bitmap == null) {
			return;
		}
		int degree = readPictureDegree(temp.getAbsolutePath());
		bitmap = rotaingImageView(degree, bitmap);
		FileOutputStream out;
		{
			try {
				out = new FileOutputStream(temp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				out = null;
			}
		}
		// Writes the rotated bitmap back over temp as PNG, so the uploaded file is the downscaled,
		// upright image.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateFile();
	}

	private void updateFile() {
		if (temp.exists()) {
			// Uploads temp as action A036 for the current user and passes the returned id to the
			// view's begin; a missing file shows a toast instead.
			id = Task.create().setActionId("A036").setFile(temp).put("patientId", Configs.getUserNo()).start();
			mBaseV.begin(id);
		} else {
			XApp.showToast("未选择图片");
		}
	}

	public void takePhoto() {
		try {
			// 拍照
			temp = FileCache.getCache().getFile(System.currentTimeMillis() + ".png");
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			((Activity) mBaseV).startActivityForResult(intent, REQUEST_CODE_MEDIA_CAMERA);
		} catch (Exception e) {
			// Any failure while launching the camera ends in a toast.
			XApp.showToast(R.string.no_photograph);
		}
	}

	public void choosePhoto() {
		try {
			// Picks from the external storage image collection.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity) mBaseV).startActivityForResult(intent, REQUEST_CODE_MEDIA_GALLERY);
		} catch (ActivityNotFoundException e) {
			XApp.showToast(R.string.no_photoalbum);
		}
	}
}
