/*
 * Serves two fixed tab pages, with the post collection list first and the activity collection list
 * second, titled by the same index from titles. Neither fragment gets arguments.
 */
package com.community.app.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.community.app.fragment.child.MyActiveCollectFragment;
import com.community.app.fragment.child.MyPostCollectFragment;

public class MyCollectionFragmentAdapter extends FragmentPagerAdapter {

	private Fragment fragment[];
	private String titles[] = { "帖子", "活动" };

	public MyCollectionFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.fragment = new Fragment[] { new MyPostCollectFragment(),
				new MyActiveCollectFragment() };
	}

	@Override
	public Fragment getItem(int position) {
		return fragment[position];
	}

	@Override
	public int getCount() {
		// Hard-coded to the length of both arrays.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
