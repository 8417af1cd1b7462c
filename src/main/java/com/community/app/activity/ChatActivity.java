/*
 * Hosts the EaseUI chat fragment for one contact: the toolbar shows the "nickname" extra and the
 * fragment receives the contact's id from the "userId" extra.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.community.app.R;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * The chat with the contact in the "userId" extra, titled with the "nickname" extra.
 */
public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("nickname"));
        EaseChatFragment chatFragment = new EaseChatFragment();
        // The fragment gets its contact only through these arguments, so they have to be set
        // before the fragment is added.
        Bundle args = new Bundle();
        args.putString("userId", getIntent().getStringExtra("userId"));
        chatFragment.setArguments(args);
        // commit is asynchronous, so the fragment is attached after onCreate returns, not at this
        // line.
        getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
    }
}
