/*
 * Robolectric tests for posts: writing image and video posts from the home tab, the detail page
 * with likes, collections, comments and replies, saving and sharing images, reporting and adding
 * contacts, and the refusals for empty or invalid input. Activities that the app starts are not
 * launched by Robolectric. Each test takes the started intent from a shadow, builds that activity
 * itself, and hands its result back with receiveResult. Server state is prepared and checked
 * through AppTestSupport.await around HttpUtils calls. The list rows are found with row(), which
 * lays out the RecyclerView again until the expected adapter position is bound.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.community.app.activity.AddPostTextImgActivity;
import com.community.app.activity.AddPostTextVideoActivity;
import com.community.app.activity.ImageScaleActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.PostDetailActivity;
import com.community.app.activity.ReplyActivity;
import com.community.app.activity.ReportPostActivity;
import com.community.app.bean.PostBean;
import com.community.app.bean.ReplyBean;
import com.community.app.bean.UserBean;
import com.community.app.fragment.HomeFragment;
import com.community.app.http.HttpUtils;
import com.community.app.view.SurfaceVideoView;
import com.hyphenate.chat.EMClient;
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /** The home popup's image post with text and two pictures from the picker; the list shows it. */
    @Test
    public void newImagePostFromHomeShowsInList() {
        // The number given at sign-in matches the one later passed to addPost or getPostList, so
        // posts made here appear in the list that the home tab loads.
        AppTestSupport.signIn("发图帖", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the home tab's add-post button, then the image item in the popup, and captures the
        // compose intent that MainActivity started for a result.
        IntentForResult compose = openFromPopup(main, R.id.fragment_main_add_post, R.id.more_img);
        AddPostTextImgActivity add = Robolectric.buildActivity(AddPostTextImgActivity.class, compose.intent).setup().get();
        ((EditText) add.findViewById(R.id.add_post_content)).setText("两张图的帖子");
        // Picks two pictures through the media picker and returns them to the compose screen.
        pickImages(add, 2);
        add.findViewById(R.id.add_post_submit).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Returns RESULT_OK for the compose request so MainActivity handles it as a finished post
        // and the list shows the new row.
        shadowOf(main).receiveResult(compose.intent, Activity.RESULT_OK, null);
        View row = row(main, R.id.fragment_post_list, 0, "两张图的帖子");
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_img1).getVisibility());
        // Two pictures fill post_img0 and post_img1 while post_img2 stays hidden, which shows that
        // the row displays exactly two images.
        assertEquals(View.GONE, row.findViewById(R.id.post_img2).getVisibility());
    }

    /** A recorded video (no thumbnail under Robolectric) is published and shown as a video row. */
    @Test
    public void newVideoPostFromCapture() throws Exception {
        AppTestSupport.signIn("发视频", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentForResult compose = openFromPopup(main, R.id.fragment_main_add_post, R.id.more_video);
        AddPostTextVideoActivity add = Robolectric.buildActivity(AddPostTextVideoActivity.class, compose.intent).setup().get();
        ((EditText) add.findViewById(R.id.add_post_content)).setText("一段视频");
        add.findViewById(R.id.add_video).performClick();
        // The first item of the add-video dialog starts the recorder, which the next assertion
        // checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult capture = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(VideoCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // Writes a three-byte file at the path the recorder intent names, so the returned result
        // points at a file that exists.
        Files.write(new File(capture.intent.getStringExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME)).toPath(), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Once a video is attached, the add-video tile is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.add_video).getVisibility());
        add.findViewById(R.id.add_post_submit).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(compose.intent, Activity.RESULT_OK, null);
        View row = row(main, R.id.fragment_post_list, 0, "一段视频");
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_video_parent).getVisibility());
    }

    /** Like, collect, comment, reply to the comment and like it; back in the list the row shows the counts. */
    @Test
    public void postDetailLikeCollectCommentReply() {
        UserBean owner = AppTestSupport.newUser("楼主");
        // The post belongs to a different user than the viewer, with one image and the same number
        // the viewer signs in with.
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(owner.getUser_id(), 5, "求助帖", "Pixel",
                Arrays.asList(AppTestSupport.image("p.png").getPath()), cb));
        UserBean me = AppTestSupport.signIn("看帖", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, R.id.fragment_post_list, 0, "求助帖").performClick();
        // A row click starts the detail for a result, so its result intent can be returned to
        // MainActivity later.
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open.intent).setup().get();
        AppTestSupport.waitFor(() -> text(detail, R.id.post_content).equals("求助帖"));
        assertEquals("楼主", text(detail, R.id.post_user_nickname));
        detail.findViewById(R.id.common_perfect).performClick();
        // Each count is awaited before the next click because the like and collect requests are
        // answered asynchronously.
        AppTestSupport.waitFor(() -> text(detail, R.id.common_perfect).equals("1"));
        detail.findViewById(R.id.common_collect).performClick();
        AppTestSupport.waitFor(() -> text(detail, R.id.common_collect).equals("1"));

        // The comment button starts ReplyActivity, and reply() completes it.
        detail.findViewById(R.id.common_reply).performClick();
        reply(detail, "我来帮忙");
        // The first comment is at adapter position 1 of the detail list, and the reply to it
        // follows at position 2.
        View comment = row(detail, R.id.post_detail_common, 1, "我来帮忙");
        assertEquals("1", text(detail, R.id.common_reply));
        comment.performClick();
        // The first dialog item starts a reply to that comment. The reply's text then carries the
        // commenter's nickname, here the viewer's own.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        reply(detail, "谢谢");
        row(detail, R.id.post_detail_common, 2, "回复@看帖谢谢");
        row(detail, R.id.post_detail_common, 1, "我来帮忙").findViewById(R.id.reply_perfect).performClick();
        int postId = open.intent.getIntExtra("post_id", -1);
        // Polls the server's first comment for page 0 until its like has been stored, since the
        // click only sends the request.
        AppTestSupport.waitFor(() -> AppTestSupport.<List<ReplyBean>>await(cb -> HttpUtils.getPostComments(me.getUser_id(), postId, 0, cb)).get(0).isIs_perfect());
        PostBean liked = AppTestSupport.await(cb -> HttpUtils.getPostDetail(me.getUser_id(), postId, cb));
        assertTrue(liked.isIs_perfected() && liked.isIs_collected());

        detail.findViewById(R.id.toolbar_back).performClick();
        // Passes the detail's own result intent back so the list row can take the new counts from
        // it.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        View row = row(main, R.id.fragment_post_list, 0, "求助帖");
        assertEquals("1", ((TextView) row.findViewById(R.id.common_perfect)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.common_collect)).getText().toString());
        // The reply count is 2: the comment plus the reply to it.
        assertEquals("2", ((TextView) row.findViewById(R.id.common_reply)).getText().toString());
        row.findViewById(R.id.common_perfect).performClick();
        // The row is looked up again on every poll because the click may rebind the list. The like
        // count drops from 1 to 0 as the like is undone.
        AppTestSupport.waitFor(() -> "0".equals(((TextView) row(main, R.id.fragment_post_list, 0, null).findViewById(R.id.common_perfect)).getText().toString()));
        assertFalse(AppTestSupport.<PostBean>await(cb -> HttpUtils.getPostDetail(me.getUser_id(), postId, cb)).isIs_perfected());
    }

    /** A row's picture opens ImageScaleActivity, which saves it to DCIM; the detail's share goes out. */
    @Test
    public void postImageSavedAndPostShared() {
        UserBean me = AppTestSupport.signIn("存图", 3);
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(me.getUser_id(), 3, "看图", "Pixel",
                Arrays.asList(AppTestSupport.image("q.png").getPath()), cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the first picture starts ImageScaleActivity through the application context, so
        // the intent is taken from the application's shadow and not from MainActivity's.
        row(main, R.id.fragment_post_list, 0, "看图").findViewById(R.id.post_img0).performClick();
        Intent scale = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImageScaleActivity images = Robolectric.buildActivity(ImageScaleActivity.class, scale).setup().get();
        images.findViewById(R.id.image_download).performClick();
        // Saving is asynchronous, so the test waits for any toast and then checks its text.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到本地", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        // Exactly one non-empty file must be in DCIM after a single save.
        assertTrue(saved.length == 1 && saved[0].length() > 0);

        row(main, R.id.fragment_post_list, 0, "看图").performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppTestSupport.waitFor(() -> text(detail, R.id.post_content).equals("看图"));
        detail.findViewById(R.id.common_share).performClick();
        // Picking the first share option shows the success toast and starts a chooser intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    /** "more" -> report (an empty reason refused) and add the author as a contact (not oneself). */
    @Test
    public void moreMenuReportsAndAddsContact() throws Exception {
        UserBean author = AppTestSupport.newUser("作者");
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(author.getUser_id(), 2, "广告帖", "Pixel", Arrays.<String>asList(), cb));
        UserBean me = AppTestSupport.signIn("举报人", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the post's row first, because openFromPopup reaches post_more through row 0.
        row(main, R.id.fragment_post_list, 0, "广告帖");
        Intent report = openFromPopup(main, R.id.post_more, R.id.more_report).intent;
        assertEquals(ReportPostActivity.class.getName(), report.getComponent().getClassName());
        ReportPostActivity reporting = Robolectric.buildActivity(ReportPostActivity.class, report).setup().get();
        reporting.findViewById(R.id.report_submit).performClick();
        assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
        // The empty reason is refused, and the report page stays open for another try.
        assertFalse(reporting.isFinishing());
        ((EditText) reporting.findViewById(R.id.report_content)).setText("广告");
        reporting.findViewById(R.id.report_submit).performClick();
        AppTestSupport.waitFor(reporting::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // lastRow reads the report the server stored last. Its post id must match the newest post
        // in that list, and its user id must match the signed-in reporter.
        Map<String, Object> sent = AppTestSupport.server().lastRow("reports");
        assertEquals("广告", sent.get("cause"));
        assertEquals(AppTestSupport.<List<PostBean>>await(cb -> HttpUtils.getPostList(me.getUser_id(), 2, 0, cb)).get(0).getPost_id(),
                ((Number) sent.get("post_id")).intValue());
        assertEquals(me.getUser_id(), ((Number) sent.get("user_id")).intValue());

        openFromPopup(main, R.id.post_more, R.id.more_add_contacts);
        // The expected toast text includes its trailing space.
        assertEquals("好友添加请求已发送 ", ShadowToast.getTextOfLatestToast());
        // The contact request is recorded under the author's phone number, as checked through
        // EMClient's contact list.
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(author.getUser_phone()));

        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(me.getUser_id(), 2, "我的帖", "Pixel", Arrays.<String>asList(), cb));
        ((HomeFragment) home(main)).onRefresh();
        row(main, R.id.fragment_post_list, 0, "我的帖");
        openFromPopup(main, R.id.post_more, R.id.more_add_contacts);
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
    }

    /** Empty posts are refused; the picker gets only the remaining slots, and at nine it doesn't open. */
    @Test
    public void imagePostRulesEmptyAndNineImages() {
        AppTestSupport.signIn("九图", 4);
        // With "show" set to false the image grid is hidden and only text can be posted.
        Intent textOnly = new Intent().putExtra("show", false);
        AddPostTextImgActivity text = Robolectric.buildActivity(AddPostTextImgActivity.class, textOnly).setup().get();
        assertEquals(View.GONE, text.findViewById(R.id.add_post_img).getVisibility());
        text.findViewById(R.id.add_post_submit).performClick();
        assertEquals("请输入点文字吧~~", ShadowToast.getTextOfLatestToast());
        // Without extras the grid is shown, so this instance is used for the image limits.
        AddPostTextImgActivity add = Robolectric.buildActivity(AddPostTextImgActivity.class).setup().get();
        add.findViewById(R.id.add_post_submit).performClick();
        assertEquals("请输入点文字吧~~", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Six pictures leave three of nine slots. Ticking four in the next picker stops at three
        // checked items and shows the limit toast.
        pickImages(add, 6);
        MediaPickerActivity picker = openPicker(add, 4);
        assertEquals("最多选择3项", ShadowToast.getTextOfLatestToast());
        assertEquals(3, find(picker, ListView.class).getCheckedItemCount());
        // This pick is confirmed and adds three more, so 6 + 3 = 9 images plus the add tile give
        // 10 adapter items.
        pickImages(add, 3);
        assertEquals(10, ((RecyclerView) add.findViewById(R.id.add_post_img)).getAdapter().getItemCount());
        // The tenth child is the add tile. With nine images it shows the limit toast instead of
        // opening a picker.
        tiles(add).getChildAt(9).performClick();
        assertEquals("最多传9张图片", ShadowToast.getTextOfLatestToast());
        // Both earlier pickers were already taken from the queue, so null here means the last
        // click started nothing.
        assertNull(shadowOf(add).getNextStartedActivityForResult());
    }

    /** A video post needs a video (none after backing out of the recorder); a picked video is taken as well as a recorded one. */
    @Test
    public void videoPostNeedsVideoAndTakesPicked() throws Exception {
        UserBean me = AppTestSupport.signIn("选视频", 4);
        AddPostTextVideoActivity add = Robolectric.buildActivity(AddPostTextVideoActivity.class,
                new Intent().putExtra("user_id", me.getUser_id()).putExtra("village_id", 4)).setup().get();
        add.findViewById(R.id.add_post_submit).performClick();
        assertEquals("拍段小视频吧~", ShadowToast.getTextOfLatestToast());
        // Backing out of the recorder leaves no video either.
        add.findViewById(R.id.add_video).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Returns RESULT_CANCELED for the recorder request, as when the user backs out without
        // recording.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        add.findViewById(R.id.add_post_submit).performClick();
        // Both submissions were refused with the same toast, and no other toast was shown in
        // between.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("拍段小视频吧~", ShadowToast.getTextOfLatestToast());
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File video = new File(movies, "v.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // Registers a 5000 ms duration for the file so metadata lookups on the picked video
        // succeed.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // the player can't play it: a playback error just after the start
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // The error fires 100 ms into playback with MEDIA_ERROR_UNKNOWN.
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), broken);
        add.findViewById(R.id.add_video).performClick();
        // The second dialog item opens the media picker instead of the recorder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick.intent).setup().get();
        ListView list = find(picker, ListView.class);
        // Ticks the first item, which is the only file in Movies, and then confirms with the
        // picker's first Button.
        list.performItemClick(null, 0, 0);
        find(picker, Button.class).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.GONE, add.findViewById(R.id.add_video).getVisibility());
        // The SurfaceVideoView is added asynchronously after the result arrives, so the test waits
        // for it.
        AppTestSupport.waitFor(() -> find(add, SurfaceVideoView.class) != null);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(find(add, SurfaceVideoView.class)).getFakeSurfaceHolder();
        int toasts = ShadowToast.shownToastCount();
        // Robolectric never creates the surface, so each registered callback is told directly that
        // it exists, which lets playback begin.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        for (int i = 0; i < 20; i++) {
            // Runs twenty main-looper tasks to carry playback past the scheduled error.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // The playback error produces exactly one new toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A video that fails to play can still be published.
        add.findViewById(R.id.add_post_submit).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** A like or collection the server refuses (the post is gone) leaves the row's icons as they were. */
    @Test
    public void refusedLikeAndCollectLeaveTheRow() {
        UserBean me = AppTestSupport.signIn("赞已删帖", 3);
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(me.getUser_id(), 3, "将被删", "Pixel", Arrays.<String>asList(), cb));
        int postId = AppTestSupport.<List<PostBean>>await(cb -> HttpUtils.getPostList(me.getUser_id(), 3, 0, cb)).get(0).getPost_id();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = row(main, R.id.fragment_post_list, 0, "将被删");
        // The post is deleted after its row is shown, so the row now refers to a post the server
        // no longer has.
        AppTestSupport.<Void>await(cb -> HttpUtils.deletePost(postId, cb));
        HomeTest.answered(() -> {
            row.findViewById(R.id.common_perfect).performClick();
            row.findViewById(R.id.common_collect).performClick();
        });
        // The icons are compared by the resource id each drawable was created from: both stay the
        // "no" variants after the refused requests.
        assertEquals(R.drawable.icon_no_perfect, shadowOf(((TextView) row.findViewById(R.id.common_perfect)).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(R.drawable.icon_no_collect, shadowOf(((TextView) row.findViewById(R.id.common_collect)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** Likes and collections toggle back; a comment needs text; a missing post's error is shown. */
    @Test
    public void detailTogglesEmptyCommentAndMissingPost() {
        UserBean me = AppTestSupport.signIn("取消赞", 1);
        AppTestSupport.<Void>await(cb -> HttpUtils.addPost(me.getUser_id(), 1, "来回点", "Pixel", Arrays.<String>asList(), cb));
        int postId = AppTestSupport.<List<PostBean>>await(cb -> HttpUtils.getPostList(me.getUser_id(), 1, 0, cb)).get(0).getPost_id();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("post_id", postId)).setup().get();
        AppTestSupport.waitFor(() -> text(detail, R.id.post_content).equals("来回点"));
        // The first pass turns the like and collection on (count 1) and the second turns them off
        // again (count 0).
        for (String count : new String[]{"1", "0"}) {
            detail.findViewById(R.id.common_perfect).performClick();
            AppTestSupport.waitFor(() -> text(detail, R.id.common_perfect).equals(count));
            detail.findViewById(R.id.common_collect).performClick();
            AppTestSupport.waitFor(() -> text(detail, R.id.common_collect).equals(count));
        }
        PostBean undone = AppTestSupport.await(cb -> HttpUtils.getPostDetail(me.getUser_id(), postId, cb));
        assertFalse(undone.isIs_perfected() || undone.isIs_collected());
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("post_id", postId)).setup().get();
        // Submitting with an empty content field is refused, and the reply page stays open.
        reply.findViewById(R.id.reply_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());

        PostDetailActivity missing = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("post_id", 999999)).setup().get();
        AppTestSupport.waitFor(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Without the detail, like, collect, a pull at the list end and a reply's result send nothing.
        assertTrue(AppTestSupport.queuedDuring(() -> {
            missing.findViewById(R.id.common_perfect).performClick();
            missing.findViewById(R.id.common_collect).performClick();
            missing.onRefresh(null);
            missing.findViewById(R.id.common_reply).performClick();
            // The reply button must still start ReplyActivity, otherwise there would be no started
            // intent to return a result for.
            shadowOf(missing).receiveResult(shadowOf(missing).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }).isEmpty());
        // The error leaves the detail page open.
        assertFalse(missing.isFinishing());
    }

    // ---- helpers ----

    private static Fragment home(MainActivity main) {
        // Returns the first HomeFragment that the manager holds, and fails the test if there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f;
            }
        }
        throw new AssertionError("no home");
    }

    /** Clicks the view (in the home tab, the first row for post_more), then the popup's item. */
    private static IntentForResult openFromPopup(MainActivity main, int open, int item) {
        View root = home(main).getView();
        // post_more exists once per row, so it is taken from row 0 after row() has waited for that
        // row. Any other id is looked up in the home fragment's view.
        View target = open == R.id.post_more ? row(main, R.id.fragment_post_list, 0, null).findViewById(open) : root.findViewById(open);
        target.performClick();
        // The popup is taken from the application shadow as the latest PopupWindow, and the
        // requested item is clicked inside it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The row at position of the list in the ptr view, once its post_content / reply_content is the text. */
    private static View row(Activity activity, int ptr, int position, String text) {
        // The ptr view's first child is taken to be the RecyclerView.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(ptr)).getChildAt(0);
        // A one-element array lets the lambda hand the found row back out.
        View[] row = new View[1];
        AppTestSupport.waitFor(() -> {
            // Measuring and laying out on every poll, at 1080 by 6000 exact, binds rows for data
            // that arrived since the last check. The tall height keeps later positions such as 2
            // bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return false;
            }
            row[0] = holder.itemView;
            // Post-list rows are matched on post_content, and any other list on reply_content.
            TextView content = (TextView) row[0].findViewById(ptr == R.id.fragment_post_list ? R.id.post_content : R.id.reply_content);
            // A null text accepts whatever row is bound at the position.
            return text == null || text.equals(content.getText().toString());
        });
        return row[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills in the ReplyActivity the detail just started, sends it and hands its result back. */
    private static void reply(PostDetailActivity detail, String content) {
        IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, started.intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_content)).setText(content);
        reply.findViewById(R.id.reply_submit).performClick();
        AppTestSupport.waitFor(reply::isFinishing);
        assertEquals("已评论", ShadowToast.getTextOfLatestToast());
        // Only the reply's result code is passed back, with null data.
        shadowOf(detail).receiveResult(started.intent, shadowOf(reply).getResultCode(), null);
    }

    private static ViewGroup tiles(AddPostTextImgActivity add) {
        // A 1080 by 3000 layout gives every tile a child view, so a full grid of ten can be
        // reached by index.
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.add_post_img);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        return grid;
    }

    /**
     * Set by openPicker and read by pickImages to return the picker's result to the right request.
     * Being static, it keeps the last value between calls.
     */
    private static IntentForResult lastPick;

    /** Taps the add tile and ticks the first n pictures in the picker it opens. */
    private static MediaPickerActivity openPicker(AddPostTextImgActivity add, int n) {
        // Nine copies in Pictures give the picker enough items for any pick up to the nine-image
        // limit. REPLACE_EXISTING lets repeated calls overwrite them.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 0; i < 9; i++) {
            try {
                Files.copy(AppTestSupport.image("i.png").toPath(), new File(pictures, "img" + i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ViewGroup grid = tiles(add);
        // The last child of the laid-out grid is taken to be the add tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started.intent).setup().get();
        ListView list = find(picker, ListView.class);
        for (int i = 0; i < n; i++) {
            // Each click ticks the item at position i, so the first n items are selected.
            list.performItemClick(null, i, i);
        }
        lastPick = started;
        return picker;
    }

    private static void pickImages(AddPostTextImgActivity add, int n) {
        MediaPickerActivity picker = openPicker(add, n);
        // The picker's first Button confirms the selection, and its result code and intent are
        // then handed to the compose screen.
        find(picker, Button.class).performClick();
        shadowOf(add).receiveResult(lastPick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        return findIn(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T findIn(View view, Class<T> type) {
        // A pre-order, depth-first search: the view itself is checked before its children in
        // order, so the first match found wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findIn(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match in this subtree, so the caller moves on to the next sibling.
        return null;
    }
}
