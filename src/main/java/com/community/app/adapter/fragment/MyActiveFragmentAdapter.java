/*
 * Serves a fixed pair of tab pages that both show MyActiveFragment and differ only in the "type"
 * argument, which is 0 for the first tab and 1 for the second.
 */
package com.community.app.adapter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.community.app.fragment.child.MyActiveFragment;

public class MyActiveFragmentAdapter extends FragmentPagerAdapter {

	private Fragment fragment[];
	/**
	 * Titles line up by index with the fragment array, and getCount returns 2 to match both
	 * arrays.
	 */
	private String titles[] = { "我发布的", "我报名的" };

	public MyActiveFragmentAdapter(FragmentManager fm) {
		super(fm);
		MyActiveFragment fragment1 = new MyActiveFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 0);
		fragment1.setArguments(bundle1);
		MyActiveFragment fragment2 = new MyActiveFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 1);
		fragment2.setArguments(bundle2);
		this.fragment = new Fragment[] { fragment1, fragment2 };
	}

	@Override
	public Fragment getItem(int position) {
		return fragment[position];
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
