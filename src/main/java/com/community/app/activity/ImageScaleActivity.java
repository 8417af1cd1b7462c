/*
 * Shows a swipeable pager of images from the "urls" list extra, opening at the "position" extra,
 * and lets the user save the current page to the public DCIM folder. Saving runs on a worker
 * thread: Glide fetches the image into its cache, the cached file is copied into a new timestamped
 * file, and a toast with the outcome is posted back to the UI thread.
 */
package com.community.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.community.app.R;
import com.community.app.adapter.ImagePagerAdapter;
import com.community.app.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class ImageScaleActivity extends Activity {
	private ImagePagerAdapter adapter;
	private ViewPager viewPager;
	private List<String> urls;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagescale);
		viewPager = (ViewPager) findViewById(R.id.image);
		urls = getIntent().getStringArrayListExtra("urls");
		int position = getIntent().getIntExtra("position", 0);
		adapter = new ImagePagerAdapter(urls, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		ImageView download = ((ImageView) findViewById(R.id.image_download));
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager index is used directly as an index into urls, the same list handed to
				// the adapter.
				String cur_url = urls.get(viewPager.getCurrentItem());
				saveImgToDisk(cur_url);
			}
		});
	}

	private void saveImgToDisk(final String cur_url) {
		new Thread(new Runnable() {
			private String msg;

			@Override
			public void run() {
				msg = null;
				File floder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File img = new File(floder,
						"IMG_" + DateFormat.format("yyyyMMddkkmmss", new Date()).toString() + ".png");
				try {
					if (img.createNewFile()) {
						FutureTarget<File> future = Glide.with(ImageScaleActivity.this).load(cur_url)
								.downloadOnly(600, 800);
						// Blocks this worker thread until Glide has the file, which is why the
						// whole save runs off the UI thread.
						File cacheFile = future.get();
						FileInputStream inputStream = new FileInputStream(cacheFile);
						try {
							FileOutputStream outputStream = new FileOutputStream(img);
							try {
								outputStream.getChannel().transferFrom(inputStream.getChannel(), 0, cacheFile.length());
							} finally {
								outputStream.close();
							}
						} finally {
							inputStream.close();
						}
						msg = "图片已保存到本地";
					} else {
						msg = "文件创建失败";
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Removes the empty or partly written file so a failed save leaves nothing
					// behind in DCIM.
					img.delete();
					msg = e.getMessage();
				}

				// msg is read by the UI runnable only after this thread has finished setting it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(getApplicationContext(), msg);
					}
				});
			}
		}).start();
	}
}
