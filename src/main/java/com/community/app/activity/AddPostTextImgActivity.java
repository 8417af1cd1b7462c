/*
 * Lets the user write a post with optional photos and sends it through HttpUtils.addPost. The
 * caller supplies user_id, village_id and the "show" flag as intent extras. When show is false,
 * the photo grid is hidden and text is required. Otherwise either text or at least one photo is
 * enough. Tapping the grid's add item opens a media picker limited to the photos still allowed,
 * and its results are appended to PostImgAdapter and counted in filenum.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.community.app.R;
import com.community.app.adapter.list.PostImgAdapter;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;

import java.util.ArrayList;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class AddPostTextImgActivity extends AppCompatActivity implements PostImgAdapter.onAddClickListener, View.OnClickListener {
    private PostImgAdapter imgAdapter;
    private RecyclerView mPhotoList;
    private EditText mContent;
    /**
     * Defaults to true when the extra is absent; false hides the photo grid and makes text
     * required.
     */
    private boolean show;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_text_img);
        show = getIntent().getBooleanExtra("show", true);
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
        mPhotoList = (RecyclerView) findViewById(R.id.add_post_img);
        mPhotoList.setLayoutManager(new GridLayoutManager(this, 4));
        imgAdapter = new PostImgAdapter(this);
        imgAdapter.setAddClickListener(this);
        mPhotoList.setAdapter(imgAdapter);
        // This replaces the back listener set in onCreate; both close the screen.
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.add_post_submit).setOnClickListener(this);
        if (!show) {
            mPhotoList.setVisibility(View.GONE);
        }
    }

    /**
     * Photos added so far; keeps the picker's limit at 9 minus this count.
     */
    private int filenum;

    @Override
    public void onClick() {
        // With 4 photos already added, the picker allows 9 - 4 = 5 more. At 9 a toast is shown and
        // no picker opens.
        if (9 - filenum > 0) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.canSelectMultiPhoto(true)
                    .setMaxPhotoSelectNum(9 - filenum).build();
            MediaPickerActivity.open(this, 1, options);
        } else {
            ToastUtils.show(getApplicationContext(), "最多传9张图片");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from onClick(), is handled; each picked item's original path is
        // appended to the adapter.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            ArrayList<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
            if (mMediaSelectedList != null && !mMediaSelectedList.isEmpty()) {
                ArrayList<String> photos = new ArrayList<>();
                for (MediaItem item : mMediaSelectedList) {
                    photos.add(item.getPathOrigin(this));
                }
                filenum += photos.size();
                imgAdapter.add(photos);
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.add_post_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // When photos are hidden, empty text is rejected; otherwise the post is rejected only when
        // both text and photos are absent.
        if (!show) {
            if (mContent.getText().toString().isEmpty()) {
                ToastUtils.show(getApplicationContext(), "请输入点文字吧~~");
                return;
            }
        } else {
            if (mContent.getText().toString().isEmpty() && filenum <= 0) {
                ToastUtils.show(getApplicationContext(), "请输入点文字吧~~");
                return;
            }
        }
        final ProgressDialog dialog = new ProgressDialog(AddPostTextImgActivity.this);
        dialog.setMessage("发布中...");
        dialog.show();
        // Missing extras become 0 and are sent as they are.
        int user_id = getIntent().getIntExtra("user_id", 0);
        int village_id = getIntent().getIntExtra("village_id", 0);
        String post_content = mContent.getText().toString();

        // The device model is sent as the phone field.
        String post_phone = android.os.Build.MODEL;
        // The progress dialog is dismissed in both callbacks. On success the result is RESULT_OK
        // and the screen closes; on failure the message is toasted and the text is kept.
        HttpUtils.addPost(user_id, village_id, post_content, post_phone, imgAdapter.getDataSource(), new OnGetDataCallback<Void>() {
            @SafeVarargs
            @Override
            public final void onSuccess(Void... data) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "发布成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }
}
