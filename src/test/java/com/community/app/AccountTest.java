/*
 * Robolectric tests that drive the login, register, register-info and find-password screens by
 * typing and clicking, then check toasts, started screens and what HttpUtils reads back from the
 * server. Local form checks toast on the click itself and are read at once with toast(); server
 * replies come later and are waited for. Screens started by another screen are built by hand from
 * the recorded intent, and their results are handed back with receiveResult.
 */
package com.community.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.community.app.activity.FindPasswordActivity;
import com.community.app.activity.LoginActivity;
import com.community.app.activity.MainActivity;
import com.community.app.activity.RegisterActivity;
import com.community.app.activity.RegisterInfoActivity;
import com.community.app.bean.UserBean;
import com.community.app.http.HttpUtils;
import com.community.app.utils.SharedPerferenceUtils;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/** Log in, register, find password, and the rules of their forms. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seeded from the clock so it differs between runs. Each registration increments it and
     * formats it as 137 plus eight digits; for example, 4242 becomes 4243 and gives 13700004243.
     */
    private static int phones = (int) (System.nanoTime() % 100000);

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void awaitToast(String text) {
        // Polls, because this toast comes from an asynchronous server reply; toast() below reads
        // without waiting.
        AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginActivity login() {
        AppTestSupport.server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes, and so removes, the next plain started intent. It fails if that intent is for
        // another class, and builds the activity from the intent so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The next screen the activity started for a result that is of the class, or null. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> cls) {
        ShadowActivity.IntentForResult r;
        // Each call consumes one queued for-result start, and starts of other classes are skipped
        // and lost. Once the queue is empty the result is null, so polling this inside waitFor
        // picks up a start that is queued later.
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r != null && !cls.getName().equals(r.intent.getComponent().getClassName()));
        return r;
    }

    /** Types the phone and on-screen code into a register / find-password form and sends the SMS. */
    private String sendCode(Activity form, String phone) {
        type(form, R.id.register_phone, phone);
        // Copies the code shown on screen into its field so the local check passes before the SMS
        // is requested.
        type(form, R.id.regisiter_code, ((TextView) form.findViewById(R.id.register_code_textview)).getText().toString());
        click(form, R.id.register_checkcode_send);
        awaitToast(app.getString(R.string.toast_code_sended));
        // Disabled once the server accepts the request; in
        // findPasswordRefusesBadInputAndUnknownPhone it stays enabled.
        assertTrue(!form.findViewById(R.id.register_checkcode_send).isEnabled());
        // The code the test server recorded for this phone, which callers type in as the SMS code.
        return AppTestSupport.server().lastCode(phone);
    }

    @Test
    public void logInOpensMainWithStoredUser() {
        UserBean user = AppTestSupport.newUser("登录");
        AppTestSupport.<Void>await(cb -> HttpUtils.addUserVillage(user.getUser_id(), 2, cb));
        LoginActivity login = login();
        type(login, R.id.login_phone, user.getUser_phone());
        type(login, R.id.login_password, "secret");
        click(login, R.id.login_submit);
        // Login answers asynchronously. Once the screen finishes, MainActivity must have been
        // started, the user stored locally and EMClient logged in under the phone number.
        AppTestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.getUser_id(), SharedPerferenceUtils.getLocalUser(app).getUser_id());
        assertEquals(user.getUser_phone(), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsWrongPassword() {
        UserBean user = AppTestSupport.newUser("错密码");
        LoginActivity login = login();
        // With both fields empty the phone is checked first; once it is filled, the password is
        // checked.
        click(login, R.id.login_submit);
        assertEquals(app.getString(R.string.please_input_phone), toast());
        type(login, R.id.login_phone, user.getUser_phone());
        click(login, R.id.login_submit);
        assertEquals(app.getString(R.string.please_input_password), toast());
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_submit);
        // The server refuses the wrong password, and the screen stays open.
        awaitToast("密码错误");
        assertTrue(!login.isFinishing());
    }

    @Test
    public void registerThenLogIn() {
        String phone = "137" + String.format("%08d", ++phones);
        LoginActivity login = login();
        click(login, R.id.login_register);
        RegisterActivity register = open(login, RegisterActivity.class);
        String code = sendCode(register, phone);
        type(register, R.id.register_checkcode, code);
        type(register, R.id.register_password, "pw1");
        click(register, R.id.register_submit);
        // The one-element array lets the waitFor lambda hand the found intent out. That intent is
        // later needed to pass the info screen's result back to register.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppTestSupport.waitFor(() -> (started[0] = startedForResult(register, RegisterInfoActivity.class)) != null);
        ShadowActivity.IntentForResult infoIntent = started[0];
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, infoIntent.intent).setup().get();

        type(info, R.id.register_info_nickname, "新邻居");
        click(info, R.id.register_info_sex);
        // Item 1 of the sex dialog shows as 女 and is stored as sex 1, as the login at the end
        // checks.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("女", ((TextView) info.findViewById(R.id.register_info_sex)).getText().toString());
        click(info, R.id.register_info_headimg);
        ShadowActivity.IntentForResult picker = startedForResult(info, MediaPickerActivity.class);
        ArrayList<MediaItem> picked = new ArrayList<>();
        String head = AppTestSupport.image("picked.png").getAbsolutePath();
        picked.add(new MediaItem(head, head));
        // Delivers one picked MediaItem under the picker's selected-items extra as the result of
        // the pick request.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("vn.tungdx.mediapicker.selected", picked));
        click(info, R.id.register_submit);
        awaitToast("注册成功");
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Register is checked as finishing after the info screen's OK result is delivered to it.
        shadowOf(register).receiveResult(infoIntent.intent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());

        UserBean user = AppTestSupport.await(cb -> HttpUtils.login(phone, "pw1", cb));
        assertEquals("新邻居", user.getUser_nickname());
        assertEquals(1, user.getUser_sex());
        assertNotNull(user.getUser_headimg());
    }

    /** The shared register / find-password form: empty fields, then a wrong on-screen code, are refused. */
    private void refusesIncompleteForm(Activity form) {
        // A wrong on-screen code is refused on send, and the toast is read at once.
        type(form, R.id.register_phone, "13700000000");
        type(form, R.id.regisiter_code, "x");
        click(form, R.id.register_checkcode_send);
        assertEquals(app.getString(R.string.err_local_code), toast());
        type(form, R.id.register_phone, "");
        type(form, R.id.regisiter_code, "");
        int[] fields = {R.id.register_phone, R.id.regisiter_code, R.id.register_checkcode, R.id.register_password};
        int[] toasts = {R.string.please_input_phone, R.string.please_input_code, R.string.please_input_checkcode,
                R.string.please_input_password};
        // Each submit toasts the first empty field, which is then filled, so the order phone,
        // on-screen code, SMS code, password is checked. For example, i=0 gives please_input_phone
        // and fills the phone, then i=1 gives please_input_code. The same string fills every
        // field.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.register_submit);
            assertEquals(app.getString(toasts[i]), toast());
            type(form, fields[i], "13700000000");
        }
        // With every field filled, a wrong on-screen code is still refused on submit.
        type(form, R.id.regisiter_code, "x");
        click(form, R.id.register_submit);
        assertEquals(app.getString(R.string.err_local_code), toast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void registerFormsRefuseBadInputAndShowServerErrors() {
        LoginActivity login = login();
        click(login, R.id.login_register);
        RegisterActivity register = open(login, RegisterActivity.class);
        refusesIncompleteForm(register);
        String phone = "137" + String.format("%08d", ++phones);
        sendCode(register, phone);
        // The server refuses a wrong SMS code, and no info screen is started.
        type(register, R.id.register_checkcode, "000");
        click(register, R.id.register_submit);
        awaitToast("验证码错误");
        assertEquals(null, startedForResult(register, RegisterInfoActivity.class));

        // The info screen is opened directly with phone, password and code extras to check its own
        // form: nickname first, then head image.
        Intent intent = new Intent(app, RegisterInfoActivity.class).putExtra("user_phone", phone)
                .putExtra("user_password", "pw").putExtra("code", "000");
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, intent).setup().get();
        click(info, R.id.register_submit);
        assertEquals(app.getString(R.string.please_input_nickname), toast());
        type(info, R.id.register_info_nickname, "无头像");
        click(info, R.id.register_submit);
        assertEquals(app.getString(R.string.please_select_headimg), toast());
        assertTrue(!info.isFinishing());
    }

    @Test
    public void findPasswordReplacesOldPassword() {
        UserBean user = AppTestSupport.newUser("找回");
        LoginActivity login = login();
        click(login, R.id.login_findpassword);
        FindPasswordActivity find = open(login, FindPasswordActivity.class);
        String code = sendCode(find, user.getUser_phone());
        type(find, R.id.register_checkcode, code);
        type(find, R.id.register_password, "newpw");
        click(find, R.id.register_submit);
        AppTestSupport.waitFor(find::isFinishing);
        assertEquals(user.getUser_id(), AppTestSupport.<UserBean>await(cb -> HttpUtils.login(user.getUser_phone(), "newpw", cb)).getUser_id());
        try {
            // The old password must now fail, and its error reaches the test as a RuntimeException
            // carrying the server message. fail() throws an AssertionError, which this catch does
            // not take.
            AppTestSupport.<UserBean>await(cb -> HttpUtils.login(user.getUser_phone(), "secret", cb));
            fail("old password still works");
        } catch (RuntimeException e) {
            assertEquals("密码错误", e.getMessage());
        }
    }

    @Test
    public void findPasswordRefusesBadInputAndUnknownPhone() {
        LoginActivity login = login();
        click(login, R.id.login_findpassword);
        FindPasswordActivity find = open(login, FindPasswordActivity.class);
        refusesIncompleteForm(find);
        // A phone with no account: the server refuses the SMS, so the send button stays enabled.
        type(find, R.id.register_phone, "13600000001");
        type(find, R.id.regisiter_code, ((TextView) find.findViewById(R.id.register_code_textview)).getText().toString());
        click(find, R.id.register_checkcode_send);
        awaitToast("手机号未注册");
        assertTrue(find.findViewById(R.id.register_checkcode_send).isEnabled());
    }
}
