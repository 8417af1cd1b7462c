/*
 * Shows the user's chat contacts. A worker thread fetches the contact names from the Hyphenate
 * server, the main-thread handler asks the app server for their profiles, and the resulting
 * EaseUser map goes to the EaseUI contact list fragment. A non-cancelable progress dialog covers
 * the whole load and is dismissed on every ending path. Tapping a contact opens ChatActivity with
 * the contact's phone number as the chat user id.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.community.app.R;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseContactListFragment;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends AppCompatActivity {
    private EaseContactListFragment contactListFragment;
    private ProgressDialog dialog;
    private List<String> emList;
    private Map<String, EaseUser> contactsMap;
    /**
     * The handler is created on the main thread while the activity is constructed, so
     * handleMessage runs there; the message's what value is never read, and any message starts the
     * profile request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // emList is assigned before the message is sent, so it holds the fetched names here; a
            // null or empty list just closes the dialog and leaves the fragment without a map.
            if (emList != null && !emList.isEmpty()) {
                HttpUtils.getContacts(emList, new OnGetDataCallback<List<UserBean>>() {
                    @Override
                    public void onSuccess(List<UserBean>... datas) {
                        dialog.dismiss();
                        List<UserBean> beans = datas[0];
                        contactsMap = new HashMap<>();
                        for (UserBean bean : beans) {
                            // Keyed by phone number, the chat user id (also used on click), so
                            // users with the same nickname each keep their entry.
                            contactsMap.put(bean.getUser_phone(), new EaseUser(bean.getUser_phone(), bean.getUser_nickname(), bean.getUser_headimg()));
                        }
                        contactListFragment.setContactsMap(contactsMap);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), e.getMessage());

                    }
                });
            } else {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        contactListFragment = null;
        // The fragment is assigned inside the add call so that the listener below is set on the
        // same instance; commit only schedules the transaction, so the listener is in place before
        // the fragment is attached.
        getSupportFragmentManager().beginTransaction().add(R.id.content, contactListFragment = new EaseContactListFragment()).commit();
        contactListFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {
            @Override
            public void onListItemClicked(EaseUser easeUser) {
                startActivity(new Intent(ContactsActivity.this, ChatActivity.class).putExtra("userId", easeUser.getUser_phone()).putExtra("nickname", easeUser.getUser_nickname()));
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setMessage("获取联系人列表中");
        dialog.setCancelable(false);
        dialog.show();
        // The server fetch runs on its own thread and reports back through the handler instead of
        // touching the fragment directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    emList = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    // The message is only sent after a successful fetch; on an exception the
                    // dialog is closed and a toast is shown instead.
                    handler.sendEmptyMessage(1);
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    // A toast needs a looper, which this worker thread has not.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getApplicationContext(), e.getMessage());
                        }
                    });

                }
            }
        }).start();
    }
}
