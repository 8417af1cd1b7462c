/*
 * Shows a list of notices with their title and time, and opens a notice's detail screen when its
 * row is tapped. Items come in through add, which appends, and leave through clear. Neither method
 * notifies the RecyclerView, so callers must do that after changing the list.
 */
package com.community.app.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.activity.NoticeDetailActivity;
import com.community.app.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends
		RecyclerView.Adapter<NoticeListAdapter.MyHolder> {

	private Context context;

	private List<NoticeBean> dataSource;

	public NoticeListAdapter(Context context) {
		super();
		this.context = context;
		dataSource = new ArrayList<NoticeBean>();
	}

	public void add(List<NoticeBean> beans) {
		dataSource.addAll(beans);
	}

	public void clear() {
		dataSource.clear();
	}

	@Override
	public int getItemCount() {
		return dataSource.size();
	}

	@Override
	public void onBindViewHolder(MyHolder holder, int position) {
		NoticeBean bean = dataSource.get(position);
		// Shows month, day and 24-hour time without the year. For example, a notice at 14:05:09 on
		// 3 March shows as 03-03 14:05:09.
		holder.notice_time.setText(DateFormat.format("MM-dd kk:mm:ss",bean.getNotice_time()));
		holder.notice_title.setText(bean.getNotice_title());
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(context).inflate(
				R.layout.item_notice, parent, false));
	}

	class MyHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private TextView notice_title;
		private TextView notice_time;
		private TextView notice_content;

		public MyHolder(View view) {
			super(view);
			notice_title = (TextView) view.findViewById(R.id.notice_title);
			notice_time = (TextView) view.findViewById(R.id.notice_time);
			notice_content = (TextView) view.findViewById(R.id.notice_content);
			view.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			// The bean is looked up at tap time, so the row opens whatever notice sits at its
			// position then.
			NoticeBean bean = dataSource.get(getLayoutPosition());
			// The detail screen gets only the notice id, not the bean.
			Intent intent = new Intent(context, NoticeDetailActivity.class)
					.putExtra("notice_id", bean.getNotice_id());
			context.startActivity(intent);
		}
	}
}
