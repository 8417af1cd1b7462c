/*
 * Lists the posts of the user whose id comes in the user_id argument, loaded page by page from
 * HttpUtils.getMinePost into a PostAdapter. The first page loads when the view is created, and
 * each pull-up at the end appends the next one. Tapping a post opens the detail screen, and the
 * post it returns replaces that row.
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
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class PersonPostFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, PostAdapter.onItemClickListener {


    private PostAdapter mPostAdapter;
    private PtrRecyclerView ptrRecyclerView;
    /**
     * Next page to request; it moves up by one only after a non-empty page.
     */
    private int pagenow;
    private int user_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_post, container, false);
        ptrRecyclerView = (PtrRecyclerView) view.findViewById(R.id.post_list);
        ptrRecyclerView.setOnRefreshListener(this);
        // The list pulls only from the end, so the gesture always means loading more.
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrRecyclerView.setAdapter(mPostAdapter = new PostAdapter(this));
        mPostAdapter.setItemClickListener(this);

        // A missing user_id argument reads as 0.
        user_id = getArguments().getInt("user_id");

        // A rebuilt view has a new, empty adapter, so paging starts again at page 0.
        pagenow = 0;
        getData();
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getData();

    }

    private void getData() {
        HttpUtils.getMinePost(user_id, pagenow, new OnGetDataCallback<List<PostBean>>() {
            @Override
            public void onSuccess(List<PostBean>... posts) {
                // Stops the indicator before looking at the data, so the gesture ends even on an
                // empty last page.
                ptrRecyclerView.onRefreshComplete();
                if (!posts[0].isEmpty()) {
                    mPostAdapter.add(posts[0]);
                    mPostAdapter.notifyDataSetChanged();
                    // Example: after pages 0 and 1, pagenow is 2; an empty reply keeps it at 2.
                    pagenow++;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ptrRecyclerView.onRefreshComplete();
                // On failure the loaded posts and pagenow are kept, so the next pull retries the
                // same page.
                ToastUtils.show(getActivity(), t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(int position, PostBean post) {
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("post_id", post.getPost_id());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is no request code check: any returned result is used when it holds both a
        // position and a post.
        int position = data.getIntExtra("position", -1);
        PostBean post = (PostBean) data.getSerializableExtra("post");
        if(position != -1 && post != null) {
            mPostAdapter.replace(position, post);
            mPostAdapter.notifyItemChanged(position);
        }
    }
}
