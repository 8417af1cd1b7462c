/*
 * Shows the home feed of the village chosen in a spinner: a looping carousel, a notice line and a
 * service-notice line, and a paged post list. Choosing a village stores its id in the static
 * village_id and in Constant.cur_village_id, resets paging and reloads all three parts;
 * resetVillage refills the spinner from VillageManager and restores that choice on each resume.
 * Posts load a page at a time: pulling from the end appends the next page, and a swipe refresh
 * reloads from page 0. Popups start post-adding and report screens or send a chat contact request,
 * and returned results refresh the feed or replace one edited post.
 */
package com.community.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.activity.AddPostTextImgActivity;
import com.community.app.activity.AddPostTextVideoActivity;
import com.community.app.activity.CarouselURLActivity;
import com.community.app.activity.NoticeListActivity;
import com.community.app.activity.PostDetailActivity;
import com.community.app.activity.ReportPostActivity;
import com.community.app.adapter.list.CarouselAdapter;
import com.community.app.adapter.list.PostAdapter;
import com.community.app.bean.CarouselBean;
import com.community.app.bean.NoticeBean;
import com.community.app.bean.PostBean;
import com.community.app.bean.UserBean;
import com.community.app.bean.VillageBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.Constant;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.community.app.utils.VillageManager;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.seldanor.view.SuperPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener, PullToRefreshBase.OnRefreshListener<RecyclerView>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PostAdapter.onMoreClick, SuperPager.OnItemClickListener, PostAdapter.onItemClickListener {
    private View contentView;
    private PtrRecyclerView recyclerView;
    private ArrayAdapter<VillageBean> villageListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserBean userBean;
    private TextView mNotice;
    private TextView mServiceNotice;
    private Spinner mSpinner;
    private View add_post;
    private PostAdapter mPostAdapter;
    private SuperPager mSuperPager;
    /**
     * Next page to request; reset to 0 on a new village or a swipe refresh, and advanced only when
     * a page brings items.
     */
    private int pagenow;

    /**
     * Id of the selected village, -1 until one is chosen; being public and static, it outlives
     * this instance and is read by getPost, getNoticeList and the screens started from here.
     */
    public static int village_id = -1;
    /**
     * Kept so a carousel click index can be mapped back to its bean and action.
     */
    private List<CarouselBean> carouselBeans;
    /**
     * Broadcasting an intent with this action makes a living view reload its notice lines.
     */
    public static String ACTION_REFRESH_NOTICE = "action_refresh_action";
    private BroadcastReceiver noticeReceiver;

    /**
     * Writes nothing to outState and does not call the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated, so initView and the
        // first resetVillage run once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home, container, false);
            userBean = SharedPerferenceUtils.getLocalUser(getActivity());
            // Without a locally stored user no view is returned and nothing is set up.
            if (userBean == null) {
                return null;
            }
            initView(contentView);
            resetVillage();
        }
        // A pushed notice reloads the two notice lines while the view lives.
        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getNoticeList();
            }
        };
        // One receiver is registered per view creation and onDestroyView unregisters it, keeping
        // the two calls paired.
        getActivity().registerReceiver(noticeReceiver, new IntentFilter(ACTION_REFRESH_NOTICE));
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (noticeReceiver != null) {
            getActivity().unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the village list on every resume so changes made on other screens show in the
        // spinner.
        resetVillage();
    }

    private void initView(View view) {
        mSuperPager = (SuperPager) view.findViewById(R.id.fragment_main_pager);
        mSpinner = (Spinner) view.findViewById(R.id.fragment_main_user_village);
        mSpinner.setAdapter(villageListAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_drop_down, new ArrayList<VillageBean>()));
        villageListAdapter.setDropDownViewResource(R.layout.custom_drop_down);
        mSpinner.setOnItemSelectedListener(this);

        recyclerView = (PtrRecyclerView) view.findViewById(R.id.fragment_post_list);
        // The list's own pull works only at the end, for loading more; pull-to-refresh from the
        // top comes from the SwipeRefreshLayout.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mPostAdapter = new PostAdapter(this));
        mPostAdapter.setMoreClick(this);
        mPostAdapter.setItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_pull_up_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mNotice = (TextView) view.findViewById(R.id.fragment_main_notice);
        mServiceNotice = (TextView) view.findViewById(R.id.fragment_main_service_notice);
        mNotice.setOnClickListener(this);
        mServiceNotice.setOnClickListener(this);

        add_post = view.findViewById(R.id.fragment_main_add_post);
        add_post.setOnClickListener(this);

        // While a swipe refresh runs, touches on the list are consumed, so it cannot scroll or
        // start a load-more at the same time.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
    }

    //设置小区
    public void resetVillage() {
        // Does nothing before initView has created the adapter.
        if (villageListAdapter != null) {
            villageListAdapter.clear();
            villageListAdapter.addAll(VillageManager.getInstance().getVillageList());
            villageListAdapter.notifyDataSetChanged();
            // With no remembered village the spinner keeps its current position. Otherwise the
            // remembered id is searched: for ids 5, 9, 12 and remembered 9 the index is 1, while a
            // remembered 7 is not found and the first entry is selected.
            if (Constant.cur_village_id != -1 && villageListAdapter != null) {
                int index = -1;
                for (int i = 0; i < villageListAdapter.getCount(); i++) {
                    if (Constant.cur_village_id == villageListAdapter.getItem(i).getVillage_id()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mSpinner.setSelection(index);
                } else {
                    mSpinner.setSelection(0);
                }
            }
        }
    }

    private void getCarousel(int village_id) {
        HttpUtils.getCarousel(village_id, new OnGetDataCallback<List<CarouselBean>>() {

            @Override
            public void onSuccess(List<CarouselBean>... data) {
                // A new adapter is set for each village, and the beans are kept for onItemClick.
                carouselBeans = data[0];
                mSuperPager.setAdapter(new CarouselAdapter(data[0], getActivity()));
                mSuperPager.setOnItemClickListener(HomeFragment.this);
                // 3s循环一次
                mSuperPager.setDuring(3000);
                mSuperPager.startLoop();
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * With clear set, the shown posts are dropped only when the reply arrives, so on a village
     * change the old posts stay until the new ones replace them. Example: with pagenow 0, page 0
     * is requested; a non-empty reply appends and sets pagenow to 1, while an empty one leaves it
     * at 0, so the next pull asks for page 0 again.
     */
    private void getPost(final boolean clear) {
        HttpUtils.getPostList(userBean.getUser_id(), village_id, pagenow, new OnGetDataCallback<List<PostBean>>() {
            @Override
            public void onSuccess(List<PostBean>... data) {
                // Both refresh indicators are ended on success and on failure, whichever gesture
                // started the load.
                recyclerView.onRefreshComplete();
                if (clear) {
                    mPostAdapter.clear();
                }
                if (!data[0].isEmpty()) {
                    mPostAdapter.add(data[0]);
                    pagenow++;
                }
                mPostAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                recyclerView.onRefreshComplete();
            }
        });
    }

    private void getNoticeList() {
        HttpUtils.getTopNoticeService(village_id, new OnGetDataCallback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean... data) {
                // Slot 0 of the reply fills the notice line and slot 1 the service line; a null
                // slot shows placeholder text.
                mNotice.setText(data[0] != null ? data[0].getNotice_title() : "暂无公告");
                mServiceNotice.setText(data[1] != null ? data[1].getNotice_title() : "暂无服务信息");
            }

            // On failure the lines keep their previous text.
            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // pagenow and village_id are set before the loads because getPost and getNoticeList read
        // these fields when they run.
        pagenow = 0;
        VillageBean bean = villageListAdapter.getItem(position);
        village_id = bean.getVillage_id();
        getCarousel(bean.getVillage_id());
        getNoticeList();
        getPost(true);
        // Remembered so resetVillage can restore this village after the spinner is refilled.
        Constant.cur_village_id = bean.getVillage_id();
    }

    /**
     * Sends the village id as the int extra "data" under the action com.community.village.update.
     */
    private void sendBrocast(VillageBean bean) {
        Intent intent = new Intent("com.community.village.update");
        intent.putExtra("data", bean.getVillage_id());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getPost(false);
    }

    @Override
    public void onRefresh() {
        // Swipe refresh: empties the list at once and reloads from page 0.
        pagenow = 0;
        mPostAdapter.clear();
        getPost(true);
    }

    @Override
    public void onClick(View v) {
        // The same list screen is opened with type 0 from the notice line and type 1 from the
        // service line, both for the current village.
        Intent intent = new Intent(getActivity(), NoticeListActivity.class);
        switch (v.getId()) {
            case R.id.fragment_main_notice:
                intent.putExtra("type", 0);
                intent.putExtra("village_id", village_id);
                startActivity(intent);
                break;
            case R.id.fragment_main_service_notice:
                intent.putExtra("type", 1);
                intent.putExtra("village_id", village_id);
                startActivity(intent);
                break;
            case R.id.fragment_main_add_post:
                showAddPost();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final int user_id, final PostBean bean) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.custome_post_more, null);
        // The popup covers the screen. Tapping outside the menu items dismisses it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(mSpinner, Gravity.BOTTOM, 0, 0);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Report opens the report screen for this post, add contacts sends a chat request to the
        // post owner's phone, and share and cancel only close the popup.
        class MenuClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.more_report:
                        Intent intent = new Intent(getActivity(), ReportPostActivity.class);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("post_id", bean.getPost_id());
                        startActivity(intent);
                        break;
                    case R.id.more_add_contacts:
                        addContacts(userBean.getUser_phone(), bean.getPost_owner().getUser_phone());
                    default:
                        break;
                }

            }

        }

        MenuClickListener listener = new MenuClickListener();
        contentView.findViewById(R.id.more_add_contacts).setOnClickListener(listener);
        contentView.findViewById(R.id.more_report).setOnClickListener(listener);
        contentView.findViewById(R.id.more_share).setOnClickListener(listener);
        contentView.findViewById(R.id.more_cancle).setOnClickListener(listener);

    }

    private void addContacts(String user_phone, String contacts_phone) {
        // Phones identify the users here, so equal phones mean the post is the user's own and no
        // request is sent.
        if (user_phone.equals(contacts_phone)) {
            ToastUtils.show(getActivity(), "不能添加自己为好友");
            return;
        }
        try {
            // addContact signals failure by throwing HyphenateException, which is caught to show a
            // failure toast.
            EMClient.getInstance().contactManager().addContact(contacts_phone, "添加好友");
            ToastUtils.show(getActivity(), "好友添加请求已发送 ");
        } catch (HyphenateException e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), "添加失败");
        }
    }

    /**
     * Full-screen popup for choosing the kind of post to add.
     */
    private void showAddPost() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.custome_add_post, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(mSpinner, Gravity.BOTTOM, 0, 0);
        class MenuClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent;
                // Text posts reuse the image screen with show set to false. Every choice uses
                // request code 2, so a successful post refreshes the feed through
                // onActivityResult.
                switch (v.getId()) {
                    case R.id.more_video:
                        intent = new Intent(getActivity(), AddPostTextVideoActivity.class);
                        intent.putExtra("user_id", userBean.getUser_id());
                        intent.putExtra("village_id", village_id);
                        startActivityForResult(intent, 2);
                        break;
                    case R.id.more_img:
                        intent = new Intent(getActivity(), AddPostTextImgActivity.class);
                        intent.putExtra("user_id", userBean.getUser_id());
                        intent.putExtra("village_id", village_id);
                        startActivityForResult(intent, 2);
                        break;
                    case R.id.more_text:
                        intent = new Intent(getActivity(), AddPostTextImgActivity.class);
                        intent.putExtra("user_id", userBean.getUser_id());
                        intent.putExtra("village_id", village_id);
                        intent.putExtra("show", false);
                        startActivityForResult(intent, 2);
                        break;
                    default:
                        break;

                }
                popupWindow.dismiss();
            }
        }

        MenuClickListener listener = new MenuClickListener();
        contentView.findViewById(R.id.more_text).setOnClickListener(listener);
        contentView.findViewById(R.id.more_video).setOnClickListener(listener);
        contentView.findViewById(R.id.more_img).setOnClickListener(listener);
        contentView.findViewById(R.id.more_cancle).setOnClickListener(listener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from the add-post screens and reloads from page 0; code 3 comes from the
        // post detail screen started in onItemClick(int, PostBean).
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    onRefresh();
                }
                break;
            case 3:
                // The position sent to the detail screen comes back, so only that row is replaced
                // and rebound; -1 means no position and is ignored.
                int position = data.getIntExtra("position", -1);
                PostBean postBean = (PostBean) data.getSerializableExtra("post");
                if (position != -1 && postBean != null) {
                    mPostAdapter.replace(position, postBean);
                    mPostAdapter.notifyItemChanged(position);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(View view, int index) {
        // Clicks before the carousel has loaded are ignored, as are items with a null or empty
        // action.
        if (carouselBeans != null) {
            CarouselBean bean = carouselBeans.get(index);
            String action = bean.getCarousel_action();
            if (action != null && !action.isEmpty()) {
                Intent intent = new Intent(getActivity(), CarouselURLActivity.class).putExtra("action", action);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(int position, PostBean postBean) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // The position travels with the request so the result for code 3 can find the row again.
        intent.putExtra("position", position);
        intent.putExtra("post_id", postBean.getPost_id());
        startActivityForResult(intent, 3);
    }
}
