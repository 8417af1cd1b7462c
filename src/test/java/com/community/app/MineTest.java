/*
 * Robolectric tests drive the Mine tab of MainActivity and every screen it opens: user center, my
 * posts, my activities, collections, contacts and chat, about, suggestions and the app update.
 * They check both what each screen shows and what the backend holds afterwards. Each test seeds
 * data through HttpUtils calls wrapped in AppTestSupport.await, signs in, and opens the tab with
 * mineTab. It then follows each recorded start with next or getNextStartedActivityForResult and
 * builds the target activity itself. Screen updates that arrive later are polled with waitFor.
 * Pager screens go through pages and rebuildPages, and layout gives RecyclerViews a size so they
 * create rows that can be clicked.
 */
package com.community.app;

import static com.community.app.AppTestSupport.await;
import static com.community.app.AppTestSupport.newUser;
import static com.community.app.AppTestSupport.signIn;
import static com.community.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.community.app.activity.AboutActivity;
import com.community.app.activity.AddSuggestionActivity;
import com.community.app.activity.ChatActivity;
import com.community.app.activity.ContactsActivity;
import com.community.app.activity.LoginActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.MyActiveActivity;
import com.community.app.activity.MyCollectionActivity;
import com.community.app.activity.MyPostActivity;
import com.community.app.activity.UserCenterActivity;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.PostBean;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.utils.DownloadAsyncTask;
import com.community.app.utils.SharedPerferenceUtils;
import com.community.app.utils.VillageManager;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    // ---- screens ----

    @Test
    public void mineTabShowsProfileAndCounts() throws Exception {
        // The friend is created before signIn, so the signed-in account is the one all later calls
        // seed; the contact added next is what makes the contacts count read 1.
        UserBean friend = newUser("计数好友");
        UserBean user = signIn("计数人", 1, 2);
        EMClient.getInstance().contactManager().addContact(friend.getUser_phone(), "");
        int post = addPost(user, "收藏一下").getPost_id();
        // Collecting the user's own post is what gives the collection count of 1 asserted below.
        AppTestSupport.<Void>await(cb -> HttpUtils.collectPost(user.getUser_id(), post, true, cb));
        MainActivity main = mineTab(user);
        assertEquals(user.getUser_phone(), text(main, R.id.user_phone));
        // Only the contacts count is polled; the collection and village counts are asserted
        // directly once it has appeared.
        waitFor(() -> text(main, R.id.mine_contacts).startsWith("1个"));
        assertEquals("1个\n我的收藏", text(main, R.id.mine_collect));
        assertEquals("2个\n我的小区", text(main, R.id.mine_village));
    }

    @Test
    public void userCenterChangesNicknameSexAndHeadImage() throws Exception {
        UserBean user = signIn("改名前", 1);
        MainActivity main = mineTab(user);
        main.findViewById(R.id.user_center).performClick();
        // The user center is started for a result, so its intent comes from the for-result queue;
        // the same intent object is needed at the end to hand a result back to main.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, opened).setup().get();
        assertEquals("男", text(center, R.id.sex));

        center.findViewById(R.id.nickname).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nickname_new)).setText("改名后");
        // In this dialog the negative button is the one that confirms the new nickname; the save
        // answers later, so the label is polled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "改名后".equals(text(center, R.id.nickname)));

        center.findViewById(R.id.sex).performClick();
        // Item 1 is the second choice; the progress dialog captured right after lets the test wait
        // for the save to end before reading 女, which the server later stores as user_sex 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("女", text(center, R.id.sex));

        // The media picker lists images from the public Pictures directory, so a head image is
        // copied there first; mkdirs creates the directory when it is not there yet.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(AppTestSupport.image("head2.png").toPath(), new File(pictures, "head2.png").toPath());
        // In the user center layout, the view that starts the head image picker has the id
        // mine_active.
        center.findViewById(R.id.mine_active).performClick();
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        // Checking the first row and pressing the first Button found depth-first confirms the
        // picker; its result intent is then handed back to the center as RESULT_OK.
        find(picker.getWindow().getDecorView(), ListView.class).setItemChecked(0, true);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

        // The stored user must show the new sex and a head image value different from the one the
        // user signed in with.
        UserBean saved = await(cb -> HttpUtils.getUserInfo(user.getUser_id(), cb));
        assertEquals(1, saved.getUser_sex());
        assertNotEquals(user.getUser_headimg(), saved.getUser_headimg());
        // Main refreshes the nickname even on RESULT_CANCELED, so the rename shows without any OK
        // result.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        waitFor(() -> "改名后".equals(text(main, R.id.user_nickname)));
    }

    @Test
    public void logoutClearsTheUserAndGoesToLogin() {
        UserBean user = signIn("要退出", 1);
        MainActivity main = mineTab(user);
        main.findViewById(R.id.user_center).performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, opened).setup().get();
        center.findViewById(R.id.logout).performClick();
        // Logout finishes the user center only after its cleanup, so the local user, village list
        // and chat login are checked after it finishes.
        waitFor(center::isFinishing);
        assertNull(SharedPerferenceUtils.getLocalUser(center));
        assertTrue(VillageManager.getInstance().getVillageList().isEmpty());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        // Main receives whatever result code the center set and, on that code, starts
        // LoginActivity and finishes itself.
        shadowOf(main).receiveResult(opened, shadowOf(center).getResultCode(), null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Out of the chat service, the contact list's failure is shown.
        Robolectric.buildActivity(ContactsActivity.class).setup();
        waitFor(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myPostsListsThemAndLongPressDeletes() {
        UserBean user = signIn("发帖人", 1);
        addPost(user, "第一帖");
        addPost(user, "第二帖");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.mine_post).performClick();
        MyPostActivity mine = next(main, MyPostActivity.class);
        RecyclerView list = find(mine.getWindow().getDecorView(), RecyclerView.class);
        // Both posts must arrive before layout, or the list would lay out empty and have no child
        // to long-press.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Without a measured size the RecyclerView creates no child views, and getChildAt(0) would
        // be null.
        layout(mine);
        list.getChildAt(0).performLongClick();
        // The negative button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        List<PostBean> left = await(cb -> HttpUtils.getMinePost(user.getUser_id(), 0, cb));
        // The post left is 第一帖, so row 0 held the later post 第二帖: the list shows newest first, the
        // same order addPost relies on.
        assertEquals("第一帖", left.get(0).getPost_content());
        assertEquals(1, left.size());
    }

    @Test
    public void myActivitiesPublishedAndSignedUp() {
        UserBean other = newUser("别人发起");
        // Another user's activity is needed so that the user can sign up for it, which fills the
        // 我报名的 page.
        int theirs = addActive(other, "别人的活动");
        UserBean user = signIn("我的活动人", 1);
        addActive(user, "我发起的");
        AppTestSupport.<Void>await(cb -> HttpUtils.addApply(user.getUser_id(), theirs, "张三", "13800000000", "男", cb));
        MainActivity main = mineTab(user);
        main.findViewById(R.id.mine_active).performClick();
        MyActiveActivity mine = next(main, MyActiveActivity.class);
        List<RecyclerView> first = pages(mine, R.id.my_active_pager, R.id.my_active_tab, "我发布的", "我报名的");
        waitFor(() -> first.get(0).getAdapter().getItemCount() == 1 && first.get(1).getAdapter().getItemCount() == 1);
        // The lists from first belong to views that rebuildPages destroys, so the pages are
        // fetched again and must reload their single rows.
        rebuildPages(mine, R.id.my_active_pager);
        List<RecyclerView> pages = pages(mine, R.id.my_active_pager, R.id.my_active_tab, "我发布的", "我报名的");
        waitFor(() -> pages.get(0).getAdapter().getItemCount() == 1 && pages.get(1).getAdapter().getItemCount() == 1);
        layout(mine);

        Dialog before = ShadowDialog.getLatestDialog();
        pages.get(1).getChildAt(0).performLongClick();
        // A long press on a signed-up activity opens no dialog, so the latest dialog stays the
        // same object.
        assertSame(before, ShadowDialog.getLatestDialog());

        pages.get(0).getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> pages.get(0).getAdapter().getItemCount() == 0);
        // Deleting on the published page removes the activity on the server too, leaving the
        // user's list empty.
        assertTrue(AppTestSupport.<List<ActiveBean>>await(cb -> HttpUtils.getUserActiveList(user.getUser_id(), 0, 0, cb)).isEmpty());
    }

    @Test
    public void myCollectionsHoldPostsAndActivities() {
        UserBean user = signIn("收藏家", 1);
        int post = addPost(user, "收藏的帖").getPost_id();
        int active = addActive(user, "收藏的活动");
        AppTestSupport.<Void>await(cb -> HttpUtils.collectPost(user.getUser_id(), post, true, cb));
        AppTestSupport.<Void>await(cb -> HttpUtils.collectActive(user.getUser_id(), active, true, cb));
        MainActivity main = mineTab(user);
        main.findViewById(R.id.mine_collect).performClick();
        MyCollectionActivity mine = next(main, MyCollectionActivity.class);
        List<RecyclerView> pages = pages(mine, R.id.my_collection_pager, R.id.my_collection_tab, "帖子", "活动");
        waitFor(() -> pages.get(0).getAdapter().getItemCount() == 1 && pages.get(1).getAdapter().getItemCount() == 1);
        // The rebuilt pages must load their items again, one post and one activity.
        rebuildPages(mine, R.id.my_collection_pager);
        List<RecyclerView> rebuilt = pages(mine, R.id.my_collection_pager, R.id.my_collection_tab, "帖子", "活动");
        waitFor(() -> rebuilt.get(0).getAdapter().getItemCount() == 1 && rebuilt.get(1).getAdapter().getItemCount() == 1);
    }

    @Test
    public void contactsOpenAChatThatShowsASentText() throws Exception {
        UserBean friend = newUser("好友甲");
        UserBean user = signIn("聊天人", 1);
        EMClient.getInstance().contactManager().addContact(friend.getUser_phone(), "");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.mine_contacts).performClick();
        ContactsActivity contacts = next(main, ContactsActivity.class);
        ListView list = find(contacts.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The contacts adapter holds nicknames as its items.
        assertEquals("好友甲", list.getAdapter().getItem(0));
        // The list's item click is fired directly, with no row view needed.
        list.performItemClick(null, 0, 0);

        ChatActivity chat = next(contacts, ChatActivity.class);
        assertEquals("好友甲", text(chat, R.id.toolbar_title));
        View root = chat.findViewById(R.id.chat_container);
        // The first EditText and Button under chat_container are the input and send button.
        find(root, EditText.class).setText("你好");
        find(root, Button.class).performClick();
        ListView messages = find(root, ListView.class);
        // A sent message appears at once as the sender's phone, a full-width colon, then the text,
        // with no wait.
        assertEquals(user.getUser_phone() + "：你好", messages.getAdapter().getItem(0));
    }

    @Test
    public void aboutShowsVersionAndSuggestionIsSent() {
        UserBean user = signIn("提建议", 1);
        MainActivity main = mineTab(user);
        main.findViewById(R.id.about_us).performClick();
        assertEquals("版本 1.0.3", text(next(main, AboutActivity.class), R.id.about_version));

        main.findViewById(R.id.add_suggestion).performClick();
        AddSuggestionActivity suggest = next(main, AddSuggestionActivity.class);
        // An empty suggestion is refused with a toast and the screen stays open.
        suggest.findViewById(R.id.suggestion_submit).performClick();
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        ((EditText) suggest.findViewById(R.id.suggest_content)).setText("希望增加停车位");
        suggest.findViewById(R.id.suggestion_submit).performClick();
        waitFor(suggest::isFinishing);
        assertEquals("感谢您的意见", ShadowToast.getTextOfLatestToast());
        // The server's last suggestions row must hold the content and the signed-in user's id.
        Map<String, Object> sent = AppTestSupport.server().lastRow("suggestions");
        assertEquals("希望增加停车位", sent.get("suggestion_content"));
        assertEquals(user.getUser_id(), ((Number) sent.get("user_id")).intValue());
    }

    @Test
    public void appUpdateDownloadsTheNewVersion() throws Exception {
        UserBean user = signIn("更新人", 1);
        MainActivity main = mineTab(user);
        View badge = main.findViewById(R.id.update_availbe);
        // The update badge appears only after the version check answers, so it is polled before
        // clicking.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.app_update).performClick();
        assertEquals("开始更新", ShadowToast.getTextOfLatestToast());
        // Starting the update hides the badge at once and shows a progress dialog that closes when
        // the download completes.
        assertEquals(View.GONE, badge.getVisibility());
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // The downloaded package is written to yzzs.apk in the app's files directory.
        File apk = new File(main.getFilesDir(), "yzzs.apk");
        assertEquals("stand-in package 1.0.4", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // the progress thread's last report, after which it ends
        waitFor(() -> "100%".equals(((TextView) progress.findViewById(R.id.update_gress)).getText().toString()));
    }

    @Test
    public void appUpdateFailsWhenCutShortOrCancelled() throws Exception {
        // DownloadAsyncTask runs directly on an AboutActivity, without going through the Mine tab.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The cut-short case: the latch has count 0, so it never holds anything back, and the task
        // ends with 下载失败.
        new DownloadAsyncTask(about).execute(AppTestSupport.download(40, "part", new CountDownLatch(0), ""));
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        // This gate holds the second download back until after the cancel button is pressed in its
        // progress dialog.
        CountDownLatch gate = new CountDownLatch(1);
        new DownloadAsyncTask(about).execute(AppTestSupport.download(8, "part", gate, "rest"));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
        assertEquals("取消更新", ShadowToast.getTextOfLatestToast());
        // Releasing the gate after cancelling lets the transfer go on, and the task still ends
        // with 下载失败.
        gate.countDown();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- rules ----

    @Test
    public void userCenterRefusesBadNicknameAndPassword() throws Exception {
        UserBean user = signIn("规则人", 1);
        // The user center is opened straight from an intent carrying the user extra, without
        // MainActivity.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("user", user)).setup().get();
        center.findViewById(R.id.nickname).performClick();
        // Confirming with an empty field is refused with 请输入昵称.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        center.findViewById(R.id.nickname).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nickname_new)).setText("规则人");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "与当前昵称一致 请换一个吧~".equals(ShadowToast.getTextOfLatestToast()));

        // The checks run in this order: empty old password, new equal to old, wrong old password,
        // then a valid change. The success case shows that signIn's password is secret.
        password(center, "", "new1", "请输入原密码");
        password(center, "secret", "secret", "新密码与原密码一致 请换一个吧~");
        password(center, "wrong", "new1", "原密码错误");
        password(center, "secret", "new1", "修改成功");
        // Logging in with new1 gives back the same user id, proving the new password was saved.
        assertEquals(user.getUser_id(), AppTestSupport.<UserBean>await(cb -> HttpUtils.login(user.getUser_phone(), "new1", cb)).getUser_id());
    }

    // ---- helpers ----

    private static void password(UserCenterActivity center, String before, String now, String toast) {
        // Each call opens a fresh dialog from the password row, fills both fields, confirms, and
        // waits for the expected toast.
        center.findViewById(R.id.password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password_before)).setText(before);
        ((EditText) dialog.findViewById(R.id.password_now)).setText(now);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** MainActivity switched to the Mine tab, with the user's profile loaded. */
    private static MainActivity mineTab(UserBean user) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on the nickname means the profile has loaded, so callers can assert on the tab
        // at once; the user's nickname must not be null.
        main.findViewById(R.id.activity_main_icon_mine).performClick();
        waitFor(() -> user.getUser_nickname().equals(text(main, R.id.user_nickname)));
        return main;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next plain started intent, not one for a result, and fails unless it targets
        // cls; the activity is built with that intent so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The two tabbed pages' lists, after checking the tab titles. */
    private static List<RecyclerView> pages(Activity activity, int pagerId, int tabId, String... titles) {
        // Laying out first makes the pager attach its page fragments and create their views;
        // getItem(i) must return those attached fragments, since their views are searched.
        layout(activity);
        TabLayout tabs = activity.findViewById(tabId);
        ViewPager pager = activity.findViewById(pagerId);
        List<RecyclerView> lists = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            lists.add(find(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView(), RecyclerView.class));
        }
        return lists;
    }

    /** Destroys and rebuilds the views of the pager's pages, as a pager does with a page it leaves and comes back to. */
    static void rebuildPages(FragmentActivity activity, int pagerId) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // detach then attach, each with commitNow, destroys and recreates the page view before
            // the loop moves on, while keeping the same fragment.
            activity.getSupportFragmentManager().beginTransaction().detach(adapter.getItem(i)).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(adapter.getItem(i)).commitNow();
        }
    }

    private static PostBean addPost(UserBean user, String content) {
        // The new post is read back as element 0 of the user's first page, which relies on the
        // newest post being listed first.
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(user.getUser_id(), 1, content, "", new ArrayList<String>(), cb));
        return AppTestSupport.<List<PostBean>>await(cb -> HttpUtils.getMinePost(user.getUser_id(), 0, cb)).get(0);
    }

    static int addActive(UserBean user, String title) {
        // The activity starts one day from now and ends one hour later, both sent as decimal
        // millisecond strings: for example, start 1000 + 86400000 gives end start + 3600000.
        long start = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
        AppTestSupport.<Void>await(cb -> HttpUtils.addActive(1, "" + start, "" + (start + DateUtils.HOUR_IN_MILLIS), "会所", title, "13800000000",
                user.getUser_id(), 1, "0", "内容", "10", AppTestSupport.image("main.png"), new ArrayList<String>(), cb));
        return AppTestSupport.<List<ActiveBean>>await(cb -> HttpUtils.getUserActiveList(user.getUser_id(), 0, 0, cb)).get(0).getActive_id();
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The fixed 1080×1920 size is exact, so lists lay out the same way on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static String text(Activity activity, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** The first view of that class under root, depth first. */
    static <V extends View> V find(View root, Class<V> cls) {
        // Pre-order search: root itself is checked first, then each child subtree in order, so the
        // first match in layout order wins.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches; callers that click or read the result then throw.
        return null;
    }
}
