/*
 * Lists the signed-in user's posts page by page, loading the next page on pull-up and appending it
 * to the adapter. A tap opens PostDetailActivity for result with the row's position and post id,
 * and the returned post replaces that row. A long press asks for confirmation, deletes the post on
 * the server and then drops it from the list. The user id comes from the locally stored user and
 * stays 0 if none is stored.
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
import android.view.View;

import com.community.app.R;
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

public class MyPostActivity extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener<RecyclerView>,
		PostAdapter.onPostLongClickListener, PostAdapter.onItemClickListener {
	private PtrRecyclerView ptrRecyclerView;
	private PostAdapter mPostAdapter;
	/**
	 * Next page to request, starting at 0. It advances only when a non-empty page arrives, so a
	 * pull at the end re-requests the same page instead of skipping ahead.
	 */
	private int pagenow;
	private int user_id;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);

		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ptrRecyclerView = (PtrRecyclerView) findViewById(R.id.post_list);
		ptrRecyclerView.setOnRefreshListener(this);
		// Only pull-from-end is enabled, so a refresh always loads more rather than reloading from
		// the first page.
		ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		ptrRecyclerView.setAdapter(mPostAdapter = new PostAdapter(this));
		mPostAdapter.setItemClickListener(this);
		mPostAdapter.setLongClickListener(this);

		UserBean bean = SharedPerferenceUtils.getLocalUser(this);
		if (bean != null)
			user_id = bean.getUser_id();
		getData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		getData();
	}

	private void getData() {
		HttpUtils.getMinePost(user_id, pagenow, new OnGetDataCallback<List<PostBean>>() {
			@Override
			public void onSuccess(List<PostBean>... datas) {
				// Called on both paths so the refresh indicator always stops.
				ptrRecyclerView.onRefreshComplete();
				if (!datas[0].isEmpty()) {
					mPostAdapter.add(datas[0]);
					mPostAdapter.notifyDataSetChanged();
					pagenow++;
				}
			}

			@Override
			public void onFailure(Throwable e) {
				ptrRecyclerView.onRefreshComplete();
				ToastUtils.show(getApplicationContext(), e.getMessage());
			}
		});
	}

	@Override
	public void onLongClick(final PostBean postBean) {
		new AlertDialog.Builder(this).setMessage("确认删除该帖子?").setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The negative button carries the delete action, and the positive one does
				// nothing.
				deletePost(postBean);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	private void deletePost(final PostBean postBean) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中");
		dialog.show();
		HttpUtils.deletePost(postBean.getPost_id(), new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(Void... datas) {
				dialog.dismiss();
				// Removed locally only after the server confirms, so a failed delete keeps the
				// row.
				mPostAdapter.remove(postBean);
				mPostAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable e) {
				ToastUtils.show(getApplicationContext(), e.getMessage());
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(int position, PostBean postBean) {
		Intent intent = new Intent(this, PostDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("post_id", postBean.getPost_id());
		// Request code 1 is not checked in onActivityResult, which handles any result that carries
		// the extras.
		this.startActivityForResult(intent, 1);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the detail screen may close without delivering a result
		if (data == null) {
			return;
		}
		// -1 marks a missing position. Either that or a null post skips the update.
		int position = data.getIntExtra("position", -1);
		PostBean postBean = (PostBean) data.getSerializableExtra("post");
		if (position != -1 && postBean != null) {
			mPostAdapter.replace(position, postBean);
			// Rebinds only the changed row instead of the whole list.
			mPostAdapter.notifyItemChanged(position);
		}
	}
}
