/*
 * Drives the app's account screens under Robolectric against the local stub API server: the
 * login-or-register chooser, login, registration with an SMS code and a cropped avatar, password
 * reset, logout, and the return to the chooser after a need-login reply. Each test clicks real
 * views and types into EditTexts, then runs the main looper with waitFor until the asynchronous
 * server answer lands. It then checks toasts, finishing screens and the RuntimeData session.
 * Accounts come from the screens or straight from serverRegister, each on a number from phone(),
 * which never repeats within one run. Screens a click asks for are opened with startNext, one at a
 * time and in the order they were requested.
 */
package com.braletia.maoguanjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.smssdk.SMSSDK;

import com.app.activity.CropActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.braletia.maoguanjia.activity.LoginActivity;
import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.RegisterActivity;
import com.braletia.maoguanjia.activity.RetrievePasswordActivity;
import com.braletia.maoguanjia.activity.SettingActivity;
import com.braletia.maoguanjia.fragment.FollowFragment;
import com.braletia.maoguanjia.presenter.LoginPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs #7-#12: choose login or register, log in, register, reset the password, log out, forced login. */
public class AccountTest extends AppTestBase {
    /**
     * Source of phone numbers, shared by every test of the class. It starts at 13900000000 plus
     * the clock modulo 90000000, so the start changes from run to run and stays under 13990000000.
     * Example: clock modulo 90000000 = 12345678 gives the start 13912345678, and the first phone()
     * call returns 13912345679, an 11-digit number.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + System.currentTimeMillis() % 90000000L);

    @Before
    public void dropSmsHandlers() {
        // SMS handlers of screens of earlier tests would answer this test's events too
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void chooserOpensLoginOrRegisterAndCloses() {
        // setup() takes the chooser through create, start and resume so that its buttons are laid
        // out and clickable.
        LoginRegisterActivity chooser = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        chooser.findViewById(R.id.tv_login).performClick();
        // startNext consumes the intent the click recorded and fails unless it names the expected
        // screen; the chooser must also be finishing, so it leaves the back stack.
        startNext(chooser, LoginActivity.class);
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        chooser.findViewById(R.id.tv_register).performClick();
        startNext(chooser, RegisterActivity.class);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void logInStoresTheSession() throws Exception {
        String phone = phone();
        // The account is made on the server first, so this test covers only the login screen; the
        // returned id is compared with the stored session.
        long id = serverRegister(phone, "secret123", "阿喵");
        LoginActivity login = logIn(phone, "secret123");
        assertTrue(login.isFinishing());
        assertTrue(RuntimeData.getInstance().getLoginStatus());
        UserP me = RuntimeData.getInstance().getSelfData();
        assertEquals(id, me.getId());
        assertEquals("阿喵", me.getNickname());
        // The common request parameters must now carry the logged-in id, so later requests are
        // sent as this user.
        assertTrue(RuntimeData.getInstance().getCommonFieldString().contains("userId=" + id));
    }

    @Test
    public void registerWithSmsCodeAndCroppedAvatar() throws Exception {
        String phone = phone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_phone, phone);
        // sendCode waits for the screen's "sent" toast and returns the code the SMS stub recorded
        // for this number, which then goes into the code field.
        type(reg, R.id.et_verification, sendCode(reg, R.id.tv_get_verification, phone));
        type(reg, R.id.et_nickname, "小花");
        type(reg, R.id.et_password, "pass1234");
        reg.findViewById(R.id.sex_girl).performClick();

        // avatar: the menu's album button, the gallery's answer, then the crop screen
        reg.findViewById(R.id.iv_avatar_url).performClick();
        // Tapping the avatar opens a popup menu; the application shadow hands back the latest
        // popup so that its album button can be clicked.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        // Feeds the gallery's answer back as the result of the pick request: a JPEG written by
        // image() into the app's files.
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(reg))));
        Intent cropIntent = shadowOf(reg).getNextStartedActivity();
        // The crop screen is built from the exact intent the register screen sent, so it gets the
        // same extras, including "new_path".
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // The crop screen loads its picture asynchronously; clicking confirm before the drawable
        // exists would crop nothing.
        waitFor(() -> ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable() != null);
        crop.findViewById(R.id.view_top_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result goes back to the register screen under the crop intent; the cropped file
        // at "new_path" is then read to compare with the uploaded avatar.
        shadowOf(reg).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        byte[] avatar = read(new File(cropIntent.getStringExtra("new_path")));

        reg.findViewById(R.id.view_top_right).performClick();
        // Registration and upload are asynchronous; the screen finishes only after the server
        // accepted them, and it then asks for the main screen.
        waitFor(reg::isFinishing);
        startNext(reg, MainActivity.class);
        UserP me = RuntimeData.getInstance().getSelfData();
        assertTrue(RuntimeData.getInstance().getLoginStatus());
        assertEquals("小花", me.getNickname());
        // The girl choice is stored as sex 1.
        assertEquals(1, me.getSex());
        // The bytes the server serves at the avatar URL must equal the cropped file byte for byte.
        assertArrayEquals(avatar, get(me.getAvatarUrl()));
        // the account works for the next login
        RuntimeData.getInstance().setLoginStatus(false);
        assertTrue(logIn(phone, "pass1234").isFinishing());
    }

    @Test
    public void resetPasswordWithSmsCodeFromLogin() throws Exception {
        String phone = phone();
        serverRegister(phone, "oldpass1", "旧密码");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reset screen is reached from the login screen's link, not opened directly, so the
        // navigation is covered too.
        login.findViewById(R.id.tv_retrieve_password).performClick();
        RetrievePasswordActivity reset = startNext(login, RetrievePasswordActivity.class);
        type(reset, R.id.et_phone, phone);
        type(reset, R.id.et_verification, sendCode(reset, R.id.iv_get_verification, phone));
        type(reset, R.id.et_new_password, "newpass1");
        reset.findViewById(R.id.btn_confirm_update).performClick();
        // The confirm click has started verifying the code; typing a fresh number now must not
        // change the target, and the later logins prove the first number's password changed.
        type(reset, R.id.et_phone, phone());   // edited before the code is confirmed: the verified number counts
        waitFor(reset::isFinishing);
        assertEquals(str(R.string.password_modify_success), ShadowToast.getTextOfLatestToast());
        // The old password now fails (the screen stays), and the new one logs in.
        assertFalse(logIn(phone, "oldpass1").isFinishing());
        assertTrue(logIn(phone, "newpass1").isFinishing());
    }

    @Test
    public void logOutFromSettingsGoesHome() throws Exception {
        String phone = phone();
        long id = serverRegister(phone, "secret123", "退出");
        // A second user posts once and is followed by the test user, so that the follow feed has
        // exactly one entry to clear on logout.
        String author = DynamicTest.newUser("被关注");
        DynamicTest.post(author, "关注的动态", "上海市");
        DynamicTest.api("/user/follow", "userId", "" + id, "followId", author);
        logIn(phone, "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FollowFragment follow = DynamicTest.page(main, FollowFragment.class);
        // Waits until the follow tab shows just the followed author's post before logging out.
        waitFor(() -> DynamicTest.feed(follow).equals("关注的动态|"));
        main.findViewById(R.id.tv_person).performClick();
        waitFor(() -> main.findViewById(R.id.view_top_right) != null);   // the person tab's settings icon
        main.findViewById(R.id.view_top_right).performClick();
        SettingActivity settings = startNext(main, SettingActivity.class);
        assertEquals(phone, ((android.widget.TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
        settings.findViewById(R.id.btn_logout).performClick();
        // Logging out asks for confirmation; the positive button carries it out.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // After logout the common parameters send userId=0.
        assertTrue(RuntimeData.getInstance().getCommonFieldString().contains("userId=0&"));
        // Logout switches the main screen back to its home tab, page 1 of the pager, and empties
        // the follow feed.
        assertTrue(main.findViewById(R.id.tv_main).isSelected());
        assertFalse(main.findViewById(R.id.tv_person).isSelected());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_home)).getCurrentItem());
        assertEquals("", DynamicTest.feed(follow));
        // a locked tab now asks for a login again
        main.findViewById(R.id.tv_help).performClick();
        startNext(main, LoginRegisterActivity.class);

        // after a restart the guest still sends the last userId, with log=0: the follow feed needs a login
        Field instance = RuntimeData.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        FollowFragment guest = DynamicTest.page(again, FollowFragment.class);
        guest.onPullDownToRefresh(DynamicTest.ptr(guest));
        // peek leaves the intent in place, so that startNext can still consume and check it.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        startNext(again, LoginRegisterActivity.class);
        assertEquals("", DynamicTest.feed(guest));
    }

    @Test
    public void needLoginReplyOpensTheChooser() {
        // a stored session whose account the server does not know (its state was reset)
        RuntimeData.getInstance().setLoginStatus(true);
        // An id the server has no account for, with the login flag set, so the main screen's first
        // request gets the need-login reply.
        RuntimeData.getInstance().setCommonUserId(987654321L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reply clears the login flag asynchronously; only then is the chooser requested.
        waitFor(() -> !RuntimeData.getInstance().getLoginStatus());
        startNext(main, LoginRegisterActivity.class);
    }

    // ---- rules ----

    @Test
    public void loginChecksInputBeforeAskingTheServer() throws Exception {
        String phone = phone();
        // A 16-character password marks the upper bound: 16 is accepted, while 5 and 17 are
        // rejected without asking the server.
        serverRegister(phone, "abcdefghijklmnop", "十六");
        // Each row is phone, password and expected toast. Only the last row passes the local
        // checks, so its toast is the server's reason for a wrong password. 1390000000 has 10
        // digits and fails the length check.
        String[][] cases = {
            {"", "secret123", str(R.string.phone_no_empty)},
            {"1390000000", "secret123", str(R.string.phone_length_error)},
            {phone, "", str(R.string.password_no_empty)},
            {phone, "abcde", str(R.string.password_length_error)},
            {phone, "abcdefghijklmnopq", str(R.string.password_length_error)},
            {phone, "abcdefghijklmnoX", "用户名或密码错误"},   // the server's reason
        };
        for (String[] c : cases) {
            LoginActivity login = logIn(c[0], c[1]);
            // The assertion message names the input pair, so a failure shows which row broke.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertFalse(RuntimeData.getInstance().getLoginStatus());
        }
        // The same account still logs in afterwards, so none of the rejected attempts changed it.
        assertTrue(logIn(phone, "abcdefghijklmnop").isFinishing());
    }

    @Test
    public void registerChecksInputAndRejectsAWrongCode() {
        String phone = phone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With the phone field empty, asking for a code fails with send_fail.
        reg.findViewById(R.id.tv_get_verification).performClick();   // no phone yet
        waitFor(() -> str(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        // One screen is reused and the fields accumulate, so each step fixes the check that failed
        // before and the submit trips the next one. Checks run in the order phone, nickname,
        // password, code. A nickname of 1 or 9 characters fails and 8 passes; a password of 5 or
        // 17 fails and "abcdef" (6) passes.
        String[][] steps = {   // field, value, the toast of the submit that follows
            {"", "", str(R.string.phone_no_empty)},
            {"phone", "1390000000", str(R.string.phone_length_error)},
            {"phone", phone, str(R.string.nickname_no_empty)},
            {"nickname", "喵", str(R.string.nickname_length_error)},
            {"nickname", "一二三四五六七八九", str(R.string.nickname_length_error)},
            {"nickname", "一二三四五六七八", str(R.string.password_no_empty)},
            {"password", "abcde", str(R.string.password_length_error)},
            {"password", "abcdefghijklmnopq", str(R.string.password_length_error)},
            {"password", "abcdef", str(R.string.verification_not_null)},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // Maps the step's field name to its EditText; the first step types nothing.
                type(reg, step[0].equals("phone") ? R.id.et_phone : step[0].equals("nickname") ? R.id.et_nickname
                        : R.id.et_password, step[1]);
            }
            // Clears the last toast, so that an older toast cannot satisfy this step's check.
            ShadowToast.reset();
            reg.findViewById(R.id.view_top_right).performClick();
            // The assertion message is the value just typed.
            assertEquals(step[1], step[2], ShadowToast.getTextOfLatestToast());
        }
        // Picks a code that surely differs from the real one: "1111" if the sent code is "0000",
        // otherwise "0000".
        String wrong = sendCode(reg, R.id.tv_get_verification, phone).equals("0000") ? "1111" : "0000";
        type(reg, R.id.et_verification, wrong);
        ShadowToast.reset();
        reg.findViewById(R.id.view_top_right).performClick();
        // Code verification is asynchronous, so the toast is waited for rather than read at once.
        waitFor(() -> str(R.string.verification_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertFalse(logIn(phone, "abcdef").isFinishing());   // no account was made
    }

    @Test
    public void resetPasswordNeedsTheCodeAValidPasswordAndAnAccount() throws Exception {
        String phone = phone();
        serverRegister(phone, "oldpass1", "旧");
        RetrievePasswordActivity reset = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // Phone and new password are valid, so the first submit can fail only on the wrong code.
        type(reset, R.id.et_phone, phone);
        type(reset, R.id.et_new_password, "newpass1");
        String code = sendCode(reset, R.id.iv_get_verification, phone);
        type(reset, R.id.et_verification, code.equals("0000") ? "1111" : "0000");
        submitReset(reset, str(R.string.verification_error));
        type(reset, R.id.et_verification, code);
        // With the right code, the 5-character "short" fails the password length check.
        type(reset, R.id.et_new_password, "short");
        submitReset(reset, str(R.string.password_length_error));
        // A fresh number has no account; with a valid code and password, the server's own reason
        // comes back as the toast.
        String stranger = phone();   // a number without an account
        type(reset, R.id.et_phone, stranger);
        type(reset, R.id.et_verification, sendCode(reset, R.id.iv_get_verification, stranger));
        type(reset, R.id.et_new_password, "newpass1");
        submitReset(reset, "该手机号未注册");
        assertFalse(reset.isFinishing());
        // None of the three failed submits changed the account's password.
        assertTrue(logIn(phone, "oldpass1").isFinishing());   // unchanged
    }

    @Test
    public void checkCallbackDataTellsAFailedRequestFromNoNetwork() {
        LoginActivity view = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Probe p = new Probe(view);
        // A null reply while the network is up counts as a failed request: the check returns false
        // and shows error_request_fail.
        assertFalse(p.check(null, true));
        assertEquals(str(R.string.error_request_fail), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) view.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the same null reply show the no-network prompt, as a
        // toast when openNetSetting is false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(p.check(null, false));
        assertEquals(str(R.string.net_unable_prompt), ShadowToast.getTextOfLatestToast());
        // With openNetSetting true, the check opens an alert dialog titled dialog_title_err_net
        // instead of the toast.
        assertFalse(p.check(null, true));
        assertEquals(str(R.string.dialog_title_err_net), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        GeneralResultP other = new GeneralResultP();
        other.setErrorCode(1);
        // A reply with a non-zero error code passes the check and returns true.
        assertTrue(p.check(other, true));   // left to the caller, which shows errorReason
    }

    /** The login screen's presenter, with its inherited reply check made callable. */
    private static class Probe extends LoginPresenter {
        /**
         * The login screen is passed on to the presenter, which shows its toasts and dialogs
         * through it.
         */
        Probe(LoginActivity view) {
            super(view);
        }

