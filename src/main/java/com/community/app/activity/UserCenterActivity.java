/*
 * Shows the user passed in the "user" intent extra and lets them change their avatar, nickname,
 * sex and password, or log out. Each edit opens a dialog or picker, then calls a HttpUtils update
 * with the user's id while a progress dialog is shown; both the success and failure callbacks
 * dismiss it. Avatar choices arrive in onActivityResult, are pointed to by tempFile, and are
 * uploaded by updateHeadimg. Logout signs out of the chat client, clears the stored villages and
 * user, and finishes with a custom result code.
 */
package com.community.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/**
 * 用户中心
 */
public class UserCenterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request codes that onActivityResult switches on: GALLERY for the media picker and CUT for
     * the crop intent.
     */
    private final static int PHOTO_REQUEST_TAKEPHOTO = 1;
    //调用系统相册
    private final static int PHOTO_REQUEST_GALLERY = 2;
    //结果
    private final static int PHOTO_REQUEST_CUT = 3;
    private ImageView headimg;
    private TextView nickname;
    private TextView sex;
    private TextView phone;
    private View password;
    private View mine_active;
    private View logout;
    /**
     * File for the avatar upload in progress; doHeadimg or doHeadImg sets it just before
     * updateHeadimg reads it.
     */
    private File tempFile;

    /**
     * Comes from the intent extra, and onCreate dereferences it at once, so callers must supply
     * it. Its id is sent with every update request.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        //返回按钮
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userBean = (UserBean)getIntent().getSerializableExtra("user");
        headimg = (ImageView) findViewById(R.id.headimg);
        nickname = (TextView) findViewById(R.id.nickname);
        sex = (TextView) findViewById(R.id.sex);
        phone = (TextView) findViewById(R.id.phone);
        password = findViewById(R.id.password);
        mine_active = findViewById(R.id.mine_active);
        logout = findViewById(R.id.logout);
        logout.setOnClickListener(this);
        mine_active.setOnClickListener(this);
        nickname.setOnClickListener(this);
        sex.setOnClickListener(this);
        phone.setOnClickListener(this);
        password.setOnClickListener(this);

        // The avatar loads asynchronously with round display options. A sex value of 0 shows 男 and
        // any other value shows 女.
        ImageLoader.getInstance().displayImage(userBean.getUser_headimg(), headimg, AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
        sex.setText(userBean.getUser_sex() == 0 ? "男" : "女");
        nickname.setText(userBean.getUser_nickname());
        phone.setText(userBean.getUser_phone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_active:
                // Tapping this entry starts the avatar change through the media picker.
                seleteLocalPhotos();
                break;
            case R.id.nickname:
                showNicknameDIalog();
                break;
            case R.id.sex:
                showSexDialog();
                break;
            case R.id.password:
                showPassword();
                break;
            case R.id.logout:
                logout();

        }
    }

    /**
     * The progress dialog cannot be cancelled, so the screen stays blocked until the chat logout
     * reports back. Both callbacks switch to the UI thread before they touch the dialog or finish.
     */
    private void logout() {
        final ProgressDialog progressDialog = new ProgressDialog(UserCenterActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Local villages and the stored user are cleared only after the chat
                        // logout succeeds. On error the session is left as it was and a toast
                        // appears.
                        VillageManager.getInstance().clearUserVillages();
                        SharedPerferenceUtils.clearLocalUser(UserCenterActivity.this);
                        // Custom result code for the calling activity; a plain back press leaves
                        // the default result.
                        setResult(16751001);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.show(getApplicationContext(), "操作失败" + error);
                    }
                });
            }
        });
    }

    private void showSexDialog() {
        // The index picked in this array is the value sent to the server, so position 0 must be 男
        // to match the mapping used in onCreate and updateSex.
        final String[] sexStr = getResources().getStringArray(R.array.sex);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sexStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label changes right away, and updateSex sets it again from the same index on
                // success.
                sex.setText(sexStr[which]);
                updateSex(which);
            }
        });
        builder.create().show();
    }

    /**
     * The button labels are swapped: the negative button reads 确定 and holds the submit logic, and
     * the positive button reads 取消 and does nothing.
     */
    private void showNicknameDIalog() {
        View view = getLayoutInflater().inflate(R.layout.custome_update_nickname, null);
        final TextView nickname_before = (TextView) view.findViewById(R.id.nickname_before);
        final EditText nickname_new = (EditText) view.findViewById(R.id.nickname_new);

        nickname_before.setText("当前昵称:" + userBean.getUser_nickname());

        new AlertDialog.Builder(UserCenterActivity.this)
                .setTitle("请输入昵称")
                .setView(view)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input, or a name equal to the one shown, gets only a toast. The
                        // dialog closes in every case, so the user has to open it again.
                        if (nickname_new.getText().toString().isEmpty()) {
                            ToastUtils.show(getApplicationContext(), "请输入昵称");
                        } else if (nickname_new.getText().toString().equals(nickname.getText().toString())) {
                            ToastUtils.show(getApplicationContext(), "与当前昵称一致 请换一个吧~");
                        } else {
                            updateNickname(nickname_new.getText().toString());
                        }

                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Uses the same swapped-button layout as the nickname dialog: the negative button submits.
     */
    private void showPassword() {
        View view = getLayoutInflater().inflate(R.layout.custome_update_password, null);

        final EditText password_before = (EditText) view.findViewById(R.id.password_before);
        final EditText password_now = (EditText) view.findViewById(R.id.password_now);

        new AlertDialog.Builder(UserCenterActivity.this)
                .setMessage("修改密码")
                .setView(view)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks that the old password is filled in and that it differs from the
                        // new one; only then does the request go out.
                        if (password_before.getText().toString().isEmpty()) {
                            ToastUtils.show(getApplicationContext(), "请输入原密码");
                        } else if (password_before.getText().toString().equals(password_now.getText().toString())) {
                            ToastUtils.show(getApplicationContext(), "新密码与原密码一致 请换一个吧~");
                        } else {
                            updatePassword(password_before.getText().toString(), password_now.getText().toString());
                        }
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Both callbacks dismiss the dialog; a failure shows the throwable's message as a toast.
     */
    private void updatePassword(String password_before, String passsword_now) {
        final ProgressDialog dialog = new ProgressDialog(UserCenterActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        HttpUtils.updatePassword(userBean.getUser_id(), password_before, passsword_now, new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... data) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "修改成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a system crop request for a square 100 by 100 image. Because return-data is set, the
     * cropped bitmap comes back in the result extras and is handled under PHOTO_REQUEST_CUT.
     */
    private void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); //关闭人脸识别
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. The superclass is called afterwards in every
        // case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case PHOTO_REQUEST_GALLERY: {
                    if (resultCode == RESULT_OK) {
                        // Only the first selected item is used: its cropped URI is shown right
                        // away, and its cropped file path is uploaded.
                        ArrayList<MediaItem> mMediaSelectedList = MediaPickerActivity
                                .getMediaItemSelected(data);
                        if (mMediaSelectedList != null && !mMediaSelectedList.isEmpty()){
                            ImageLoader.getInstance().displayImage(mMediaSelectedList.get(0).getUriCropped().toString(),
                                    headimg,AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
                            doHeadImg(mMediaSelectedList.get(0).getPathCropped(this));

                        }
                    }
                }
                break;
                case PHOTO_REQUEST_CUT:
                    if(data!=null){
                        // The "data" extra holds the bitmap because the crop intent asked for
                        // return-data.
                        doHeadimg((Bitmap) data.getExtras().get("data"));
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doHeadimg(Bitmap bitmap) {
        headimg.setImageBitmap(bitmap);

        // The cache file is named after the current time in milliseconds and written as JPEG at
        // quality 100. If opening the stream fails, the error is only printed, and the upload
        // still runs with this file.
        tempFile = new File(this.getCacheDir(), System.currentTimeMillis() + ".jpg");

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        updateHeadimg();
    }
    private void doHeadImg(String headimg_path) {
        // The picker has already written the cropped image to disk, so tempFile just points at
        // that path.
        tempFile = new File(headimg_path);

        updateHeadimg();
    }
    private void updateSex(final int sex) {
        final ProgressDialog dialog = new ProgressDialog(UserCenterActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        // The sex value is the index picked in showSexDialog.
        HttpUtils.updateSex(userBean.getUser_id(), sex, new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... data) {
                dialog.dismiss();
                UserCenterActivity.this.sex.setText(sex == 0 ? "男" : "女");
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
                dialog.dismiss();
            }
        });
    }

    /*
    从相册选取图片并裁剪
    */
    private void seleteLocalPhotos() {
        MediaOptions.Builder builder = new MediaOptions.Builder();
        // A random long in the file name gives each pick a new crop file in the app's external
        // pictures directory.
        File croppedImageFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), (new Random().nextLong()) + ".jpg");
        // Cropping is on with a fixed aspect ratio, so the picker returns a cropped copy in
        // croppedImageFile.
        MediaOptions options = builder.setIsCropped(true)
                .setFixAspectRatio(true)
                .setCroppedFile(croppedImageFile)
                .build();
        MediaPickerActivity.open(this, PHOTO_REQUEST_GALLERY, options);
    }

    private void updateNickname(final String nickname) {
        final ProgressDialog dialog = new ProgressDialog(UserCenterActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        HttpUtils.updateNickname(userBean.getUser_id(), nickname, new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... data) {
                dialog.dismiss();
                // The label is only updated after the server accepts the change.
                UserCenterActivity.this.nickname.setText(nickname);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
                dialog.dismiss();
            }
        });

    }

    private void updateHeadimg() {
        final ProgressDialog dialog = new ProgressDialog(UserCenterActivity.this);
        dialog.setMessage("加载中");
        dialog.show();
        // Sends whatever file tempFile points to at this moment. The avatar has already been shown
        // locally, and a failure only shows a toast.
        HttpUtils.updateHeadimg(userBean.getUser_id(), tempFile, new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... data) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "更新成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
                dialog.dismiss();
            }
        });
    }
}
