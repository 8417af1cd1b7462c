/*
 * Robolectric tests of the village screens: joining through the pickers and search, applying for a
 * missing village, listing and deleting the user's villages, filling the place from a location
 * fix, paging, server refusals and the apply form's checks. Each test signs a user in, builds each
 * screen from the intent the previous one started, and hands activity results back by hand because
 * nothing routes them here. choose walks picker chains using the parents map, and names and
 * clickRow lay the list out at a fixed size before reading rows. VillageManager,
 * Constant.cur_village_id and the location system properties are shared process state.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.community.app.activity.AddUserVillageActivity;
import com.community.app.activity.AddVillageApplyActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.MyVillageActivity;
import com.community.app.activity.ObjSortListActivity;
import com.community.app.activity.SelectAreaActivity;
import com.community.app.activity.SelectCityActivity;
import com.community.app.activity.SelectProvinceActivity;
import com.community.app.bean.AreaBean;
import com.community.app.bean.VillageBean;
import com.community.app.utils.Constant;
import com.community.app.utils.VillageManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PtrRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VillageTest {

    @After
    public void clearLocation() {
        // System properties outlive each test and the location stub reads them on every fix, so
        // they are cleared to leave later tests without a location.
        System.clearProperty("community.location.city");
        System.clearProperty("community.location.adcode");
    }

    /** Province picked, its first city and area follow, search narrows, "add" joins and opens Main. */
    @Test
    public void addVillageThroughPickersAndSearch() {
        AppTestSupport.signIn("选小区");
        AddUserVillageActivity add = Robolectric.buildActivity(AddUserVillageActivity.class).setup().get();
        add.findViewById(R.id.add_user_village_province).performClick();
        // Picking a province fills its first city and area, which starts the village load the wait
        // below watches.
        choose(add, ObjSortListActivity.class, R.id.sortListView, "北京市");
        RecyclerView list = villages(add);
        AppTestSupport.waitFor(() -> names(list).size() == 2);
        assertEquals("北京市", text(add, R.id.add_user_village_city));
        assertEquals("朝阳区", text(add, R.id.add_user_village_area));
        ((SearchView) add.findViewById(R.id.add_user_village_search)).setQuery("望京", false);
        // setQuery is called with submit false, so the list narrows on the text change alone.
        AppTestSupport.waitFor(() -> names(list).equals(Arrays.asList("望京花园")));
        // The add button on the only remaining row joins that village.
        clickRow(list, 0, R.id.village_add);
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The joined village is appended last to VillageManager's list, with id 2.
        assertEquals(2, (int) last(VillageManager.getInstance().getVillageList()).getVillage_id());
    }

    /** Area through the province / city / area chain, then name and address are submitted. */
    @Test
    public void applyForMissingVillage() {
        // signIn returns the user whose id the stored server row must carry.
        int user = AppTestSupport.signIn("申请").getUser_id();
        AddUserVillageActivity add = Robolectric.buildActivity(AddUserVillageActivity.class).setup().get();
        add.findViewById(R.id.add_user_village_add).performClick();
        // The add button starts the apply screen with a plain start, so its intent is read with
        // getNextStartedActivity.
        Intent next = shadowOf(add).getNextStartedActivity();
        AddVillageApplyActivity apply = Robolectric.buildActivity(AddVillageApplyActivity.class, next).setup().get();
        apply.findViewById(R.id.village_area).performClick();
        // Each picker opens the next for a result: province, then city, then area, whose list
        // shares the city list's id; choose hands each finished picker's result up the chain to
        // the apply screen.
        Activity province = choose(apply, SelectProvinceActivity.class, R.id.select_province_list, "北京市");
        Activity city = choose(province, SelectCityActivity.class, R.id.select_city_list, "北京市");
        choose(city, SelectAreaActivity.class, R.id.select_city_list, "海淀区");
        assertEquals("海淀区", text(apply, R.id.village_area));
        ((EditText) apply.findViewById(R.id.village_name)).setText("新建小区");
        ((EditText) apply.findViewById(R.id.village_address)).setText("北京市海淀区新建路1号");
        apply.findViewById(R.id.village_submit).performClick();
        AppTestSupport.waitFor(apply::isFinishing);
        assertEquals("已经成功提交 请耐心等待审核", ShadowToast.getTextOfLatestToast());
        // lastRow reads the row the server stored last; area_id must be 2 for the area picked
        // above, and the numbers are compared through Number.intValue so any numeric type the row
        // holds matches.
        Map<String, Object> sent = AppTestSupport.server().lastRow("village_applies");
        assertEquals(Arrays.asList("新建小区", "北京市海淀区新建路1号", 2, user), Arrays.asList(sent.get("village_name"),
                sent.get("village_address"), ((Number) sent.get("area_id")).intValue(), ((Number) sent.get("user_id")).intValue()));
    }

    /** The user's villages listed, one deleted after confirming, one added through the add screen. */
    @Test
    public void myVillagesListDeleteAdd() {
        // Signed in with two villages, which the list shows in the order asserted below.
        AppTestSupport.signIn("我的小区", 1, 2);
        MyVillageActivity my = Robolectric.buildActivity(MyVillageActivity.class).setup().get();
        RecyclerView list = my.findViewById(R.id.village_list);
        AppTestSupport.waitFor(() -> names(list).equals(Arrays.asList("阳光小区", "望京花园")));
        clickRow(list, 0, R.id.village_delete);
        // In this dialog the negative button deletes; the positive one keeps the row, as
        // deleteRules shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> names(list).equals(Arrays.asList("望京花园")));
        // The deletion also updates VillageManager's list, not just the adapter.
        assertEquals(1, VillageManager.getInstance().getVillageList().size());
        assertEquals("望京花园", VillageManager.getInstance().getVillageList().get(0).getVillage_name());

        my.findViewById(R.id.my_village_add).performClick();
        // The add screen is started for a result, so its request is kept for handing the answer
        // back.
        ShadowActivity.IntentForResult req = shadowOf(my).getNextStartedActivityForResult();
        AddUserVillageActivity add = Robolectric.buildActivity(AddUserVillageActivity.class, req.intent).setup().get();
        ((SearchView) add.findViewById(R.id.add_user_village_search)).setQuery("海岸", false);
        RecyclerView found = villages(add);
        AppTestSupport.waitFor(() -> names(found).equals(Arrays.asList("海岸小区")));
        clickRow(found, 0, R.id.village_add);
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not route results between screens, so the add screen's result is
        // delivered by hand; the list then reloads with the new village last.
        shadowOf(my).receiveResult(req.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppTestSupport.waitFor(() -> names(list).equals(Arrays.asList("望京花园", "海岸小区")));
    }

    /** Without a location setting the fix fails and the city picker opens empty; with one, province, city and area are filled and searched. */
    @Test
    public void locationFillsPlaceOrFails() {
        AppTestSupport.signIn("定位");
        // No location property is set, so the stub delivers a null fix and the screen shows the
        // failure toast with empty place fields.
        AddUserVillageActivity none = Robolectric.buildActivity(AddUserVillageActivity.class).setup().get();
        AppTestSupport.waitFor(() -> true);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(none, R.id.add_user_village_province));
        none.findViewById(R.id.add_user_village_city).performClick();
        // With no province chosen, the city picker opens with no rows.
        Activity picker = Robolectric.buildActivity(ObjSortListActivity.class,
                shadowOf(none).getNextStartedActivityForResult().intent).setup().get();
        // The rows sit in the sort-list widget's inner ListView, found by that library's id.
        ListView rows = picker.findViewById(R.id.sortListView).findViewById(com.example.sortlistview.R.id.country_lvcountry);
        assertEquals(0, rows.getAdapter().getCount());

        // The stub builds its fix from these two properties, and from it the screen fills
        // province, city and area.
        System.setProperty("community.location.city", "广州市");
        System.setProperty("community.location.adcode", "440106");
        AddUserVillageActivity add = Robolectric.buildActivity(AddUserVillageActivity.class).setup().get();
        // The area is waited on, then province and city are read.
        AppTestSupport.waitFor(() -> "天河区".equals(text(add, R.id.add_user_village_area)));
        assertEquals("当前城市:广州市", ShadowToast.getTextOfLatestToast());
        assertEquals("广东省", text(add, R.id.add_user_village_province));
        assertEquals("广州市", text(add, R.id.add_user_village_city));
        ((SearchView) add.findViewById(R.id.add_user_village_search)).setQuery("花园", false);
        RecyclerView list = villages(add);
        AppTestSupport.waitFor(() -> names(list).equals(Arrays.asList("天河花园")));
    }

    /** Pulling at the end past the last page gets an empty page: the rows stay as they were, once each. */
    @Test
    public void pagingStopsOnEmptyPage() {
        AppTestSupport.signIn("翻页");
        AddUserVillageActivity add = Robolectric.buildActivity(AddUserVillageActivity.class).setup().get();
        ((SearchView) add.findViewById(R.id.add_user_village_search)).setQuery("小区", false);
        RecyclerView list = villages(add);
        AppTestSupport.waitFor(() -> names(list).size() == 2);
        List<String> first = names(list);
        // Two rounds check that a second empty page also adds nothing.
        for (int i = 0; i < 2; i++) {
            list.smoothScrollBy(0, 500);
            AppTestSupport.waitFor(() -> true);
            assertEquals(first, names(list));
        }
    }

    /** Adding a village the user already has shows the server's refusal and stays on the screen. */
    @Test
    public void addingAJoinedVillageShowsServerError() {
        // The user starts with village 5 in VillageManager's list, which must still hold one entry
        // after the refused add.
        AppTestSupport.signIn("重复", 5);
        AddUserVillageActivity add = Robolectric.buildActivity(AddUserVillageActivity.class).setup().get();
        ((SearchView) add.findViewById(R.id.add_user_village_search)).setQuery("海岸", false);
        RecyclerView list = villages(add);
        AppTestSupport.waitFor(() -> names(list).size() == 1);
        clickRow(list, 0, R.id.village_add);
        AppTestSupport.waitFor(() -> "已添加该小区".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(1, VillageManager.getInstance().getVillageList().size());
    }

    /** The apply form names the first missing field and sends nothing. */
    @Test
    public void applyFormRefusesEmptyFields() {
        AppTestSupport.signIn("空表");
        AddVillageApplyActivity apply = Robolectric.buildActivity(AddVillageApplyActivity.class).setup().get();
        View submit = apply.findViewById(R.id.village_submit);
        submit.performClick();
        assertEquals("请选择小区所在区域", ShadowToast.getTextOfLatestToast());
        // An AreaBean parsed from JSON is handed back as the picker's result, skipping the picker
        // chain.
        AreaBean area = new Gson().fromJson("{\"area_id\":2,\"area_name\":\"海淀区\"}", AreaBean.class);
        apply.findViewById(R.id.village_area).performClick();
        // Delivering RESULT_OK with an area extra fills the area, so the next click reaches the
        // name check.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("area", area));
        submit.performClick();
        assertEquals("请输入小区名称", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.village_name)).setText("新建小区");
        submit.performClick();
        assertEquals("请输入小区详细地址", ShadowToast.getTextOfLatestToast());
        // After the three refusals the latest dialog is not showing and, once pending work has
        // run, the screen stays open.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.waitFor(() -> true);
        assertFalse(apply.isFinishing());
    }

    /** Deleting the current village clears the current id; "否" keeps the row. */
    @Test
    public void deleteRules() {
        AppTestSupport.signIn("删小区", 3, 4);
        // The current village is set to 3, one of the two the user holds, so deleting it must
        // reset the id.
        Constant.cur_village_id = 3;
        MyVillageActivity my = Robolectric.buildActivity(MyVillageActivity.class).setup().get();
        RecyclerView list = my.findViewById(R.id.village_list);
        AppTestSupport.waitFor(() -> names(list).size() == 2);
        clickRow(list, 1, R.id.village_delete);
        // The positive button is 否 here, so the row stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals(2, names(list).size());
        clickRow(list, 0, R.id.village_delete);
        // The delete button of row 0 is kept so it can be tapped again once its row has left the
        // adapter.
        View deleted = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.village_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除该小区?", shadowOf(confirm).getMessage().toString());
        // the list is not laid out again until the deleted row has been tapped a second time
        list.setLayoutFrozen(true);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The adapter count is checked instead of names, which would lay out the frozen list.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        deleted.performClick();
        // Tapping the stale button opens no new dialog, so the latest dialog is still the same
        // object.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        list.setLayoutFrozen(false);
        AppTestSupport.waitFor(() -> names(list).equals(Arrays.asList("天河花园")));
        // Deleting the current village sets cur_village_id to -1.
        assertEquals(-1, Constant.cur_village_id);
    }

    /**
     * Maps each picker built by choose to the screen and intent that started it, so results can be
     * passed upward; keys are compared by identity, as activities are.
     */
    private final Map<Activity, Object[]> parents = new IdentityHashMap<>();

    /** Opens the picker the activity started for a result and taps the named row; finished screens hand their result up. */
    private Activity choose(Activity from, Class<? extends Activity> picker, int listId, String name) {
        // A one-element array lets the waiting lambda store the request it found.
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        // The picker may be started after an asynchronous load, so the request is polled for.
        AppTestSupport.waitFor(() -> (req[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(picker.getName(), req[0].intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(picker, req[0].intent).setup().get();
        parents.put(child, new Object[]{from, req[0].intent});
        ListView rows = child.findViewById(listId).findViewById(com.example.sortlistview.R.id.country_lvcountry);
        // Rows load asynchronously; matching starts only once some are shown.
        AppTestSupport.waitFor(() -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched by the item's toString.
            if (name.equals(rows.getAdapter().getItem(i).toString())) {
                rows.performItemClick(null, i, i);
                // Walks up while each screen is finishing: the area picker finishing gives the
                // city picker its result; if the city picker then finishes, the province picker
                // gets one, and so on to the first screen, which is not in the map and ends the
                // walk.
                for (Activity a = child; a.isFinishing() && parents.containsKey(a); a = (Activity) parents.get(a)[0]) {
                    shadowOf((Activity) parents.get(a)[0]).receiveResult((Intent) parents.get(a)[1],
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                // Lets the parents act on their results before the picker is returned.
                AppTestSupport.waitFor(() -> true);
                return child;
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no row " + name);
        return null;
    }

    private static RecyclerView villages(AddUserVillageActivity add) {
        // The pull-to-refresh view holds the RecyclerView as its first child.
        return (RecyclerView) ((PtrRecyclerView) add.findViewById(R.id.add_user_village_list)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VillageBean last(List<VillageBean> list) {
        return list.get(list.size() - 1);
    }

    /** The village names on the laid-out rows, top to bottom. */
    private static List<String> names(RecyclerView list) {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind views for its
        // current data, so only rows that fit are read, in child order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.village_name)).getText().toString());
        }
        return names;
    }

    private static void clickRow(RecyclerView list, int position, int viewId) {
        names(list);
        // findViewHolderForAdapterPosition returns null for an unbound row, hence the layout
        // through names first.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }
}
