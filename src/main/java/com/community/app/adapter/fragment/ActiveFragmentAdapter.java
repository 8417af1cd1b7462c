/*
 * Builds one list fragment per activity category up front and serves them to a tabbed pager, with
 * each tab titled by its category name. Each fragment gets the category id and the city id as its
 * arguments, and setCityId later pushes a new city to all of them.
 */
package com.community.app.adapter.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.community.app.bean.ActiveTypeBean;
import com.community.app.fragment.child.ActiveListFragment;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragmentAdapter extends FragmentPagerAdapter {

	private List<ActiveTypeBean> dataSource;
	private List<ActiveListFragment> fragments;

	public ActiveFragmentAdapter(FragmentManager fm,
			List<ActiveTypeBean> activeTypeBeans,int city_id) {
		super(fm);
		dataSource = activeTypeBeans;

		fragments = new ArrayList<ActiveListFragment>();
		// Fragment i and dataSource item i share an index, so getItem and getPageTitle return a
		// matching pair for each position.
		for (int i = 0; i < dataSource.size(); i++) {
			ActiveListFragment fragment = new ActiveListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", dataSource.get(i).getType_id());
			bundle.putInt("city", city_id);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}
	
	public void setCityId(int city_id){
		for (ActiveListFragment fragment : fragments) {
			fragment.setCity(city_id);
		}
	}

	@Override
	public ActiveListFragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return dataSource.get(position).getType_name();
	}
}
