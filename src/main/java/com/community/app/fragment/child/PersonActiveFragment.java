/*
 * Lists the activities of the user whose id comes in the user_id argument, loaded page by page
 * from HttpUtils.getUserActiveList into an ActiveAdapter. The first page loads when the view is
 * created, and each pull-up at the list end appends the next page. Tapping an item opens the
 * detail screen; when that screen returns the updated activity with its position, that row is
 * replaced in place.
 */
package com.community.app.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.community.app.R;
import com.community.app.activity.ActiveDetailActivity;
import com.community.app.adapter.list.ActiveAdapter;
import com.community.app.bean.ActiveBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class PersonActiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, ActiveAdapter.onItemClickListener {

    PtrRecyclerView ptrRecyclerView;
    private int user_id;
    private ActiveAdapter listAdapter;
    private int pagenow;
    /**
     * Sent with each list request; no code here sets it, so the requests carry its default of 0.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_active, container, false);
        initView(view);
        // The viewed user's id comes from the arguments; a missing key reads as 0.
        user_id = getArguments().getInt("user_id");
        // A rebuilt view has a new, empty adapter, so paging starts again at page 0.
        pagenow = 0;
        getData();
        return view;
    }

    private void initView(View view) {
        ptrRecyclerView = (PtrRecyclerView) view.findViewById(R.id.fragment_active_list);
        ptrRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list pulls only from the end, so it can load more but not reload.
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrRecyclerView.setOnRefreshListener(PersonActiveFragment.this);
        listAdapter = new ActiveAdapter(getActivity());
        listAdapter.setItemClickListener(this);
        ptrRecyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getData();
    }

    private void getData() {
        HttpUtils.getUserActiveList(user_id, type, pagenow, new OnGetDataCallback<List<ActiveBean>>() {
            @Override
            public void onSuccess(List<ActiveBean>... datas) {
                // Ends the pull gesture whether or not the page had items; an empty page leaves
                // pagenow unchanged, so the next pull asks for the same page again.
                ptrRecyclerView.onRefreshComplete();
                if (!datas[0].isEmpty()) {
                    listAdapter.add(datas[0]);
                    listAdapter.notifyDataSetChanged();
                    pagenow++;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ptrRecyclerView.onRefreshComplete();
                // On failure the list and pagenow stay unchanged, so a later pull retries the same
                // page.
                ToastUtils.show(getActivity(), t.getMessage());
            }
        });

    }


    @Override
    public void onItemClick(int position, ActiveBean active) {
        Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
        intent.putExtra("active_id", active.getActive_id());
        intent.putExtra("position", position);
        // Request code 1 is the code that onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            ActiveBean activeBean = (ActiveBean) data.getSerializableExtra("active");
            int position = data.getIntExtra("position", -1);
            // Both the bean and a real position are needed; otherwise the row is left alone.
            if (activeBean != null && position != -1) {
                listAdapter.replace(position, activeBean);
                listAdapter.notifyItemChanged(position);
            }
        }
    }
}
