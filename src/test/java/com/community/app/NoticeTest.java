/*
 * Robolectric tests cover the notice list and detail screens, pushed notices shown as
 * notifications, and UpdateService, which downloads a package, checks its signature and offers to
 * install it. Screens are followed through the intents they start and built by hand. The service's
 * progress is read as the text of notification id 1 through updateText. Before any install is
 * offered, signedLikeTheApp makes the Robolectric package manager report the downloaded file as
 * this app's package with the same signatures.
 */
package com.community.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.community.app.activity.MainActivity;
import com.community.app.activity.NoticeDetailActivity;
import com.community.app.activity.NoticeListActivity;
import com.community.app.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void serviceNoticeLineOpensTheListAndANotice() {
        AppTestSupport.signIn("公告", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView line = main.findViewById(R.id.fragment_main_service_notice);
        // The service notice line fills in after loading, so the test waits for the title it
        // should show.
        AppTestSupport.waitFor(() -> line.getText().toString().equals("家政服务优惠"));
        line.performClick();
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, next(main)).setup().get();
        // The list opened from the service line is titled 服务公告.
        assertEquals("服务公告", title(list));
        RecyclerView rows = rows(list);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Rows exist only after layout, so the list is laid out before row 0's holder is looked
        // up.
        HomeTest.layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next(list)).setup().get();
        AppTestSupport.waitFor(() -> title(detail).equals("家政服务优惠"));
        // The page is handed over as it is: as loadData's URL-encoded data, "100%}" would be garbled.
        String page = shadowOf((WebView) detail.findViewById(R.id.notice_content)).getLastLoadDataWithBaseURL().data;
        // The page must contain both the notice text and the image width rule unchanged.
        assertTrue(page.contains("九折") && page.contains("img{width:100%}"));
    }

    @Test
    public void generalListStopsOnAnEmptyPageAndAMissingNoticeLoadsNothing() {
        AppTestSupport.server();
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class,
                new Intent().putExtra("type", 0).putExtra("village_id", 1)).setup().get();
        assertEquals("小区公告", title(list));
        RecyclerView rows = rows(list);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Pulling at the end asks for the next page; it comes back empty, so the count stays at 2.
        HomeTest.answered(() -> HomeTest.pullAtEnd(rows));
        assertEquals(2, rows.getAdapter().getItemCount());

        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notice_id", 9999)).setup().get();
        // For a notice id with no record, the loading dialog still closes, and the title keeps its
        // default 公告详情.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("公告详情", title(detail));
    }

    @Test
    public void pushedNoticeShowsANotificationThatOpensIt() {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"notice_id\":8,\"notice_title\":\"消防演练通知\"}"));
        AppTestSupport.waitFor(() -> true);
        // The notice is posted under notification id 1.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("消防演练通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's content intent opens the detail screen for the pushed notice, whose
        // title then loads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        AppTestSupport.waitFor(() -> title(detail).equals("消防演练通知"));
    }

    @Test
    public void updateServiceDownloadsAndOffersTheInstall() throws Exception {
        String url = AppTestSupport.server().baseUrl() + "files/community-4.apk";
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "yzzs.apk");
        // The signatures are registered first, so the check passes and the install is offered.
        signedLikeTheApp(apk);
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> "更新完成".equals(updateText()));
        assertArrayEquals("stand-in package 1.0.4".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
    }

    @Test
    public void updateServiceReportsFailuresAndStartsAgain() throws Exception {
        String base = AppTestSupport.server().baseUrl();
        // A missing file on the server gives 服务器异常 更新失败.
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("url", base + "files/missing.apk")).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> "服务器异常 更新失败".equals(updateText()));
        String cutShort = AppTestSupport.download(40, "part", new CountDownLatch(0), "");
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("url", cutShort)).create().startCommand(0, 1);
        // A cut-short transfer is reported as 网络异常.
        AppTestSupport.waitFor(() -> "网络异常".equals(updateText()));
        // a package not signed like the app is not offered for install
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("url", base + "files/community-4.apk")).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> "安装包校验失败".equals(updateText()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the same service downloads again after a failure
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/x.apk")).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> "网络异常".equals(updateText()));
        signedLikeTheApp(new File(RuntimeEnvironment.getApplication().getFilesDir(), "yzzs.apk"));
        // The same service instance receives a new start with startId 2 and completes, so a
        // failure does not block later downloads.
        service.withIntent(new Intent().putExtra("url", base + "files/community-4.apk")).startCommand(0, 2);
        AppTestSupport.waitFor(() -> "更新完成".equals(updateText()));
    }

    /** Has the package manager read the file as this app's package, signed as the app is. */
    private static void signedLikeTheApp(File apk) {
        Context app = RuntimeEnvironment.getApplication();
        // The installed app's info and the archive info get the same Signature array, so comparing
        // signatures finds them equal.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[] {new Signature("0102")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = installed.signatures;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private static String updateText() {
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // Null until notification 1 exists, so waitFor can poll before the service posts anything.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static RecyclerView rows(android.app.Activity activity) {
        // notice_list is a container whose first child is the RecyclerView.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.notice_list)).getChildAt(0);
    }
}
