/*
 * Shows the areas of one city in a sorted list and returns the tapped one to the caller. onCreate
 * starts the fetch for the city_id extra, and a progress dialog stays up until the request
 * succeeds or fails. The list is filled from the first callback argument. A tap puts the AreaBean
 * under the area extra and finishes with RESULT_OK.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.community.app.R;
import com.community.app.bean.AreaBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.library.sortlistview.SortListView;

import java.util.List;

public class SelectAreaActivity extends AppCompatActivity implements SortListView.onItemClickListener {
	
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
		getAreaList();
	}
	
	@Override
	public void onClick(Object o) {
		// The cast relies on the list data being the AreaBean list set in getAreaList.
		AreaBean areaBean = (AreaBean) o;
		Intent intent = new Intent();
		intent.putExtra("area", areaBean);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void getAreaList() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中");
		dialog.show();
		
		// Without the extra, -1 is sent as the city id.
		int city_id = getIntent().getIntExtra("city_id", -1);
		HttpUtils.getAreaList(city_id, new OnGetDataCallback<List<AreaBean>>() {
			@Override
			public void onSuccess(List<AreaBean>... data) {
				dialog.dismiss();
				// The callback is variadic, so the list is the first element of data.
				sortListView.setDataSource(data[0]);
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), throwable.getMessage());
			}
		});
	}
}
