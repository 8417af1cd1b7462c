/*
 * Takes text from one input and, depending on the reply_type extra, sends it as a comment or a
 * comment reply on a post or an activity, or forwards a post or an activity with that text.
 * onCreate reads reply_type once. Both send buttons go through onClick, which rejects empty text,
 * and submit then dispatches to one of six HttpUtils calls. Each call reads its ids from the
 * intent's extras. On success the screen returns RESULT_OK and closes; on failure it stays open
 * and shows a toast.
 */
package com.community.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;

public class ReplyActivity extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Values 0 to 5 select the action in submit; the extra defaults to 0, and any value outside
	 * that range makes submit do nothing.
	 */
	private int reply_type;
	private EditText editText;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		// 返回
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		editText = (EditText)findViewById(R.id.reply_content);
		
		reply_type = getIntent().getIntExtra("reply_type", 0);
		// This replaces the anonymous back listener set just above, so back clicks reach
		// onClick(View), which also finishes.
		findViewById(R.id.toolbar_back).setOnClickListener(this);
		findViewById(R.id.reply_send).setOnClickListener(this);
		findViewById(R.id.reply_submit).setOnClickListener(this);
		// Types 4 and 5 are the forwarding calls, so the title is changed to 转发 to match.
		if (reply_type == 4 || reply_type == 5) {
			TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
			tv_title.setText("转发");
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.reply_send:
			case R.id.reply_submit:
				// The text is not trimmed, so whitespace-only input counts as content and is sent.
				if (editText.getText().toString().isEmpty())
					ToastUtils.show(getApplicationContext(), R.string.hint_please_input_content);
				else submit();
				break;
			case R.id.toolbar_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	private void submit() {
		// Mapping to HttpUtils calls: 0 addPostComment, 1 addActiveComment, 2 addPostCommentReply,
		// 3 addActiveCommentReply, 4 transmitPost, 5 transmitActive.
		switch (reply_type) {
			case 0:
				// 评论
				addPostComment();
				break;
			case 1:
				addActiveComment();
				break;
			case 2:
				addPostComentReply();
				break;
			case 3:
				addActiveComentReply();
				break;
			case 4:
				// 转发
				transmitPost();
				break;
			case 5:
				transmitActive();
				break;
		}
	}
	
	private void addPostComment() {
		// An id missing from the extras arrives as -1 and is sent unchanged, so the caller must
		// supply user_id and post_id.
		int user_id = getIntent().getIntExtra("user_id", -1);
		int post_id = getIntent().getIntExtra("post_id", -1);
		String reply_content = editText.getText().toString();
		
		HttpUtils.addPostComment(user_id, post_id, reply_content, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(final Void... params) {
				ToastUtils.show(getApplicationContext(), "已评论");
				// setResult has to come before finish for the caller to receive RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(final Throwable throwable) {
				// On failure the typed text stays in the field, so pressing send again retries
				// with the same content.
				ToastUtils.show(getApplicationContext(), "评论失败 " + throwable.getMessage());
			}
		});
	}
	
	private void addActiveComment() {
		int user_id = getIntent().getIntExtra("user_id", -1);
		int active_id = getIntent().getIntExtra("active_id", -1);
		String reply_content = editText.getText().toString();
		
		HttpUtils.addActiveComment(user_id, active_id, reply_content, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(final Void... params) {
				ToastUtils.show(getApplicationContext(), "已评论");
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(final Throwable throwable) {
				ToastUtils.show(getApplicationContext(), "评论失败 " + throwable.getMessage());
			}
		});
	}
	
	private void addPostComentReply() {
		int user_id = getIntent().getIntExtra("user_id", -1);
		int post_id = getIntent().getIntExtra("post_id", -1);
		// reply_id is read with the same -1 default and passed between post_id and the text.
		int reply_id = getIntent().getIntExtra("reply_id", -1);
		String reply_content = editText.getText().toString();
		
		HttpUtils.addPostCommentReply(user_id, post_id, reply_id, reply_content, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(Void... params) {
				ToastUtils.show(getApplicationContext(), "已评论");
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				ToastUtils.show(getApplicationContext(), "评论失败 " + throwable.getMessage());
			}
		});
	}
	
	private void addActiveComentReply() {
		int user_id = getIntent().getIntExtra("user_id", -1);
		int active_id = getIntent().getIntExtra("active_id", -1);
		int reply_id = getIntent().getIntExtra("reply_id", -1);
		String reply_content = editText.getText().toString();
		
		HttpUtils.addActiveCommentReply(user_id, active_id, reply_id, reply_content, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(Void... params) {
				ToastUtils.show(getApplicationContext(), "已评论");
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				ToastUtils.show(getApplicationContext(), "评论失败 " + throwable.getMessage());
			}
		});
	}
	
	private void transmitPost() {
		int user_id = getIntent().getIntExtra("user_id", -1);
		int post_id = getIntent().getIntExtra("post_id", -1);
		String comment = editText.getText().toString();
		
		// 显示加载进度对话框
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中");
		dialog.show();
		
		HttpUtils.transmitPost(user_id, post_id, comment, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(Void... params) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "已转发");
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), throwable.getMessage());
			}
		});
	}
	
	private void transmitActive() {
		int user_id = getIntent().getIntExtra("user_id", -1);
		int active_id = getIntent().getIntExtra("active_id", -1);
		String comment = editText.getText().toString();
		
		// 显示加载进度对话框
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载中");
		dialog.show();
		
		HttpUtils.transmitActive(user_id, active_id, comment, new OnGetDataCallback<Void>() {
			@Override
			public void onSuccess(Void... params) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "已转发");
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), throwable.getMessage());
			}
		});
	}
}
