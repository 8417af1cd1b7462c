/*
 * Hosts four tab fragments (home, service, active, mine) behind a bottom bar of SuperTextView
 * buttons. Each tap resets all four buttons to their normal icon and color, highlights the tapped
 * one and calls exchangeFragment. That method hides the current fragment and adds or shows the
 * chosen one, so each fragment is created once and kept. onCreate starts JPush, simulates a tap on
 * home to show the first page, and registers a chat contact listener that accepts every incoming
 * friend request. Leaving needs a second Back press within two seconds.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.community.app.R;
import com.community.app.fragment.ActiveFragment;
import com.community.app.fragment.HomeFragment;
import com.community.app.fragment.MineFragment;
import com.community.app.fragment.ServiceFragment;
import com.community.app.utils.ToastUtils;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.seldanor.view.SuperTextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private SuperTextView btn_home;
	private SuperTextView btn_service;
	private SuperTextView btn_active;
	private SuperTextView btn_mine;

	/**
	 * Index order must match the pageIndex values in onClick: 0 home, 1 service, 2 active, 3 mine.
	 */
	private Fragment[] fragments;
	private Fragment curFragement;
	private long last_back_time;

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		JPushInterface.init(this);
		initNav();
		// Must follow initNav, since onClick reads the buttons and fragments that initNav sets up.
		btn_home.performClick();

		// 设置好友请求监听
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				try {
					// Every invitation is accepted without asking the user. If accepting throws,
					// the error is only printed.
					EMClient.getInstance().contactManager().acceptInvitation(username);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onContactDeleted(String username) {
			}

			@Override
			public void onContactAdded(String username) {
			}

			@Override
			public void onContactAgreed(String username) {
			}

			@Override
			public void onContactRefused(String username) {
			}
		});
	}

	private void initNav() {
		btn_home = (SuperTextView) findViewById(R.id.activity_main_icon_home);
		btn_service = (SuperTextView) findViewById(R.id.activity_main_icon_service);
		btn_active = (SuperTextView) findViewById(R.id.activity_main_icon_active);
		btn_mine = (SuperTextView) findViewById(R.id.activity_main_icon_mine);

		btn_home.setOnClickListener(this);
		btn_service.setOnClickListener(this);
		btn_active.setOnClickListener(this);
		btn_mine.setOnClickListener(this);

		fragments = new Fragment[] { new HomeFragment(), new ServiceFragment(), new ActiveFragment(),
				new MineFragment() };

	}

	@Override
	public void onClick(View v) {
		btn_home.setTopDrawable(getResources().getDrawable(R.drawable.icon_home_normal));
		btn_home.setTextColor(getResources().getColor(R.color.nav_text_normal));
		btn_service.setTopDrawable(getResources().getDrawable(R.drawable.icon_service_normal));
		btn_service.setTextColor(getResources().getColor(R.color.nav_text_normal));
		btn_active.setTopDrawable(getResources().getDrawable(R.drawable.icon_active_normal));
		btn_active.setTextColor(getResources().getColor(R.color.nav_text_normal));
		btn_mine.setTopDrawable(getResources().getDrawable(R.drawable.icon_mine_normal));
		btn_mine.setTextColor(getResources().getColor(R.color.nav_text_normal));

		((SuperTextView) v).setTextColor(getResources().getColor(R.color.nav_text_pressed));
		// Defaults to home, so an unknown id falls back to page 0.
		int pageIndex = 0;
		switch (v.getId()) {
		case R.id.activity_main_icon_home:
			btn_home.setTopDrawable(getResources().getDrawable(R.drawable.icon_home_selected));
			pageIndex = 0;
			break;
		case R.id.activity_main_icon_service:
			btn_service.setTopDrawable(getResources().getDrawable(R.drawable.icon_service_selected));
			pageIndex = 1;
			break;
		case R.id.activity_main_icon_active:
			btn_active.setTopDrawable(getResources().getDrawable(R.drawable.icon_active_selected));
			pageIndex = 2;
			break;
		case R.id.activity_main_icon_mine:
			btn_mine.setTopDrawable(getResources().getDrawable(R.drawable.icon_mine_selected));
			pageIndex = 3;
			break;
		}

		exchangeFragment(fragments[pageIndex], pageIndex);
	}

	private void exchangeFragment(Fragment fragment, int pageIndex) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Skipping hide when the same tab is tapped again keeps it visible, and the show below
		// then changes nothing.
		if (curFragement != null && curFragement != fragment) {
			fragmentTransaction.hide(curFragement);
		}
		// The isAdded check stops the same fragment from being added to the container twice.
		if (!fragment.isAdded()) {
			fragmentTransaction.add(R.id.activity_main_content_view, fragment);
		}
		fragmentTransaction.show(fragment);
		curFragement = fragment;
		fragmentTransaction.commit();

		// Home and service refresh their village on every selection, including repeated taps.
		// These casts rely on the array order set in initNav.
		if (pageIndex == 0) {
			((HomeFragment) curFragement).resetVillage();
		}

		if (pageIndex == 1) {
			((ServiceFragment) curFragement).resetVillage();
		}

	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the toast and records that time. A press at 11500 ms
		// is 1500 ms later, not over 2000, so the activity closes. A press at 12500 ms would
		// instead toast again.
		if (System.currentTimeMillis() - last_back_time > 2000) {
			ToastUtils.show(this, "再按一次退出");
			last_back_time = System.currentTimeMillis();
		} else
			super.onBackPressed();
	}
}
