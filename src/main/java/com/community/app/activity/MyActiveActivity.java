/*
 * Shows the user's activities in two swipeable tabs: MyActiveFragmentAdapter supplies the pages
 * and the TabLayout mirrors them.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.community.app.R;
import com.community.app.adapter.fragment.MyActiveFragmentAdapter;

/**
 * 我的活动: the activities the user published and those signed up for, one tab each.
 */
public class MyActiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_active);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.my_active_pager);
        // The pages belong to this activity's support fragment manager. setupWithViewPager on the
        // next line has to come after the adapter is set, because it builds one tab per page,
        // titled by the adapter's getPageTitle.
        pager.setAdapter(new MyActiveFragmentAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.my_active_tab)).setupWithViewPager(pager);
    }
}
