/*
 * First step of a province, city and optional area chain. It lists provinces, and a tap opens
 * SelectCityActivity with the province id and the caller's area flag passed along. Whatever the
 * next screen returns with RESULT_OK is handed back unchanged, so the caller gets a city, or an
 * area when the flag is set. The back button goes through onClick(View).
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.community.app.R;
import com.community.app.bean.ProvinceBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.library.sortlistview.SortListView;

import java.util.List;

public class SelectProvinceActivity extends AppCompatActivity implements SortListView.onItemClickListener, View.OnClickListener {
	
	private SortListView sortListView;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_province);
		// 返回
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		sortListView = (SortListView) findViewById(R.id.select_province_list);
		sortListView.setOnItemClickListener(this);
		getProvinceList();
		// Replaces the anonymous back listener registered above; both only call finish.
		findViewById(R.id.toolbar_back).setOnClickListener(this);
	}
	
	@Override
	public void onClick(Object o) {
		ProvinceBean provinceBean = (ProvinceBean) o;
		Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
		intent.putExtra("province_id", provinceBean.getProvince_id());
		// Passing the flag along lets SelectCityActivity decide whether to stop at a city or go on
		// to areas.
		intent.putExtra("area", getIntent().getBooleanExtra("area", false));
		startActivityForResult(intent, 1);
	}
	
	private void getProvinceList() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中");
		dialog.show();
		
		HttpUtils.getProvinceList(new OnGetDataCallback<List<ProvinceBean>>() {
			@Override
			public void onSuccess(List<ProvinceBean>... data) {
				// On success the list is filled before the dialog is dismissed; the failure path
				// shows its toast first.
				sortListView.setDataSource(data[0]);
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				ToastUtils.show(getApplicationContext(), throwable.getMessage());
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// No request code check is needed here, since the only request this screen starts uses
		// code 1.
		if (responseCode == RESULT_OK) {
			this.setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		finish();
	}
}
