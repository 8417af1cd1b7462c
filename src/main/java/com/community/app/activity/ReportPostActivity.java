/*
 * Lets a user send a written reason for reporting a post. The submit button runs onClick, which
 * refuses an empty reason, shows a progress dialog and calls HttpUtils.reportPost with the two ids
 * from the intent. On success it toasts and closes the screen; on failure it toasts the error and
 * keeps the text for another try.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.community.app.R;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;

/**
 * Reports a post with a reason. The extras user_id and post_id name the reporter and the post.
 */
public class ReportPostActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText report_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_post);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        report_content = (EditText) findViewById(R.id.report_content);
        findViewById(R.id.report_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only an empty reason is refused; a reason of spaces alone passes.
        if (report_content.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请填写举报原因");
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("提交中");
        dialog.show();
        // Missing "user_id" or "post_id" extras are sent as 0, so the starting screen has to put
        // both.
        HttpUtils.reportPost(getIntent().getIntExtra("user_id", 0), getIntent().getIntExtra("post_id", 0),
                report_content.getText().toString(), new OnGetDataCallback<Void>() {
                    @Override
                    public void onSuccess(Void... data) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), "举报成功");
                        // No result code is set, so a caller using startActivityForResult sees
                        // RESULT_CANCELED even after a successful report.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), throwable.getMessage());
                    }
                });
    }
}
