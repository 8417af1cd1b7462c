/*
 * Robolectric tests for the service tab and service phone details. MainActivity is opened on its
 * service tab, and a ServiceDetailActivity is built from the intent the app starts. Rows of the
 * phone list are then read after a manual layout. The tests cover the fixed and village service
 * entries, switching village through the search screen across a pause and resume, and reporting a
 * wrong number. That report only goes to the server when a signed-in user confirms it.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.community.app.activity.AddUserVillageActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.ServiceDetailActivity;
import com.community.app.bean.PhoneBean;
import com.community.app.bean.VillageBean;
import com.community.app.http.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private static Activity openServiceTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        main.findViewById(R.id.activity_main_icon_service).performClick();
        // The service grid's adapter is set asynchronously, so the tab counts as open only once
        // the adapter exists.
        AppTestSupport.waitFor(() -> grid(main).getAdapter() != null);
        return main;
    }

    private static RecyclerView grid(Activity main) {
        return (RecyclerView) main.findViewById(R.id.dynamic_service_list);
    }

    private static ServiceDetailActivity nextDetail(String title) {
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the started intent that ended the wait,
        // because each call takes the next intent from the queue.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, next[0]).setup().get();
        // The toolbar title shows which service the detail page was opened for.
        assertEquals(title, ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        return detail;
    }

    private static TextView phoneRow(Activity detail, int row, int id) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.service_phone_list);
        // measure(0, 0) passes UNSPECIFIED specs. The 1080 by 1920 layout then creates the first
        // rows as children, so row is a child index among the laid-out rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    @Test
    public void serviceTabOpensVillageAndFixedServicePhones() {
        AppTestSupport.signIn("服务", 1);
        Activity main = openServiceTab(Robolectric.buildActivity(MainActivity.class).setup());
        RecyclerView grid = grid(main);
        // The village signed in with has two service entries in the grid.
        assertEquals(2, grid.getAdapter().getItemCount());

        main.findViewById(R.id.service_WuYe).performClick();
        Activity wuye = nextDetail("物业");
        assertEquals("阳光小区物业", phoneRow(wuye, 0, R.id.apply_name).getText().toString());

        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        // The grid is laid out by hand so its first child exists to be clicked.
        grid.getChildAt(0).performClick();
        Activity cleaning = nextDetail("家政保洁");
        assertEquals(2, ((RecyclerView) cleaning.findViewById(R.id.service_phone_list)).getAdapter().getItemCount());
        assertEquals("010-85550101", phoneRow(cleaning, 0, R.id.apply_phone).getText().toString());
    }

    /** The village picked with 搜索小区 stays selected through the resume that follows, and its services show. */
    @Test
    public void anotherVillageLoadsItsServices() {
        AppTestSupport.signIn("换小区", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = openServiceTab(controller);
        main.findViewById(R.id.village_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddUserVillageActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is started with "type" set to 1.
        assertEquals(1, search.getIntExtra("type", 0));

        VillageBean village = new VillageBean();
        village.setVillage_id(4);
        village.setVillage_name("天河花园");
        // Pausing before the result and resuming after it checks that the picked village is not
        // replaced when the page resumes.
        controller.pause();
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("data", village));
        controller.resume();
        Spinner spinner = (Spinner) main.findViewById(R.id.fragment_service_village);
        AppTestSupport.waitFor(() -> grid(main).getAdapter().getItemCount() == 1);
        // The spinner holds two villages, and the picked one is selected and loads one service.
        assertEquals(2, spinner.getCount());
        assertEquals("天河花园", ((VillageBean) spinner.getSelectedItem()).getVillage_name());
    }

    @Test
    public void wrongNumberIsReportedOnlyWhenConfirmedBySignedInUser() {
        // Starts the server with nobody signed in, so the first report attempt has no user.
        AppTestSupport.server();
        List<PhoneBean> phones = AppTestSupport.await(cb -> HttpUtils.getStaticServicePhone(2, 3, cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra("phone", new ArrayList<>(phones)).putExtra("serviceName", "供暖");
        Activity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intent).setup().get();

        phoneRow(detail, 0, R.id.apply_err).performClick();
        // The negative button is the one that sends the report. When signed out it only asks the
        // user to sign in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> "请登陆后继续操作".equals(ShadowToast.getTextOfLatestToast()));

        int user = AppTestSupport.signIn("报错号").getUser_id();
        // Resetting the toast count makes the zero count below cover only the positive-button
        // step.
        ShadowToast.reset();
        phoneRow(detail, 0, R.id.apply_err).performClick();
        // The positive button dismisses the dialog without sending anything and without a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.waitFor(() -> !confirm.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());

        phoneRow(detail, 0, R.id.apply_err).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> "已经反馈到服务器  感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
        // lastRow reads the server's newest stored report, which must name the first phone and the
        // user who is now signed in.
        Map<String, Object> sent = AppTestSupport.server().lastRow("phone_errs");
        assertEquals(phones.get(0).getPhone_id(), ((Number) sent.get("phone_id")).intValue());
        assertEquals(user, ((Number) sent.get("user_id")).intValue());
    }
}
