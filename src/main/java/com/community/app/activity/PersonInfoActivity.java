/*
 * Shows a user's profile: the avatar and nickname from getUserInfo, plus tabbed pages from
 * PersonTabAdapter for the same user. The "user_id" extra defaults to -1, and then neither
 * initView nor initData runs, so even the back arrow gets no listener. initView must run before
 * initData, because the request callback writes into the views that initView looks up.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.adapter.fragment.PersonTabAdapter;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonInfoActivity extends AppCompatActivity
{
    private ImageView person_headimg;
    private TextView person_nickname;

    private ViewPager person_pager;
    private TabLayout person_tab;

    private int user_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        user_id = getIntent().getIntExtra("user_id", -1);
        if (user_id != -1)
        {
            initView();
            initData();
        }
    }

    private void initData()
    {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.show();
        HttpUtils.getUserInfo(user_id, new OnGetDataCallback<UserBean>()
        {
            @Override
            public void onSuccess(UserBean... data)
            {
                UserBean bean = data[0];
                // The avatar is drawn with the app's circular display options. The dialog is
                // dismissed only after both views are filled in.
                ImageLoader.getInstance().displayImage(bean.getUser_headimg(), person_headimg, AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
                person_nickname.setText(bean.getUser_nickname());
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                dialog.dismiss();
                // The progress dialog is dismissed and the error message is shown as a toast,
                // while the tabs created in initView stay on screen.
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }

    private void initView()
    {
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        person_headimg = (ImageView) findViewById(R.id.person_headimg);
        person_nickname = (TextView) findViewById(R.id.person_nickname);

        person_pager = (ViewPager) findViewById(R.id.person_pager);
        person_tab = (TabLayout) findViewById(R.id.person_tab);
        // The tab pages get the same user_id, so they load for the same user as the header.
        person_pager.setAdapter(new PersonTabAdapter(getSupportFragmentManager(), user_id));
        // Links the tabs to the pager, so the tab titles follow the pages that PersonTabAdapter
        // provides.
        person_tab.setupWithViewPager(person_pager);
    }
}
