/*
 * Serves two tabs for one user's profile, posts and then activities, and passes the given user_id
 * to both fragments as the "user_id" argument.
 */
package com.community.app.adapter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.community.app.fragment.child.PersonActiveFragment;
import com.community.app.fragment.child.PersonPostFragment;

public class PersonTabAdapter extends FragmentPagerAdapter {

	private Fragment fragments[];

	private String titles[];

	public PersonTabAdapter(FragmentManager fm, int user_id) {
		super(fm);
		Bundle bundle = new Bundle();
		bundle.putInt("user_id", user_id);
		fragments = new Fragment[] { new PersonPostFragment(),
				new PersonActiveFragment() };
		// Both fragments are handed the same Bundle instance rather than one each.
		fragments[0].setArguments(bundle);
		fragments[1].setArguments(bundle);
		titles = new String[] { "帖子", "活动" };
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		// Fixed at 2 to match fragments and titles.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
