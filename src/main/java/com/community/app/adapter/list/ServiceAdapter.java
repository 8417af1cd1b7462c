/*
 * Shows service entries as tappable tiles, each a SuperTextView whose text is the service name and
 * whose top drawable is the service icon. Binding starts an asynchronous icon load through the
 * shared ImageLoader and sets the name right away. A tap passes the row's ServiceBean to the
 * listener set through setClickLisnster, if one is set.
 */
package com.community.app.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.bean.ServiceBean;
import com.seldanor.view.SuperTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MyHolder> {
    /**
     * Held by reference, not copied, so the item count, binding and taps all read the caller's
     * current list.
     */
    private List<ServiceBean> dataSource;
    private Context context;
    /**
     * Stays null until setClickLisnster is called, and taps before then report nothing.
     */
    private OnItemClickLisnster clickLisnster;

    public void setClickLisnster(OnItemClickLisnster clickLisnster) {
        this.clickLisnster = clickLisnster;
    }

    public ServiceAdapter(List<ServiceBean> dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The icon loads asynchronously. The holder is tagged with its current icon URI, and a
        // callback writes the holder's top drawable only while that tag is its URI, so a load
        // begun for an earlier binding does not overwrite the current service's icon.
        holder.textView.setTag(dataSource.get(position).getService_icon());
        ImageLoader.getInstance().loadImage(dataSource.get(position).getService_icon(), AppContext.DISPLAYIMAGEOPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (TextUtils.equals(imageUri, (String) holder.textView.getTag()))
                    holder.textView.setTopDrawable(new BitmapDrawable(loadedImage));
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The loading drawable stands in as soon as the load starts, so a recycled tile
                // stops showing the previous service's icon.
                if (TextUtils.equals(imageUri, (String) holder.textView.getTag()))
                    holder.textView.setTopDrawable(context.getResources().getDrawable(R.drawable.drawable_img_loading));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load keeps the same loading drawable instead of an error image, and
                // only for the holder still tagged with this URI.
                if (TextUtils.equals(imageUri, (String) holder.textView.getTag()))
                    holder.textView.setTopDrawable(context.getResources().getDrawable(R.drawable.drawable_img_loading));
            }
        });
        // The name is set at once, without waiting for the icon, so text and icon can appear at
        // different times.
        holder.textView.setText(dataSource.get(position).getService_name());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_service, parent, false));
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SuperTextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            // The inflated item_service root is cast directly, so that layout's root view must be
            // a SuperTextView or creating the holder throws ClassCastException.
            textView = (SuperTextView)itemView;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickLisnster != null){
                // The bean is looked up by the row's layout position at the moment of the tap, not
                // by the position it was bound with.
                clickLisnster.OnItemClick(dataSource.get(getLayoutPosition()));
            }
        }
    }

    /**
     * item点击回调监听
     */
    public interface OnItemClickLisnster{
        /**
         * 当item被点击
         * @param serviceBean 被点击的item的数据
         */
        public void OnItemClick(ServiceBean serviceBean);
    }
}
