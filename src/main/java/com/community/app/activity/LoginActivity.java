/*
 * Signs the user in as a chain of three steps: the app server login through HttpUtils, then the
 * Hyphenate chat login with the same phone and password, then loading the user's villages. Only
 * when all three succeed is the user stored locally and sent on. The next screen is MainActivity,
 * or AddUserVillageActivity if the village list is empty. The activity itself is the server
 * callback, and one progress dialog, shown in doLogin, is dismissed by whichever step ends the
 * chain.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.community.app.R;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, OnGetDataCallback<UserBean> {
	private String TAG = "LoginActivity";
	private View mLogin;
	private View mRegisterNow;
	private View mFindPassword;
	private EditText mPhone;
	private EditText mPassword;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mRegisterNow = findViewById(R.id.login_register);
		mFindPassword = findViewById(R.id.login_findpassword);
		mLogin = findViewById(R.id.login_submit);
		mPhone = (EditText) findViewById(R.id.login_phone);
		mPassword = (EditText) findViewById(R.id.login_password);

		mLogin.setOnClickListener(this);
		mRegisterNow.setOnClickListener(this);
		mFindPassword.setOnClickListener(this);

		// Created once and reused for every attempt. Every failure path dismisses it so that a
		// retry can show it again.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.progress_logining));
	}

	private boolean verifyFields() {
		if (mPhone.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_phone);
			return false;
		}

		if (mPassword.getText().toString().isEmpty()) {
			ToastUtils.show(getApplicationContext(), R.string.please_input_password);
			return false;
		}

		return true;
	}

	private void doLogin() {
		if (verifyFields()) {
			final String user_name = mPhone.getText().toString();
			final String user_password = mPassword.getText().toString();
			// Passes this activity as the callback, so the result arrives in onSuccess or
			// onFailure below.
			HttpUtils.login(user_name, user_password, this);
			mProgressDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			doLogin();
			break;

		case R.id.login_register:
			startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			break;

		case R.id.login_findpassword:
			startActivity(new Intent(getApplicationContext(), FindPasswordActivity.class));
			break;
		}
	}

	@Override
	public void onSuccess(final UserBean... datas) {
		// Only the first element is used; the server login is expected to deliver a single
		// UserBean.
		final UserBean bean = datas[0];
		// Reads the fields again rather than reusing doLogin's values, so the chat login uses
		// whatever the fields hold when the server answers.
		final String user_name = mPhone.getText().toString();
		final String user_password = mPassword.getText().toString();
		EMClient.getInstance().login(user_name, user_password, new EMCallBack() {
			@Override
			public void onSuccess() {
				getUserVillage(bean);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				// The dialog and toast are posted to the UI thread because this chat callback may
				// not run on it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						ToastUtils.show(getApplicationContext(), "即时通讯服务登录失败 " + error);
					}
				});
			}
		});
	}

	@Override
	public void onFailure(Throwable e) {
		mProgressDialog.dismiss();
		ToastUtils.show(getApplicationContext(), e.getMessage());
	}

	private void getUserVillage(final UserBean bean) {
		VillageManager.getInstance().loadUserVillage(bean.getUser_id(), new VillageManager.LoadCallback() {
			@Override
			public void onLoadSuccessed() {
				mProgressDialog.dismiss();
				// Stored only after the villages load, so a failed village load leaves no local
				// user saved.
				SharedPerferenceUtils.storeLocalUser(getApplicationContext(), bean);
				if (!VillageManager.getInstance().getVillageList().isEmpty())
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
				else
					startActivity(new Intent(getApplicationContext(), AddUserVillageActivity.class));
				// Finishes the login screen so that Back from the next screen does not return
				// here.
				finish();
			}

			@Override
			public void onLoadFailure() {
				ToastUtils.show(getApplicationContext(), "用户信息加载失败，请重试");
				mProgressDialog.dismiss();
			}
		});
	}
}
