/*
 * Lists the signed-in user's own activities of the kind given by the type argument, loaded page by
 * page from HttpUtils.getUserActiveList. Pulling up at the list end loads and appends the next
 * page. Tapping an item opens the detail screen, and the activity it returns replaces that row in
 * place. For type 0, a long press asks for confirmation, then deletes the activity on the server
 * and removes it from the list.
 */
package com.community.app.fragment.child;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class MyActiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, ActiveAdapter.onActiveLongClickListener, ActiveAdapter.onItemClickListener {


    PtrRecyclerView ptrRecyclerView;
    private int user_id;
    private ActiveAdapter listAdapter;
    private int pagenow;
    /**
     * Read from the type argument and sent with each list request; it also decides whether
     * long-press delete is offered.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_active, container, false);
        // Read before initView, because initView needs type to decide on the long-press listener.
        type = getArguments().getInt("type");
        initView(view);
        UserBean userBean = SharedPerferenceUtils.getLocalUser(getActivity());
        if (userBean != null) {
            user_id = userBean.getUser_id();
        }
        // A rebuilt view has a new, empty adapter, so paging starts again at page 0.
        pagenow = 0;
        getData();
        return view;
    }

    private void initView(View view) {
        ptrRecyclerView = (PtrRecyclerView) view.findViewById(R.id.fragment_active_list);
        ptrRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrRecyclerView.setOnRefreshListener(MyActiveFragment.this);
        listAdapter = new ActiveAdapter(getActivity());
        listAdapter.setItemClickListener(this);
        // Only type 0 gets the long-press listener; for other types no delete can start from the
        // list.
        if (type == 0) {
            listAdapter.setActiveLongClickListener(this);
        }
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
                // Stops the pull indicator whether or not the page had items; an empty page keeps
                // pagenow, so the next pull asks for it again.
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
                ToastUtils.show(getActivity(), t.getMessage());
            }
        });

    }

    @Override
    public void onLongClick(final ActiveBean active) {

        // Asks before deleting the activity; nothing is sent until the user confirms.
        new AlertDialog.Builder(getActivity())
                .setMessage("确认删除该活动?")
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteActive(active);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onItemClick(int position, ActiveBean active) {
        Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
        intent.putExtra("active_id", active.getActive_id());
        intent.putExtra("position", position);
        // Request code 1 matches the check in onActivityResult; the position travels with the
        // intent so the result can name the row to update.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The row is changed only when the result carries both the updated activity and a
        // position; otherwise it is left as it was.
        if (requestCode == 1) {
            ActiveBean activeBean = (ActiveBean) data.getSerializableExtra("active");
            int position = data.getIntExtra("position", -1);
            if (activeBean != null && position != -1) {
                // Only that row is rebound; for example, position 4 returned with a new bean
                // replaces item 4 and redraws just that item.
                listAdapter.replace(position, activeBean);
                listAdapter.notifyItemChanged(position);
            }
        }
    }

    private void deleteActive(final ActiveBean active) {
        // A progress dialog stays up until the server answers, and it is dismissed on success and
        // on failure.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("加载中");
        dialog.show();
        HttpUtils.deleteActive(active.getActive_id(), new OnGetDataCallback<Void>() {
            @Override
            public void onSuccess(Void... datas) {
                dialog.dismiss();
                // Removes the same bean that was long-pressed, then redraws the whole list.
                listAdapter.remove(active);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the item stays in the list and the error message is shown.
                ToastUtils.show(getActivity(), t.getMessage());
                dialog.dismiss();
            }
        });
    }
}
