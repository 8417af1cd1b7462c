/*
 * Lets the user attach one short video, either recorded with the capture library or picked from
 * the device, and post it with the typed text. The video then plays in a player fragment, and a
 * JPEG thumbnail is saved beside it. For recording, the output file is created before the recorder
 * starts; for picking, the file is known only when the picker returns. Both result branches set
 * curViewoFile and curVideoImg, which submit later passes to HttpUtils.addPostWithVideo along with
 * user and village ids from the launching Intent. Once a video is shown the add button is hidden,
 * so only one can be attached per visit.
 */
package com.community.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.community.app.R;
import com.community.app.fragment.VideoPlayerFragment;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VideoImgUtils;
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity;
import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;
import com.jmolsmobile.landscapevideocapture.configuration.PredefinedCaptureConfigurations;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class AddPostTextVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mContent;
    private VideoPlayerFragment videoFragment;
    /**
     * Video to upload: null until a recording starts or a pick returns, and cleared again when
     * recording is cancelled; submit refuses to post while it is null.
     */
    private File curViewoFile;
    /**
     * Thumbnail file created after a video is attached, and passed to the upload as it stands.
     */
    private File curVideoImg;
    /**
     * Hidden once a video fragment is added, which keeps the dialog from adding a second fragment
     * into the same container.
     */
    private View add;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_text_video);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        mContent = (EditText) findViewById(R.id.add_post_content);
        // Replaces the listener set in onCreate for the same view; the toolbar_back case in
        // onClick also finishes, so behaviour is unchanged.
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.add_post_submit).setOnClickListener(this);
        add = findViewById(R.id.add_video);
        add.setOnClickListener(this);
    }

    /**
     * Request code 1 returns from the recorder, which wrote into the curViewoFile path chosen
     * before launch; backing out of it clears that path again, since nothing was recorded.
     * Request code 2 returns from the media picker. Any other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK && requestCode == 1) {
            curViewoFile = null;
        }
        // The recorder wrote to the path fixed before launch, so the result Intent is not read
        // here.
        if (resultCode == RESULT_OK && requestCode == 1) {
            videoFragment = new VideoPlayerFragment();
            Bundle bundle = new Bundle();
            // The player fragment gets the video's absolute path under the "path" key.
            bundle.putString("path", curViewoFile.getAbsolutePath());
            videoFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.videoview, videoFragment).commit();
            add.setVisibility(View.GONE);
            // Builds a MINI_KIND thumbnail from the video file, asking for 600 by 800.
            Bitmap videoThumbnail = VideoImgUtils.getVideoThumbnail(curViewoFile.getAbsolutePath(), 600, 800, MediaStore.Images.Thumbnails.MINI_KIND);
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "com.community.app");
                dir.mkdirs();
                // A random UUID name keeps each thumbnail from overwriting an earlier one in the
                // same directory.
                curVideoImg = new File(dir, UUID.randomUUID() + ".jpg");
                curVideoImg.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(curVideoImg);
                try {
                    // Quality 50 on the 0 to 100 JPEG scale; the finally block closes the stream
                    // even if compress throws.
                    videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ArrayList<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
            // Only the first selected item is used; a null or empty selection leaves the screen
            // unchanged.
            if (mMediaSelectedList != null && !mMediaSelectedList.isEmpty()) {
                // Resolves the picked media item to a file path on the device.
                curViewoFile = new File(mMediaSelectedList.get(0).getPathOrigin(this));
                videoFragment = new VideoPlayerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("path", curViewoFile.getAbsolutePath());
                videoFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.videoview, videoFragment).commit();
                add.setVisibility(View.GONE);
                Bitmap videoThumbnail = VideoImgUtils.getVideoThumbnail(curViewoFile.getAbsolutePath(), 600, 800, MediaStore.Images.Thumbnails.MINI_KIND);
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), "com.community.app");
                    dir.mkdirs();
                    curVideoImg = new File(dir, UUID.randomUUID() + ".jpg");
                    curVideoImg.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(curVideoImg);
                    try {
                        videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.add_video:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Item 0 starts the recorder and item 1 opens the media picker; their request
                // codes 1 and 2 are the ones matched in onActivityResult.
                builder.setItems(new String[]{"录制小视屏", "选择本地视频"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    // The output file is created before launch because the
                                    // recorder gets its path as an extra; if creating it throws,
                                    // the error is only printed and the path is still passed on.
                                    File dir = new File(Environment.getExternalStorageDirectory(), "com.community.app");
                                    dir.mkdirs();
                                    curViewoFile = new File(dir, UUID.randomUUID() + ".mp4");
                                    curViewoFile.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                CaptureConfiguration configuration = new CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution.RES_480P, PredefinedCaptureConfigurations.CaptureQuality.MEDIUM, 15, 15, true);
                                Intent intent = new Intent(AddPostTextVideoActivity.this, VideoCaptureActivity.class);
                                intent.putExtra("com.jmolsmobile.extracaptureconfiguration", configuration);
                                // The recording lands in this file, and the request-code-1 branch
                                // then plays it from curViewoFile.
                                intent.putExtra("com.jmolsmobile.extraoutputfilename", curViewoFile.getAbsolutePath());
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                // Limits the picker to videos, with a maximum duration of 15000.
                                MediaOptions.Builder builder = new MediaOptions.Builder().selectVideo().setMaxVideoDuration(15000);
                                MediaPickerActivity.open(AddPostTextVideoActivity.this, 2, builder.build());
                                break;
                        }
                    }
                }).create().show();
                break;
            case R.id.add_post_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Only a video is required; the text may be empty.
        if (curViewoFile == null) {
            ToastUtils.show(getApplicationContext(), "拍段小视频吧~");
        } else {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("发布中...");
            // The dialog can't be cancelled, so the user stays blocked until one of the two
            // callbacks dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            // Both ids fall back to 0 when the launching Intent lacks the extra.
            int user_id = getIntent().getIntExtra("user_id", 0);
            int village_id = getIntent().getIntExtra("village_id", 0);
            String post_content = mContent.getText().toString();
            // The device model string is sent as the post's phone field.
            String post_phone = Build.MODEL;
            HttpUtils.addPostWithVideo(user_id, village_id, post_content, post_phone, curViewoFile, curVideoImg, new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... data) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "发布成功");
                    // RESULT_OK tells the launching screen that a post was added.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    dialog.dismiss();
                    // On failure the screen stays open with the video and text intact, so the user
                    // can press submit again.
                    ToastUtils.show(getApplicationContext(), throwable.getMessage());
                }
            });
        }
    }

}
