/*
 * Collects a name, phone and sex for an activity sign-up and sends them with the stored user's id.
 * The submit button runs onClick, which checks the two text fields, shows a progress dialog and
 * calls HttpUtils.addApply. The callback closes the dialog and then either finishes with RESULT_OK
 * or shows the error and keeps the form.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.community.app.R;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;

/**
 * Signs the stored user up for the activity in the "active_id" extra with a name, phone and sex.
 * Finishes with RESULT_OK on success.
 */
public class ActiveApplyActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText apply_name;
    private EditText apply_phone;
    /**
     * Only the male button is read: checked sends "男", and anything else, including neither button
     * checked, sends "女".
     */
    private RadioButton apply_male;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_apply);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        apply_name = (EditText) findViewById(R.id.apply_name);
        apply_phone = (EditText) findViewById(R.id.apply_phone);
        apply_male = (RadioButton) findViewById(R.id.apply_male);
        findViewById(R.id.apply_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only fully empty fields are refused; a field holding just spaces passes this check.
        if (apply_name.getText().toString().isEmpty() || apply_phone.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请填写姓名和电话");
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("报名中");
        dialog.show();
        // A missing "active_id" extra is sent as -1.
        HttpUtils.addApply(SharedPerferenceUtils.getLocalUser(this).getUser_id(), getIntent().getIntExtra("active_id", -1),
                apply_name.getText().toString(), apply_phone.getText().toString(), apply_male.isChecked() ? "男" : "女",
                new OnGetDataCallback<Void>() {
                    @Override
                    public void onSuccess(Void... data) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), "报名成功");
                        // Leaving by the back button gives the default RESULT_CANCELED, so the
                        // starting screen can tell a finished sign-up from a cancelled one.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        dialog.dismiss();
                        // The dialog is closed first, so the form stays usable for another try.
                        ToastUtils.show(getApplicationContext(), throwable.getMessage());
                    }
                });
    }
}
