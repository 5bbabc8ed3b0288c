/*
 * Robolectric tests drive the person tab of the main screen and the screens reached from it: my
 * releases, collection, profile editing, settings, feedback, about and update checks. Each test
 * first creates an account, either through the app's own user controller or by direct HTTP calls
 * to the local server on port 18080. It then clicks through real activities and checks both the
 * visible texts and the server's stored data. Shared helpers find the person tab's fragment view,
 * read started intents and their "param" extra, and count list rows. Asynchronous results are
 * awaited with waitFor polling rather than fixed sleeps.
 */
package com.braletia.maoguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.CropActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Help;
import com.braletia.maoguanjia.activity.AboutMeActivity;
import com.braletia.maoguanjia.activity.CatAdoptDetailActivity;
import com.braletia.maoguanjia.activity.CollectionActivity;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.activity.EditProfileActivity;
import com.braletia.maoguanjia.activity.FeedbackActivity;
import com.braletia.maoguanjia.activity.FollowListActivity;
import com.braletia.maoguanjia.activity.HelpDetailActivity;
import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.MyReleaseActivity;
import com.braletia.maoguanjia.activity.RetrievePasswordActivity;
import com.braletia.maoguanjia.activity.SettingActivity;
import com.braletia.maoguanjia.fragment.PersonFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SettingHandler;

/** Jobs #54-#62: the person tab and the screens it opens. */
public class PersonTest extends AppTestBase {

    /**
     * Static counter shared by every test in the JVM; it is added to the clock so two calls within
     * the same microsecond still give different numbers.
     */
    private static int phoneSeq = 0;

    /** A fresh phone number for this JVM. */
    private static String phone() {
        // Keeps only the last seven digits behind the four-digit prefix, giving an 11-character
        // number. For example, nanoTime/1000 = 123456789012 with phoneSeq 0 gives 123456789012 %
        // 10000000 = 6789012, so the result is "13776789012".
        return String.format("1377%07d", (System.nanoTime() / 1000 + phoneSeq++) % 10000000);
    }

    /** Registers and logs in through the app's user controller. */
    private static UserP registerInApp(String nickname) {
        // The callback may fire on another thread, so the result goes through an AtomicReference,
        // and the test polls it until it is non-null.
        final AtomicReference<UserP> out = new AtomicReference<UserP>();
        ControllerFactory.getUserController().register(new UserP(phone(), "123456", 0, nickname),
                new RequestDataCallback<UserP>() {
                    @Override
                    public void dataCallback(UserP obj) {
                        out.set(obj);
                    }
                });
        waitFor(() -> out.get() != null);
        // A non-zero error code fails the test here, so callers can rely on getId() being a
        // registered account.
        assertEquals(0, out.get().getErrorCode());
        return out.get();
    }

    /** A POST or GET straight to the server as a logged-in caller; form is "a=1&b=2". */
    private static JsonObject server(String method, String path, String form) throws Exception {
        // Every request, GET or POST, gets "log=1" in front of the caller's fields; an empty form
        // therefore still sends "log=1&".
        form = "log=1&" + form;   // a logged-in caller's request
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path
                + (method.equals("GET") ? "?" + form : "")).openConnection();
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes Scanner return the whole response as one token. An empty
            // body would make next() throw instead of returning an empty object.
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /**
     * Creates an account on the server only, without logging the app into it, and returns the
     * server's id for that account.
     */
    private static long serverUser(String nickname) throws Exception {
        return server("POST", "/user/register", "username=" + phone() + "&password=123456&nickname=" + nickname)
                .get("id").getAsLong();
    }

