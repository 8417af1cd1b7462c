/*
 * Lists the people signed up for an activity by name and phone number, and places a call to a
 * person when their call button is tapped. The list is the caller's own, held by reference, so
 * changes to it show once the adapter is notified.
 */
package com.community.app.adapter.list;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.community.app.R;
import com.community.app.bean.ActiveApply;

import java.util.List;

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.MyHolder> {
	private List<ActiveApply> dataSource;
	private LayoutInflater inflater;

	public ApplyAdapter(List<ActiveApply> dataSource, LayoutInflater inflater) {
		super();
		this.dataSource = dataSource;
		this.inflater = inflater;
	}

	@Override
	public int getItemCount() {
		return dataSource.size();
	}

	@Override
	public void onBindViewHolder(MyHolder holder, int position) {
		ActiveApply activeApply = dataSource.get(position);
		holder.apply_name.setText(activeApply.getApply_name());
		holder.apply_phone.setText(activeApply.getApply_phone());
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(inflater.inflate(R.layout.item_apply, parent, false));
	}

	class MyHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private TextView apply_name;
		private TextView apply_phone;
		private View apply_tel;

		public MyHolder(View v) {
			super(v);
			apply_name = (TextView) v.findViewById(R.id.apply_name);
			apply_phone = (TextView) v.findViewById(R.id.apply_phone);
			apply_tel = v.findViewById(R.id.apply_tel);
			apply_tel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
			// permission. The number is read at tap time from the row's current position.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ dataSource.get(getLayoutPosition()).getApply_phone()));
			// The new-task flag lets the call start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.getContext().startActivity(intent);
		}
	}
}
