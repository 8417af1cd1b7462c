/*
 * Loads the sign-up list of one activity and shows it through ApplyAdapter. A progress dialog
 * covers the request. The RecyclerView gets its adapter only once data arrives, so it stays blank
 * while loading and after a failure, when the error message is toasted.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.community.app.R;
import com.community.app.adapter.list.ApplyAdapter;
import com.community.app.bean.ActiveApply;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;

import java.util.List;

/**
 * The sign-ups of the activity in the "active_id" extra, shown to its owner.
 */
public class ActiveApplyDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_apply_detail);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so that the callback below can set the adapter on it.
        final RecyclerView applyList = (RecyclerView) findViewById(R.id.apply_list);
        applyList.setLayoutManager(new LinearLayoutManager(this));
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.show();
        // A missing "active_id" extra is sent as -1.
        HttpUtils.getApplyList(getIntent().getIntExtra("active_id", -1), new OnGetDataCallback<List<ActiveApply>>() {
            @Override
            public void onSuccess(List<ActiveApply>... data) {
                dialog.dismiss();
                // The callback's varargs carry the list as their first element.
                applyList.setAdapter(new ApplyAdapter(data[0], getLayoutInflater()));
            }

            @Override
            public void onFailure(Throwable throwable) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }
}
