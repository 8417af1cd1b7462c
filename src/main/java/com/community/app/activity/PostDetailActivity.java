/*
 * Shows one post with its replies beneath it. onCreate reads post_id from the intent and the local
 * user's id, then builds the header and reply list. getPostDetail then fetches the post; on
 * success setData fills the header and getCommonList loads the first page of replies. postBean
 * stays null until that fetch succeeds, so the like, collect, reply-refresh and paging paths check
 * it first. Leaving by the toolbar arrow or the system back key returns the post and the caller's
 * "position" extra as the result.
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
import com.community.app.bean.PostBean;
import com.community.app.bean.PostImgBean;
import com.community.app.bean.ReplyBean;
import com.community.app.bean.UserBean;
import com.community.app.fragment.VideoPlayerFragment;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ShareUtils;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seldanor.view.SuperTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子详情的界面
 */

public class PostDetailActivity extends AppCompatActivity implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<RecyclerView>,
        PostReplyAdapter.OnReplyClickLisnster {
    /**
     * 一些基本控件
     */
    private PtrRecyclerView common_list;
    /**
     * Bottom bar buttons, each showing a count as its text and the current user's state as its
     * left icon. setData sets them, and perfect, collect and onActivityResult update them after a
     * successful action.
     */
    private SuperTextView buttom_menu_share, buttom_menu_reply,
            buttom_menu_perfect, buttom_menu_collect;
    private String TAG = "postDetail";
    /**
     * Stays 0 when no local user is stored, because it is an int field with no initial value. It
     * is passed to every request and to the adapter.
     */
    private int user_id;
    /**
     * Taken from the intent with -1 as the fallback. It is used for the detail request and for
     * ReplyActivity; like, collect and comment requests use postBean.getPost_id() instead.
     */
    private int post_id;
    private TextView post_user_nickname, post_time, post_phone, post_content;
    private ImageView post_user_headimg;
    /**
     * Nine fixed image slots in the header. setData shows one slot per image and hides the rest.
     */
    private ImageView[] post_imgs;
    private VideoPlayerFragment post_video;

    /**
     * Page index for the next comment request, starting at 0. Only a non-empty page advances it,
     * and a successful reply resets it.
     */
    private int pagenow;
    /**
     * Null until getPostDetail succeeds. It is also the object handed back to the caller on exit.
     */
    private PostBean postBean;
    private ImageView video_loading;
    private ProgressDialog progressDialog;

    private PostReplyAdapter postReplyAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        findViewById(R.id.toolbar_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the detail never arrived, postBean is still null here and the "post"
                        // extra carries null. The position falls back to -1 when the caller gave
                        // none.
                        Intent intent = new Intent();
                        intent.putExtra("post", postBean);
                        intent.putExtra("position", getIntent().getIntExtra(
                                "position", -1));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        // A null local user leaves user_id at 0.
        UserBean userBean = SharedPerferenceUtils.getLocalUser(this);
        post_id = getIntent().getIntExtra("post_id", -1);
        if (userBean != null) {
            user_id = userBean.getUser_id();
        }
        // initView must run before getPostDetail, because its callbacks use the views and adapter
        // that initView creates. user_id must already be set, since the adapter receives it.
        initView();
        getPostDetail();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        common_list = (PtrRecyclerView) findViewById(R.id.post_detail_common);
        // The header is inflated with the list as parent for its layout params, but it is not
        // attached to it. It is handed to the adapter as a header at the end of initView instead.
        View view = getLayoutInflater().inflate(R.layout.header_post,
                common_list, false);
        post_user_headimg = (ImageView) view
                .findViewById(R.id.post_user_headimg);
        post_user_nickname = (TextView) view
                .findViewById(R.id.post_user_nickname);
        post_time = (TextView) view.findViewById(R.id.post_time);
        post_phone = (TextView) view.findViewById(R.id.post_phone);
        post_content = (TextView) view
                .findViewById(R.id.post_content);
        buttom_menu_share = (SuperTextView) findViewById(R.id.common_share);
        buttom_menu_reply = (SuperTextView) findViewById(R.id.common_reply);
        buttom_menu_perfect = (SuperTextView) findViewById(R.id.common_perfect);
        buttom_menu_collect = (SuperTextView) findViewById(R.id.common_collect);
        buttom_menu_share.setOnClickListener(this);
        buttom_menu_reply.setOnClickListener(this);
        buttom_menu_perfect.setOnClickListener(this);
        buttom_menu_collect.setOnClickListener(this);
        post_imgs = new ImageView[9];
        post_imgs[0] = (ImageView) view.findViewById(R.id.post_img0);
        post_imgs[1] = (ImageView) view.findViewById(R.id.post_img1);
        post_imgs[2] = (ImageView) view.findViewById(R.id.post_img2);
        post_imgs[3] = (ImageView) view.findViewById(R.id.post_img3);
        post_imgs[4] = (ImageView) view.findViewById(R.id.post_img4);
        post_imgs[5] = (ImageView) view.findViewById(R.id.post_img5);
        post_imgs[6] = (ImageView) view.findViewById(R.id.post_img6);
        post_imgs[7] = (ImageView) view.findViewById(R.id.post_img7);
        post_imgs[8] = (ImageView) view.findViewById(R.id.post_img8);
        common_list.setLayoutManager(new LinearLayoutManager(this));
        common_list.setAdapter(postReplyAdapter = new PostReplyAdapter(this,
                user_id));
        postReplyAdapter.setClickLisnster(this);
        // PULL_FROM_END means only a pull at the bottom of the list fires onRefresh, which loads
        // the next page of replies.
        common_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        common_list.setOnRefreshListener(this);
        postReplyAdapter.addHeader(view);
    }

    /**
     * 填充界面信息
     */
    private void setData() {
        // Assumes postBean, its owner and its image list are all non-null. It is only called right
        // after postBean is assigned in getPostDetail.
        ImageLoader.getInstance().displayImage(
                postBean.getPost_owner().getUser_headimg(), post_user_headimg,
                AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
        post_user_nickname.setText(postBean.getPost_owner().getUser_nickname());
        // Month-day and 24-hour clock with minutes, for example 03-07 14:05.
        post_time.setText(DateFormat.format("MM-dd kk:mm",
                (postBean.getPost_time())));
        post_phone.setText(postBean.getPost_phone());
        // The content is parsed as HTML, so markup in the post body is rendered rather than shown
        // as text.
        post_content.setText(Html.fromHtml(postBean.getPost_content()));
        List<PostImgBean> imgBeans = postBean.getPost_images();
        int imgSize = imgBeans.size();
        // Example with 3 images: slots 0 to 2 become visible and load their URLs, and slots 3 to 8
        // are set GONE. Beyond nine images, only the first nine are shown.
        for (int i = 0; i < 9; i++) {
            if (i > imgSize - 1) {
                post_imgs[i].setVisibility(View.GONE);
                continue;
            }
            post_imgs[i].setVisibility(View.VISIBLE);
            PostImgBean postImg = imgBeans.get(i);
            // The placeholder shows until the load finishes. DiskCacheStrategy.ALL keeps both the
            // source and the resized result on disk.
            Glide.with(this).load(postImg.getImg_url()).thumbnail(0.1f) // 缩略图，加载全尺寸的10%
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_loading)
                    .into(post_imgs[i]);
        }
        // A player fragment is added to the video container only when the post has a non-empty
        // video path.
        if (postBean.getPost_video() != null
                && !(postBean.getPost_video().isEmpty())) {
            post_video = new VideoPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("path", postBean.getPost_video());
            post_video.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .add(R.id.m_video_fragment, post_video).commit();
        }
        // Appending "" turns each count into text; passing an int to setText would be read as a
        // string resource id.
        buttom_menu_share.setText(postBean.getShare_num() + "");
        buttom_menu_reply.setText(postBean.getReply_num() + "");
        buttom_menu_collect.setText(postBean.getCollect_num() + "");
        buttom_menu_perfect.setText(postBean.getPerfect_num() + "");
        buttom_menu_collect
                .setLeftDrawable(getResources()
                        .getDrawable(
                                postBean.isIs_collected() ? R.drawable.icon_collected
                                        : R.drawable.icon_no_collect));
        buttom_menu_perfect
                .setLeftDrawable(getResources()
                        .getDrawable(
                                postBean.isIs_perfected() ? R.drawable.icon_perfected
                                        : R.drawable.icon_no_perfect));
        buttom_menu_reply.setLeftDrawable(getResources().getDrawable(
                postBean.isIs_replyed() ? R.drawable.icon_replyed
                        : R.drawable.icon_no_reply));
        buttom_menu_share.setLeftDrawable(getResources().getDrawable(
                postBean.isIs_shared() ? R.drawable.icon_shared
                        : R.drawable.icon_no_share));
    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the toolbar back arrow, so the caller receives the post with
        // any changed counts or flags either way.
        Intent intent = new Intent();
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        intent.putExtra("post", postBean);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        clearWebView();
        super.finish();
    }

    private void clearWebView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_share:
            // 分享功能
            ShareUtils.share(PostDetailActivity.this);
            break;
        case R.id.common_reply:
            // 回复功能
            Intent replyIntent = new Intent(getApplicationContext(),
                    ReplyActivity.class);
            replyIntent
                    .putExtra("reply_type", 0);
            replyIntent.putExtra("post_id", post_id);
            replyIntent.putExtra("user_id", user_id);
            startActivityForResult(replyIntent, 1);
            break;
        case R.id.common_perfect:
            // 点赞
            perfect();
            break;
        case R.id.common_collect:
            // 收藏
            collect();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without the detail (not arrived yet, or failed) there is no list or count to update.
        if (requestCode == 1 && resultCode == RESULT_OK && postBean != null) {
            // 刷新回复列表
            pagenow = 0;
            // The adapter is cleared and pagenow reset before reloading, so the new reply appears
            // in a list rebuilt from page 0. The reply count is raised locally rather than
            // refetched.
            postReplyAdapter.clear();
            getCommonList();
            postBean.setReply_num(postBean.getReply_num() + 1);
            buttom_menu_reply.setText(postBean.getReply_num() + "");
            postBean.setIs_replyed(true);
            buttom_menu_reply.setLeftDrawable((getResources().getDrawable(
                    postBean.isIs_replyed() ? R.drawable.icon_replyed
                            : R.drawable.icon_no_reply)));
        }
    }

    /**
     * 跳转到转发页面
     */
    private void transmitPost() {
        Intent replyIntent = new Intent(getApplicationContext(),
                ReplyActivity.class);
        replyIntent.putExtra("reply_type", 4);
        replyIntent.putExtra("post_id", post_id);
        replyIntent.putExtra("user_id", user_id);
        startActivityForResult(replyIntent, 2);
    }

    /**
     * 点赞 取消点赞
     */
    private void perfect() {
        // Sends the opposite of the current state. The local flag, icon and count change only on
        // success, so a failed request leaves the screen as it was. For example, not liked with 5
        // likes becomes liked with 6. Before the detail has arrived there is nothing to like.
        if (postBean == null) {
            return;
        }
        HttpUtils.perfectPost(user_id, postBean.getPost_id(),
                !postBean.isIs_perfected(), new OnGetDataCallback<Void>() {

                    @Override
                    public void onSuccess(Void... data) {
                        postBean.setIs_perfected(!postBean.isIs_perfected());
                        buttom_menu_perfect
                                .setLeftDrawable(getResources()
                                        .getDrawable(
                                                !postBean.isIs_perfected() ? R.drawable.icon_no_perfect
                                                        : R.drawable.icon_perfected));
                        if (postBean.isIs_perfected()) {
                            postBean.setPerfect_num(postBean.getPerfect_num() + 1);
                        } else {
                            postBean.setPerfect_num(postBean.getPerfect_num() - 1);
                        }
                        buttom_menu_perfect.setText(postBean.getPerfect_num() + "");
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    /**
     * 收藏 取消收藏
     */
    private void collect() {
        // Same pattern as perfect(): the request asks for the opposite state, and only success
        // flips the flag and moves the count by one. Nothing is sent before the detail has arrived.
        if (postBean == null) {
            return;
        }
        HttpUtils.collectPost(user_id, postBean.getPost_id(),
                !postBean.isIs_collected(), new OnGetDataCallback<Void>() {

                    @Override
                    public void onSuccess(Void... data) {
                        postBean.setIs_collected(!postBean.isIs_collected());
                        buttom_menu_collect
                                .setLeftDrawable(getResources()
                                        .getDrawable(
                                                !postBean.isIs_collected() ? R.drawable.icon_no_collect
                                                        : R.drawable.icon_collected));
                        if (postBean.isIs_collected()) {
                            postBean.setCollect_num(postBean.getCollect_num() + 1);
                        } else {
                            postBean.setCollect_num(postBean.getCollect_num() - 1);
                        }
                        buttom_menu_collect.setText(postBean.getCollect_num() + "");
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    private void getCommonList() {
        // A pull before the detail has arrived (or after it failed) loads nothing and only ends.
        if (postBean == null) {
            common_list.onRefreshComplete();
            return;
        }
        // pagenow selects the page. Example: after pages 0 and 1 load, pagenow is 2; an empty page
        // leaves it at 2, so the next pull asks for page 2 again.
        HttpUtils.getPostComments(user_id, postBean.getPost_id(), pagenow,
                new OnGetDataCallback<List<ReplyBean>>() {

                    @Override
                    public void onSuccess(List<ReplyBean>... data) {
                        // The pull indicator is ended on both success and failure, so the list
                        // never stays stuck in the refreshing state.
                        common_list.onRefreshComplete();
                        if (!(data[0].isEmpty())) {
                            postReplyAdapter.add(data[0]);
                            postReplyAdapter.notifyDataSetChanged();
                            pagenow++;
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        common_list.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Each bottom pull requests the page at pagenow, appending to what is already loaded.
        getCommonList();
    }

    private void getPostDetail() {
        // The dialog uses ProgressDialog's default cancelable setting. Dismissing it early does
        // not stop the request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        HttpUtils.getPostDetail(user_id, post_id,
                new OnGetDataCallback<PostBean>() {

                    @Override
                    public void onSuccess(PostBean... data) {
                        progressDialog.dismiss();
                        // postBean must be assigned before setData and getCommonList, since both
                        // read it. The first comment page is requested only after the header is
                        // filled.
                        postBean = data[0];
                        setData();
                        getCommonList();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure postBean stays null, so the header stays empty and the bottom
                        // buttons and pulls do nothing.
                        progressDialog.dismiss();
                        ToastUtils.show(getApplicationContext(),
                                error.getMessage());
                    }
                });
    }

    @Override
    public void onClick(final ReplyBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[] { "回复" },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 回复某人
                        Intent replyIntent = new Intent(
                                getApplicationContext(), ReplyActivity.class);
                        replyIntent.putExtra("reply_type", 2);
                        replyIntent.putExtra("post_id", post_id);
                        replyIntent.putExtra("reply_id", bean.getReply_id());
                        replyIntent.putExtra("user_id", user_id);
                        startActivityForResult(replyIntent, 1);
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    private AlertDialog dialog;
}
