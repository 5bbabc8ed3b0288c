package com.braletia.maoguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.model.protocol.bean.Help;
import com.braletia.maoguanjia.activity.HelpAddActivity;
import com.braletia.maoguanjia.activity.HelpDetailActivity;
import com.braletia.maoguanjia.activity.LoginActivity;
import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.UserCenterActivity;
import com.braletia.maoguanjia.activity.ViewPagerZoomImageActivity;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.form.UserForm;
import com.braletia.maoguanjia.fragment.HelpFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Volunteer help (jobs #23-#30): the help tab, its category filter, a post's detail, publishing. */
public class HelpTest extends AppTestBase {

    private static int users;

    // ---- helpers ----

    /** POSTs a form to the replacement server as a logged-in caller and answers the reply as JSON. */
    static JsonObject post(String path, String... kv) throws Exception {
        return DynamicTest.api(path, kv);
    }

    /** A new user (phone, id, nickname) registered through the server's endpoint, password "secret1". */
    static String[] newUser() throws Exception {
        String phone = String.format("1366%07d", (System.nanoTime() / 1000 + users++) % 10000000);
        JsonObject u = post("/user/register", "username", phone, "password", "secret1", "nickname", "u" + phone.substring(7));
        return new String[] { phone, u.get("id").getAsString(), u.get("nickname").getAsString() };
    }

    /** A help post by user, made through the server's endpoint; answers its id. */
    static long addHelp(String[] user, String content, int cat, int sub) throws Exception {
        return post("/help/add", "userId", user[1], "content", content, "picture", "u" + user[1] + "/p.jpg,",
                "categoryId", "" + cat, "subCategoryId", "" + sub).get("id").getAsLong();
    }

    static void comment(String[] user, long helpId, String content) throws Exception {
        post("/help/comment_add", "userId", user[1], "helpId", "" + helpId, "content", content);
    }

    /** Main screen, logged in as user through the app's own login (the help tab asks for it). */
    static MainActivity loggedInMain(String[] user) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_help).performClick();
        LoginRegisterActivity chooser = startNext(main, LoginRegisterActivity.class);
        chooser.findViewById(R.id.tv_login).performClick();
        LoginActivity login = startNext(chooser, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(user[0]);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return main;
    }

    /** Opens the help tab and waits for its first page. */
    static HelpFragment helpTab(MainActivity main) {
        main.findViewById(R.id.tv_help).performClick();
        idle();
        HelpFragment tab = (HelpFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HelpFragment).findFirst().get();
        waitFor(() -> !rows(list(tab)).isEmpty());
        return tab;
    }

    static ListView list(HelpFragment tab) {
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.list)).getRefreshableView();
    }

    /** The texts of each adapter row of a list, as the list draws them (headers and footers left out). */
    static List<List<String>> rows(ListView lv) {
        List<List<String>> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(visibleTexts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /** The first text of each row. */
    static List<String> firstTexts(ListView lv) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(lv)) {
            out.add(row.get(0));
        }
        return out;
    }

    /** Taps a list row as the user does (the listener gets the adapter's row id). */
    static void tap(AdapterView<?> lv, int position) {
        idle();
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getAdapter().getItemId(position));
        idle();
    }

    /** The content of the popup window showing last, or null. */
    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w.getContentView() : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : String.join("", visibleTexts(v));
    }

    /** The last toast's text, or null when none showed. */
    static String toastOrNull() {
        return ShadowToast.getLatestToast() == null ? null : toast();
    }

    /** Opens the detail of the help post whose row shows content, from the help tab. */
    static HelpDetailActivity openDetail(MainActivity main, HelpFragment tab, String content) {
        ListView lv = list(tab);
        tap(lv, lv.getHeaderViewsCount() + firstTexts(lv).indexOf(content));
        HelpDetailActivity detail = startNext(main, HelpDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_nickname).length() > 0);
        return detail;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView comments(HelpDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.lv_comments);
    }

    static void send(HelpDetailActivity detail, String content) {
        ((EditText) detail.findViewById(R.id.et_input_content)).setText(content);
        detail.findViewById(R.id.tv_send_message).performClick();
    }

    // ---- jobs ----

    /** #23: the tab lists the posts newest first with their counts, and pages on to the end. */
    @Test
    public void browseHelpPages() throws Exception {
        String[] me = newUser();
        for (int i = 0; i < 61; i++) {
            addHelp(me, "page" + i, 2, 201);
        }
        long last = addHelp(me, "newest " + me[1], 2, 201);
        comment(me, last, "hi");
        HelpFragment tab = helpTab(loggedInMain(me));
        ListView lv = list(tab);
        assertEquals(60, rows(lv).size());
        assertEquals(List.of("newest " + me[1], "刚刚", "评论 1", "浏览 0"), rows(lv).get(0));
        int firstPage = rows(lv).size();
        tab.onPullUpToRefresh(null);
        waitFor(() -> rows(lv).size() > firstPage);
        assertTrue(firstTexts(lv).contains("page0"));
        for (int i = 0; i < 5 && !tab.getString(R.string.last_page).equals(toastOrNull()); i++) {
            int n = rows(lv).size();
            tab.onPullUpToRefresh(null);
            waitFor(() -> rows(lv).size() > n || tab.getString(R.string.last_page).equals(toastOrNull()));
        }
        assertEquals(tab.getString(R.string.last_page), toast());
    }

    /** #24: choosing a parent and a sub category shows both and lists only that sub category. */
    @Test
    public void filterByCategory() throws Exception {
        String[] me = newUser();
        addHelp(me, "cat101 " + me[1], 1, 101);
        addHelp(me, "cat102 " + me[1], 1, 102);
        addHelp(me, "cat301 " + me[1], 3, 301);
        HelpFragment tab = helpTab(loggedInMain(me));
        tab.getView().findViewById(R.id.ll_select_category).performClick();
        View pop = popup();
        tap((ListView) pop.findViewById(R.id.lv_parent_category), 0);
        ListView children = (ListView) pop.findViewById(R.id.lv_children_category);
        assertEquals(List.of(List.of("流浪猫救助"), List.of("受伤猫咪"), List.of("临时寄养")), rows(children));
        tap(children, 1);
        ListView lv = list(tab);
        waitFor(() -> firstTexts(lv).indexOf("cat102 " + me[1]) == 0);
        assertFalse(firstTexts(lv).contains("cat301 " + me[1]));
        assertFalse(firstTexts(lv).contains("cat101 " + me[1]));
        assertTrue(visibleTexts(tab.getView()).containsAll(List.of("流浪救助", "受伤猫咪")));
        tab.onPullUpToRefresh(null);
        assertEquals(tab.getString(R.string.last_page), toast());
        // the pull-down stays in the filter
        tab.onPullDownToRefresh(null);
        waitFor(() -> !firstTexts(lv).isEmpty());
        assertFalse(firstTexts(lv).contains("cat101 " + me[1]));
        // another choice made at once, before any answer is handled, shows only its own posts
        tab.getView().findViewById(R.id.ll_select_category).performClick();
        ListView parents = (ListView) pop.findViewById(R.id.lv_parent_category);
        parents.performItemClick(null, 2, parents.getAdapter().getItemId(2));
        children.performItemClick(null, 0, children.getAdapter().getItemId(0));
        waitFor(() -> firstTexts(lv).contains("cat301 " + me[1]));
        Thread.sleep(300);
        idle();
        assertFalse(firstTexts(lv).contains("cat102 " + me[1]));
        assertTrue(visibleTexts(tab.getView()).containsAll(List.of("健康问答", "疾病求助")));
        // a bar closed without a choice drops the filter, and the list with it
        tab.getView().findViewById(R.id.ll_select_category).performClick();
        assertFalse(visibleTexts(tab.getView()).contains("健康问答"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        waitFor(() -> firstTexts(lv).contains("cat101 " + me[1]) && firstTexts(lv).contains("cat301 " + me[1]));
    }

    /** #25: the detail shows the post's header and its comments newest first, and pages on at the bottom. */
    @Test
    public void viewHelpDetail() throws Exception {
        String[] owner = newUser(), me = newUser();
        long id = addHelp(owner, "detail " + owner[1], 1, 103);
        for (int i = 0; i < 61; i++) {
            comment(me, id, "c" + i);
        }
        MainActivity main = loggedInMain(me);
        HelpDetailActivity detail = openDetail(main, helpTab(main), "detail " + owner[1]);
        assertEquals(owner[2], text(detail, R.id.tv_nickname));
        assertEquals("detail " + owner[1], text(detail, R.id.tv_content));
        assertEquals("评论 61", text(detail, R.id.tv_comment_count));
        tap((GridView) detail.findViewById(R.id.gv_content_image), 0);
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPagerZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/media/u" + owner[1] + "/p.jpg",
                ((PreviewImage) zoom.getSerializableExtra("param")).getSelectImages().get(0));
        detail.findViewById(R.id.iv_user_avatar).performClick();
        Intent center = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(Long.parseLong(owner[1]), ((UserForm) center.getSerializableExtra("param")).getUserId());
        ListView lv = comments(detail);
        waitFor(() -> rows(lv).size() == 60);
        assertEquals(List.of(me[2], "刚刚", "c60"), rows(lv).get(0));
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idle();
        detail.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(lv).size() == 61);
        assertEquals("c0", rows(lv).get(60).get(2));
    }

    /** #26: a comment goes on top and counts; tapping another's comment makes the next one a reply to it. */
    @Test
    public void commentAndReply() throws Exception {
        String[] owner = newUser(), me = newUser();
        long id = addHelp(owner, "talk " + owner[1], 1, 101);
        comment(owner, id, "can anyone help?");
        MainActivity main = loggedInMain(me);
        HelpDetailActivity detail = openDetail(main, helpTab(main), "talk " + owner[1]);
        ListView lv = comments(detail);
        waitFor(() -> rows(lv).size() == 1);
        tap(lv, 1);
        assertEquals("回复给:" + owner[2], ((EditText) detail.findViewById(R.id.et_input_content)).getHint().toString());
        send(detail, "on my way");
        waitFor(() -> rows(lv).size() == 2);
        assertEquals(List.of(me[2], "刚刚", "回复" + owner[2] + "：on my way"), rows(lv).get(0));
        send(detail, "  bringing food ");
        waitFor(() -> rows(lv).size() == 3);
        assertEquals("bringing food", rows(lv).get(0).get(2));
        assertEquals("评论 3", text(detail, R.id.tv_comment_count));
        // the server kept both, the reply with its addressee
        HelpDetailActivity again = openDetail(main, helpTab(main), "talk " + owner[1]);
        waitFor(() -> rows(comments(again)).size() == 3);
        assertEquals("回复" + owner[2] + "：on my way", rows(comments(again)).get(1).get(2));
    }

    /** Scrolls a row of a list into view and swipes it to the left, as a finger does; returns the row. */
    static View swipe(ListView lv, int position) {
        lv.setSelection(position);
        idle();
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dx = 10; dx <= 400; dx += 10) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x - 400, y, 0));
        idle();
        return row;
    }

    /** #27: a swipe on one's own comment shows "删除"; tapping it removes the comment here and on the server. */
    @Test
    public void deleteCommentBySwipe() throws Exception {
        String[] owner = newUser(), me = newUser();
        long id = addHelp(owner, "swipe " + owner[1], 1, 101);
        comment(me, id, "first");
        comment(me, id, "second");
        MainActivity main = loggedInMain(me);
        HelpDetailActivity detail = openDetail(main, helpTab(main), "swipe " + owner[1]);
        ListView lv = comments(detail);
        waitFor(() -> rows(lv).size() == 2);
        viewWithText(swipe(lv, 1), "删除").performClick();
        waitFor(() -> rows(lv).size() == 1);
        assertEquals("first", rows(lv).get(0).get(2));
        assertEquals("评论 1", text(detail, R.id.tv_comment_count));
        HelpDetailActivity again = openDetail(main, helpTab(main), "swipe " + owner[1]);
        waitFor(() -> rows(comments(again)).size() == 1);
        assertEquals("first", rows(comments(again)).get(0).get(2));
    }

    /** Opens the title-right menu of a detail and answers its entries. */
    static ListView menu(HelpDetailActivity detail) {
        detail.findViewById(R.id.view_top_right).performClick();
        return (ListView) popup().findViewById(R.id.list_report);
    }

    /** #28: the owner's menu holds only "删除", which deletes the post and closes the screen. */
    @Test
    public void deleteOwnHelp() throws Exception {
        String[] me = newUser();
        addHelp(me, "kept " + me[1], 1, 101);
        addHelp(me, "mine " + me[1], 1, 101);
        MainActivity main = loggedInMain(me);
        HelpFragment tab = helpTab(main);
        HelpDetailActivity detail = openDetail(main, tab, "mine " + me[1]);
        ListView menu = menu(detail);
        assertEquals(List.of(List.of("删除")), rows(menu));
        tap(menu, 0);
        waitFor(detail::isFinishing);
        // the tab lists it until reloaded: opened again, the detail does not load, and a comment only says so
        ShadowToast.reset();
        ListView lv = list(tab);
        tap(lv, lv.getHeaderViewsCount() + firstTexts(lv).indexOf("mine " + me[1]));
        HelpDetailActivity gone = startNext(main, HelpDetailActivity.class);
        waitFor(() -> "求助信息不存在".equals(toastOrNull()));
        send(gone, "still there?");
        assertEquals(gone.getString(R.string.error_request_fail), toast());
        tab.onPullDownToRefresh(null);
        waitFor(() -> firstTexts(list(tab)).indexOf("kept " + me[1]) == 0);
    }

    /** #29: anyone else's menu holds only "举报", which only toasts. */
    @Test
    public void reportHelp() throws Exception {
        String[] owner = newUser(), me = newUser();
        addHelp(owner, "report " + owner[1], 1, 101);
        MainActivity main = loggedInMain(me);
        HelpDetailActivity detail = openDetail(main, helpTab(main), "report " + owner[1]);
        ListView menu = menu(detail);
        assertEquals(List.of(List.of("举报")), rows(menu));
        tap(menu, 0);
        assertEquals(detail.getString(R.string.report_success), toast());
        assertFalse(detail.isFinishing());
    }

    /** Adds a picture to a form through the add cell, the bottom menu and the camera; answers its file. */
    static File takePhoto(HelpAddActivity add, byte[] jpeg) throws Exception {
        GridView grid = (GridView) add.findViewById(R.id.ib_help_add_image);
        tap(grid, grid.getAdapter().getCount() - 1);
        popup().findViewById(R.id.btn_camera_pop_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), jpeg);
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        return photo;
    }

    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        return jpg.toByteArray();
    }

    /** Picks the row of a spinner of the form. */
    static void pick(HelpAddActivity add, int spinner, int position) {
        add.findViewById(spinner).performClick();
        tap((ListView) popup().findViewById(R.id.listview), position);
    }

    /** #30: pictures, a text and both categories; the post then heads the list and its category. A failed upload (a picture gone) leaves the form; the retry posts the pictures as they are then. */
    @Test
    public void publishHelp() throws Exception {
        String[] me = newUser();
        MainActivity main = loggedInMain(me);
        addHelp(me, "older", 1, 101);
        HelpFragment tab = helpTab(main);
        tab.getView().findViewById(R.id.view_top_right).performClick();
        HelpAddActivity add = startNext(main, HelpAddActivity.class);
        File[] shots = { takePhoto(add, jpeg()), takePhoto(add, jpeg()) };
        ((EditText) add.findViewById(R.id.et_help_content)).setText("lost kitten " + me[1]);
        waitFor(() -> { add.findViewById(R.id.tv_parent_category).performClick(); return popup() != null; });
        tap((ListView) popup().findViewById(R.id.listview), 1);
        pick(add, R.id.tv_sub_category, 1);
        assertEquals("寻猫寻主", text(add, R.id.tv_parent_category));
        assertEquals("捡到猫咪", text(add, R.id.tv_sub_category));
        assertTrue(shots[1].delete());
        add.findViewById(R.id.view_top_right).performClick();
        waitForFailedUpload();
        assertFalse(add.isFinishing());
        Set<String> retaken = Set.of(DynamicTest.base64(MediaTest.picture(shots[0], 9, 9)),
                DynamicTest.base64(MediaTest.picture(shots[1], 10, 10)));
        add.findViewById(R.id.view_top_right).performClick();
        waitFor(add::isFinishing);
        tab.onPullDownToRefresh(null);
        waitFor(() -> firstTexts(list(tab)).indexOf("lost kitten " + me[1]) == 0);
        HelpDetailActivity detail = openDetail(main, tab, "lost kitten " + me[1]);
        assertEquals(retaken, DynamicTest.served(((Help) detail.getIntent().getSerializableExtra("param")).getImages()));
        JsonObject filtered = post("/help/category_search", "categoryId", "2", "subCategoryId", "202");
        assertEquals("lost kitten " + me[1], filtered.getAsJsonArray("helps").get(0).getAsJsonObject().get("content").getAsString());
    }

    // ---- rules ----

    /** Empty text, replying to oneself, a reply given up with Back, and the server's answer for a vanished post. */
    @Test
    public void commentChecks() throws Exception {
        String[] owner = newUser(), me = newUser();
        long id = addHelp(owner, "checks " + owner[1], 1, 101);
        comment(owner, id, "theirs");
        MainActivity main = loggedInMain(me);
        HelpDetailActivity detail = openDetail(main, helpTab(main), "checks " + owner[1]);
        ListView lv = comments(detail);
        waitFor(() -> rows(lv).size() == 1);
        send(detail, "   ");
        assertEquals(detail.getString(R.string.comment_empty), toast());
        send(detail, "mine");
        waitFor(() -> rows(lv).size() == 2);
        tap(lv, 1);
        assertEquals(detail.getString(R.string.not_reply_own), toast());
        lv.performItemClick(null, 3, 0);   // a position without a comment does nothing
        tap(lv, 2);
        EditText input = (EditText) detail.findViewById(R.id.et_input_content);
        assertEquals("回复给:" + owner[2], input.getHint().toString());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
        assertEquals(detail.getString(R.string.publish_comment), input.getHint().toString());
        send(detail, "plain");
        waitFor(() -> rows(lv).size() == 3);
        assertEquals(List.of(me[2], "刚刚", "plain"), rows(lv).get(0));
        post("/help/delete", "userId", owner[1], "helpId", "" + id);
        send(detail, "late");
        waitFor(() -> "求助信息不存在".equals(toastOrNull()));
        assertEquals(3, rows(lv).size());
        assertEquals("评论 3", text(detail, R.id.tv_comment_count));
    }

    /** A comment goes only by its author or the post's owner: others' comments on others' posts stay. */
    @Test
    public void onlyOwnersDeleteComments() throws Exception {
        String[] other = newUser(), me = newUser();
        long theirs = addHelp(other, "theirs " + other[1], 1, 101);
        long mine = addHelp(me, "ours " + me[1], 1, 101);
        comment(other, theirs, "their note");
        comment(other, mine, "note on mine");
        MainActivity main = loggedInMain(me);
        HelpFragment tab = helpTab(main);
        HelpDetailActivity detail = openDetail(main, tab, "theirs " + other[1]);
        ListView lv = comments(detail);
        waitFor(() -> rows(lv).size() == 1);
        viewWithText(swipe(lv, 1), "删除").performClick();
        waitFor(() -> "只能删除自己的评论".equals(toastOrNull()));
        assertEquals(1, rows(lv).size());
        assertEquals("评论 1", text(detail, R.id.tv_comment_count));
        HelpDetailActivity own = openDetail(main, tab, "ours " + me[1]);
        ListView ownList = comments(own);
        waitFor(() -> rows(ownList).size() == 1);
        viewWithText(swipe(ownList, 1), "删除").performClick();
        waitFor(() -> rows(ownList).isEmpty());
        assertEquals(0, post("/help/comment_list", "helpId", "" + mine).getAsJsonArray("comments").size());
    }

    /** The publish form's checks, in the order the code makes them; changing the parent drops the sub category. */
    @Test
    public void publishChecks() throws Exception {
        String[] me = newUser();
        addHelp(me, "any", 1, 101);
        MainActivity main = loggedInMain(me);
        helpTab(main).getView().findViewById(R.id.view_top_right).performClick();
        HelpAddActivity add = startNext(main, HelpAddActivity.class);
        View release = add.findViewById(R.id.view_top_right);
        release.performClick();
        assertEquals(add.getString(R.string.share_image_least_one), toast());
        takePhoto(add, jpeg());
        release.performClick();
        assertEquals(add.getString(R.string.share_content_no_null), toast());
        ((EditText) add.findViewById(R.id.et_help_content)).setText("help!");
        release.performClick();
        assertEquals(add.getString(R.string.select_parent_category), toast());
        add.findViewById(R.id.tv_sub_category).performClick();
        assertEquals(add.getString(R.string.select_first_category), toast());
        waitFor(() -> { add.findViewById(R.id.tv_parent_category).performClick(); return popup() != null; });
        tap((ListView) popup().findViewById(R.id.listview), 0);
        release.performClick();
        assertEquals(add.getString(R.string.select_sub_category), toast());
        pick(add, R.id.tv_sub_category, 2);
        assertEquals("临时寄养", text(add, R.id.tv_sub_category));
        pick(add, R.id.tv_parent_category, 2);
        assertEquals(add.getString(R.string.select_sub_category), text(add, R.id.tv_sub_category));
        release.performClick();
        assertEquals(add.getString(R.string.select_sub_category), toast());
        assertFalse(add.isFinishing());
    }
}
