/*
 * Runs the first step of registration. A random four-digit code is shown on screen, and the user
 * must type it back before an SMS code can be sent or the form submitted. sendVerify checks that
 * typed code and the phone, asks the server to text an SMS code, and starts the countdown button.
 * doRegister checks all fields, has the server verify the SMS code, and then opens
 * RegisterInfoActivity with phone, password and SMS code; when that returns RESULT_OK, this screen
 * finishes as well.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.community.app.view.TimerTextView;

import java.util.Random;

public class RegisterActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * mCode holds the typed copy of the on-screen code, mCheckCode the SMS code, and mPassword is
     * only passed on to the next screen.
     */
    private EditText mPhone, mCode, mCheckCode, mPassword;
    private View mRegister;
    private TextView mCodeText;
    private TimerTextView mCheckcodeSend;
    private ProgressDialog dialog;
    /**
     * Generated once in initView and never regenerated, so a wrong entry must be retried against
     * the same code.
     */
    private String local_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.toolbar_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        initView();
    }

    /**
     * 初始化界面资源
     */
    private void initView() {
        mPhone = (EditText) findViewById(R.id.register_phone);
        mCode = (EditText) findViewById(R.id.regisiter_code);
        mCheckCode = (EditText) findViewById(R.id.register_checkcode);
        mPassword = (EditText) findViewById(R.id.register_password);
        mRegister = findViewById(R.id.register_submit);
        mRegister.setOnClickListener(this);
        // This replaces the anonymous listener set in onCreate; both paths just finish.
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        mCodeText = (TextView) findViewById(R.id.register_code_textview);
        mCheckcodeSend = (TimerTextView) findViewById(R.id.register_checkcode_send);
        mCheckcodeSend.setOnClickListener(this);
        // randomCode must run before setText, because local_code is null until it does.
        randomCode();
        mCodeText.setText(local_code);
    }

    /**
     * 生产随机数字验证码
     */
    private void randomCode() {
        StringBuilder codeText = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            // nextInt(10) yields 0 to 9 for each digit. For example, draws 3, 0, 7, 1 give "3071".
            codeText.append(random.nextInt(10));
        }
        local_code = codeText.toString();
    }

    /**
     * 验证输入
     */
    private boolean verifyFields() {
        // Fields are checked in order: phone, on-screen code, SMS code, password, then whether the
        // typed code matches. The first failure shows its message and stops.
        if (mPhone.getText().toString().isEmpty()) {
            ToastUtils
                    .show(getApplicationContext(), R.string.please_input_phone);
            return false;
        }
        if (mCode.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), R.string.please_input_code);
            return false;
        }
        if (mCheckCode.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(),
                    R.string.please_input_checkcode);
            return false;
        }
        if (mPassword.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(),
                    R.string.please_input_password);
            return false;
        }
        // This is an exact string match, so leading zeros count (for example "0452") and any extra
        // character fails.
        if (!mCode.getText().toString().equals(local_code)) {
            ToastUtils.show(getApplicationContext(), R.string.err_local_code);
            return false;
        }
        return true;
    }

    /**
     * 执行注册操作
     */
    private void doRegister() {
        if (!verifyFields()) {
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.show();
        // The server checks only the phone and SMS code here; the password is not sent and is only
        // forwarded to RegisterInfoActivity.
        HttpUtils.verfiyCode(mPhone.getText().toString(), mCheckCode.getText()
                .toString(), new OnGetDataCallback<Void>() {

            @Override
            public void onSuccess(Void... data) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),
                        RegisterInfoActivity.class);
                intent.putExtra("user_phone", mPhone.getText().toString());
                intent.putExtra("user_password", mPassword.getText().toString());
                intent.putExtra("code", mCheckCode.getText().toString());
                // Request code 1 lets onActivityResult close this screen once registration
                // completes.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(Throwable error) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as backing out of the next screen, keeps this screen open with
        // its fields intact.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerify() {
        // Checks run in a different order than in verifyFields: the on-screen code comes first,
        // then the phone.
        if (mCode.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请填写数字验证码");
            return;
        }
        if (!mCode.getText().toString().equals(local_code)) {
            ToastUtils.show(getApplicationContext(), R.string.err_local_code);
            return;
        }
        if (mPhone.getText().toString().isEmpty()) {
            ToastUtils
                    .show(getApplicationContext(), R.string.please_input_phone);
            return;
        }
        // The send button is disabled before the request to block duplicate sends. Only the
        // failure path re-enables it; on success, startTimer is called instead.
        mCheckcodeSend.setEnabled(false);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("短信验证码正在发送");
        // Not cancelable, so the dialog stays up until the request reports back.
        progressDialog.setCancelable(false);
        progressDialog.show();
        HttpUtils.sendVerfiyCode(mPhone.getText().toString(), 0,
                new OnGetDataCallback<Void>() {

                    @Override
                    public void onSuccess(Void... data) {
                        ToastUtils.show(getApplicationContext(),
                                R.string.toast_code_sended);
                        mCheckcodeSend.startTimer();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        progressDialog.dismiss();
                        mCheckcodeSend.setEnabled(true);

                        ToastUtils.show(
                                getApplicationContext(), error.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register_submit:
            doRegister();
            break;
        case R.id.register_checkcode_send:
            sendVerify();
            break;
        case R.id.toolbar_back:
            finish();
            break;
        default:
            break;
        }
    }
}
