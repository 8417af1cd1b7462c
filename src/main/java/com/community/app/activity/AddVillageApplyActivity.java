/*
 * Lets the user propose a new village by choosing its area on the province selection screen,
 * typing a name and address, and submitting them with the stored user id. The area id stays -1
 * until a selection comes back, and verify blocks submission until the area, name and address are
 * all given.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.bean.AreaBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;

public class AddVillageApplyActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mArea;
    private EditText mVillageName, mVillageAddress;
    private Button mSubmit;
    private int area_id = -1, user_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_village_apply);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mArea = (TextView) findViewById(R.id.village_area);
        mVillageName = (EditText) findViewById(R.id.village_name);
        mVillageAddress = (EditText) findViewById(R.id.village_address);
        mSubmit = (Button) findViewById(R.id.village_submit);
        mArea.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        UserBean bean = SharedPerferenceUtils.getLocalUser(getApplicationContext());
        // A locally stored user must exist here, since its id is read without a null check.
        user_id = bean.getUser_id();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.village_area:
                // Passes the "area" flag set to true; request code 1 is the only one this activity
                // uses.
                startActivityForResult(new Intent(getApplicationContext(), SelectProvinceActivity.class).putExtra("area", true),1);
                break;
            case R.id.village_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked because the area picker is the only activity started for a
        // result; its choice arrives as an AreaBean under "area".
        if (resultCode == RESULT_OK){
            AreaBean area =(AreaBean) data.getSerializableExtra("area");
            area_id = area.getArea_id();
            mArea.setText(area.getArea_name());
        }
    }

    private void submit() {
        // The dialog is shown before validation and is dismissed at once if a field is missing, or
        // otherwise when the request finishes.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.show();
        if (verify()){
            HttpUtils.addCustomVillage(user_id, area_id, mVillageName.getText().toString(), mVillageAddress.getText().toString(), new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... datas) {
                    ToastUtils.show(getApplicationContext(), "已经成功提交 请耐心等待审核");
                    dialog.dismiss();
                    // The form closes only on success, so after a failure the typed fields remain
                    // for another try.
                    finish();
                }

                @Override
                public void onFailure(Throwable e) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), e.getMessage());
                }
            });
        } else {
            dialog.dismiss();
        }
    }
    private boolean verify(){
        // Fields are checked in order, and only the first problem gets a toast; isEmpty accepts a
        // value made only of spaces.
        boolean flag = false;
        if (area_id == -1){
            ToastUtils.show(this, "请选择小区所在区域");
        } else if(mVillageName.getText().toString().isEmpty()){
            ToastUtils.show(this, "请输入小区名称");
        } else if (mVillageAddress.getText().toString().isEmpty()){
            ToastUtils.show(this, "请输入小区详细地址");
        } else {
            flag = true;
        }
        return flag;
    }
}
