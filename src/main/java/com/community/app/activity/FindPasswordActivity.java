/*
 * Runs the reset-password screen. A four-digit code is generated locally and shown on screen, and
 * the user must type it back before either the SMS request or the final submit is allowed. Clicks
 * from the back, submit and send-code views all route through onClick. sendVerify asks the server
 * to text a verification code and starts the countdown on the send view. doFind checks every field
 * and sends the phone, new password and texted code, closing the screen on success.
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

public class FindPasswordActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText mPhone;
	private EditText mCode;
	private EditText mCheckCode;
	private EditText mPassword;
	private View mRegister;
	private ProgressDialog dialog;
	private TextView mCodeText;
	/**
	 * Code shown in mCodeText and compared with what the user types into mCode. It is set once in
	 * initView and never regenerated, so it stays the same for the life of the screen.
	 */
	private String local_code;
	private TimerTextView mCheckcodeSend;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
	}

	private void initView() {
		mPhone = (EditText) findViewById(R.id.register_phone);
		mCode = (EditText) findViewById(R.id.regisiter_code);
		mCheckCode = (EditText) findViewById(R.id.register_checkcode);
		mPassword = (EditText) findViewById(R.id.register_password);

		mRegister = findViewById(R.id.register_submit);
		mRegister.setOnClickListener(this);
		// Replaces the listener set in onCreate, so back clicks now reach onClick, which also
		// calls finish.
		findViewById(R.id.toolbar_back).setOnClickListener(this);

		mCodeText = (TextView) findViewById(R.id.register_code_textview);
		mCheckcodeSend = (TimerTextView) findViewById(R.id.register_checkcode_send);
		mCheckcodeSend.setOnClickListener(this);

		// Must run before setText, since local_code is null until randomCode fills it.
		randomCode();
		mCodeText.setText(local_code);
	}

	private void randomCode() {
		StringBuilder builder = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < 4; i++) {
			// nextInt(9) yields 0 to 8, so each of the four digits falls in that range, e.g.
			// "3081".
			builder.append(random.nextInt(9));
		}
		local_code = builder.toString();
	}

	/**
	 * Checks that the phone, local code, SMS code and password are non-empty, in that order, and
	 * then that the local code matches. The first failure shows its toast and returns false, so
	 * only one message appears per tap.
	 */
	private boolean verifyFields() {
		if (mPhone.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_phone);
			return false;
		}
		if (mCode.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_code);
			return false;
		}
		if (mCheckCode.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_checkcode);
			return false;
		}
		if (mPassword.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_password);
			return false;
		}
		if (!mCode.getText().toString().equals(local_code)) {
			ToastUtils.show(getApplicationContext(), R.string.err_local_code);
			return false;
		}

		return true;
	}

	private void doFind() {
		if (verifyFields()) {
			// A new dialog is created on each submit, and the field holds only the latest one,
			// which both callbacks dismiss.
			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中");
			dialog.show();
			HttpUtils.findPassword(mPhone.getText().toString(), mPassword.getText().toString(),
					mCheckCode.getText().toString(), new OnGetDataCallback<Void>() {
						@Override
						public void onSuccess(Void... datas) {
							dialog.dismiss();
							finish();
						}

						@Override
						public void onFailure(Throwable e) {
							dialog.dismiss();
							ToastUtils.show(getApplicationContext(), e.getMessage());
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

	private void sendVerify() {
		if (mPhone.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_phone);
			return;
		}

		// Same local-code gate as verifyFields, so no SMS is requested until the on-screen code
		// has been typed correctly.
		if (!mCode.getText().toString().equals(local_code)) {
			ToastUtils.show(getApplicationContext(), R.string.err_local_code);
			return;
		}

		// Disabled before the request so repeated taps cannot send several texts. It is re-enabled
		// only on failure; on success the timer takes over.
		mCheckcodeSend.setEnabled(false);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("验证码正在发送");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The 1 passed here is forwarded unchanged to sendVerfiyCode.
		HttpUtils.sendVerfiyCode(mPhone.getText().toString(), 1, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(Void... datas) {
				ToastUtils.show(getApplicationContext(), R.string.toast_code_sended);
				mCheckcodeSend.startTimer();
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable e) {
				progressDialog.dismiss();
				mCheckcodeSend.setEnabled(true);
				ToastUtils.show(getApplicationContext(), e.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_back:
			finish();
			break;
		case R.id.register_submit:
			doFind();
			break;
		case R.id.register_checkcode_send:
			sendVerify();
			break;
		default:
			break;
		}
	}
}
