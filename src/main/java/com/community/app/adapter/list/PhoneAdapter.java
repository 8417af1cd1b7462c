/*
 * Lists named phone numbers and calls a number when its call button is tapped. It reuses the
 * sign-up row layout and that layout's view ids for the name and the number. The list is the
 * caller's own, held by reference.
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
import com.community.app.bean.PhoneBean;

import java.util.List;

public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.MyHolder> {
	private List<PhoneBean> dataSource;
	private LayoutInflater inflater;

	public PhoneAdapter(List<PhoneBean> dataSource, LayoutInflater inflater) {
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
		PhoneBean bean = dataSource.get(position);
		holder.apply_name.setText(bean.getPhone_name());
		holder.apply_phone.setText(bean.getPhone_number());
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Uses the same item_apply layout as ApplyAdapter, so both lists look alike.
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
			// Calls straight away with ACTION_CALL, which needs the CALL_PHONE permission. The
			// number comes from the item at the row's position at tap time.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ dataSource.get(getLayoutPosition()).getPhone_number()));
			// This flag lets the call start when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.getContext().startActivity(intent);
		}
	}

}