        /**
         * checkCallbackData is inherited from the presenter's superclass; this class lets the
         * tests call it directly.
         */
        boolean check(BaseProtocol reply, boolean openNetSetting) {
            return checkCallbackData(reply, openNetSetting);
        }
    }

    private static void submitReset(RetrievePasswordActivity reset, String toast) {
        ShadowToast.reset();
        reset.findViewById(R.id.btn_confirm_update).performClick();
        // Waits for any toast first, then compares, so a wrong text is reported instead of timing
        // out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Asks for an SMS code and waits for the screen's "sent" toast, so it can't land on a later check. */
    private static String sendCode(Activity a, int button, String phone) {
        // Resets the toast first, so that a "sent" toast left from an earlier request cannot end
        // the wait early.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitFor(() -> str(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the SMS stub after the toast, when it is surely recorded for this
        // number.
        return SMSSDK.getLastCode(phone);
    }

    private static String phone() {
        // incrementAndGet returns a new number for each call, even across tests of one run.
        return Long.toString(PHONES.incrementAndGet());
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and waits for the server's answer. */
    private static LoginActivity logIn(String phone, String password) {
        // Clears the last toast, so that the wait below ends only on this attempt's answer.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Ends on whichever comes first: the screen finishing on success, or a toast for a local
        // or server rejection.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** Makes an account with the server's register endpoint; answers its id. */
    private static long serverRegister(String phone, String password, String nickname) throws Exception {
        // The port is the one AppTestBase starts the stub server on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/user/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded; only the nickname is URL-encoded, since phone and password
            // here are plain ASCII.
            out.write(("username=" + phone + "&password=" + password + "&sex=0&nickname="
                    + URLEncoder.encode(nickname, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String json = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        // The server answers with a JSON object whose "id" field holds the new account's id.
        return new com.google.gson.JsonParser().parse(json).getAsJsonObject().get("id").getAsLong();
    }

    private static byte[] get(String url) throws Exception {
        return readAll(new URL(url).openStream());
    }

    /** A picture in the app's files, as the gallery would hand it over. */
    private static File image(Activity a) throws Exception {
        // A 40x30 bitmap of one colour, written as a quality-90 JPEG into the activity's files
        // dir, is enough for the crop screen to load.
        File f = new File(a.getFilesDir(), "gallery.jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static byte[] read(File f) throws Exception {
        return readAll(new java.io.FileInputStream(f));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // try-with-resources closes the stream it was given, even if reading fails.
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            i.transferTo(b);
            return b.toByteArray();
        }
    }
}
