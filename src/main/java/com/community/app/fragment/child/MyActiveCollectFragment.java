/*
 * Lists the activities the signed-in user has collected, loaded one page at a time from
 * HttpUtils.getMineCollectActiveList into an ActiveAdapter. onCreateView builds the list, reads
 * the user id from stored preferences and loads page 0. Each pull-up at the end of the list calls
 * getActive again, which appends the next page.
 */
package com.community.app.fragment.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.community.app.R;
import com.community.app.adapter.list.ActiveAdapter;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class MyActiveCollectFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

    private PtrRecyclerView recyclerView;
    private ActiveAdapter mActiveAdapter;
    /**
     * Next page to fetch; it moves up only after a non-empty page is added.
     */
    private int pagenow;
    private int user_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        initView(view);
        UserBean userBean = SharedPerferenceUtils.getLocalUser(getActivity());
        // With no stored user, user_id stays at 0.
        if(userBean != null){
            user_id = userBean.getUser_id();
        }
        // A rebuilt view has a new, empty adapter, so paging starts again at page 0.
        pagenow = 0;
        getActive();
        return view;
    }

    private void initView(View view) {
        recyclerView = (PtrRecyclerView) view.findViewById(R.id.fragment_collect_list);
        // The list pulls only from the end, so it can load more but has no reload.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mActiveAdapter = new ActiveAdapter(getActivity()));
        recyclerView.setOnRefreshListener(this);
    }

    private void getActive() {
        HttpUtils.getMineCollectActiveList(user_id, pagenow, new OnGetDataCallback<List<ActiveBean>>() {
            @Override
            public void onSuccess(List<ActiveBean>... datas) {
                // The pull indicator is stopped before the data is checked, so an empty last page
                // still ends the gesture; pagenow then stays the same, and another pull asks for
                // that page again.
                recyclerView.onRefreshComplete();
                if(!datas[0].isEmpty()){
                    mActiveAdapter.add(datas[0]);
                    mActiveAdapter.notifyDataSetChanged();
                    pagenow++;
                }
            }
            @Override
            public void onFailure(Throwable t) {
                recyclerView.onRefreshComplete();
                // The error message is shown and pagenow is kept, so a later pull retries the same
                // page.
                ToastUtils.show(getActivity(), t.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getActive();
    }
}
