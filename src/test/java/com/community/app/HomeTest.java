/*
 * Drives the home screen of MainActivity end to end against the stub server. Each test signs in a
 * fresh user, seeds posts through HttpUtils, and then opens a new MainActivity with openHome.
 * Assertions poll the views with waitFor, or wrap a user action in answered, which waits until
 * every request the action queued on AppContext.requestQueue has finished. The list helpers lay
 * out the RecyclerView by hand before reading rows or dragging it.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.community.app.activity.CarouselURLActivity;
import com.community.app.activity.MainActivity;
import com.community.app.bean.PostBean;
import com.community.app.bean.UserBean;
import com.community.app.bean.VillageBean;
import com.community.app.fragment.HomeFragment;
import com.community.app.http.HttpUtils;
import com.community.app.utils.Constant;
import com.seldanor.view.SuperPager;
import com.seldanor.view.SuperPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by openHome; the helpers below read views from it.
     */
    private MainActivity main;

    @Test
    public void homeShowsVillageCarouselNoticesAndPosts() {
        UserBean user = AppTestSupport.signIn("首页", 1);
        post(user, 1, "楼下花开了");
        openHome();
        // The village name and the notice texts come from the server's seed data for village 1.
        assertEquals("阳光小区", ((Spinner) main.findViewById(R.id.fragment_main_user_village)).getSelectedItem().toString());
        AppTestSupport.waitFor(() -> text(main.findViewById(R.id.fragment_main_notice)).equals("冬季供暖开始")
                && text(main.findViewById(R.id.fragment_main_service_notice)).equals("家政服务优惠")
                && rowText(0).equals("楼下花开了"));

        ViewPager pager = main.findViewById(com.seldanor.R.id.super_pager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);
        SuperPagerAdapter carousel = (SuperPagerAdapter) pager.getAdapter();
        // Clicking carousel item 1 starts no activity, while clicking item 0 opens
        // CarouselURLActivity; its web view must load the page under the server's files path.
        carousel.getItem(1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        carousel.getItem(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CarouselURLActivity.class.getName(), next.getComponent().getClassName());
        CarouselURLActivity page = Robolectric.buildActivity(CarouselURLActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.carousel_web);
        assertEquals(AppTestSupport.server().baseUrl() + "files/welcome.html", shadowOf(web).getLastLoadedUrl());

        // a carousel built in code takes pages and turns them like the layout's one
        SuperPager built = new SuperPager(main);
        View[] pages = {new View(main), new View(main)};
        built.setAdapter(new SuperPagerAdapter() {
            @Override
            public View getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // The new pager starts at page 0, so showNext must move it to page 1.
        built.showNext();
        assertEquals(1, ((ViewPager) built.findViewById(com.seldanor.R.id.super_pager)).getCurrentItem());
    }

    @Test
    public void pagingStopsOnAnEmptyPageAndRefreshStartsOver() {
        UserBean user = AppTestSupport.signIn("翻页", 5);
        for (int i = 0; i < 11; i++) {
            post(user, 5, "第" + i + "帖");
        }
        // The server is shared across tests, so village 5 may already hold posts from other tests;
        // the total is counted page by page until an empty page comes back, instead of being
        // assumed to be 11.
        int total = 0;
        for (int page = 0; ; page++) {
            final int p = page;
            List<PostBean> rows = AppTestSupport.await(cb -> HttpUtils.getPostList(user.getUser_id(), 5, p, cb));
            if (rows.isEmpty()) break;
            total += rows.size();
        }
        openHome();
        // The first load shows 10 rows, newest first, so row 0 holds the last post, "第10帖".
        AppTestSupport.waitFor(() -> list().getAdapter().getItemCount() == 10);
        assertEquals("第10帖", rowText(0));
        while (list().getAdapter().getItemCount() < total) {
            int before = list().getAdapter().getItemCount();
            answered(() -> pullAtEnd(list()));
            // Each pull adds at most 10 rows. For example, with a total of 11, the first pull goes
            // from 10 to min(20, 11) = 11, and the loop ends.
            assertEquals(Math.min(before + 10, total), list().getAdapter().getItemCount());
        }
        // One more pull still sends a request, which answered requires, but the empty page leaves
        // the count unchanged.
        answered(() -> pullAtEnd(list()));
        assertEquals(total, list().getAdapter().getItemCount());

        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A refresh starts again at the first page, drops back to 10 rows and clears the refresh
        // spinner.
        answered(home::onRefresh);
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals(false, ((SwipeRefreshLayout) main.findViewById(R.id.fragment_pull_up_refresh)).isRefreshing());
    }

    @Test
    public void pickingAnotherVillageReloadsNoticesAndPosts() {
        UserBean user = AppTestSupport.signIn("换小区", 1, 2);
        post(user, 2, "望京的帖子");
        post(user, 1, "阳光的帖子");
        openHome();
        Spinner spinner = main.findViewById(R.id.fragment_main_user_village);
        AppTestSupport.waitFor(() -> spinner.getCount() == 2);
        // Which village is selected first is not fixed: if it is village 1, position 1 is picked,
        // otherwise position 0.
        int other = ((VillageBean) spinner.getSelectedItem()).getVillage_id() == 1 ? 1 : 0;
        answered(() -> spinner.setSelection(other));
        AppTestSupport.waitFor(() -> text(main.findViewById(R.id.fragment_main_notice)).equals(other == 1 ? "电梯年检通知" : "冬季供暖开始")
                && rowText(0).equals(other == 1 ? "望京的帖子" : "阳光的帖子"));
        assertEquals(other == 1 ? "开锁服务上线" : "家政服务优惠", text(main.findViewById(R.id.fragment_main_service_notice)));
    }

    @Test
    public void pushedNoticeReloadsTheNoticeLines() {
        AppTestSupport.signIn("推送", 1);
        openHome();
        TextView notice = main.findViewById(R.id.fragment_main_notice);
        AppTestSupport.waitFor(() -> text(notice).equals("冬季供暖开始"));
        // The notice is blanked so that the wait below only passes once the pushed message has
        // made the notice line load again.
        notice.setText("");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"notice_id\":2,\"notice_title\":\"冬季供暖开始\"}"));
        AppTestSupport.waitFor(() -> text(notice).equals("冬季供暖开始"));
    }

    private void openHome() {
        // The static field survives between tests in the same JVM, so it is reset before each new
        // MainActivity.
        Constant.cur_village_id = -1; // as in a new process: no village chosen yet
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void post(UserBean user, int village, String content) {
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(user.getUser_id(), village, content, "13900000000", Collections.emptyList(), cb));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private RecyclerView list() {
        // The RecyclerView is the first child of the post-list container.
        return (RecyclerView) ((ViewGroup) main.findViewById(R.id.fragment_post_list)).getChildAt(0);
    }

    private String rowText(int position) {
        RecyclerView list = list();
        // Robolectric does not lay views out on its own; without measure and layout, no view
        // holders would be bound.
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // An unbound row yields "" instead of throwing, so waitFor conditions keep polling until
        // the row appears.
        return row == null ? "" : text(row.itemView.findViewById(R.id.post_content));
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The user drags the list up at its end, which asks for the next page. */
    static void pullAtEnd(RecyclerView list) {
        layout(list);
        // Scroll to the last row, then lay out again so the scroll takes effect before the drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        // Drag upward from y 1500 to y 1000 over 100 ms, then cancel; the events are sent straight
        // to the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_CANCEL, 500, 1000, 0));
    }

    /** Runs the action and waits until the requests it sends have been answered and handled. */
    static void answered(Runnable action) {
        // A concurrent set, because queued and finished events may arrive on queue threads.
        Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
        };
        AppContext.requestQueue.addRequestEventListener(listener);
        try {
            action.run();
            // The action must queue at least one request; otherwise the wait below would pass at
            // once and prove nothing.
            assertFalse(pending.isEmpty());
            AppTestSupport.waitFor(pending::isEmpty);
        } finally {
            AppContext.requestQueue.removeRequestEventListener(listener);
        }
    }
}
