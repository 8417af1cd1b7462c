/*
 * Robolectric tests for the page that shows another user's profile. Each test seeds that user's
 * posts and activities through HttpUtils before signing in a different viewer. It then opens
 * PersonInfoActivity with a "user_id" extra and reads the two tab lists held by the page's
 * ViewPager fragments. One test checks the tabs and that both lists survive rebuilding the pages.
 * One counts post-page requests while pulling up at the end of the list. One checks that an id
 * with no user only produces a toast.
 */
package com.community.app;

import static com.community.app.AppTestSupport.await;
import static com.community.app.AppTestSupport.newUser;
import static com.community.app.AppTestSupport.signIn;
import static com.community.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.community.app.activity.PersonInfoActivity;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    @Test
    public void personPageShowsTheirPostsAndActivities() {
        // The owner of the page is a different user from the viewer signed in below, so the page
        // shows someone else's content.
        UserBean other = newUser("邻居老王");
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(other.getUser_id(), 1, "老王的帖子", "", new ArrayList<String>(), cb));
        MineTest.addActive(other, "老王的活动");
        signIn("看主页", 1);
        PersonInfoActivity page = open(other.getUser_id());
        waitFor(() -> "邻居老王".equals(MineTest.text(page, R.id.person_nickname)));
        TabLayout tabs = page.findViewById(R.id.person_tab);
        assertEquals("帖子", tabs.getTabAt(0).getText());
        assertEquals("活动", tabs.getTabAt(1).getText());
        RecyclerView posts = list(page, 0);
        RecyclerView actives = list(page, 1);
        // The two RecyclerView references were taken before their adapters were filled, so the
        // condition keeps reading their current item counts.
        waitFor(() -> posts.getAdapter().getItemCount() == 1 && actives.getAdapter().getItemCount() == 1);
        MineTest.rebuildPages(page, R.id.person_pager);
        // Lists are fetched again through list() instead of reusing posts and actives, because the
        // rebuilt pages may hold new views.
        waitFor(() -> list(page, 0).getAdapter().getItemCount() == 1 && list(page, 1).getAdapter().getItemCount() == 1);
    }

    @Test
    public void postsPageByPageUntilAnEmptyPage() {
        UserBean other = newUser("多帖");
        // Eleven posts with a first page of ten: the first pull-up brings the count to 11, and the
        // second returns nothing, so the count stays 11.
        for (int i = 0; i < 11; i++) {
            String content = "第" + i + "帖";
            AppTestSupport.<Void>await(cb -> HttpUtils.addPost(other.getUser_id(), 1, content, "", new ArrayList<String>(), cb));
        }
        signIn("翻页人", 1);
        PersonInfoActivity page = open(other.getUser_id());
        RecyclerView posts = list(page, 0);
        waitFor(() -> posts.getAdapter().getItemCount() == 10);
        // the first pull-up loads the last post; the second gets an empty page and adds nothing
        AtomicInteger answers = new AtomicInteger();
        // Counts only finished requests whose body names getUserPosts, so other traffic on the
        // queue does not advance the count.
        RequestQueue.RequestFinishedListener<Object> counter = request -> {
            try {
                if (new String(request.getBody(), "UTF-8").contains("getUserPosts")) {
                    answers.incrementAndGet();
                }
            } catch (Exception e) {
                // An encoding failure while reading the body is turned into a test failure instead
                // of being silently ignored.
                throw new AssertionError(e);
            }
        };
        AppContext.requestQueue.addRequestFinishedListener(counter);
        for (int pull = 1; pull <= 2; pull++) {
            // Copies the loop counter into an effectively final local so the waitFor lambda can
            // read it.
            int asked = pull;
            // Lays the page out again before each scroll so the RecyclerView has measured children
            // to scroll past.
            MineTest.layout(page);
            posts.scrollBy(0, 100000);
            waitFor(() -> answers.get() == asked);
            assertEquals(11, posts.getAdapter().getItemCount());
        }
        // The listener is removed because AppContext.requestQueue is a static field that later
        // tests also use.
        AppContext.requestQueue.removeRequestFinishedListener(counter);
    }

    @Test
    public void unknownUserIsShownAsAToast() {
        // Starts the server without signing anyone in, and no user 999999 is created.
        AppTestSupport.server();
        open(999999);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PersonInfoActivity open(int userId) {
        // The page reads the profile owner from the "user_id" int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("user_id", userId);
        PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        MineTest.layout(page);
        return page;
    }

    private static RecyclerView list(PersonInfoActivity page, int tab) {
        ViewPager pager = page.findViewById(R.id.person_pager);
        // Takes the fragment that the adapter returns for the tab position and searches its view
        // for the first RecyclerView in it.
        return MineTest.find(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), RecyclerView.class);
    }
}
