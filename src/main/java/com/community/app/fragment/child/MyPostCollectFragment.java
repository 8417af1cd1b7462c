/*
 * Lists the posts the signed-in user has collected, loaded page by page from
 * HttpUtils.getMineCollectPostList into a PostAdapter. The first page loads when the view is
 * created, and each pull-up at the end appends the next one. Tapping a post opens its detail
 * screen with the row position, and the post that comes back replaces that row.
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
import com.community.app.activity.PostDetailActivity;
import com.community.app.adapter.list.PostAdapter;
import com.community.app.bean.PostBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class MyPostCollectFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, PostAdapter.onItemClickListener {

    /**
     * Next page to fetch; it is reset to 0 for each new view and moves up only after a non-empty
     * page.
     */
    private int pagenow;
    private PtrRecyclerView recyclerView;
    private PostAdapter mPostAdapter;
    private int user_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        initView(view);
        UserBean userBean = SharedPerferenceUtils.getLocalUser(getActivity());
        if(userBean != null){
            user_id = userBean.getUser_id();
        }
        // A rebuilt view has a new, empty adapter, so paging starts again at page 0.
        pagenow = 0;
        getPost();
        return view;
    }


    private void initView(View view) {
        recyclerView = (PtrRecyclerView) view.findViewById(R.id.fragment_collect_list);
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mPostAdapter = new PostAdapter(this));
        recyclerView.setOnRefreshListener(this);
        mPostAdapter.setItemClickListener(this);
    }

    private void getPost() {
        HttpUtils.getMineCollectPostList(user_id, pagenow, new OnGetDataCallback<List<PostBean>>() {
            @Override
            public void onSuccess(List<PostBean>... datas) {

                // Ends the pull gesture first, so the indicator stops even when there are no more
                // posts.
                recyclerView.onRefreshComplete();
                if(!datas[0].isEmpty()){
                    // Example: with pagenow at 1, a reply of 10 posts adds them after the first
                    // page and moves pagenow to 2.
                    mPostAdapter.add(datas[0]);
                    mPostAdapter.notifyDataSetChanged();
                    pagenow++;
                }
            }
            @Override
            public void onFailure(Throwable t) {
                recyclerView.onRefreshComplete();
                // Shows the error and keeps pagenow, so the next pull retries the same page.
                ToastUtils.show(getActivity(), t.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getPost();
    }

    @Override
    public void onItemClick(int position, PostBean post) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("post_id", post.getPost_id());
        // The position is sent along and read back in onActivityResult to find the row to update.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is handled here; the row changes only when the result carries both a
        // position and a post.
        int position = data.getIntExtra("position", -1);
        PostBean post = (PostBean) data.getSerializableExtra("post");
        if(position != -1 && post != null) {
            mPostAdapter.replace(position, post);
            // Redraws only the replaced row.
            mPostAdapter.notifyItemChanged(position);
        }
    }
}
