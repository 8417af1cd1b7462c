/*
 * A GridLayoutManager with spanCount columns whose vertical scrolling is always off.
 */
package com.community.app.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在ScrollView中的网格：自动测量（auto measure）会测量并摆放全部子项，
 * 高度为全部内容的高度；自身不再纵向滚动，交给外层ScrollView
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops the RecyclerView from handling vertical drags, so they reach the
        // outer scroll view.
        return false;
    }
}
