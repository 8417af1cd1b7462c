/*
 * Shows a feed of posts in a RecyclerView, one row per PostBean, and turns taps on a row into
 * actions. Rows are bound from a list the adapter owns; add, clear, replace and remove change that
 * list without notifying the RecyclerView, so the caller does that. Each row's MyHolder maps its
 * layout position back into the list to open a profile, the reply screen, the share sheet or the
 * image viewer, or to hand the post to one of three optional listeners. The perfect and collect
 * buttons send a request through HttpUtils, and the bean and row change only when it succeeds.
 */
package com.community.app.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.activity.ImageScaleActivity;
import com.community.app.activity.PersonInfoActivity;
import com.community.app.activity.ReplyActivity;
import com.community.app.bean.PostBean;
import com.community.app.bean.PostImgBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.http.OnGetDataCallback;
import com.community.app.utils.ShareUtils;
import com.community.app.utils.SharedPerferenceUtils;
import com.seldanor.view.SuperTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.MyHolder> {
    private Context context;
    private List<PostBean> dataSource;
    /**
     * Id of the locally stored user, read once in the constructor; it stays 0 when no local user
     * is saved. It is sent with reply, perfect and collect requests and passed to the more-button
     * listener.
     */
    private int user_id;
    private Fragment fragment;
    /**
     * The three listeners are optional; each use checks for null, so an unset one just drops the
     * event.
     */
    private onItemClickListener itemClickListener;
    private onMoreClick moreClick;
    private onPostLongClickListener longClickListener;

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMoreClick(onMoreClick moreClick) {
        this.moreClick = moreClick;
    }

    public void setLongClickListener(onPostLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Takes its context from the fragment's activity, so it must be built while the fragment is
     * attached; the share button later casts this context to Activity.
     */
    public PostAdapter(Fragment fragment) {
        this.context = fragment.getActivity();
        this.dataSource = new ArrayList<>();
        UserBean bean = SharedPerferenceUtils.getLocalUser(context);
        if (bean != null)
            this.user_id = bean.getUser_id();
    }

    /**
     * The context must be an Activity for the share button to work, since onClick casts it.
     */
    public PostAdapter(Context context) {
        this.context = context;
        this.dataSource = new ArrayList<>();
        UserBean bean = SharedPerferenceUtils.getLocalUser(context);
        if (bean != null)
            this.user_id = bean.getUser_id();
    }

    /**
     * Appends at the end; an empty list changes nothing.
     */
    public void add(List<PostBean> beans) {
        this.dataSource.addAll(beans);
    }

    public void clear() {
        this.dataSource.clear();
    }

    @Override
    public int getItemCount() {
        return this.dataSource.size();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        PostBean postBean = this.dataSource.get(position);
        ImageLoader.getInstance().displayImage(postBean.getPost_owner().getUser_headimg(), holder.post_user_headimg, AppContext.CIRCLEDISPLAYIMAGEOPTIONS);
        holder.post_user_nickname.setText(postBean.getPost_owner().getUser_nickname());
        holder.post_time.setText(android.text.format.DateFormat.format("MM-dd kk:mm", postBean.getPost_time()));
        holder.post_phone.setText(postBean.getPost_phone());
        // The content is parsed as HTML so markup in it is rendered rather than shown as text.
        holder.post_content.setText(Html.fromHtml(postBean.getPost_content()));
        // Only a non-null, non-empty video string shows the block, and only its preview image is
        // loaded; the GONE branch is needed because a recycled holder may still show an earlier
        // post's video.
        if (postBean.getPost_video() != null && !postBean.getPost_video().isEmpty()) {
            holder.post_video_parent.setVisibility(View.VISIBLE);
            Glide.with(context).load(postBean.getPost_video_img()).into(holder.post_video);
        } else {
            holder.post_video_parent.setVisibility(View.GONE);
        }
        // The counts are made into strings first, since setText with an int would be taken as a
        // string resource id.
        holder.menu_share.setText(postBean.getShare_num() + "");
        holder.menu_reply.setText(postBean.getReply_num() + "");
        holder.menu_collect.setText(postBean.getCollect_num() + "");
        holder.menu_perfect.setText(postBean.getPerfect_num() + "");

        // Both icon states are set on every bind, so a recycled row never keeps the previous
        // post's icon.
        holder.menu_collect.setLeftDrawable(context.getResources().getDrawable(postBean.isIs_collected() ? R.drawable.icon_collected : R.drawable.icon_no_collect));
        holder.menu_perfect.setLeftDrawable(context.getResources().getDrawable(postBean.isIs_perfected() ? R.drawable.icon_perfected : R.drawable.icon_no_perfect));
        holder.menu_reply.setLeftDrawable(context.getResources().getDrawable(postBean.isIs_replyed() ? R.drawable.icon_replyed : R.drawable.icon_no_reply));
        holder.menu_share.setLeftDrawable(context.getResources().getDrawable(postBean.isIs_shared() ? R.drawable.icon_shared : R.drawable.icon_no_share));

        List<PostImgBean> imgBeans = postBean.getPost_images();
        int size = imgBeans.size();
        // The row has nine fixed image slots. With 3 images, slots 0 to 2 are shown and 3 to 8
        // hidden; images past the ninth get no slot, though the viewer still receives every URL.
        for (int i = 0; i < 9; i++) {
            if (i > size - 1) {
                holder.post_imgs[i].setVisibility(View.GONE);
            } else {
                holder.post_imgs[i].setVisibility(View.VISIBLE);
                PostImgBean bean = imgBeans.get(i);
                // The slot index and row position are stored as tags so the one shared
                // ImageClickListener can tell which post and which image was tapped.
                holder.post_imgs[i].setTag(R.string.key_item_position, i);
                holder.post_imgs[i].setTag(R.string.key_row_position, position);
                // A thumbnail at a tenth of the size shows first, with the loading drawable until
                // anything arrives; SOURCE keeps the original download in the disk cache.
                Glide.with(context).load(bean.getImg_url()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.img_loading).into(holder.post_imgs[i]);
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_post, parent, false));
    }

    /**
     * Swaps the bean at a list index; the caller notifies the row.
     */
    public void replace(int position, PostBean postBean) {
        dataSource.set(position, postBean);
    }

    /**
     * Removes the first element equal to the bean; nothing happens if there is none.
     */
    public void remove(PostBean postBean) {
        dataSource.remove(postBean);
    }

    /**
     * Holds one post row's views and handles its clicks; each handler reads the post through
     * getLayoutPosition, so it acts on the post shown now rather than the one bound when the
     * holder was made.
     */
    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView post_user_headimg;
        private TextView post_user_nickname, post_time, post_phone;
        private View post_more;
        private TextView post_content;
        private SuperTextView menu_share, menu_reply, menu_perfect, menu_collect;
        private ImageView post_video, post_imgs[];
        private View post_video_parent;

        public MyHolder(View v) {
            super(v);
            // Long press on the whole row; onLongClick returns true so the press does not also
            // fire a click.
            v.setOnLongClickListener(this);
            post_user_headimg = (ImageView) v.findViewById(R.id.post_user_headimg);
            post_user_nickname = (TextView) v.findViewById(R.id.post_user_nickname);
            post_time = (TextView) v.findViewById(R.id.post_time);
            post_phone = (TextView) v.findViewById(R.id.post_phone);
            post_more = v.findViewById(R.id.post_more);
            post_content = (TextView) v.findViewById(R.id.post_content);
            menu_share = (SuperTextView) v.findViewById(R.id.common_share);
            menu_reply = (SuperTextView) v.findViewById(R.id.common_reply);
            menu_perfect = (SuperTextView) v.findViewById(R.id.common_perfect);
            menu_collect = (SuperTextView) v.findViewById(R.id.common_collect);
            post_video = (ImageView) v.findViewById(R.id.post_video);
            post_video_parent = v.findViewById(R.id.post_video_parent);
            post_more.setOnClickListener(this);
            post_user_headimg.setOnClickListener(this);
            menu_collect.setOnClickListener(this);
            menu_perfect.setOnClickListener(this);
            menu_reply.setOnClickListener(this);
            menu_share.setOnClickListener(this);
            // A tap on the row itself goes to the same onClick, where the default branch handles
            // any id not listed.
            v.setOnClickListener(this);
            // Nine slots, matching the loop bound in onBindViewHolder; one ImageClickListener
            // serves all of them because it reads its data from each view's tags.
            this.post_imgs = new ImageView[9];
            ImageClickListener clickListener = new ImageClickListener();
            this.post_imgs[0] = (ImageView) v.findViewById(R.id.post_img0);
            this.post_imgs[1] = (ImageView) v.findViewById(R.id.post_img1);
            this.post_imgs[2] = (ImageView) v.findViewById(R.id.post_img2);
            this.post_imgs[3] = (ImageView) v.findViewById(R.id.post_img3);
            this.post_imgs[4] = (ImageView) v.findViewById(R.id.post_img4);
            this.post_imgs[5] = (ImageView) v.findViewById(R.id.post_img5);
            this.post_imgs[6] = (ImageView) v.findViewById(R.id.post_img6);
            this.post_imgs[7] = (ImageView) v.findViewById(R.id.post_img7);
            this.post_imgs[8] = (ImageView) v.findViewById(R.id.post_img8);
            for (ImageView view : this.post_imgs) {
                view.setOnClickListener(clickListener);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.post_user_headimg: {
                    // Opens the profile of the post's owner, not of the local user.
                    int post_user = dataSource.get(getLayoutPosition()).getPost_owner().getUser_id();
                    Intent intent = new Intent(context, PersonInfoActivity.class);
                    intent.putExtra("user_id", post_user);
                    context.startActivity(intent);
                }
                break;
                case R.id.common_share: {
                    // Casts the adapter context, which must be an Activity.
                    ShareUtils.share((Activity) context);
                }
                break;
                case R.id.common_reply: {
                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("reply_type", 0);
                    intent.putExtra("post_id", dataSource.get(getLayoutPosition()).getPost_id());
                    intent.putExtra("user_id", user_id);
                    context.startActivity(intent);
                }
                break;
                case R.id.common_perfect: {
                    perfect(dataSource.get(getLayoutPosition()));
                }
                break;
                case R.id.common_collect: {
                    collect(dataSource.get(getLayoutPosition()));
                }
                break;
                case R.id.post_more: {
                    if (moreClick != null)
                        moreClick.onClick(user_id, dataSource.get(getLayoutPosition()));
                }
                break;
                default: {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(getLayoutPosition(), dataSource.get(getLayoutPosition()));
                }
                break;
            }
        }

        /**
         * Sends the opposite of the current flag. The flag and count change only in onSuccess: 5
         * becomes 6 when set and goes back to 5 when cleared. notifyItemChanged then rebinds the
         * post's row so the counter text updates. The row is found by the bean, and this holder's
         * icon is set only while it still shows the post, since it may be rebound before the
         * answer. A failure leaves the row as it was.
         */
        private void perfect(final PostBean bean) {
            HttpUtils.perfectPost(user_id, bean.getPost_id(), !bean.isIs_perfected(), new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... data) {
                    bean.setIs_perfected(!bean.isIs_perfected());
                    int position = dataSource.indexOf(bean);
                    if (position == getLayoutPosition())
                        menu_perfect.setLeftDrawable(context.getResources().getDrawable(bean.isIs_perfected() ? R.drawable.icon_perfected : R.drawable.icon_no_perfect));
                    if (bean.isIs_perfected())
                        bean.setPerfect_num(bean.getPerfect_num() + 1);
                    else
                        bean.setPerfect_num(bean.getPerfect_num() - 1);
                    notifyItemChanged(position);
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
        }

        /**
         * Works like perfect: it requests the opposite of is_collected and changes nothing until
         * success. On success the flag flips and the count moves by one, so 12 becomes 13 when
         * collected and returns to 12 when uncollected; the icon here is updated only if the bean
         * still sits at this holder's position, and notifyItemChanged rebinds the row for the
         * count text. A failure leaves the row untouched.
         */
        private void collect(final PostBean bean) {
            HttpUtils.collectPost(user_id, bean.getPost_id(), !bean.isIs_collected(), new OnGetDataCallback<Void>() {
                @Override
                public void onSuccess(Void... data) {
                    bean.setIs_collected(!bean.isIs_collected());
                    // Looked up again because the list may have changed while the request was in
                    // flight.
                    int position = dataSource.indexOf(bean);
                    if (position == getLayoutPosition())
                        menu_collect.setLeftDrawable(context.getResources().getDrawable(bean.isIs_collected() ? R.drawable.icon_collected : R.drawable.icon_no_collect));
                    if (bean.isIs_collected())
                        bean.setCollect_num(bean.getCollect_num() + 1);
                    else
                        bean.setCollect_num(bean.getCollect_num() - 1);
                    notifyItemChanged(position);
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onLongClick(dataSource.get(getLayoutPosition()));
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        }

        private class ImageClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Both tags were set in onBindViewHolder as boxed integers, which these casts
                // unbox.
                int position = (int) v.getTag(R.string.key_item_position);
                int row_position = (int) v.getTag(R.string.key_row_position);
                PostBean bean = dataSource.get(row_position);
                // Collects every image URL of the post and opens the viewer at the tapped index,
                // so tapping slot 2 opens the list at position 2.
                ArrayList<String> urls = new ArrayList<>();
                List<PostImgBean> imgBeans = bean.getPost_images();
                for (PostImgBean imgBean : imgBeans) {
                    urls.add(imgBean.getImg_url());
                }
                Intent intent = new Intent(context, ImageScaleActivity.class).putExtra("urls", urls).putExtra("position", position);
                context.startActivity(intent);
            }
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position, PostBean postBean);
    }

    /**
     * Called with the local user id and the post when the more button is tapped.
     */
    public interface onMoreClick {
        void onClick(int user_id, PostBean postBean);
    }

    public interface onPostLongClickListener {
        void onLongClick(PostBean post);
    }
}
