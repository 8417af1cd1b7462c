/*
 * Shows a list of activity items as cards and turns taps on a card into actions. onBindViewHolder
 * fills each row from its ActiveBean. MyHolder routes clicks by view id to the share helper, to
 * like and collect requests sent through HttpUtils, or to the item click listener set by the
 * owner. The like and collect callbacks flip the bean's flag, adjust its count and redraw the row.
 * The list is changed through remove, replace, clear and add, and none of these notifies the
 * RecyclerView.
 */
package com.community.app.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.community.app.R;
import com.community.app.activity.PersonInfoActivity;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ShareUtils;
import com.community.app.utils.SharedPerferenceUtils;
import com.seldanor.view.SuperTextView;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.MyHolder> {

	private Context context;
	private List<ActiveBean> dataSource;

	/**
	 * Both listeners may stay null. A plain row tap then does nothing, and a long click is still
	 * consumed.
	 */
	private onItemClickListener itemClickListener;
	private onActiveLongClickListener activeLongClickListener;

	public void setItemClickListener(onItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setActiveLongClickListener(
			onActiveLongClickListener activeLongClickListener) {
		this.activeLongClickListener = activeLongClickListener;
	}

	public interface onItemClickListener {
		public void onItemClick(int position, ActiveBean activeBean);
	}

	public interface onActiveLongClickListener {
		public void onLongClick(ActiveBean bean);
	}

	/**
	 * Reads the signed-in user once. If there is none, user_id keeps its default of 0, and that 0
	 * is what the like and collect requests send.
	 */
	public ActiveAdapter(Context context) {
		super();
		this.context = context;
		dataSource = new ArrayList<ActiveBean>();
		UserBean bean = SharedPerferenceUtils.getLocalUser(context);
		if (bean != null) {
			user_id = bean.getUser_id();
		}
	}

	/**
	 * Removes by ActiveBean equality. Like the other mutators, it sends no change notification, so
	 * the adapter must be notified after it.
	 */
	public void remove(ActiveBean activeBean) {
		dataSource.remove(activeBean);
	}

	@Override
	public int getItemCount() {
		return dataSource.size();
	}

	@Override
	public void onBindViewHolder(final MyHolder holder, int position) {
		// Items without a main image hide the image view instead of showing the placeholder.
		// Items with one show it again, as a recycled row may come from an item without.
		final ActiveBean activeBean = dataSource.get(position);
		if (activeBean.getActive_mainimg() != null
				&& !activeBean.getActive_mainimg().isEmpty()) {
			holder.active_headimg.setVisibility(View.VISIBLE);
			Glide.with(context).load(activeBean.getActive_mainimg())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.img_loading)
					.into(holder.active_headimg);
		} else {
			holder.active_headimg.setVisibility(View.GONE);
		}

		// kk gives the hour of day on the 24-hour clock.
		holder.active_starttime.setText("活动时间:"
				+ DateFormat.format("yyyy-MM-dd kk:mm",
						activeBean.getActive_starttime()));
		holder.active_endtime.setText("报名截止:"
				+ DateFormat.format("yyyy-MM-dd kk:mm",
						activeBean.getActive_endtime()));
		holder.active_num.setText("报名人数:"
				+ activeBean.getActive_signup_num());
		// The owner and the type must be non-null on every bean, because both are dereferenced
		// without checks.
		holder.active_user.setText("发起人:"
				+ activeBean.getActive_owner().getUser_nickname());

		holder.active_type.setText("活动分类:"
				+ activeBean.getActive_type().getType_name());
		holder.active_money.setText("活动费用:" + activeBean.getActive_money());
		holder.active_title.setText(activeBean.getActive_title());

		// Appending "" turns each count into text before it is set.
		holder.menu_share.setText(activeBean.getShare_num() + "");
		holder.menu_reply.setText(activeBean.getReply_num() + "");
		holder.menu_collect.setText(activeBean.getCollect_num() + "");
		holder.menu_perfect.setText(activeBean.getPerfect_num() + "");

		// Each icon is chosen from the bean's flag on every bind, so a recycled row never keeps
		// another item's icon.
		holder.menu_collect.setLeftDrawable(context.getResources().getDrawable(
				activeBean.isIs_collected() ? R.drawable.icon_collected
						: R.drawable.icon_no_collect));
		holder.menu_perfect
				.setLeftDrawable(context.getResources().getDrawable(
						activeBean.isIs_perfected() ? R.drawable.icon_perfected
								: R.drawable.icon_no_perfect));
		holder.menu_reply.setLeftDrawable(context.getResources().getDrawable(
				activeBean.isIs_replyed() ? R.drawable.icon_replyed
						: R.drawable.icon_no_reply));
		holder.menu_share.setLeftDrawable(context.getResources().getDrawable(
				activeBean.isIs_shared() ? R.drawable.icon_shared
						: R.drawable.icon_no_share));

	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(context).inflate(
				R.layout.item_active, parent, false));
	}

	/**
	 * A holder shows whichever item sits at its current layout position. Every handler therefore
	 * reads its bean through getLayoutPosition at click time rather than keeping one.
	 */
	class MyHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		private TextView active_title;
		private ImageView active_headimg;
		private TextView active_user;
		private TextView active_money;
		private TextView active_num;
		private TextView active_type;
		private TextView active_starttime;
		private TextView active_endtime;

		private SuperTextView menu_share;
		private SuperTextView menu_reply;
		private SuperTextView menu_perfect;
		private SuperTextView menu_collect;

		public MyHolder(View v) {
			super(v);
			// A tap on the row body reaches onClick with the row view. Any id not listed in the
			// switch goes to the default branch and the item click listener.
			v.setOnClickListener(this);
			active_title = (TextView) v.findViewById(R.id.active_title);
			active_headimg = (ImageView) v.findViewById(R.id.active_headimg);
			active_user = (TextView) v.findViewById(R.id.active_user);

			active_money = (TextView) v.findViewById(R.id.active_money);
			active_num = (TextView) v.findViewById(R.id.active_num);
			active_type = (TextView) v.findViewById(R.id.active_type);
			active_starttime = (TextView) v.findViewById(R.id.active_starttime);
			active_endtime = (TextView) v.findViewById(R.id.active_endtime);

			menu_share = (SuperTextView) v.findViewById(R.id.common_share);
			menu_reply = (SuperTextView) v.findViewById(R.id.common_reply);
			menu_perfect = (SuperTextView) v.findViewById(R.id.common_perfect);
			menu_collect = (SuperTextView) v.findViewById(R.id.common_collect);

			// Each menu view gets this holder as its listener, and onClick tells them apart by id.
			menu_collect.setOnClickListener(this);
			menu_perfect.setOnClickListener(this);
			menu_share.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_share:
				ShareUtils.share((Activity) context);
				break;
			case R.id.common_perfect:
				perfect(dataSource.get(getLayoutPosition()));
				break;
			case R.id.common_collect:
				collect(dataSource.get(getLayoutPosition()));
				break;
			case R.id.active_headimg:
				int post_user = dataSource.get(getLayoutPosition())
						.getActive_owner().getUser_id();
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.putExtra("user_id", post_user);
				context.startActivity(intent);
				break;
			default:
				if (itemClickListener != null) {
					itemClickListener.onItemClick(getLayoutPosition(),
							dataSource.get(getLayoutPosition()));
				}
			}

		}

		/**
		 * Sends the opposite of the current like state, so a liked item is unliked and an unliked
		 * one is liked. The bean changes only after the request succeeds, and a failure leaves
		 * both bean and row as they were.
		 */
		private void perfect(final ActiveBean bean) {
			HttpUtils.perfectActive(user_id, bean.getActive_id(),
					!bean.isIs_perfected(), new OnGetDataCallback<Void>() {

						@Override
						public void onSuccess(Void... data) {
							bean.setIs_perfected(!bean.isIs_perfected());
							// This holder may show another item by now, so its icon is set
							// only while it still shows this one, and the row is found by the
							// bean.
							int position = dataSource.indexOf(bean);
							if (position == getLayoutPosition())
								menu_perfect.setLeftDrawable(context.getResources()
									.getDrawable(
											bean.isIs_perfected() ? R.drawable.icon_perfected
													: R.drawable.icon_no_perfect));
							// With perfect_num at 4 and the flag now true, the count becomes 5. A
							// second successful tap sets the flag to false and the count back to
							// 4.
							bean.setPerfect_num(bean.isIs_perfected() ? bean
									.getPerfect_num() + 1 : bean
									.getPerfect_num() - 1);

							// Rebinds the bean's row so the new count and icon show.
							notifyItemChanged(position);
						}

						@Override
						public void onFailure(Throwable throwable) {
						}
					});
		}

		/**
		 * Follows the same flow as perfect, for the collect flag and count.
		 */
		private void collect(final ActiveBean bean) {
			HttpUtils.collectActive(user_id, bean.getActive_id(),
					!bean.isIs_collected(), new OnGetDataCallback<Void>() {

						@Override
						public void onSuccess(Void... data) {
							bean.setIs_collected(!bean.isIs_collected());
							// The icon is set straight away only while this holder still shows the
							// bean. notifyItemChanged then rebinds the bean's row wherever it now
							// is.
							int position = dataSource.indexOf(bean);
							if (position == getLayoutPosition())
								menu_collect.setLeftDrawable(context
									.getResources()
									.getDrawable(
											bean.isIs_collected() ? R.drawable.icon_collected
													: R.drawable.icon_no_collect));
							// With collect_num at 7 and the item not collected before, the flag
							// becomes true and the count becomes 8.
							bean.setCollect_num(bean.isIs_collected() ? bean
									.getCollect_num() + 1 : bean
									.getCollect_num() - 1);

							notifyItemChanged(position);
						}

						@Override
						public void onFailure(Throwable throwable) {
						}
					});
		}

		@Override
		public boolean onLongClick(View v) {
			if (activeLongClickListener != null) {
				activeLongClickListener.onLongClick(dataSource
						.get(getLayoutPosition()));
			}
			// Returning true consumes the long press, so no click follows it, even when no
			// listener is set.
			return true;
		}
	}

	/**
	 * The signed-in user's id, read once in the constructor and sent with every like and collect
	 * request.
	 */
	private int user_id;

	/**
	 * Swaps the bean at an existing position, without notifying. ArrayList.set throws if the
	 * position is out of range.
	 */
	public void replace(int position, ActiveBean bean) {
		dataSource.set(position, bean);
	}

	public void clear() {
		dataSource.clear();
	}

	/**
	 * Appends after the current items, so pages loaded later go to the end.
	 */
	public void add(List<ActiveBean> activeBeans) {
		dataSource.addAll(activeBeans);
	}

}
