/*
 * Shows one activity in detail: the header fields, up to nine images, four bottom-menu counters
 * and a paged list of comments, for the activity id passed in the launching intent. onCreate reads
 * the local user, builds the views, then requests the detail; only when the detail arrives are the
 * header filled and the first comment page requested. Later pulls at the list end load further
 * pages. The loaded ActiveBean is the one shared state: the like, collect and sign-up handlers
 * change it only after the server accepts the change, and finish hands it back to the caller with
 * the launch position.
 */
package com.community.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.adapter.list.PostReplyAdapter;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.ActiveImg;
import com.community.app.bean.ReplyBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldanor.view.SuperTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class ActiveDetailActivity extends AppCompatActivity implements View.OnClickListener, PostReplyAdapter.OnReplyClickLisnster, PullToRefreshBase.OnRefreshListener<RecyclerView> {
    private String TAG = "postDetail";
    private ImageView post_user_headimg;//发布人头像
    private TextView post_user_nickname;//发布人昵称
    private TextView post_time;//发布时间
    private TextView post_phone;//活动电话
    private ImageView active_img;//活动图片
    private TextView active_type;//活动类型
    private TextView active_address;//活动地址
    private TextView active_starttime;//活动时间
    private TextView active_endtime;//报名截止时间
    private TextView active_total;//报名限额
    private TextView active_balance;//报名余额
    private TextView active_signup_num;//报名人数
    private TextView active_content;//活动内容
    private TextView active_apply_list;//活动报名列表
    private TextView active_apply;//活动报名
    private TextView active_title;
    /**
     * Fixed set of nine image slots in the header; setData shows one slot per image, in list
     * order, and hides the rest.
     */
    private ImageView[] active_imgs;
    /**
     * Null until getActiveDetail succeeds, and stays null if that request fails; the handlers that
     * can run before then check for null.
     */
    private ActiveBean activeBean;
    private PostReplyAdapter postReplyAdapter;
    /**
     * Index of the next comment page to request; starts at 0 and advances only when a page comes
     * back non-empty.
     */
    private int pagenow;
    private ProgressDialog progressDialog;
    /**
     * user_id keeps the int default 0 when no local user is stored; active_id is -1 when the
     * launching intent carries no "active_id" extra.
     */
    private int user_id, active_id;
    private PtrRecyclerView common_list;
    private SuperTextView buttom_menu_share, buttom_menu_reply, buttom_menu_collect, buttom_menu_perfect;//首布局底部菜单栏


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveDetailActivity.this.finish();
            }
        });
        // May return null, for example when nobody is logged in; requests are then sent with
        // user_id 0.
        UserBean bean = SharedPerferenceUtils.getLocalUser(this);
        active_id = getIntent().getIntExtra("active_id", -1);
        if (bean != null) {
            user_id = bean.getUser_id();
        }
        // user_id must be set before initView, because the reply adapter is built with it.
        // initView must run before getActiveDetail, because the detail callback fills the views it
        // finds.
        initView();
        getActiveDetail();//查询活动详情
    }

    /**
     * Holds the most recent reply-options dialog built in onClick(ReplyBean); each tap replaces
     * it.
     */
    private AlertDialog dialog;

    /**
     * Finds every view, wires the click listeners and sets up the comment list with the header as
     * its first item; it fills in no data.
     */
    private void initView() {
        common_list = (PtrRecyclerView) findViewById(R.id.active_detail_common);
        // Inflated against the list so its layout params fit the list, but not attached here;
        // addHeader puts it into the adapter at the end of this method.
        View header = getLayoutInflater().inflate(R.layout.header_active, common_list, false);
        post_user_headimg = (ImageView) header.findViewById(R.id.active_user_headimg);
        post_user_nickname = (TextView) header.findViewById(R.id.active_user_nickname);
        post_time = (TextView) header.findViewById(R.id.active_time);
        post_phone = (TextView) header.findViewById(R.id.active_phone);
        active_img = (ImageView) header.findViewById(R.id.active_mainimg);
        active_type = (TextView) header.findViewById(R.id.active_type);
        active_address = (TextView) header.findViewById(R.id.active_address);
        active_starttime = (TextView) header.findViewById(R.id.active_starttime);
        active_endtime = (TextView) header.findViewById(R.id.active_endtime);
        active_total = (TextView) header.findViewById(R.id.active_total);
        active_balance = (TextView) header.findViewById(R.id.active_balance);
        active_signup_num = (TextView) header.findViewById(R.id.active_signup_num);
        active_content = (TextView) header.findViewById(R.id.active_content);
        // The apply-list view is looked up by R.id.active_apply and the sign-up button by
        // R.id.apply_send; onClick switches on these ids, so changing one id here means changing
        // the matching case there.
        active_apply_list = (TextView) header.findViewById(R.id.active_apply);
        active_apply = (TextView) findViewById(R.id.apply_send);
        active_title = (TextView) findViewById(R.id.active_title);
        buttom_menu_share = (SuperTextView) findViewById(R.id.common_share);
        buttom_menu_reply = (SuperTextView) findViewById(R.id.common_reply);
        buttom_menu_perfect = (SuperTextView) findViewById(R.id.common_perfect);
        buttom_menu_collect = (SuperTextView) findViewById(R.id.common_collect);
        buttom_menu_share.setOnClickListener(this);
        buttom_menu_reply.setOnClickListener(this);
        buttom_menu_perfect.setOnClickListener(this);
        buttom_menu_collect.setOnClickListener(this);
        active_imgs = new ImageView[9];
        active_imgs[0] = (ImageView) header.findViewById(R.id.active_img0);
        active_imgs[1] = (ImageView) header.findViewById(R.id.active_img1);
        active_imgs[2] = (ImageView) header.findViewById(R.id.active_img2);
        active_imgs[3] = (ImageView) header.findViewById(R.id.active_img3);
        active_imgs[4] = (ImageView) header.findViewById(R.id.active_img4);
        active_imgs[5] = (ImageView) header.findViewById(R.id.active_img5);
        active_imgs[6] = (ImageView) header.findViewById(R.id.active_img6);
        active_imgs[7] = (ImageView) header.findViewById(R.id.active_img7);
        active_imgs[8] = (ImageView) header.findViewById(R.id.active_img8);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in setData is the image's index in getActive_imgs(). The URL list is
                // built from that same list in the same order, so the viewer opens on the tapped
                // image. Before the detail has arrived (or after it failed) the slots have no tag.
                if (activeBean == null) {
                    return;
                }
                int position = (int) v.getTag(R.string.key_item_position);
                ArrayList<String> urls = new ArrayList<>();
                List<ActiveImg> imgBeans = activeBean.getActive_imgs();
                for (ActiveImg imgBean : imgBeans) {
                    urls.add(imgBean.getImg_src());
                }
                Intent intent = new Intent(ActiveDetailActivity.this, ImageScaleActivity.class).putExtra("urls", urls).putExtra("position", position);
                startActivity(intent);
            }
        };
        // One shared listener serves all nine slots; it tells them apart only by the position tag
        // that setData sets.
        for (View view : active_imgs) {
            view.setOnClickListener(listener);
        }
        // The cover image opens the viewer with a one-item list at position 0, once the detail has
        // arrived.
        active_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeBean == null) {
                    return;
                }
                ArrayList<String> urls = new ArrayList<>();
                urls.add(activeBean.getActive_mainimg());
                Intent intent = new Intent(ActiveDetailActivity.this, ImageScaleActivity.class).putExtra("urls", urls).putExtra("position", 0);
                startActivity(intent);
            }
        });
        common_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with the user_id read in onCreate, so that field must already be
        // set when this runs.
        common_list.setAdapter(postReplyAdapter = new PostReplyAdapter(this, user_id));
        postReplyAdapter.setClickLisnster(this);
        // Only pulling past the end of the list triggers onRefresh, which loads the next page;
        // there is no pull-down reload.
        common_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        common_list.setOnRefreshListener(this);
        postReplyAdapter.addHeader(header);
    }

    /**
     * Requires a non-null activeBean and runs only from the detail callback; it both fills the
     * views and sets the listeners that depend on who owns the activity.
     */
    private void setData() {
        if(activeBean.isIs_signup()){
            active_apply.setText("取消报名");
        }else{
            active_apply.setText("报名");
        }
        ImageLoader.getInstance().displayImage(activeBean.getActive_owner().getUser_headimg(), post_user_headimg, AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
        // Set here rather than in initView because the target user comes from the loaded
        // activity's owner.
        post_user_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int post_user = activeBean.getActive_owner().getUser_id();
                Intent intent = new Intent(ActiveDetailActivity.this, PersonInfoActivity.class);
                intent.putExtra("user_id", post_user);
                startActivity(intent);
            }
        });
        post_user_nickname.setText(activeBean.getActive_owner().getUser_nickname());
        // Only month and day are shown for the submit time; start and end times below also show
        // year and a 24-hour clock where "kk" runs 01 to 24.
        post_time.setText(DateFormat.format("MM-dd", activeBean.getActive_submittime()));
        post_phone.setText(activeBean.getActive_phone());//活动电话
        // The owner gets the sign-up list entry instead of the sign-up button; a visitor gets the
        // button. Only the view left visible gets a click listener.
        if (user_id == activeBean.getActive_owner().getUser_id()) {
            active_apply.setVisibility(View.GONE);
            active_apply_list.setVisibility(View.VISIBLE);
            active_apply_list.setOnClickListener(this);
        } else {
            active_apply.setOnClickListener(this);
            active_apply_list.setVisibility(View.GONE);
        }

        active_title.setText(activeBean.getActive_title());//活动标题
        Glide.with(this).load(activeBean.getActive_mainimg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_loading).into(active_img);//活动封面
        active_img.setTag(R.string.key, activeBean.getActive_mainimg());
        active_type.setText("活动类型:" + activeBean.getActive_type().getType_name());//活动类型
        active_address.setText("活动地址:" + activeBean.getActive_address());//活动地址
        active_starttime.setText("活动时间:" + DateFormat.format("yyyy-MM-dd kk:mm", activeBean.getActive_starttime()));//活动时间
        active_endtime.setText("截止时间:" + DateFormat.format("yyyy-MM-dd kk:mm", activeBean.getActive_endtime()));//报名截止时间
        // A total of 0 or less reads as unlimited. Example: total 20 with 5 signed up shows quota
        // 20 and balance 15; total 0 shows "不限" for both.
        active_total.setText("活动名额:" + (activeBean.getActive_total() > 0 ? activeBean.getActive_total() : "不限"));//报名限额
        active_balance.setText("报名余额:" + (activeBean.getActive_total() > 0 ? (activeBean.getActive_total() - activeBean.getActive_signup_num()) : "不限"));//剩余报名
        active_signup_num.setText("报名人数:" + activeBean.getActive_signup_num() + "人");//已报名人数
        active_content.setText("活动详情\n");
        // The content is HTML; Html.fromHtml turns its markup into styled text, appended after the
        // heading line.
        active_content.append(Html.fromHtml(activeBean.getActive_content()));//活动内容
        List<ActiveImg> imgBeans = activeBean.getActive_imgs();
        int size = imgBeans.size();
        // Example: with 3 images, slots 0 to 2 are shown and tagged 0, 1 and 2, and slots 3 to 8
        // are hidden. With more than nine images only the first nine get a slot, though the
        // viewer's URL list still holds them all.
        for (int i = 0; i < 9; i++) {
            if (i > size - 1) {
                active_imgs[i].setVisibility(View.GONE);
            } else {
                active_imgs[i].setVisibility(View.VISIBLE);
                ActiveImg bean = imgBeans.get(i);
                active_imgs[i].setTag(R.string.key_item_position, i);
                // Glide first shows a thumbnail at a tenth of the size, then the full image; the
                // placeholder covers the time before either loads.
                Glide.with(this).load(bean.getImg_src()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.img_loading).into(active_imgs[i]);
            }
        }
        // The empty-string prefix turns each count into text so setText gets a string and not a
        // resource id.
        buttom_menu_share.setText("" + activeBean.getShare_num());//分享
        buttom_menu_reply.setText("" + activeBean.getReply_num());//评论
        buttom_menu_collect.setText("" + activeBean.getCollect_num());//收藏
        buttom_menu_perfect.setText("" + activeBean.getPerfect_num());//赞
        buttom_menu_collect.setLeftDrawable(getResources().getDrawable(activeBean.isIs_collected() ? R.drawable.icon_collected : R.drawable.icon_no_collect));//设置是否收藏图标
        buttom_menu_perfect.setLeftDrawable(getResources().getDrawable(activeBean.isIs_perfected() ? R.drawable.icon_perfected : R.drawable.icon_no_perfect));//设置是否赞过图标
        buttom_menu_reply.setLeftDrawable(getResources().getDrawable(activeBean.isIs_replyed() ? R.drawable.icon_replyed : R.drawable.icon_no_reply));//设置是否评论
        buttom_menu_share.setLeftDrawable(getResources().getDrawable(activeBean.isIs_shared() ? R.drawable.icon_shared : R.drawable.icon_no_share));//设置是否分享
    }

    /**
     * Every finish, from the toolbar back arrow or the system back key, returns RESULT_OK with the
     * position the caller passed in and the current activity bean, so the caller can update its
     * row with counts and flags changed here.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        // Null when the detail never loaded.
        intent.putExtra("active", activeBean);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Handles the bottom menu, the sign-up button and the owner's sign-up list entry. The request
     * code of each started screen picks what onActivityResult does afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The owner's sign-up list entry: opens the list of people signed up for this
            // activity.
            case R.id.active_apply:
                startActivity(new Intent(getApplicationContext(), ActiveApplyDetailActivity.class).putExtra("active_id", active_id));
                break;
            case R.id.common_share:
                Intent intent = new Intent(getApplicationContext(), ReplyActivity.class);
                intent.putExtra("reply_type", 5);
                intent.putExtra("active_id", active_id);
                intent.putExtra("user_id", user_id);
                // Request code 3: onActivityResult takes no action on a finished forward.
                startActivityForResult(intent, 3);
                break;
            case R.id.common_reply:
                Intent intent2 = new Intent(getApplicationContext(), ReplyActivity.class);
                intent2.putExtra("reply_type", 1);
                intent2.putExtra("active_id", active_id);
                intent2.putExtra("user_id", user_id);
                // Request code 1 makes onActivityResult reload the comments from page 0 after a
                // successful reply.
                startActivityForResult(intent2, 1);
                break;
            case R.id.common_perfect:
                perfect();
                break;
            case R.id.common_collect:
                collect();
                break;
            case R.id.apply_send:
                apply_click();
                break;
        }
    }

    /**
     * Switches on the current sign-up flag: signed-up users are asked to withdraw, others go to
     * the sign-up form if the deadline has not passed.
     */
    private void apply_click() {
        if(activeBean.isIs_signup()){
            //已经报名的情况下显示取消报名按钮
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认取消报名?");
            // The negative button carries the confirm label and performs the withdrawal; the
            // positive button carries the cancel label and only closes the dialog.
            builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final ProgressDialog progressDialog = new ProgressDialog(ActiveDetailActivity.this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The progress dialog cannot be dismissed by the user, so it stays up until
                    // one of the callbacks below closes it.
                    HttpUtils.removeApply(user_id, active_id, new OnGetDataCallback<Void>() {
                        @Override
                        public void onSuccess(Void... data) {
                            progressDialog.dismiss();
                            ToastUtils.show(getApplicationContext(),"取消报名成功");
                            // The flag and button label change only after the server confirms; the
                            // signed-up count shown in the header is not changed here.
                            activeBean.setIs_signup(false);
                            active_apply.setText("报名");
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            progressDialog.dismiss();
                            ToastUtils.show(getApplicationContext(),throwable.getMessage());
                        }
                    });
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
        }else {
            //未报名的情况下显示报名按钮
            if (activeBean.getActive_endtime() > System.currentTimeMillis()) {
                // Request code 2 makes onActivityResult mark the user as signed up once the form
                // returns RESULT_OK.
                startActivityForResult(new Intent(getApplicationContext(), ActiveApplyActivity.class).putExtra("active_id", active_id), 2);
            } else {
                ToastUtils.show(getApplicationContext(), "活动报名已截止");
            }
        }
    }

    /**
     * Acts only on RESULT_OK: code 1 clears the list and reloads from page 0, code 2 flips the
     * sign-up state to signed up; code 3 and any other code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Reset before clearing so the reload starts at the first page; otherwise the next
            // request would skip the pages already loaded.
            pagenow = 0;
            postReplyAdapter.clear();
            getCommonList();
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            activeBean.setIs_signup(true);
            active_apply.setText("取消报名");
        }
    }

    /**
     * 赞
     */
    private void perfect() {
        // The request sends the target state, the opposite of the current one. Local state and
        // count change only in onSuccess, so a failed call leaves the icon and number as they
        // were. Nothing is sent before the detail has arrived.
        if (activeBean == null) {
            return;
        }
        HttpUtils.perfectActive(user_id, activeBean.getActive_id(), !activeBean.isIs_perfected(), new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... data) {
                activeBean.setIs_perfected(!activeBean.isIs_perfected());
                buttom_menu_perfect.setLeftDrawable(getResources().getDrawable(activeBean.isIs_perfected() ? R.drawable.icon_perfected : R.drawable.icon_no_perfect));//设置是否赞过图标
                // Example: 7 likes, not yet liked; the request sends true, and on success the flag
                // becomes true and the count 8. Unliking from 8 gives 7.
                activeBean.setPerfect_num(activeBean.isIs_perfected() ? activeBean.getPerfect_num() + 1 : activeBean.getPerfect_num() - 1);
                buttom_menu_perfect.setText("" + activeBean.getPerfect_num());
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }

    /**
     * 收藏
     */
    private void collect() {
        // Same pattern as perfect: send the opposite of the current collected flag, then flip the
        // flag and adjust the count by one only on success.
        if (activeBean == null) {
            return;
        }
        HttpUtils.collectActive(user_id, activeBean.getActive_id(), !activeBean.isIs_collected(), new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... data) {
                activeBean.setIs_collected(!activeBean.isIs_collected());
                buttom_menu_collect.setLeftDrawable(getResources().getDrawable(activeBean.isIs_collected() ? R.drawable.icon_collected : R.drawable.icon_no_collect));//设置是否收藏图标
                activeBean.setCollect_num(activeBean.isIs_collected() ? activeBean.getCollect_num() + 1 : activeBean.getCollect_num() - 1);
                buttom_menu_collect.setText("" + activeBean.getCollect_num());
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }

    /**
     * 获取活动评论
     */
    private void getCommonList() {
        // Requests page pagenow and appends it below the comments already shown. It is called
        // after the detail loads, on each pull at the list end, and after a reply is posted.
        HttpUtils.getActiveComments(user_id, active_id, pagenow, new OnGetDataCallback<List<ReplyBean>>() {
            @Override
            public void onSuccess(List<ReplyBean>... data) {
                // Ends the pull animation first in both callbacks so the list is not left stuck
                // refreshing.
                common_list.onRefreshComplete();
                // An empty page leaves pagenow unchanged, so the next pull requests the same page
                // again; this is how the list behaves once all comments are loaded.
                if (!data[0].isEmpty()) {
                    postReplyAdapter.add(data[0]);
                    postReplyAdapter.notifyDataSetChanged();
                    pagenow++;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                common_list.onRefreshComplete();
            }
        });
    }

    /**
     * The PULL_FROM_END mode set in initView means this fires only at the bottom, so it always
     * loads the next page rather than reloading.
     */
    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getCommonList();
    }

    /**
     * 获取活动详情
     */
    private void getActiveDetail() {
        // Unlike the sign-up dialog this one keeps the default cancelable setting, so the back key
        // can close it while the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        HttpUtils.getActiveDetail(user_id, active_id, new OnGetDataCallback<ActiveBean>() {
            @Override
            public void onSuccess(ActiveBean... data) {
                progressDialog.dismiss();
                // Stored before setData runs, because setData and every handler it sets read the
                // field rather than the callback argument.
                activeBean = data[0];
                setData();
                // The first comment page is requested only after the detail has arrived, so
                // comments never load for a detail that failed.
                getCommonList();
            }

            @Override
            public void onFailure(Throwable throwable) {
                progressDialog.dismiss();
                ToastUtils.show(getApplicationContext(), throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(final ReplyBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"回复"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), ReplyActivity.class);
                intent.putExtra("reply_type", 3);
                intent.putExtra("active_id", active_id);
                // The tapped comment's id is passed so the reply screen answers that comment
                // rather than the activity itself.
                intent.putExtra("reply_id", bean.getReply_id());
                intent.putExtra("user_id", user_id);
                // Reuses request code 1 so a successful reply to a comment reloads the list the
                // same way as a top-level comment.
                startActivityForResult(intent, 1);
            }
        });
        // Kept in the field so the last options dialog stays reachable after this method returns.
        dialog = builder.create();
        dialog.show();
    }
}
