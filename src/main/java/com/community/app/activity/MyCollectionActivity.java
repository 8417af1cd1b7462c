/*
 * Shows the user's collections in two swipeable tabs: MyCollectionFragmentAdapter supplies the
 * pages and the TabLayout mirrors them.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.community.app.R;
import com.community.app.adapter.fragment.MyCollectionFragmentAdapter;

/**
 * 我的收藏: collected posts and collected activities, one tab each.
 */
public class MyCollectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.my_collection_pager);
        // The pages belong to this activity's support fragment manager. setupWithViewPager on the
        // next line has to come after the adapter is set, because it builds one tab per page,
        // titled by the adapter's getPageTitle.
        pager.setAdapter(new MyCollectionFragmentAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.my_collection_tab)).setupWithViewPager(pager);
    }
}
