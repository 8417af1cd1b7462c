/*
 * Shows the cities of one province, fetched for the province_id extra. A tap returns the city, or,
 * when the area flag extra is true, opens SelectAreaActivity for that city instead. In the second
 * case onActivityResult passes the area screen's result straight up. The caller then receives an
 * area rather than a city under RESULT_OK.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.community.app.R;
import com.community.app.bean.CityBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.library.sortlistview.SortListView;

import java.util.List;

public class SelectCityActivity extends AppCompatActivity implements SortListView.onItemClickListener {
	
	private SortListView sortListView;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// 返回
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		sortListView = (SortListView) findViewById(R.id.select_city_list);
		sortListView.setOnItemClickListener(this);
		getCityList();
	}
	
	@Override
	public void onClick(Object o) {
		CityBean cityBean = (CityBean) o;
		// The flag defaults to false, so callers that want only a city need not set it.
		boolean isArea = getIntent().getBooleanExtra("area", false);
		if (!isArea) {
			Intent intent = new Intent();
			intent.putExtra("city", cityBean);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(this, SelectAreaActivity.class);
			intent.putExtra("city_id", cityBean.getCity_id());
			// The area screen's answer comes back in onActivityResult, which does not look at this
			// request code.
			startActivityForResult(intent, 1);
		}
	}
	
	private void getCityList() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中");
		dialog.show();
		
		int province_id = getIntent().getIntExtra("province_id", -1);
		HttpUtils.getCityList(province_id, new OnGetDataCallback<List<CityBean>>() {
			@Override
			public void onSuccess(List<CityBean>... data) {
				dialog.dismiss();
				sortListView.setDataSource(data[0]);
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), throwable.getMessage());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is forwarded, with data passed as received so its area extra reaches
		// the original caller; a cancelled area pick leaves this list open for another choice.
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK, data);
			finish();
		}
	}
}
