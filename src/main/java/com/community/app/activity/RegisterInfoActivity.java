/*
 * Collects a nickname, a sex choice and an avatar image, then sends them through
 * HttpUtils.register together with the phone, password and code taken from the launching intent's
 * extras. The avatar comes back through onActivityResult, either from the media picker or from the
 * crop intent. Both paths end by pointing the shared tempFile field at the image to upload.
 * doRegister checks that this file exists before sending, so an image must be chosen first. On
 * success the screen returns RESULT_OK to its caller and closes.
 */
package com.community.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.seldanor.view.SuperTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class RegisterInfoActivity extends AppCompatActivity implements View.OnClickListener {
	
	private TextView mSex;
	private EditText mNickname;
	private SuperTextView mHeadimg;
	private Button mRegister;
	private ProgressDialog progressDialog;
	
	private AlertDialog sexDialog;
	/**
	 * Index of the tapped entry in R.array.sex, sent as-is; it stays 0 if the dialog is never
	 * used, and picking the second entry stores 1.
	 */
	private int sex;
	
	private boolean isGranted;
	/* 拍照存储图片 */
	private File tempFile;
	
	/* 请求识别码 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * PHOTO_REQUEST_CUT pairs with startPhotoZoom; its result case reads a bitmap from the
	 * returned data extra.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	
	/* 照片选择对话框 */
	private AlertDialog photoDialog;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		// 返回 
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initView();
		
		// The path is put in a folder on external storage when that is mounted, otherwise in the
		// app cache. Only the path is built here and no file is written, so doRegister's exists
		// check fails until an image is picked, unless a file with that exact name is already
		// present.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 拍照时图片存储路径
			File dir = new File(Environment.getExternalStorageDirectory(), "com.community.app");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			tempFile = new File(dir, getPhotoFileName());
		} else {
			tempFile = new File(getCacheDir(), getPhotoFileName());
		}
		
	}
	
	private void initView() {
		mSex = (TextView) findViewById(R.id.register_info_sex);
		mSex.setOnClickListener(this);
		mNickname = (EditText) findViewById(R.id.register_info_nickname);
		mRegister = (Button) findViewById(R.id.register_submit);
		mRegister.setOnClickListener(this);
		mHeadimg = (SuperTextView) findViewById(R.id.register_info_headimg);
		mHeadimg.setOnClickListener(this);
	}
	
	private void showSexDialog() {
		final String[] sexStr = getResources().getStringArray(R.array.sex);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(sexStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// i is the tapped position, so the label shown and the stored index refer to the
				// same array entry.
				mSex.setText(sexStr[i]);
				sex = i;
			}
		});
		sexDialog = builder.create();
		sexDialog.show();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.register_info_sex:
				showSexDialog();
				break;
			case R.id.register_submit:
				doRegister();
				break;
			case R.id.register_info_headimg:
				seleteLocalPhotos();
				break;
		}
	}
	
	private void doRegister() {
		if (mNickname.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_nickname);
		} else if (tempFile == null || !tempFile.exists()) {
			ToastUtils.show(getApplicationContext(), R.string.please_select_headimg);
		} else {
			Intent intent = getIntent();
			// The starting screen must put these extras; getStringExtra gives null for any that
			// are absent.
			String user_phone = intent.getStringExtra("user_phone");
			String user_password = intent.getStringExtra("user_password");
			String code = intent.getStringExtra("code");
			String user_nickname = mNickname.getText().toString();
			
			// 显示注册信息进度对话框
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("注册中");
			progressDialog.show();
			
			// Both callbacks dismiss the progress dialog; the failure toast shows the throwable's
			// message and the form stays open for another try.
			HttpUtils.register(user_phone, user_password, user_nickname, sex, code, tempFile, new OnGetDataCallback<Void>() {
				@Override
				public void onSuccess(Void... data) {
					progressDialog.dismiss();
					ToastUtils.show(getApplicationContext(), "注册成功");
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void onFailure(Throwable throwable) {
					progressDialog.dismiss();
					ToastUtils.show(getApplicationContext(), throwable.getMessage());
				}
			});
		}
	}
	
	/**
	 * 裁剪图片
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a square 100x100 crop; because return-data is set, the bitmap comes back inline
		// in the result's data extra, which the PHOTO_REQUEST_CUT case reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * 选择本地图片
	 */
	private void seleteLocalPhotos() {
		MediaOptions.Builder builder = new MediaOptions.Builder();
		// A random long gives each cropped output a fresh name in the app's external pictures
		// folder, so successive picks don't overwrite one file.
		File croppedImageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
		MediaOptions options = builder.setIsCropped(true).setFixAspectRatio(true).setCroppedFile(croppedImageFile).build();
		// onActivityResult matches the picker's result by the PHOTO_REQUEST_TAKEPHOTO code.
		MediaPickerActivity.open(this, PHOTO_REQUEST_TAKEPHOTO, options);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip all handling, so the previous avatar and tempFile stay in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 从媒体选择器选择的图片
				case PHOTO_REQUEST_TAKEPHOTO:
					if(data!=null) {
						ArrayList<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
						if (mMediaSelectedList != null && !mMediaSelectedList.isEmpty()) {
							// Only the first selected item is used, and its cropped path, not the
							// original, becomes the avatar.
							doHeadImg(mMediaSelectedList.get(0).getPathCropped(this));
						}
					}
					break;
				
				case PHOTO_REQUEST_CUT:
					if(data!=null) {
						Bundle extras = data.getExtras();
						// The key is data because startPhotoZoom asked for the bitmap to be
						// returned inline.
						Bitmap photo = (Bitmap) extras.get("data");
						doHeadimg(photo);
					}
					break;
				
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void doHeadimg(Bitmap bitmap) {
		// Shows the bitmap, then writes it as a quality-100 JPEG to a millisecond-named cache file
		// that becomes the upload file. tempFile is reassigned before the write and an IOException
		// is only printed, so after a failed write tempFile may name an absent or incomplete file.
		Drawable drawableBitmap = new BitmapDrawable(bitmap);
		mHeadimg.setTopDrawable(drawableBitmap);
		tempFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream outputStream = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void doHeadImg(String headImg) {
		// The picker's cropped file is uploaded directly without a copy, so it must still exist
		// when doRegister runs.
		Drawable drawableBitmap = new BitmapDrawable(headImg);
		mHeadimg.setTopDrawable(drawableBitmap);
		tempFile = new File(headImg);
	}
	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names are IMG_ followed by the date and the time to
		// the second, then .jpg; two calls within the same second yield the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
