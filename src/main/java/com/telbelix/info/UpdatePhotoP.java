/*
 * Lets the user take or pick an image and uploads it in two steps. The constructor builds a choice
 * dialog whose buttons reach onClick(). Results handed to onActivityResult() lead, after a crop
 * for gallery images, to doitFile(), which shrinks and rotates the image in temp and writes it
 * back. run() then uploads temp on a new thread, and handle() turns a successful upload into a
 * second task carrying the returned path, whose reply ends with toNext(). temp, path, what and
 * whatUpdate carry state between these steps.
 */
package com.telbelix.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.Configs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.IOUtils;
import com.ralvoro.FileCache;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;
import com.ralvoro.net.XHttpConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class UpdatePhotoP extends BaseP<UpdatePhotoP.UpdatePhotoV> implements Runnable {

	/**
	 * A 1:1 crop at 500 by 500 pixels, passed to the crop intent in doCropPhoto().
	 */
	public static final int PHOTO_ASPECT_X = 1;
	public static final int PHOTO_ASPECT_Y = 1;

	public static final int PHOTO_OUTPUT_X = 500;
	public static final int PHOTO_OUTPUT_Y = 500;

	private static final int REQUEST_CODE_MEDIA_CAMERA = 101;
	private static final int REQUEST_CODE_MEDIA_GALLERY = 102;
	private static final int REQUEST_CODE_MEDIA_CROP = 103;

	/**
	 * decodeFile() falls back to this when given zero or less; doitFile() passes it directly.
	 */
	private final static int DEFAULT_REQUIRED_SIZE = 70;

	private Dialog alertdialog;

	public UpdatePhotoP(UpdatePhotoV baseV) {
		super(baseV);
		View view = baseV.getAct().getLayoutInflater()
				.inflate(R.layout.alert_choose_photo, null);
		alertdialog = new Dialog(baseV.getAct(), R.style.xdialog);
		ViewUtils.inject(this, view);
		alertdialog.setContentView(view);
	}

	@Override
	public void start(Object... args) {
		alertdialog.show();
	}

	@Override
	public void handle(Message msg) {
		// arg1 is the ok flag from run(): it is 1 only when the server's result was true and path
		// was set. Otherwise msg.obj holds the server message or null, and null shows the generic
		// failure text.
		if (what == msg.what) {
			// 上传结果：1 表示成功
			if (msg.arg1 == 1) {
				whatUpdate = Task.create().setRes(R.array.C015, Configs.getUserNo(), path).start();
			} else {
				mBaseV.end();
				XApp.showToast(msg.obj == null ? "上传失败" :msg.obj.toString() );
			}
		} else if (whatUpdate == msg.what) {
			// The second task's reply counts 0 as success, unlike the upload message; end() runs
			// on both branches to close the progress begun in updateFile().
			if(msg.arg1 == 0){
				mBaseV.end();
				mBaseV.toNext();
			} else {
				mBaseV.end();
				XApp.showToast(msg.obj == null ? "上传失败" :msg.obj.toString() );
			}
		}
	}

	int what, whatUpdate;
	String path;

	// 进入系统裁剪界面

	File temp ;

	/**
	 * With return-data false, the crop screen writes its output to a fresh time-named cache file
	 * assigned to temp instead of returning it in the intent. Any throwable, such as no app for
	 * the action, shows the no_photoalbum toast.
	 */
	private void doCropPhoto(Uri imgUri) {
		try {
			Intent intentBC = new Intent("com.android.camera.action.CROP");
			intentBC.setDataAndType(imgUri, "image/*");
			intentBC.putExtra("crop", "true");
			intentBC.putExtra("aspectX", PHOTO_ASPECT_X);
			intentBC.putExtra("aspectY", PHOTO_ASPECT_Y);
			intentBC.putExtra("outputX", PHOTO_OUTPUT_X);
			intentBC.putExtra("outputY", PHOTO_OUTPUT_Y);
			intentBC.putExtra("return-data", false);
			temp = FileCache.getCache().getFile(System.currentTimeMillis()+".png");
			intentBC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			intentBC.putExtra("outputFormat",
					Bitmap.CompressFormat.PNG.toString());
			mBaseV.getAct().startActivityForResult(intentBC,
					REQUEST_CODE_MEDIA_CROP); // 收取返回值
		} catch (final Throwable e) {
			e.printStackTrace();
			XApp.showToast(R.string.no_photoalbum);
		}
	}

	/**
	 * EXIF rotate tags become 90, 180 or 270; a normal or other orientation, or an IOException
	 * while reading, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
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

	public void takePhoto() {
		try {
			temp = FileCache.getCache().getFile(System.currentTimeMillis()+".png");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			((Activity) mBaseV).startActivityForResult(intent,
					REQUEST_CODE_MEDIA_CAMERA);
		} catch (final Exception e) {
			XApp.showToast(R.string.no_photograph);
		}
	}

	public void choosePhoto() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((Activity) mBaseV).startActivityForResult(intent,
					REQUEST_CODE_MEDIA_GALLERY);
		} catch (final ActivityNotFoundException e) {
			XApp.showToast(R.string.no_photoalbum);
		}
	}

	/**
	 * Decodes file at reduced size. A bounds-only pass gets its dimensions, scale doubles while
	 * both halved sides stay at least requiredSize, and then the last doubling is undone. For 4000
	 * by 3000 with 70, the loop stops at scale 32 (125 by 93, since 62 is below 70), and the image
	 * is decoded with inSampleSize 16, about 250 by 187.
	 */
	public static Bitmap decodeFile(File file, int requiredSize) {
		Bitmap bmps = null;
		FileInputStream fis = null;
		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			fis = new FileInputStream(file);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			if (requiredSize <= 0)
				requiredSize = DEFAULT_REQUIRED_SIZE;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < requiredSize
						|| height_tmp / 2 < requiredSize) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			if (scale >= 2)
				scale /= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(file);
			bmps = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable h) {
		} finally {
			IOUtils.close(fis);
		}

		return bmps;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	// 返回操作
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode -1 is Activity.RESULT_OK. Camera and crop results are already in temp, so
		// they go straight to doitFile(). A gallery result carries only a Uri and goes to the crop
		// screen first, which returns here under REQUEST_CODE_MEDIA_CROP.
		switch (requestCode) {
			case REQUEST_CODE_MEDIA_CAMERA:// 拍照
				if(resultCode == -1){
					alertdialog.dismiss();
					doitFile();
				}
				break;
			case REQUEST_CODE_MEDIA_GALLERY:// 从相册返回
				if (resultCode == -1 && data != null) {
					doCropPhoto(data.getData());// 调用裁剪功能
				}
				break;
			case REQUEST_CODE_MEDIA_CROP:// 裁剪成功后
				if(resultCode == -1){
					alertdialog.dismiss();
					doitFile();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Overwrites temp with the downsampled image turned upright by its EXIF angle, so that smaller
	 * PNG is what run() uploads.
	 */
	private void doitFile() {
		try {
			Bitmap bitmap = decodeFile(temp, DEFAULT_REQUIRED_SIZE);
			// Read before temp is overwritten below.
			int degree = readPictureDegree(temp.getAbsolutePath());
			bitmap = rotaingImageView(degree, bitmap);

			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(temp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			updateFile();
		} catch (Throwable e) {
			// Reached when any step above throws, for instance if decodeFile() returned null; no
			// upload starts.
			XApp.showToast("选择图片失败");
		}

	}

	private void updateFile() {
		// begin() runs before the thread starts, and each reply path in handle() later calls
		// end().
		if (temp.exists()) {
			mBaseV.begin();
			new Thread(this).start();
		} else {
			XApp.showToast("未选择图片");
		}
	}

	/**
	 * Runs on its own thread. It sends temp as file field "url" to the configured URL and parses
	 * the reply into FileResult with Task.gson. It then posts what with arg1 1 only when result is
	 * true; an unparseable reply or an exception leaves message null.
	 */
	@Override
	public void run() {
		int ok = 0;
		XHttpConnect connect = new XHttpConnect();
		connect.setUrl(Configs.getServiceFtpUrl());
		connect.addFile("url", temp);
		what = UiHandler.generateViewId();
		String message = null;
		try {
			String result = connect.execute().toString();
			FileResult fileResult = Task.gson.fromJson(result,
					FileResult.class);
			if (fileResult != null) {
				if (fileResult.result) {
					path = fileResult.filePath;
					ok = 1;
				} else {
					message = fileResult.message;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		UiHandler.create(what).arg1(ok).obj(message).send();
	}

	@OnClick({ R.id.take_photo, R.id.choose_photo })
	public void onClick(View view) {
		alertdialog.dismiss();
		if (view.getId() == R.id.take_photo) {
			try {
				temp = FileCache.getCache().getFile(System.currentTimeMillis()+".png");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
				mBaseV.getAct().startActivityForResult(intent,
						REQUEST_CODE_MEDIA_CAMERA);
			} catch (final Exception e) {
				XApp.showToast(R.string.no_photograph);
			}
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mBaseV.getAct().startActivityForResult(intent,
						REQUEST_CODE_MEDIA_GALLERY);
			} catch (final ActivityNotFoundException e) {
				XApp.showToast(R.string.no_photoalbum);
			}
		}
	}

	/**
	 * Target for the upload reply: result is the success flag, filePath is the path sent in the
	 * second task, and message is the error text shown otherwise.
	 */
	static class FileResult {
		public boolean result;
		public String filePath;
		public String message;

	}

	public static interface UpdatePhotoV extends BaseV {

		Activity getAct();

		void begin();

		void end();

		void toNext();
	}
}