    /** Opens the person tab of a new main screen. */
    private static ActivityController<MainActivity> personTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_person).performClick();
        // The nickname text is empty until the profile has loaded, so this wait makes sure later
        // checks read loaded data rather than the blank layout.
        waitFor(() -> text(person(main), R.id.tv_nickname).length() > 0);
        return main;
    }

    /** The text of the latest toast, plain or custom. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view is read by joining its visible texts; a plain toast falls
        // back to its message text. The result is null when no toast has been shown.
        return t == null ? null : t.getView() != null ? String.join("", visibleTexts(t.getView())) : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void personTabShowsProfileAndReloadsAfterFollowList() throws Exception {
        UserP me = registerInApp("小咪");
        long fan = serverUser("fan");
        server("POST", "/user/follow", "userId=" + fan + "&followId=" + me.getId());
        server("POST", "/card/add", "userId=" + me.getId() + "&content=hello&picture=k1,");

        ActivityController<MainActivity> main = personTab();
        assertEquals(Arrays.asList("小咪", "小咪", "1", "粉丝", "0", "关注", "1", "发布", "我的收藏", "添加好友", "私信"),
                visibleTexts(person(main)));
        main.get().findViewById(R.id.ll_follow_click).performClick();
        startNext(main.get(), FollowListActivity.class);
        // The follow is made behind the app's back, so only the pause/resume below can bring the
        // follow count on the tab from 0 to 1.
        server("POST", "/user/follow", "userId=" + me.getId() + "&followId=" + fan);
        main.pause().resume();
        waitFor(() -> "1".equals(text(person(main), R.id.tv_follow)));

        // another account logs in on the login screen: back on the main screen, the tab shows it
        DynamicTest.newUser("另一位");
        // Logging in as another account while the main screen is paused must change the tab's
        // nickname once the screen is resumed.
        DynamicTest.login();
        main.pause().resume();
        waitFor(() -> "另一位".equals(text(person(main), R.id.tv_nickname)));
    }

    @Test
    public void personTabNeedsLogin() {
        // Nothing is registered in this test, so clicking the person tab must open the login
        // screen and leave the home tab selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_person).performClick();
        startNext(main, LoginRegisterActivity.class);
        assertTrue(main.findViewById(R.id.tv_main).isSelected());
    }

    @Test
    public void myReleasesShowEachKindAndOpenItsDetail() throws Exception {
        UserP me = registerInApp("发布者");
        String uid = "userId=" + me.getId();
        long card = server("POST", "/card/add", uid + "&content=card&picture=c1.jpg,").get("id").getAsLong();
        long help = server("POST", "/help/add", uid + "&content=help&picture=h1.jpg,&categoryId=1&subCategoryId=101")
                .get("id").getAsLong();
        // Two adoption posts are made: type 0 with a picture and type 1 without one. This lets the
        // test check both the detail type and the hidden image on the picture-less row.
        server("POST", "/service/adopt/add", uid + "&type=0&content=give&picture=a1.jpg,&areaId=310101&varietiesId=1");
        server("POST", "/service/adopt/add", uid + "&type=1&content=seek&areaId=310101&varietiesId=1");

        ActivityController<MainActivity> main = personTab();
        main.get().findViewById(R.id.ll_publish_click).performClick();
        MyReleaseActivity screen = startNext(main.get(), MyReleaseActivity.class);
        View list = screen.findViewById(R.id.list);
        waitFor(() -> visibleTexts(list).contains("card"));
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        // Newest entries come first: each entry shows today's date before its content, in the
        // order seek, give, help, card, which is the reverse of creation order.
        assertEquals(Arrays.asList(today, "seek", today, "give", today, "help", today, "card"), visibleTexts(list));
        View seekRow = (View) viewWithText(list, "seek").getParent();
        assertEquals(View.GONE, seekRow.findViewById(R.id.iv_cat_image).getVisibility());

        // Each click starts one activity, and next() takes that intent off the queue. The clicks
        // are therefore checked one at a time, each right after its own click.
        viewWithText(list, "card").performClick();
        assertEquals(card, ((Dynamic) next(screen, DynamicDetailedActivity.class)).getId());
        viewWithText(list, "help").performClick();
        assertEquals(help, ((Help) next(screen, HelpDetailActivity.class)).getId());
        ((View) viewWithText(list, "give").getParent()).findViewById(R.id.iv_cat_image).performClick();
        CatAdopt give = next(screen, CatAdoptDetailActivity.class);
        viewWithText(list, "seek").performClick();
        CatAdopt seek = next(screen, CatAdoptDetailActivity.class);
        assertEquals(0, give.getType());
        assertEquals(1, seek.getType());
        // The ids carried in the intents are checked against the server, so a wrong id would show
        // up as a content mismatch.
        assertEquals("give", server("GET", "/service/adopt/detail", "id=" + give.getId()).get("content").getAsString());
        assertEquals("seek", server("GET", "/service/adopt/detail", "id=" + seek.getId()).get("content").getAsString());
    }

    @Test
    public void myReleasesEmptyViewAndLastPage() throws Exception {
        UserP me = registerInApp("空空");
        // The release list is opened directly, with no posts yet, so the empty view must become
        // visible.
        MyReleaseActivity screen = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // 61 cards are created so that a first page of 60 leaves exactly one card for the second
        // page.
        for (int k = 0; k < 61; k++) {
            server("POST", "/card/add", "userId=" + me.getId() + "&content=c" + k + "&picture=p.jpg,");
        }
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        // The refresh handlers are called directly with null instead of simulating a drag.
        screen.onPullDownToRefresh(null);
        waitFor(() -> rows(list) == 60);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty).getVisibility());
        screen.onPullUpToRefresh(null);
        waitFor(() -> rows(list) == 61);
        screen.onPullUpToRefresh(null);
        // A third load finds nothing more, so the last-page toast appears and the row count stays
        // at 61.
        waitFor(() -> screen.getString(R.string.last_page).equals(toast()));
        assertEquals(61, rows(list));
    }

    @Test
    public void collectionShowsItsEmptyAnimation() {
        registerInApp("收藏");
        ActivityController<MainActivity> main = personTab();
        main.get().findViewById(R.id.rl_person_collection).performClick();
        CollectionActivity screen = startNext(main.get(), CollectionActivity.class);
        // The empty-collection picture is an AnimationDrawable background that must already be
        // running when the screen opens.
        assertTrue(((AnimationDrawable) screen.findViewById(R.id.iv_collection_empty).getBackground()).isRunning());
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("我的收藏", "还没有收藏哦")));
    }

    @Test
    public void editProfileSavesNicknameSexAndAvatar() throws Exception {
        UserP me = registerInApp("旧名字");
        ActivityController<MainActivity> main = personTab();
        main.get().findViewById(R.id.iv_avatar_url).performClick();
        EditProfileActivity edit = startNext(main.get(), EditProfileActivity.class);
        waitFor(() -> text(edit, R.id.tv_user_id).equals("" + me.getId()));
        assertEquals("旧名字", text(edit, R.id.et_nickname));
        // A newly registered account shows the male radio button checked; selecting the girl
        // button below must be saved as sex 1.
        assertEquals(R.id.rb_sex_male, ((RadioGroup) edit.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());

        ((TextView) edit.findViewById(R.id.et_nickname)).setText(" 新名字 ");
        edit.findViewById(R.id.rb_sex_girl).performClick();
        // avatar: the menu's album entry, the gallery's answer, then the crop screen
        edit.findViewById(R.id.tv_edit_user_avatar).performClick();
        // The album entry lives in a popup window, so it is reached through the latest popup
        // rather than through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
        // The picked image must exist as a real JPEG file before the gallery result is delivered,
        // because the crop screen loads it from that file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album result is delivered by hand with the file's Uri, which makes the edit screen
        // start the crop screen next.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        // The crop screen is built from the very intent the edit screen started, so it receives
        // the same extras, including "new_path".
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        waitFor(() -> ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable() != null);
        crop.findViewById(R.id.view_top_right).performClick();
        // The crop screen's own result code and intent are handed back to the edit screen, just as
        // the system would deliver them.
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped bytes are read from "new_path" so they can later be compared with what the
        // server serves at the avatar URL.
        byte[] cropped = Files.readAllBytes(new File(cropIntent.getStringExtra("new_path")).toPath());

        edit.findViewById(R.id.view_top_right).performClick();
        waitFor(edit::isFinishing);
        JsonObject info = server("GET", "/user/info", "id=" + me.getId());
        // The nickname was entered with spaces around it, so " 新名字 " must be saved as "新名字".
        assertEquals("新名字", info.get("nickname").getAsString());
        assertEquals(1, info.get("sex").getAsInt());
        String avatar = info.get("avatarUrl").getAsString();
        // The avatar must be stored under this user's own media folder on the local server.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:18080/media/u" + me.getId() + "/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(Arrays.equals(cropped, in.readAllBytes()));
        }
        main.pause().resume();
        waitFor(() -> "新名字".equals(text(person(main), R.id.tv_nickname)));
    }

    @Test
    public void editProfileChecksNicknameBeforeSaving() throws Exception {
        UserP me = registerInApp("原名");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        waitFor(() -> "原名".equals(text(edit, R.id.et_nickname)));
        // Each pair is an input and its expected toast. Blanks count as empty, while 1 and 9
        // characters fall just outside the 2 to 8 range.
        String[][] cases = { { "   ", "昵称不能为空" }, { "a", "昵称应为2到8个字" }, { "123456789", "昵称应为2到8个字" } };
        for (String[] c : cases) {
            ((TextView) edit.findViewById(R.id.et_nickname)).setText(c[0]);
            edit.findViewById(R.id.view_top_right).performClick();
            assertEquals(c[1], toast());
        }
        // Idling the main looper for 500 ms catches any delayed finish. The server check below
        // then proves that no save was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(edit.isFinishing());
        assertEquals("原名", server("GET", "/user/info", "id=" + me.getId()).get("nickname").getAsString());
    }

    /** Settings from the person tab's title icon; shows the phone. */
    private static SettingActivity settings(UserP me) {
        ActivityController<MainActivity> main = personTab();
        main.get().findViewById(R.id.view_top_right).performClick();
        SettingActivity screen = startNext(main.get(), SettingActivity.class);
        assertEquals(me.getUsername(), text(screen, R.id.tv_phone));
        return screen;
    }

    @Test
    public void settingsShowPhoneAndOpenTheirScreens() {
        SettingActivity screen = settings(registerInApp("设置"));
        screen.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.rl_retrieve_password).performClick();
        assertEquals(RetrievePasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.view_top_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkForUpdatesByHand() {
        SettingActivity screen = settings(registerInApp("更新"));
        screen.findViewById(R.id.rl_version_update).performClick();
        waitFor(() -> "已是最新版本".equals(toast()));
        // The progress dialog shown during the check must be gone once the answer has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress shown meanwhile
        assertNull(updateDialog());
        // offer changes what the update check answers. The finally block puts back the answer
        // given by offer(0, false, null) even when the wait fails, so other tests are not
        // affected.
        SettingHandler.offer(2, false, null);
        try {
            screen.findViewById(R.id.rl_version_update).performClick();
            waitFor(() -> updateDialog() != null);
        } finally {
            SettingHandler.offer(0, false, null);
        }
        List<String> texts = visibleTexts(updateDialog().getWindow().getDecorView());
        assertEquals("发现新版本 2.0", texts.get(0));
        // Only the first text and the last two buttons are checked, so the release notes between
        // them may change freely.
        assertEquals(Arrays.asList("以后再说", "立即更新"), texts.subList(texts.size() - 2, texts.size()));
    }

    @Test
    public void clearCacheOnlyToasts() {
        SettingActivity screen = settings(registerInApp("清除"));
        screen.findViewById(R.id.rl_clear_cache).performClick();
        // The clear-cache row is expected to show only this toast.
        assertEquals("清除缓存", toast());
    }

    @Test
    public void feedbackNeedsTextThenIsSent() {
        SettingActivity settings = settings(registerInApp("反馈"));
        settings.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity screen = startNext(settings, FeedbackActivity.class);
        ((TextView) screen.findViewById(R.id.et_suggestion)).setText("   ");
        screen.findViewById(R.id.btn_suggestion_submit).performClick();
        // A whitespace-only suggestion is refused with a toast, and the screen must stay open.
        assertEquals("反馈内容不能为空", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(screen.isFinishing());
        ((TextView) screen.findViewById(R.id.et_suggestion)).setText(" 很好用 ");
        screen.findViewById(R.id.btn_suggestion_submit).performClick();
        waitFor(screen::isFinishing);
        // Surrounding spaces do not block sending; after a successful submit the screen finishes
        // and thanks the user.
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void aboutPageFromSettings() {
        SettingActivity settings = settings(registerInApp("关于"));
        settings.findViewById(R.id.rl_about_me).performClick();
        AboutMeActivity screen = startNext(settings, AboutMeActivity.class);
        List<String> texts = visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("关于我们", screen.getString(R.string.about_me_explain))));
        screen.findViewById(R.id.view_top_left).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The new-version dialog, if one is showing. */
    private static Dialog updateDialog() {
        // Only a dialog that is showing and contains the update title view counts, so the
        // dismissed progress dialog is skipped. The method returns null when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.txt_update_tip_title) != null) {
                return d;
            }
        }
        return null;
    }

    /** The param of the screen the activity started last, which must be `expected`. */
    private static <T> T next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // activity in the order the clicks started them.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The cast is unchecked; a "param" of another type only fails where the caller assigns it,
        // as a ClassCastException.
        @SuppressWarnings("unchecked")
        T param = (T) intent.getSerializableExtra("param");
        return param;
    }
    private static int rows(ListView list) {
        // The adapter count includes the list's header and footer views. For example, an adapter
        // count of 62 with one header and one footer gives 60 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // A missing id makes findViewById return null and this line throw, which fails the test at
        // the view that was not found.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The person tab's view (the home tab has views of the same ids). */
    private static View person(ActivityController<MainActivity> main) {
        // The person tab's own view is searched rather than the activity's, because findViewById
        // on the activity could return the home tab's view with the same id.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no person tab");
    }
}
