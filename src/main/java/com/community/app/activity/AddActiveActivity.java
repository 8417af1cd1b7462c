/*
 * Collects the fields of a new activity post and sends them to the server through
 * HttpUtils.addActive. Clicks on the form rows go through onClick, which opens a category list, a
 * date-then-time picker, a city screen or a media picker. Results come back through the picker
 * callbacks and onActivityResult and are stored in fields that start at -1 or null. submit runs
 * only after verify finds every required choice made. The extra gallery photos live in
 * PostImgAdapter, and filenum counts them so the total stays at nine or fewer.
 */
package com.community.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.adapter.list.PostImgAdapter;
import com.community.app.bean.ActiveTypeBean;
import com.community.app.bean.CityBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.FullyGridLayoutManager;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class AddActiveActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, PostImgAdapter.onAddClickListener {
    private TextView mActiveType;
    private TextView mActiveStartTime;

    private TextView mActiveEndTime;
    private TextView mActiveCity;
    private EditText mActiveAddress;
    private EditText mActiveMoney;
    private EditText mActiveTotal;
    private EditText mActiveTitle;
    private TextView mActiveMainimg;
    private EditText mActiveContent;
    private View mSubmit;
    private RecyclerView mPhotoList;
    private PostImgAdapter imgAdapter;
    /**
     * Category id from the server list; -1 means none chosen yet, and verify blocks submission
     * while it stays -1.
     */
    private int active_type = -1;
    /**
     * City id returned by the city screen; -1 means none chosen.
     */
    private int active_city = -1;
    private File mainimgPath;
    /**
     * Start and end times in epoch milliseconds from parsing the picked date and time; -1 until a
     * pick parses.
     */
    private long starttime = -1;
    private long endtime = -1;
    /**
     * Stays 0 when no local user is stored, and that 0 is then sent with the post.
     */
    private int user_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_active);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserBean bean = SharedPerferenceUtils.getLocalUser(getApplicationContext());
        if (bean != null) {
            user_id = bean.getUser_id();
        }
        initView();
    }

    private void initView() {
        mActiveType = (TextView) findViewById(R.id.active_type);
        mActiveType.setOnClickListener(this);
        mActiveStartTime = (TextView) findViewById(R.id.active_starttime);
        mActiveStartTime.setOnClickListener(this);
        mActiveEndTime = (TextView) findViewById(R.id.active_endtime);
        mActiveEndTime.setOnClickListener(this);
        mActiveCity = (TextView) findViewById(R.id.active_city);
        mActiveCity.setOnClickListener(this);
        mActiveAddress = (EditText) findViewById(R.id.active_address);
        mActiveMoney = (EditText) findViewById(R.id.active_money);
        mActiveTotal = (EditText) findViewById(R.id.active_total);
        mActiveTitle = (EditText) findViewById(R.id.active_title);
        mActiveMainimg = (TextView) findViewById(R.id.active_mainimg);
        mActiveMainimg.setOnClickListener(this);
        mActiveContent = (EditText) findViewById(R.id.active_content);
        mSubmit = findViewById(R.id.active_submit);
        mSubmit.setOnClickListener(this);
        mPhotoList = (RecyclerView) findViewById(R.id.add_active_img);
        // Four columns of picked photos; the adapter calls back through onClick() when its add
        // item is tapped.
        mPhotoList.setLayoutManager(new FullyGridLayoutManager(this, 4));
        imgAdapter = new PostImgAdapter(this);
        imgAdapter.setAddClickListener(this);
        mPhotoList.setAdapter(imgAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_type:
                getActiveType();
                break;
            case R.id.active_starttime:
                // date_time_type tells onTimeSet which field receives the time picked next: 0 for
                // start, 1 for end.
                date_time_type = 0;
                showDateTimeDialog();
                break;
            case R.id.active_endtime:
                date_time_type = 1;
                showDateTimeDialog();
                break;
            case R.id.active_city:
                // Request code 1 is handled in onActivityResult, which reads a CityBean from the
                // "city" extra.
                startActivityForResult(new Intent(getApplicationContext(), SelectProvinceActivity.class), 1);
                break;
            case R.id.active_mainimg:
                MediaOptions.Builder builder = new MediaOptions.Builder();
                // Multi-select with a maximum of one photo, so the picker returns a single main
                // image under request code 2.
                MediaOptions options = builder.canSelectMultiPhoto(true)
                        .setMaxPhotoSelectNum(1).build();
                MediaPickerActivity.open(this, 2, options);
                break;
            case R.id.active_submit:
                submit();
                break;
        }
    }

    /**
     * Fetches the category list on every tap and shows it as a plain list dialog. Row labels come
     * from each ActiveTypeBean's toString. The chosen row's name is shown and its id is kept in
     * active_type. On failure the exception message is toasted.
     */
    private void getActiveType() {
        HttpUtils.getActiveType(new OnGetDataCallback<List<ActiveTypeBean>>() {
            @SafeVarargs
            @Override
            public final void onSuccess(final List<ActiveTypeBean>... data) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddActiveActivity.this);
                builder.setAdapter(new ArrayAdapter<>(AddActiveActivity.this, android.R.layout.simple_list_item_1, data[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActiveType.setText(data[0].get(which).getType_name());
                        active_type = data[0].get(which).getType_id();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private int date_time_type;

    /**
     * Only the date dialog is shown here; onDateSet then shows the time dialog, so a date is
     * always picked before a time. Both dialogs start at the current date and time, and neither
     * can be dismissed by cancelling.
     */
    private void showDateTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(AddActiveActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        timePickerDialog = TimePickerDialog.newInstance(AddActiveActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
        // Years run from the current year to the larger of 2020 and next year, so at least two
        // years can be picked.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), Math.max(2020, calendar.get(Calendar.YEAR) + 1));
        datePickerDialog.setCancelable(false);
        timePickerDialog.setCancelable(false);
        datePickerDialog.show(getSupportFragmentManager(), "请选择日期");
    }

    /**
     * Holds the date text from onDateSet until onTimeSet appends the time to it.
     */
    private String curDate;

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // curDate already holds the date part chosen in onDateSet
        curDate += hourOfDay + ":" + minute;
        if (date_time_type == 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
            try {
                starttime = dateFormat.parse(curDate).getTime();
                mActiveStartTime.setText(curDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
            try {
                endtime = dateFormat.parse(curDate).getTime();
                mActiveEndTime.setText(curDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // The picker's month is zero-based, so index 2 becomes "3". The trailing space separates
        // the date from the time added later.
        curDate = year + "-"
                + (month + 1) + "-" + day + " ";
        timePickerDialog.show(getSupportFragmentManager(), "请选择时间");
    }

    /**
     * Number of gallery photos added so far; onClick() caps the next picker at 9 minus this count.
     */
    private int filenum;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the gallery picker opened by onClick(). Its original file paths are
        // added to the adapter, and the adapter's list is later uploaded by submit.
        if (resultCode == RESULT_OK && requestCode == 3 && data != null) {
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
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CityBean bean = (CityBean) data
                    .getSerializableExtra("city");
            mActiveCity.setText(bean.getCity_name());
            active_city = bean.getCity_id();
        }
        // Request code 2 is the main-image picker; only the first returned item is used, and its
        // file name is shown in the row.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            ArrayList<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
            if (mMediaSelectedList != null && !mMediaSelectedList.isEmpty()) {
                mainimgPath = new File(mMediaSelectedList.get(0).getPathOrigin(this));
                mActiveMainimg.setText(mainimgPath.getName());
            }
        }
    }

    /**
     * Checks the required inputs in a fixed order and stops at the first one missing, showing a
     * toast about it. It returns true only when category, city, main image, both times, title,
     * content and address are all set. Money and total are optional.
     */
    private boolean verify() {
        boolean verifyResult = false;
        if (active_type == -1) {
            ToastUtils.show(getApplicationContext(), "请选择活动分类");
        } else if (active_city == -1) {
            ToastUtils.show(getApplicationContext(), "请选择活动城市");
        } else if (mainimgPath == null) {
            ToastUtils.show(getApplicationContext(), "请选择活动头图");
        } else if (starttime == -1) {
            ToastUtils.show(getApplicationContext(), "请选择活动开始时间");
        } else if (endtime == -1) {
            ToastUtils.show(getApplicationContext(), "请选择报名截止时间");
        } else if (mActiveTitle.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请输入活动主题");
        } else if (mActiveContent.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请输入活动内容");
        } else if (mActiveAddress.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请输入活动地址");
        } else {
            verifyResult = true;
        }

        return verifyResult;
    }

    /**
     * Nothing happens when verify fails. Otherwise a progress dialog stays up until the request
     * ends, and both callbacks dismiss it. On success the result is RESULT_OK and the screen
     * closes; on failure the message is toasted and the form is kept.
     */
    private void submit() {
        if (verify()) {
            final ProgressDialog dialog = new ProgressDialog(AddActiveActivity.this);
            dialog.setMessage("发布中");
            dialog.show();
            // A blank fee is sent as "0", and a blank participant limit is sent as "-1".
            String active_money = mActiveMoney.getText().toString().isEmpty() ? "0" : mActiveMoney.getText().toString();
            String active_total = mActiveTotal.getText().toString().isEmpty() ? "-1" : mActiveTotal.getText().toString();
            String active_address = mActiveAddress.getText().toString();
            String active_title = mActiveTitle.getText().toString();
            // The device model string is sent in the phone field.
            String active_phone = android.os.Build.MODEL;
            String active_content = mActiveContent.getText().toString();
            // The times go as decimal strings of epoch milliseconds, with the main image file and
            // the adapter's photo paths.
            HttpUtils.addActive(active_type, "" + starttime, "" + endtime, active_address, active_title, active_phone, user_id, active_city, active_money, active_content, active_total, mainimgPath, imgAdapter.getDataSource(), new OnGetDataCallback<Void>() {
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

    @Override
    public void onClick() {
        if (9 - filenum > 0) {
            MediaOptions.Builder builder = new MediaOptions.Builder();
            MediaOptions options = builder.canSelectMultiPhoto(true)
                    .setMaxPhotoSelectNum(9 - filenum).build();
            MediaPickerActivity.open(this, 3, options);
        } else {
            ToastUtils.show(getApplicationContext(), "最多传9张图片");
        }
    }
}
