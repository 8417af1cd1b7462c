/*
 * Robolectric tests for the activities feature: MainActivity's active tab with its type tabs, city
 * choice and paging, publishing through AddActiveActivity, and the detail screen's like, collect,
 * comment, reply, forward and sign-up flows. Data is set up through HttpUtils and read back the
 * same way, while screens are driven by clicks. next() builds each screen started for a result and
 * records the starting intent, so helpers can return the result with receiveResult. Lists, toasts
 * and details arrive from asynchronous requests, hence the many waits.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.community.app.activity.ActiveApplyActivity;
import com.community.app.activity.ActiveApplyDetailActivity;
import com.community.app.activity.ActiveDetailActivity;
import com.community.app.activity.AddActiveActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.ReplyActivity;
import com.community.app.activity.SelectCityActivity;
import com.community.app.activity.SelectProvinceActivity;
import com.community.app.adapter.fragment.ActiveFragmentAdapter;
import com.community.app.adapter.list.ActiveAdapter;
import com.community.app.bean.ActiveApply;
import com.community.app.bean.ActiveBean;
import com.community.app.bean.UserBean;
import com.community.app.fragment.child.ActiveListFragment;
import com.community.app.http.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiveTest {

    /**
     * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000, held as a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @After
    public void clearLocation() {
        // Cleared after each test so a city set by locateIn does not carry into the next one.
        System.clearProperty("community.location.city");
        System.clearProperty("community.location.adcode");
    }

    private static void locateIn(String city, String adcode) {
        // Tests that call this then expect the given city on the active tab, as
        // activityTabShowsTypesOfTheCityWithPaging shows.
        System.setProperty("community.location.city", city);
        System.setProperty("community.location.adcode", adcode);
    }

    /** Publishes an activity through HttpUtils and returns its id. */
    private static int create(UserBean owner, int type, int city, String title, long end, int total) {
        // The first time string is end + DAY and the second is end. Passing an end a day in the
        // past is what makes fullOrClosedActivityRefusesSignUp find sign-up closed. total acts as
        // the sign-up limit there, where 1 is filled by a single apply.
        AppTestSupport.<Void>await(cb -> HttpUtils.addActive(type, "" + (end + DAY), "" + end, "深圳南山", title, "手机", owner.getUser_id(),
                city, "0", "<p>一起来</p>", "" + total, AppTestSupport.image("main.png"), new ArrayList<String>(), cb));
        // The list is newest first, so item 0 is the activity just added.
        List<ActiveBean> list = AppTestSupport.await(cb -> HttpUtils.getActiveList(owner.getUser_id(), city, type, 0, cb));
        return list.get(0).getActive_id();
    }

    private static Activity mainOnActiveTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_icon_active).performClick();
        // The tab layout exists only once the fragment is shown, and five tabs mean the type list
        // has arrived.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.fragement_active_tab) != null
                && ((TabLayout) main.findViewById(R.id.fragement_active_tab)).getTabCount() == 5);
        return main;
    }

    private static ActiveListFragment page(Activity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_acvite_viewpager);
        pager.setCurrentItem(position);
        return ((ActiveFragmentAdapter) pager.getAdapter()).getItem(position);
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder for the position instead of reading laid-out children,
        // so rows can be checked without layout or scrolling. The raw adapter types need the
        // unchecked suppression.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Builds the screen the activity started for a result. */
    private static <T extends Activity> T next(Activity from, Class<T> cls, Intent[] started) {
        // Consumes the next for-result start and keeps its intent in started[0], because
        // receiveResult needs that intent to route the result back to the starting screen.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        started[0] = next.intent;
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    /** Chooses a province and then a city through SelectProvince/CityActivity. */
    private static void pickCity(Activity from, String province, String city) {
        Intent[] started = new Intent[1];
        SelectProvinceActivity provinces = next(from, SelectProvinceActivity.class, started);
        pick(provinces, R.id.select_province_list, province);
        SelectCityActivity cities = next(provinces, SelectCityActivity.class, new Intent[1]);
        pick(cities, R.id.select_city_list, city);
        assertTrue(cities.isFinishing());
        // Results go back inside out: the city screen's result goes to the province screen, and
        // once that finishes its result goes to the original screen.
        shadowOf(provinces).receiveResult(shadowOf(provinces).peekNextStartedActivity(), Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertTrue(provinces.isFinishing());
        shadowOf(from).receiveResult(started[0], Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
    }

    private static void pick(Activity activity, int sortList, String name) {
        // Reaches the ListView inside the SortListView by the library's own id. The list fills
        // asynchronously, so the wait comes before the search.
        ListView list = (ListView) activity.findViewById(sortList).findViewById(com.example.sortlistview.R.id.country_lvcountry);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(name)) {
                // Rows are matched by toString, the same text the list shows; a name that is not
                // found fails with the name as the message.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static ActiveDetailActivity openDetail(int activeId, String title) {
        // The wait on the title shows that the detail request has answered.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActiveDetailActivity.class)
                .putExtra("active_id", activeId).putExtra("position", 0);
        ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> text(detail, R.id.active_title).equals(title));
        return detail;
    }

    private static RecyclerView comments(Activity detail) {
        return (RecyclerView) ((ViewGroup) detail.findViewById(R.id.active_detail_common)).getChildAt(0);
    }

    /** Types into ReplyActivity, sends, and hands its result back to the screen that opened it. */
    private static void reply(Activity from, String content, String toast) {
        Intent[] started = new Intent[1];
        ReplyActivity reply = next(from, ReplyActivity.class, started);
        ((EditText) reply.findViewById(R.id.reply_content)).setText(content);
        reply.findViewById(R.id.reply_submit).performClick();
        AppTestSupport.waitFor(reply::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The reply screen's own result code is forwarded unchanged to the screen that opened it.
        shadowOf(from).receiveResult(started[0], shadowOf(reply).getResultCode(), null);
    }

    /** Takes the first picture in the device's Pictures folder through the media picker. */
    private static void pickImage(Activity from) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A known file is placed in the public Pictures folder so the picker has an item to list.
        // REPLACE_EXISTING lets this helper run twice in one test.
        Files.copy(AppTestSupport.image("pic.png").toPath(), new File(pictures, "活动.png").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent[] started = new Intent[1];
        Activity picker = next(from, vn.tungdx.mediapicker.activities.MediaPickerActivity.class, started);
        // The picker's views are reached by child index: child 0 of the root holds the ListView
        // whose first item is tapped, and child 1 confirms. A change to the picker's layout breaks
        // this.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        shadowOf(from).receiveResult(started[0], Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Confirms today's date and the present time in the date and time dialogs. */
    private static String pickDateTime(AppCompatActivity activity, int field) {
        activity.findViewById(field).performClick();
        // Both dialogs are fragments found by tag. The date dialog's done view and the time
        // dialog's done_button accept the preset values, and once the time fragment is gone the
        // field holds the chosen text.
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("请选择日期") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("请选择日期")).getDialog()
                .findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("请选择时间") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("请选择时间")).getDialog()
                .findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("请选择时间") == null);
        return text(activity, field);
    }

    @Test
    public void activityTabShowsTypesOfTheCityWithPaging() {
        UserBean user = AppTestSupport.signIn("活动列表", 5);
        // Eleven activities of type 4 in city 3 are created oldest first, so the newest is 南山公益10.
        for (int i = 0; i < 11; i++) {
            create(user, 4, 3, "南山公益" + i, System.currentTimeMillis() + DAY, -1);
        }
        locateIn("北京市", "110105");
        Activity main = mainOnActiveTab();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.fragement_active_tab);
        // Tab 0 holds all types, and tab positions follow type ids: type 4 activities show on tab
        // 4.
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("公益志愿", tabs.getTabAt(4).getText().toString());
        TextView city = (TextView) main.findViewById(R.id.fragment_active_city);
        AppTestSupport.waitFor(() -> city.getText().toString().equals("北京市"));
        assertEquals("当前城市:北京市", ShadowToast.getTextOfLatestToast());

        city.performClick();
        // After this pick, the city-3 activities created above are the ones listed.
        pickCity(main, "广东省", "深圳市");
        assertEquals("深圳市", city.getText().toString());
        ActiveListFragment welfare = page(main, 4);
        // One page holds 10 rows, newest first, so the first page covers items 10 down to 1.
        AppTestSupport.waitFor(() -> welfare.getListAdapter().getItemCount() == 10);
        RecyclerView list = (RecyclerView) ((ViewGroup) welfare.getView().findViewById(R.id.fragment_active_list)).getChildAt(0);
        assertEquals("南山公益10", text(row(list, 0), R.id.active_title));

        // Measuring and laying out give the list a size, so scrollBy can reach the end and load
        // the next page. That page holds only the oldest item, 南山公益0, at row 10.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 100000);
        AppTestSupport.waitFor(() -> welfare.getListAdapter().getItemCount() > 10);
        assertEquals("南山公益0", text(row(list, 10), R.id.active_title));
    }

    /** The location's city, a picked city and a new activity that come before the type list are taken without a crash. */
    @Test
    public void cityAndNewActivityBeforeTheTypeList() {
        AppTestSupport.signIn("等分类", 5);
        locateIn("北京市", "110105");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_icon_active).performClick();
        // Runs the tab's fragment transaction now, so its requests, including the type list, are
        // queued before the cancel below.
        main.getSupportFragmentManager().executePendingTransactions();
        // the type list is still on its way: its answer is never handed over
        AppContext.requestQueue.cancelAll(request -> {
            try {
                // Requests are told apart by their body, and the checked exception from reading it
                // becomes a test failure.
                return new String(request.getBody(), "UTF-8").contains("getActiveType");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        TextView city = (TextView) main.findViewById(R.id.fragment_active_city);
        AppTestSupport.waitFor(() -> city.getText().toString().equals("北京市"));
        city.performClick();
        pickCity(main, "广东省", "深圳市");
        assertEquals("深圳市", city.getText().toString());
        main.findViewById(R.id.fragment_active_submit).performClick();
        Intent[] started = new Intent[1];
        next(main, AddActiveActivity.class, started);
        // The add screen's OK result arrives with no type list loaded; the test passes if nothing
        // throws.
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
    }

    /** A row that showed an activity without a picture shows the picture of the next activity bound to it. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowShowsThePictureAgain() throws Exception {
        UserBean user = AppTestSupport.signIn("无图活动", 5);
        create(user, 1, 4, "有图的活动", System.currentTimeMillis() + DAY, -1);
        File none = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "none.png");
        // An empty file as the main image gives an activity without a picture. Created second, it
        // is item 0 in the newest-first list.
        Files.write(none.toPath(), new byte[0]);
        long end = System.currentTimeMillis() + DAY;
        AppTestSupport.<Void>await(cb -> HttpUtils.addActive(1, "" + (end + DAY), "" + end, "深圳南山", "无图的活动", "手机", user.getUser_id(),
                4, "0", "<p>一起来</p>", "-1", none, new ArrayList<String>(), cb));
        List<ActiveBean> actives = AppTestSupport.await(cb -> HttpUtils.getActiveList(user.getUser_id(), 4, 1, 0, cb));
        assertEquals("无图的活动", actives.get(0).getActive_title());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActiveAdapter adapter = new ActiveAdapter(main);
        adapter.add(actives);
        RecyclerView.Adapter rows = adapter;
        // One holder is bound to position 0 and then to 1, which checks that binding sets the
        // picture view back to VISIBLE after an earlier GONE.
        RecyclerView.ViewHolder holder = rows.createViewHolder(new android.widget.FrameLayout(main), 0);
        rows.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.active_headimg).getVisibility());
        rows.bindViewHolder(holder, 1);
        assertEquals("有图的活动", text(holder.itemView, R.id.active_title));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.active_headimg).getVisibility());
    }

    @Test
    public void newActivityIsPublishedWithImagesAndShownInTheTab() throws Exception {
        UserBean user = AppTestSupport.signIn("发布人", 5);
        locateIn("深圳市", "440305");
        Activity main = mainOnActiveTab();
        AppTestSupport.waitFor(() -> text(main, R.id.fragment_active_city).equals("深圳市"));
        main.findViewById(R.id.fragment_active_submit).performClick();
        Intent[] started = new Intent[1];
        AddActiveActivity add = next(main, AddActiveActivity.class, started);

        add.findViewById(R.id.active_type).performClick();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Dialog item 1 is 亲子活动, which is stored as type 2, as the getActiveList check at the end
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("亲子活动", text(add, R.id.active_type));
        add.findViewById(R.id.active_city).performClick();
        pickCity(add, "广东省", "深圳市");
        assertEquals("深圳市", text(add, R.id.active_city));
        add.findViewById(R.id.active_mainimg).performClick();
        pickImage(add);
        assertEquals("活动.png", text(add, R.id.active_mainimg));
        RecyclerView images = (RecyclerView) add.findViewById(R.id.add_active_img);
        // The image list starts with one item to tap. After one pick it has 2 items while the
        // server later reports 1 image, so one list item is not a picture.
        AppTestSupport.waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();
        pickImage(add);
        assertEquals(2, images.getAdapter().getItemCount());
        String start = pickDateTime(add, R.id.active_starttime);
        // Checked against a year-month-day hour:minute pattern; on failure the message is the text
        // itself.
        assertTrue(start, start.matches("\\d{4}-\\d+-\\d+ \\d+:\\d+"));
        pickDateTime(add, R.id.active_endtime);
        ((EditText) add.findViewById(R.id.active_title)).setText("亲子绘画");
        ((EditText) add.findViewById(R.id.active_content)).setText("带上孩子一起画画");
        ((EditText) add.findViewById(R.id.active_address)).setText("南山公园");
        add.findViewById(R.id.active_submit).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // After the add screen's result is returned to main, the new activity is expected at the
        // top of the all-types tab.
        shadowOf(main).receiveResult(started[0], shadowOf(add).getResultCode(), null);
        ActiveListFragment all = page(main, 0);
        RecyclerView list = (RecyclerView) ((ViewGroup) all.getView().findViewById(R.id.fragment_active_list)).getChildAt(0);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && text(row(list, 0), R.id.active_title).equals("亲子绘画"));
        // City 3 and type 2 are the city and type picked above.
        List<ActiveBean> mine = AppTestSupport.await(cb -> HttpUtils.getActiveList(user.getUser_id(), 3, 2, 0, cb));
        assertEquals(1, mine.get(0).getActive_imgs().size());
    }

    @Test
    public void newActivityRefusesMissingFields() {
        AppTestSupport.signIn("漏填");
        AddActiveActivity add = Robolectric.buildActivity(AddActiveActivity.class).setup().get();
        add.findViewById(R.id.active_submit).performClick();
        // The type is the first field checked, on the click itself.
        assertEquals("请选择活动分类", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailLikesCollectsCommentsRepliesAndForwards() {
        int id = create(AppTestSupport.newUser("读书会长"), 3, 1, "读书会", System.currentTimeMillis() + DAY, -1);
        UserBean reader = AppTestSupport.signIn("读者");
        ActiveDetailActivity detail = openDetail(id, "读书会");
        detail.findViewById(R.id.common_perfect).performClick();
        // The like and collect counts each reach 1 once the server answers.
        AppTestSupport.waitFor(() -> text(detail, R.id.common_perfect).equals("1"));
        detail.findViewById(R.id.common_collect).performClick();
        AppTestSupport.waitFor(() -> text(detail, R.id.common_collect).equals("1"));

        detail.findViewById(R.id.common_reply).performClick();
        reply(detail, "我报名了", "已评论");
        // One comment gives 2 rows, so row 0 is not a comment. Tapping row 1 and then dialog item
        // 0 starts a reply to that comment.
        AppTestSupport.waitFor(() -> comments(detail).getAdapter().getItemCount() == 2);
        row(comments(detail), 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        reply(detail, "欢迎", "已评论");
        AppTestSupport.waitFor(() -> comments(detail).getAdapter().getItemCount() == 3);
        // The reply is prefixed with the replied-to user's nickname; here the reader replies to
        // their own comment.
        assertEquals("回复@读者欢迎", text(row(comments(detail), 2), R.id.reply_content));

        detail.findViewById(R.id.common_share).performClick();
        // Forwarding goes through the same ReplyActivity; only its toast differs.
        reply(detail, "一起来", "已转发");
        ActiveBean bean = AppTestSupport.await(cb -> HttpUtils.getActiveDetail(reader.getUser_id(), id, cb));
        assertEquals(1, bean.getShare_num());
        assertTrue(bean.isIs_perfected() && bean.isIs_collected() && bean.isIs_shared());
        // Liking, collecting and forwarding leave the sign-up button at its not-signed-up text.
        assertEquals("报名", text(detail, R.id.apply_send));
    }

    /** A missing activity's error is shown; like, collect and the pictures then send and open nothing. */
    @Test
    public void missingActivityIgnoresTaps() {
        AppTestSupport.signIn("找活动");
        ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class,
                new Intent().putExtra("active_id", 999999)).setup().get();
        AppTestSupport.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        // queuedDuring gives the requests queued while the taps run; empty means none of the four
        // taps sent anything.
        assertTrue(AppTestSupport.queuedDuring(() -> {
            detail.findViewById(R.id.common_perfect).performClick();
            detail.findViewById(R.id.common_collect).performClick();
            detail.findViewById(R.id.active_mainimg).performClick();
            detail.findViewById(R.id.active_img0).performClick();
        }).isEmpty());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void signUpRefusesEmptyFieldsThenSignsUpAndCancels() {
        // A limit of 10 leaves room to sign up.
        int id = create(AppTestSupport.newUser("跑团"), 1, 2, "晨跑", System.currentTimeMillis() + DAY, 10);
        AppTestSupport.signIn("跑者");
        ActiveDetailActivity detail = openDetail(id, "晨跑");
        TextView apply = (TextView) detail.findViewById(R.id.apply_send);
        assertEquals("报名", apply.getText().toString());
        apply.performClick();
        Intent[] started = new Intent[1];
        ActiveApplyActivity form = next(detail, ActiveApplyActivity.class, started);
        form.findViewById(R.id.apply_submit).performClick();
        // Empty name and phone are refused on the click, so the toast is read at once.
        assertEquals("请填写姓名和电话", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.apply_name)).setText("王五");
        ((EditText) form.findViewById(R.id.apply_phone)).setText("13700000000");
        form.findViewById(R.id.apply_submit).performClick();
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        ActiveApply sent = AppTestSupport.<List<ActiveApply>>await(cb -> HttpUtils.getApplyList(id, cb)).get(0);
        assertEquals("王五 13700000000", sent.getApply_name() + " " + sent.getApply_phone());
        shadowOf(detail).receiveResult(started[0], shadowOf(form).getResultCode(), null);
        // Checked after the form's result has been delivered back to the detail screen.
        assertEquals("取消报名", apply.getText().toString());

        apply.performClick();
        // In this confirm dialog, the negative button is the one that cancels the sign-up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名", apply.getText().toString());
        assertEquals(0, AppTestSupport.<List<ActiveApply>>await(cb -> HttpUtils.getApplyList(id, cb)).size());
    }

    @Test
    public void fullOrClosedActivityRefusesSignUp() {
        UserBean owner = AppTestSupport.newUser("手工坊");
        int full = create(owner, 2, 2, "亲子手工", System.currentTimeMillis() + DAY, 1);
        UserBean first = AppTestSupport.newUser("先到");
        // A sign-up by another user fills the limit of 1 before the signed-in user tries.
        AppTestSupport.<Void>await(cb -> HttpUtils.addApply(first.getUser_id(), full, "张三", "13600000000", "男", cb));
        AppTestSupport.signIn("后到");
        ActiveDetailActivity detail = openDetail(full, "亲子手工");
        detail.findViewById(R.id.apply_send).performClick();
        // The form still opens. The full limit is reported by the server only on submit, and the
        // form stays open.
        ActiveApplyActivity form = next(detail, ActiveApplyActivity.class, new Intent[1]);
        ((EditText) form.findViewById(R.id.apply_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.apply_phone)).setText("13500000000");
        form.findViewById(R.id.apply_submit).performClick();
        AppTestSupport.waitFor(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());

        int closed = create(owner, 2, 2, "已截止手工", System.currentTimeMillis() - DAY, -1);
        ActiveDetailActivity late = openDetail(closed, "已截止手工");
        late.findViewById(R.id.apply_send).performClick();
        // With an end in the past, the tap is refused at once and no form is started for a result.
        assertEquals("活动报名已截止", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(late).getNextStartedActivityForResult());
    }

    @Test
    public void ownerSeesTheSignUps() {
        UserBean owner = AppTestSupport.signIn("组织者");
        int id = create(owner, 4, 1, "植树", System.currentTimeMillis() + DAY, -1);
        UserBean fan = AppTestSupport.newUser("志愿者");
        AppTestSupport.<Void>await(cb -> HttpUtils.addApply(fan.getUser_id(), id, "李四", "13900000000", "女", cb));
        ActiveDetailActivity detail = openDetail(id, "植树");
        // The owner sees no sign-up button, only the sign-ups entry.
        assertEquals(View.GONE, detail.findViewById(R.id.apply_send).getVisibility());
        detail.findViewById(R.id.active_apply).performClick();
        // The sign-ups screen is not started for a result, so it is read from the application's
        // record of started activities.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActiveApplyDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity applies = Robolectric.buildActivity(ActiveApplyDetailActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) applies.findViewById(R.id.apply_list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // The one apply made above is the only row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("李四", text(row(list, 0), R.id.apply_name));
    }
}
