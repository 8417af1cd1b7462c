/*
 * Shows the signed-in user's profile page: avatar, nickname, phone, counts of collections,
 * villages and friends, plus rows that open other screens. The view is inflated once per fragment
 * instance and reused. On each resume, the profile is fetched by the user id first read from
 * SharedPerferenceUtils, and the friend count comes from a background thread through a main-thread
 * Handler. An update check runs once at creation and stores a download URL for the update row to
 * use later.
 */
package com.community.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.activity.AboutActivity;
import com.community.app.activity.AddSuggestionActivity;
import com.community.app.activity.ContactsActivity;
import com.community.app.activity.LoginActivity;
import com.community.app.activity.MyActiveActivity;
import com.community.app.activity.MyCollectionActivity;
import com.community.app.activity.MyPostActivity;
import com.community.app.activity.MyVillageActivity;
import com.community.app.activity.UserCenterActivity;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.DownloadAsyncTask;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener {

    private View contentView;
    private TextView mCollectNum;
    private TextView mVillageNum;
    private TextView mContactsNum;
    private ImageView mUserHeadimg;
    private TextView mUserNickname;
    private TextView mUserPhone;
    private View mMinePost;
    private View mMineActive;
    private View mUserCenter;
    private View mAppUpdate;
    private View mAboutUs;
    private View mSuggest;
    /**
     * Indicator shown only after updateApp receives a non-empty URL, and hidden again as soon as a
     * download starts.
     */
    private View update_availbe;
    /**
     * Null until the update check succeeds; a null or empty value means no update is available.
     */
    private String update_url;

    /**
     * Starts as the locally stored user and is replaced by the server copy after each successful
     * getUserInfo; it supplies the id for fetches and is handed to UserCenterActivity.
     */
    private UserBean userBean;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        userBean = SharedPerferenceUtils.getLocalUser(getActivity());
        // The inflated layout is kept in contentView, so views, listeners and the update check are
        // set up only on the first call for this fragment instance; later calls return the same
        // view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_mine, container, false);
            initView(contentView);
            updateApp();
        }
        return contentView;
    }

    private void initView(View view) {
        mCollectNum = (TextView) view.findViewById(R.id.mine_collect);
        mVillageNum = (TextView) view.findViewById(R.id.mine_village);
        mContactsNum = (TextView) view.findViewById(R.id.mine_contacts);
        mUserHeadimg = (ImageView) view.findViewById(R.id.user_headimg);
        mUserNickname = (TextView) view.findViewById(R.id.user_nickname);
        mUserPhone = (TextView) view.findViewById(R.id.user_phone);
        mMinePost = view.findViewById(R.id.mine_post);
        mMineActive = view.findViewById(R.id.mine_active);
        mUserCenter = view.findViewById(R.id.user_center);
        mAppUpdate = view.findViewById(R.id.app_update);
        mAboutUs = view.findViewById(R.id.about_us);
        mSuggest = view.findViewById(R.id.add_suggestion);
        mUserCenter.setOnClickListener(this);
        mCollectNum.setOnClickListener(this);
        mVillageNum.setOnClickListener(this);
        mMinePost.setOnClickListener(this);
        mMineActive.setOnClickListener(this);
        mContactsNum.setOnClickListener(this);
        mAppUpdate.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mSuggest.setOnClickListener(this);
        update_availbe = view.findViewById(R.id.update_availbe);
        // Each label shows the number, then 个, a line break and the caption; the 0 placeholders
        // stay until the fetches fill them in.
        mCollectNum.setText(Html.fromHtml("<font size=7>" + "0" + "</font>个<br>我的收藏"));
        mVillageNum.setText(Html.fromHtml("<font size=7>" + "0" + "</font>个<br>我的小区"));
        mContactsNum.setText(Html.fromHtml("<font size=7>" + "0" + "</font>个<br>我的好友"));
    }


    /**
     * Any request code is handled here, including the 0x0001 used for UserCenterActivity. Android
     * calls this before onResume, so a non-logout result refreshes the profile and the resume then
     * fetches it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This result code sends the user back to the login screen
        if (resultCode == 16751001) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // Finishing the host activity closes this page along with it, leaving the login screen
            // on top.
            getActivity().finish();
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes run on every resume, including the first one after creation, so the page
        // picks up changes made on other screens.
        getUserInfo();
        getContactsNum();
    }

    private void getUserInfo() {
        // The success callback writes straight to the views; on failure nothing changes and the
        // last shown values stay.
        HttpUtils.getUserInfo(userBean.getUser_id(), new OnGetDataCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean... data) {
                // Only the first varargs element is used, and the friend count does not come from
                // this response.
                userBean = data[0];
                mCollectNum.setText(Html.fromHtml("<font size=7>" + data[0].getCollect_num() + "</font>个<br>我的收藏"));
                mVillageNum.setText(Html.fromHtml("<font size=7>" + data[0].getVillage_num() + "</font>个<br>我的小区"));
                ImageLoader.getInstance().displayImage(data[0].getUser_headimg(), mUserHeadimg, AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
                mUserNickname.setText(data[0].getUser_nickname());
                mUserPhone.setText(data[0].getUser_phone());
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    private void getContactsNum() {
        // The server call blocks, so it runs off the main thread and hands its result to handler,
        // which updates the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> emList = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    // The contact count travels as the message's what code: 5 contacts send
                    // what=5, and the label becomes 5个 我的好友.
                    handler.sendEmptyMessage(emList.size());
                } catch (HyphenateException e) {
                    // On failure no message is sent, and the label keeps its previous count.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; every
     * message is treated as a friend count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mContactsNum.setText(Html.fromHtml("<font size=7>" + msg.what + "</font>个<br>我的好友"));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_active:
                startActivity(new Intent(getActivity(), MyActiveActivity.class));
                break;
            case R.id.user_center:
                // Passes the current userBean, which is the server copy if a fetch has succeeded
                // and the stored copy otherwise.
                startActivityForResult(new Intent(getActivity(), UserCenterActivity.class)
                        .putExtra("user", userBean), 0x0001);
                break;
            case R.id.mine_collect:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.mine_village:
                startActivity(new Intent(getActivity(), MyVillageActivity.class));
                break;
            case R.id.mine_contacts:
                startActivity(new Intent(getActivity(), ContactsActivity.class));
                break;
            case R.id.mine_post:
                startActivity(new Intent(getActivity(), MyPostActivity.class));
                break;
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.app_update:
                if (update_url != null && !update_url.isEmpty()) {
                    ToastUtils.show(getActivity(), "开始更新");
                    // The indicator is hidden as soon as the download task starts, not when it
                    // finishes.
                    new DownloadAsyncTask(getActivity()).execute(update_url);
                    update_availbe.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(getActivity(), "暂无可用更新");
                }
                break;
            case R.id.add_suggestion:
                startActivity(new Intent(getActivity(), AddSuggestionActivity.class));
                break;
        }
    }

    private void updateApp() {
        // Runs once per fragment instance; failures are ignored, which leaves update_url null.
        HttpUtils.updateApp(3, new OnGetDataCallback<String>() {
            @Override
            public void onSuccess(String... data) {
                update_url = data[0];
                // An empty reply is stored as it is, and onClick treats it the same as no update.
                if (update_url != null && !update_url.isEmpty()) {
                    update_availbe.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }
}
