// Stand-in for the pull-to-refresh library's PullToRefreshBase: a frame holding a refreshable view.
// Only loading at the end (PULL_FROM_END, used for paging) is offered: subclasses call
// requestRefresh() when the user reaches the end, and the listener is called once until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    /**
     * Only two modes exist here; the handmark library also has PULL_FROM_START, BOTH and
     * MANUAL_REFRESH_ONLY, among others.
     */
    public enum Mode {DISABLED, PULL_FROM_END}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /**
     * Nothing is drawn while refreshing, unlike the library, which shows a loading view until
     * onRefreshComplete().
     */
    protected void requestRefresh() {
        if (mode == Mode.PULL_FROM_END && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    /** Asked by an enclosing SwipeRefreshLayout; answered by the list inside. */
    @Override
    public boolean canScrollVertically(int direction) {
        return refreshableView.canScrollVertically(direction);
    }

    /** Touches reach the list inside first, so its listener goes there. */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        refreshableView.setOnTouchListener(l);
    }
}
