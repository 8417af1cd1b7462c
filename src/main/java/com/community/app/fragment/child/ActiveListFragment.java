/*
 * Shows a paged list of activities filtered by user, city and type, loaded from
 * HttpUtils.getActiveList and shown through an ActiveAdapter. A swipe-down starts a reload from
 * page 0, and that reload clears the list when its reply comes. A pull-up at the list end asks for
 * the next page and appends it. Both paths go through getData, which shares pageNow and the
 * reloads counter with its callbacks so that only replies to the latest reload change the list.
 * The inflated view is kept in contentView and reused, and tapping an item opens the detail screen
 * through the parent fragment.
 */
package com.community.app.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.community.app.R;
import com.community.app.activity.ActiveDetailActivity;
import com.community.app.adapter.list.ActiveAdapter;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * The class is the listener for both gestures: the no-argument onRefresh serves the swipe layout
 * and the one-argument onRefresh serves the pull-to-end list.
 */
public class ActiveListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, PullToRefreshBase.OnRefreshListener<RecyclerView>, View.OnClickListener, ActiveAdapter.onItemClickListener {

    private ActiveAdapter listAdapter;
    private PtrRecyclerView ptrRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int user_id;
    private int city_id;
    private int type_id;
    /**
     * Page to request next; it starts at 0, each reload sets it back to 0, and it grows by one
     * only after a non-empty page is added.
     */
    private int pageNow;
    /** Counts pull-down reloads; a reply to a request sent before the latest reload is dropped. */
    private int reloads;
    /**
     * Root view kept across onCreateView calls; it is null until the first inflation, and the
     * callbacks check it before touching views.
     */
    private View contentView;


    public ActiveAdapter getListAdapter() {
        return listAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the views and sends the first request; later
        // calls return the same view, so the list and pageNow are kept.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_active_list, container, false);
            UserBean userBean = SharedPerferenceUtils.getLocalUser(getActivity());
            // With no stored user, user_id stays 0 and is sent as it is.
            if (userBean != null) {
                user_id = userBean.getUser_id();
            }
            // The arguments must carry city and type; a missing key reads as 0.
            city_id = getArguments().getInt("city");
            type_id = getArguments().getInt("type");
            //下拉刷新活动列表
            swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.fragment_active_up_refresh);
            //上拉刷新列表
            ptrRecyclerView = (PtrRecyclerView) contentView.findViewById(R.id.fragment_active_list);
            //只能上拉刷新
            ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            ptrRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            swipeRefreshLayout.setOnRefreshListener(this);
            ptrRecyclerView.setOnRefreshListener(this);

            listAdapter = new ActiveAdapter(getActivity());
            ptrRecyclerView.setAdapter(listAdapter);
            listAdapter.setItemClickListener(this);

            // First page load; clear is false because the adapter is new and empty.
            getData(false);
        }

        return contentView;
    }

    /**
     * Changes the city filter, then reloads from page 0 through the same path as a swipe-down.
     */
    public void setCity(int cityId) {
        this.city_id = cityId;
        ActiveListFragment.this.onRefresh();
    }

    /**
     * Lets outside code start the same reload as a swipe-down.
     */
    public void refresh() {
        ActiveListFragment.this.onRefresh();
    }

    private void getData(final boolean clear) {
        // Snapshot of the reload count when the request is sent; onSuccess compares it with
        // reloads to tell whether a later reload has started.
        final int reload = reloads;
        HttpUtils.getActiveList(user_id, city_id, type_id, pageNow, new OnGetDataCallback<List<ActiveBean>>() {

            @Override
            public void onSuccess(List<ActiveBean>... datas) {

                // Example: a page-2 request is sent while reloads is 0, then a swipe makes reloads
                // 1; that reply sees 0 != 1 and is ignored, and the newer reply stops the
                // spinners.
                if (contentView != null && reload == reloads) {
                    // The list is cleared only when the reply arrives, so the old items stay
                    // visible during a reload.
                    if (clear)
                        listAdapter.clear();
                    // An empty page leaves pageNow unchanged, so the next pull-up asks for the
                    // same page again.
                    if (!datas[0].isEmpty()) {
                        listAdapter.add(datas[0]);
                        pageNow++;
                    }
                    listAdapter.notifyDataSetChanged();
                    // Both indicators are stopped, whichever gesture started the request.
                    swipeRefreshLayout.setRefreshing(false);
                    ptrRecyclerView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Failures are not checked against the reload count; they only stop both
                // indicators and leave the list and pageNow as they were.
                if (contentView != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    ptrRecyclerView.onRefreshComplete();
                }
            }
        });

    }

    //上拉加载
    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Asks for page pageNow without clearing, so the result is appended.
        getData(false);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Reset before the request, so the reload asks for page 0. A page still on its way from
        // before is dropped when it comes, so it neither joins the new list nor moves pageNow.
        pageNow = 0;
        reloads++;
        getData(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, ActiveBean active) {
        Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
        intent.putExtra("active_id", active.getActive_id());
        intent.putExtra("position", position);
        // Started from the parent fragment, so the result with request code 3 goes to the parent;
        // this requires the fragment to be nested in a parent fragment.
        getParentFragment().startActivityForResult(intent, 3);
    }
}
