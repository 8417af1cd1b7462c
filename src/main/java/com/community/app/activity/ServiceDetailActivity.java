/*
 * Lists the phone numbers of one community service under its name, taking everything from the
 * intent with no network call.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.adapter.list.ServicePhoneAdapter;
import com.community.app.bean.PhoneBean;

import java.util.List;

/**
 * A service's phone numbers, passed in the "phone" extra, under its name ("serviceName").
 */
public class ServiceDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("serviceName"));
        RecyclerView phoneList = (RecyclerView) findViewById(R.id.service_phone_list);
        // The "phone" extra is cast unchecked to List<PhoneBean>. The sender has to put a
        // serializable list of PhoneBean, such as an ArrayList, and a missing extra reaches the
        // adapter as null.
        phoneList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is the adapter's context: its wrong-number report opens dialogs.
        phoneList.setAdapter(new ServicePhoneAdapter((List<PhoneBean>) getIntent().getSerializableExtra("phone"), this));
    }
}
