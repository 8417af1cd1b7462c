/*
 * Lists the replies to a post under a header block that fills the first row. Position 0 is always
 * a FrameLayout holding the views given to addHeader, so reply i sits at position i + 1 and every
 * lookup adds or subtracts one. Tapping a reply's perfect icon sends a request through HttpUtils
 * and changes the reply only on success; tapping elsewhere on a reply hands it to the optional
 * click listener. add and clear change the list without notifying the RecyclerView.
 */
package com.community.app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.bean.ReplyBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostReplyAdapter extends RecyclerView.Adapter<PostReplyAdapter.MyHolder> {
    private Context context;
    private List<ReplyBean> dataSource;
    private OnReplyClickLisnster clickLisnster;
    private ViewGroup header;
    /**
     * Sent with each perfect request.
     */
    private int user_id;

    public PostReplyAdapter(Context context, int user_id) {
        this.user_id = user_id;
        this.context = context;
        this.dataSource = new ArrayList<>();
        // Header container made once; views added later stack inside it, and it spans the width
        // while wrapping its height.
        this.header = new FrameLayout(context);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setClickLisnster(OnReplyClickLisnster clickLisnster) {
        this.clickLisnster = clickLisnster;
    }

    public void add(List<ReplyBean> beans) {
        dataSource.addAll(beans);
    }

    public void clear() {
        dataSource.clear();
    }

    @Override
    public int getItemCount() {
        // One extra item for the header: 3 replies give 4 items, and an empty list still shows the
        // header.
        return dataSource.size() + 1;
    }

    /**
     * Adds into the shared container, so the header row shows every view added so far.
     */
    public void addHeader(View view) {
        this.header.addView(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        if (position != 0) {
            // Shifted past the header: row 3 shows list index 2.
            ReplyBean reply = dataSource.get(position - 1);
            ImageLoader.getInstance().displayImage(reply.getReply_user_headimg(), holder.reply_user_headimg, AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
            holder.reply_time.setText(DateFormat.format("MM-dd", reply.getReply_time()));
            holder.reply_user_nickname.setText(reply.getReply_user_nickname());
            // Types 0 and 1 show the content as plain text; types 2 and 3 prefix it with a reply
            // marker and the target's nickname in color, all parsed as HTML.
            if (reply.getReply_type() == 0 || reply.getReply_type() == 1) {
                holder.reply_content.setText(reply.getReply_content());
            }
            if (reply.getReply_type() == 2 || reply.getReply_type() == 3) {
                StringBuilder builder = new StringBuilder("回复<font color=\"#87CEEB\">@" + reply.getReply_to_nickname() + "</font>" + reply.getReply_content());
                holder.reply_content.setText(Html.fromHtml(builder.toString()));
            }
            // Both icon states are set on each bind, so a recycled row does not keep an old icon.
            holder.reply_perfect.setImageResource(reply.isIs_perfect() ? R.drawable.icon_perfected : R.drawable.icon_no_perfect);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the shared container instead of inflating a layout.
        return viewType == 0 ? new MyHolder(header) : new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false));
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView reply_user_headimg;
        private TextView reply_user_nickname, reply_time, reply_content;
        private ImageView reply_perfect;

        public MyHolder(View view) {
            super(view);
            // The header has none of the reply views, so lookups and listeners are skipped for it.
            if (view != header) {
                reply_user_headimg = (ImageView) view.findViewById(R.id.reply_user_headimg);
                reply_user_nickname = (TextView) view.findViewById(R.id.reply_user_nickname);
                reply_time = (TextView) view.findViewById(R.id.reply_time);
                reply_content = (TextView) view.findViewById(R.id.reply_content);
                reply_perfect = (ImageView) view.findViewById(R.id.reply_perfect);
                reply_perfect.setOnClickListener(this);
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reply_perfect:
                    // Layout position minus one gives the reply's index; the header has no
                    // listener, so position 0 never reaches here.
                    perfect(dataSource.get(getLayoutPosition() - 1));
                    break;
                default:
                    if (clickLisnster != null) {
                        clickLisnster.onClick(dataSource.get(getLayoutPosition()-1));
                    }
                    break;
            }
        }

        /**
         * The flag is flipped only after the server succeeds. The icon is updated directly while
         * this holder still shows the reply; if it was rebound meanwhile, the reply's row is
         * notified instead. A failure is shown as a toast.
         */
        private void perfect(final ReplyBean reply) {
            HttpUtils.replyPerfect(user_id, reply.getReply_id(), !reply.isIs_perfect(), new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... data) {
                    reply.setIs_perfect(!reply.isIs_perfect());
                    // With the reply at index 4, position is 5: if this holder is still at 5 the
                    // icon is set here, else row 5 is rebound. If the reply was removed meanwhile,
                    // indexOf gives -1 and position becomes 0, so the position > 0 check skips the
                    // header.
                    int position = dataSource.indexOf(reply) + 1;
                    if (position == getLayoutPosition())
                        reply_perfect.setImageResource(reply.isIs_perfect() ? R.drawable.icon_perfected : R.drawable.icon_no_perfect);
                    else if (position > 0)
                        notifyItemChanged(position);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    ToastUtils.show(context, throwable.getMessage());
                }
            });
        }
    }

    /**
     * Receives the tapped reply, not its position.
     */
    public interface OnReplyClickLisnster {
        void onClick(ReplyBean bean);
    }
}
