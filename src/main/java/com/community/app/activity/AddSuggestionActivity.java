/*
 * Takes a free-text suggestion and sends it with the locally stored user's id through
 * HttpUtils.addSuggestion. A progress dialog shows until the callback returns. Success thanks the
 * user and closes the screen, while failure shows the error message and keeps the text for another
 * try.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.community.app.R;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;

public class AddSuggestionActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText suggestion_content;
    private Button suggestion_submit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_suggest);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        suggestion_content = (EditText) findViewById(R.id.suggest_content);
        suggestion_submit = (Button) findViewById(R.id.suggestion_submit);
        suggestion_submit.setOnClickListener(this);
    }

    /**
     * Only the submit button is registered with this listener, so the clicked view's id is not
     * checked.
     */
    @Override
    public void onClick(View v) {
        // isEmpty checks length only, so text made of spaces passes and is sent.
        if (suggestion_content.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), "说点什么吧");
        } else {
            // The dialog is used inside the callback, hence final; unlike the video post screen it
            // stays cancelable.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("提交建议中");
            dialog.show();
            // The user is read from shared preferences; only its user_id goes into the request.
            UserBean bean = SharedPerferenceUtils.getLocalUser(this);
            HttpUtils.addSuggestion(bean.getUser_id(), suggestion_content.getText().toString(), new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... data) {
                    ToastUtils.show(getApplicationContext(), "感谢您的意见");
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    ToastUtils.show(getApplicationContext(), throwable.getMessage());
                    dialog.dismiss();
                }
            });
        }
    }
}
