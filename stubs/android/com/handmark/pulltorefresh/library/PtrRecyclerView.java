// Stand-in for the pull-to-refresh library's PtrRecyclerView: a RecyclerView, made in code, that asks
// for the next page when the user scrolls or drags at the end of the list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                atEnd(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    atEnd(recyclerView);
                }
            }
        });
    }

    private void atEnd(RecyclerView recyclerView) {
        if (!recyclerView.canScrollVertically(1)) {
            requestRefresh();
        }
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        return new RecyclerView(context);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        refreshableView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        refreshableView.setItemAnimator(animator);
    }
}
