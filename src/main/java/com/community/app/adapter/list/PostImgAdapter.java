/*
 * Shows picked local image paths as square thumbnails followed by one add tile. The last position
 * gets view type 1 and is backed by a single ImageView made in the constructor, whose tap goes to
 * the optional add listener. Paths come in through add or the list from getDataSource, and the
 * caller notifies the RecyclerView.
 */
package com.community.app.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.community.app.AppContext;
import com.community.app.R;
import com.community.app.view.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PostImgAdapter extends RecyclerView.Adapter<PostImgAdapter.MyHolder> implements View.OnClickListener {
    private List<String> dataSource = new ArrayList<>();
    private Context context;
    /**
     * Single view behind the add tile; MyHolder compares against it to skip thumbnail setup.
     */
    private ImageView add_post;
    private onAddClickListener addClickListener;

    /**
     * Returns the live list rather than a copy, so callers can change the adapter's paths.
     */
    public List<String> getDataSource() {
        return dataSource;
    }

    public void setAddClickListener(onAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public PostImgAdapter(Context context) {
        this.context = context;
        add_post = new ImageView(context);
        add_post.setImageResource(R.drawable.icon_add);
        add_post.setColorFilter(0xFF999999);
        add_post.setOnClickListener(this);
        add_post.setBackgroundResource(R.drawable.drawable_border);
        add_post.setAdjustViewBounds(true);
    }

    public void add(List<String> list) {
        this.dataSource.addAll(list);
    }

    @Override
    public int getItemCount() {
        // One extra item for the add tile: 2 paths give 3 items, positions 0 and 1 as thumbnails
        // and 2 as the tile; an empty list still shows the tile.
        return this.dataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataSource.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        if (position < dataSource.size()) {
            ImageLoader.getInstance().displayImage("file:///" + dataSource.get(position), holder.imageView, AppContext.DISPLAYIMAGEOPTIONS);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new MyHolder(new SquareImageView(context)) : new MyHolder(add_post);
    }

    @Override
    public void onClick(View v) {
        if (addClickListener != null)
            addClickListener.onClick();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        SquareImageView imageView;

        public MyHolder(View view) {
            super(view);
            // The add tile keeps its constructor setup, and imageView stays null for it.
            if (view != add_post) {
                imageView = (SquareImageView) view;
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.drawable_border);
            }
        }
    }

    public interface onAddClickListener {
        void onClick();
    }
}
