package com.braletia.maoguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.braletia.maoguanjia.activity.DynamicAddActivity;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.activity.LoginActivity;
import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.PreviewImageActivity;
import com.braletia.maoguanjia.fragment.FollowFragment;
import com.braletia.maoguanjia.fragment.HomePageFragment;
import com.braletia.maoguanjia.fragment.LocationFragment;
import com.braletia.maoguanjia.fragment.RecommendFragment;
import com.app.controller.ControllerFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posts ("dynamics", jobs #13-#22): the three feeds, a post's detail, likes, comments, delete, report, publish. */
@Config(qualifiers = "w360dp-h1000dp")
public class DynamicTest extends AppTestBase {
    /**
     * Seeds 11-digit phones between 15000000000 and 15099999999, since the nanoTime remainder lies
     * in 0..99999999, so reruns against the same server are unlikely to reuse a number;
     * incrementAndGet gives each new account the next one.
     */
    private static final AtomicLong PHONE = new AtomicLong(15000000000L + System.nanoTime() % 100000000L);

    // ---- helpers ----

    /** Sends a form to the server (as the given fields say) and answers its JSON reply. */
    static JsonObject api(String path, String... kv) throws Exception {
        // Keys are appended as they are and only values are URL-encoded, pairing kv[i] with
        // kv[i+1], so an odd count of strings throws out of bounds; api("/card/like", "userId",
        // "7", "cardId", "9") sends log=1&userId=7&cardId=9.
        StringBuilder form = new StringBuilder("log=1");   // a logged-in caller's request
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        // Asking for output makes HttpURLConnection send a POST, with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failed request fails the test; otherwise
        // the whole body is read before Gson parses it as one object.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new Gson().fromJson(b.toString("UTF-8"), JsonObject.class);
        }
    }

    /** A new account with a unique phone; answers its id (the phone is PHONE's value). */
    static String newUser(String nickname) throws Exception {
        String phone = String.valueOf(PHONE.incrementAndGet());
        // Every account gets the password that login types, so any account made here can sign in
        // while it is the latest.
        return api("/user/register", "username", phone, "password", "secret1", "nickname", nickname).get("id").getAsString();
    }

    /** Logs the last created account in through the login screen. */
    static void login() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(String.valueOf(PHONE.get()));
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Only the account from the most recent newUser can sign in, so tests call login right
        // after creating the user who acts.
        waitFor(login::isFinishing);
    }

    static String post(String userId, String content, String city) throws Exception {
        // Every post carries the same four picture names, trailing comma included; the detail test
        // counts four grid cells from this list.
        return api("/card/add", "userId", userId, "content", content, "picture", "a.jpg,b.jpg,c.jpg,d.jpg,", "city", city)
                .get("id").getAsString();
    }

    /** A file's bytes as text, to compare sets of pictures. */
    static String base64(File f) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
    }

    /** What the server serves at these addresses, as base64 text. */
    static Set<String> served(List<String> urls) throws Exception {
        // A set ignores order and duplicates, so two equal sets mean the same pictures in any
        // order.
        Set<String> out = new HashSet<String>();
        for (String url : urls) {
            out.add(Base64.getEncoder().encodeToString(MediaTest.get(url)));
        }
        return out;
    }

    static String comment(String userId, String cardId, String content) throws Exception {
        return api("/card/comment_add", "userId", userId, "cardId", cardId, "content", content).get("id").getAsString();
    }

    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast with a custom view is read by joining the texts found in that view, and a plain
        // toast gives its text directly; null means no toast has been shown since the last reset.
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", visibleTexts(t.getView()));
    }

    static void settle() throws InterruptedException {
        // Twenty-five rounds of idling the main looper, with a 20 ms pause between them, give
        // background work at least about half a second to post its results and have them run.
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Assumes the home page is the main activity's first fragment and that the feeds are its
        // child fragments; the first child of the requested type is returned.
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static PullToRefreshListView ptr(Fragment f) {
        // All three feeds use the same list id, so this works for any of them.
        return (PullToRefreshListView) f.getView().findViewById(R.id.list);
    }

    /** The rows of a list (without header and footer views). */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // The pull-to-refresh header makes ListView wrap the adapter; unwrapping leaves only the
        // data rows, so getCount counts posts or comments, while list positions stay shifted by
        // the header count.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The contents of a feed's rows, top first. */
    static String feed(Fragment f) {
        ListView list = ptr(f).getRefreshableView();
        StringBuilder b = new StringBuilder();
        // Each row is built fresh with a null convert view, so rows off screen count too; two
        // posts B above A give "B|A|".
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = rows(list).getView(i, null, list);
            b.append(((TextView) row.findViewById(R.id.tv_content)).getText()).append('|');
        }
        return b.toString();
    }

    /** The laid-out row of a list that shows the text. */
    static View rowWith(ListView list, String text) {
        // Unlike feed, this looks only at children laid out on screen, which is why the class asks
        // for a 1000dp-tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + visibleTexts(list));
    }

    /** Opens a post's detail from the recommend feed, as a tap on its text does. */
    static DynamicDetailedActivity openDetail(String content) throws Exception {
        MainActivity main = main();
        RecommendFragment rec = page(main, RecommendFragment.class);
        ListView list = ptr(rec).getRefreshableView();
        // The trailing bar keeps a post whose text merely starts with content from matching.
        waitFor(() -> feed(rec).contains(content + "|"));
        rowWith(list, content).findViewById(R.id.tv_content).performClick();
        DynamicDetailedActivity d = startNext(main, DynamicDetailedActivity.class);
        // Waiting for a comment row means the post must already have a comment, which is why each
        // test that opens a detail adds one first; the nickname check waits for the header to
        // fill.
        waitFor(() -> rows(comments(d)).getCount() > 0 && !((TextView) d.findViewById(R.id.tv_nickname)).getText().toString().isEmpty());
        settle();
        return d;
    }

    static ListView comments(Activity d) {
        return (ListView) d.findViewById(R.id.lv_comments);
    }

    static String header(Activity d) {
        // Child 0 of the comment list is the post's header view, so comments start at child 1; its
        // texts are joined with spaces.
        return String.join(" ", visibleTexts(comments(d).getChildAt(0)));
    }

    /** The popup of the title's right icon, and its rows' texts. */
    static ListView titleMenu(Activity d) {
        d.findViewById(R.id.view_top_right).performClick();
        // The tapped icon opens a popup, and Robolectric records the newest popup window on the
        // application, where its list is looked up.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) pop.getContentView().findViewById(R.id.list_report);
    }

    /** Taps the laid-out row that shows the text. */
    static void clickRow(ListView list, String text) {
        View row = rowWith(list, text);
        // getPositionForView gives the position counted with headers, as item listeners receive
        // it.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    static void clickItem(ListView list, int position) {
        // Builds a fresh row for the position, so it works whether or not the list has been laid
        // out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    static void send(Activity d, String text) {
        ((EditText) d.findViewById(R.id.et_input_content)).setText(text);
        d.findViewById(R.id.tv_send_message).performClick();
    }

    /** Swipes a row to the left with the finger, as a user opens its menu. */
    static void swipe(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 80% of the list's width, halfway down the row.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 50 px each carry it 250 px left in 50 ms, and it lifts at that point after
        // 60 ms, one continuous horizontal drag.
        for (int k = 1; k <= 5; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x - k * 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 250, y, 0));
    }

    // ---- one test per job ----

    /** #13: the recommend feed shows new posts, pull down reloads, a tap opens the post. */
    @Test
    public void recommendFeedShowsPostsAndOpensOne() throws Exception {
        // Four older posts come first, so the newest sits above other rows and a second row exists
        // for the recycling check.
        String a = newUser("推荐甲");
        for (int k = 0; k < 4; k++) {
            post(a, "推荐的旧动态" + k, "上海市");
        }
        post(a, "推荐的第一条", "上海市");
        MainActivity main = main();
        RecommendFragment rec = page(main, RecommendFragment.class);
        // startsWith checks order: the newest post must be the first row.
        waitFor(() -> feed(rec).startsWith("推荐的第一条|"));
        ListView list = ptr(rec).getRefreshableView();
        // Row texts in order are the author, the relative time, the content, the like count and
        // the comment count.
        assertEquals("[推荐甲, 刚刚, 推荐的第一条, 赞 0, 评论 0]", visibleTexts(rowWith(list, "推荐的第一条")).toString());
        // a recycled row whose author has no avatar drops the avatar it showed before
        View recycled = rows(list).getView(0, null, list);
        ImageView avatar = (ImageView) recycled.findViewById(R.id.iv_user_avatar);
        avatar.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Passing the recycled row as convertView for row 1 makes the adapter rebind it; the
        // avatar must come from the default resource, not keep the 4x4 bitmap.
        rows(list).getView(1, recycled, list);
        assertEquals(R.drawable.icon_user_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        post(a, "推荐的第二条", "北京市");
        // Calls the pull-down callback directly, as the gesture would.
        rec.onPullDownToRefresh(ptr(rec));
        waitFor(() -> feed(rec).startsWith("推荐的第二条|推荐的第一条|"));
        settle();
        // a second tap on the tab showing, within a second, scrolls the feed to its top
        list.setSelection(rows(list).getCount() - 1);
        settle();
        assertTrue(list.getFirstVisiblePosition() > list.getHeaderViewsCount());
        main.findViewById(R.id.tv_recommend).performClick();
        main.findViewById(R.id.tv_recommend).performClick();
        settle();
        assertTrue(list.getFirstVisiblePosition() <= list.getHeaderViewsCount());   // the first row shows
        rowWith(list, "推荐的第二条").findViewById(R.id.tv_content).performClick();
        DynamicDetailedActivity d = startNext(main, DynamicDetailedActivity.class);
        // The detail opened from the newest row names its author in the header.
        waitFor(() -> header(d).contains("推荐甲"));
    }

    /** #14: the follow feed shows the posts of the people the user follows, once logged in. */
    @Test
    public void followFeedShowsFollowedAuthorsOnly() throws Exception {
        String followed = newUser("被关注者"), other = newUser("路人");
        post(followed, "关注的人发的", "上海市");
        post(other, "路人发的", "上海市");
        // The follower is created last so that login signs in as them; the follow is recorded on
        // the server before the feed loads.
        String me = newUser("关注者");
        api("/user/follow", "userId", me, "followId", followed);
        login();
        FollowFragment follow = page(main(), FollowFragment.class);
        waitFor(() -> !feed(follow).isEmpty());
        // The exact string proves the other author's post is absent and nothing else is listed.
        assertEquals("关注的人发的|", feed(follow));
    }

    /** #15: the same-city feed shows the posts made in the device's city. */
    @Test
    public void cityFeedShowsPostsOfTheDevicesCity() throws Exception {
        String a = newUser("同城甲");
        post(a, "上海的猫", "上海市");
        post(a, "北京的猫", "北京市");
        LocationFragment city = page(main(), LocationFragment.class);
        // The Beijing post is made in the same run, so its absence shows the feed keeps posts from
        // other cities out.
        waitFor(() -> feed(city).contains("上海的猫|"));
        assertFalse(feed(city).contains("北京的猫|"));
    }

    /** #16: the detail shows the header, every image, the praisers and the comments. */
    @Test
    public void detailShowsHeaderImagesPraisersAndComments() throws Exception {
        String a = newUser("详情甲"), b = newUser("点赞乙"), c = newUser("点赞丙");
        String card = post(a, "四张图的动态", "上海市");
        api("/card/like", "userId", b, "cardId", card);
        api("/card/like", "userId", c, "cardId", card);
        comment(b, card, "第一条评论");
        comment(c, card, "第二条评论");
        DynamicDetailedActivity d = openDetail("四张图的动态");
        // Praisers are listed latest first: 丙 liked after 乙.
        assertEquals("详情甲 刚刚 四张图的动态 点赞丙,点赞乙 评论 2", header(d));
        GridView grid = (GridView) d.findViewById(R.id.gv_content_image);
        // One cell for each of the four picture names that post gives.
        assertEquals(4, grid.getChildCount());
        // Comments run newest first below the header at child 0.
        assertTrue(visibleTexts(comments(d).getChildAt(1)).contains("第二条评论"));
        assertTrue(visibleTexts(comments(d).getChildAt(2)).contains("第一条评论"));
    }

    /** #17: like adds the user to the praisers, unlike takes them away; the server keeps both. */
    @Test
    public void likeAndUnlike() throws Exception {
        String a = newUser("被赞甲");
        String card = post(a, "等人点赞", "上海市");
        // The comment lets openDetail finish waiting.
        comment(a, card, "沙发");
        // The liker is the last account, so login signs in as them.
        newUser("点赞者");
        login();
        DynamicDetailedActivity d = openDetail("等人点赞");
        d.findViewById(R.id.iv_dynamic_praise).performClick();
        waitFor(() -> header(d).contains("点赞者"));
        // The server is checked as well as the screen.
        assertEquals(1, api("/card/praise_list", "id", card).getAsJsonArray("users").size());
        d.findViewById(R.id.iv_dynamic_praise).performClick();
        waitFor(() -> !header(d).contains("点赞者"));
        assertEquals(0, api("/card/praise_list", "id", card).getAsJsonArray("users").size());
    }

    /** #18: a comment goes on top and counts; tapping a comment makes the next one a reply to it. */
    @Test
    public void commentAndReply() throws Exception {
        String a = newUser("楼主甲");
        String card = post(a, "来评论吧", "上海市");
        comment(a, card, "楼主先说");
        newUser("评论乙");
        login();
        DynamicDetailedActivity d = openDetail("来评论吧");
        ListView list = comments(d);
        send(d, "我来评论");
        waitFor(() -> header(d).endsWith("评论 2"));
        settle();
        // The new comment lands at child 1, directly under the header and above the author's older
        // one.
        assertTrue(visibleTexts(list.getChildAt(1)).contains("我来评论"));
        clickRow(list, "楼主先说");
        assertEquals("回复给:楼主甲", ((EditText) d.findViewById(R.id.et_input_content)).getHint().toString());
        send(d, "回复楼主");
        waitFor(() -> header(d).endsWith("评论 3"));
        settle();
        // A reply shows the replied author's name before its text.
        assertTrue(visibleTexts(list.getChildAt(1)).contains("回复楼主甲：回复楼主"));
        // Three on the server: the author's comment, the plain comment and the reply.
        assertEquals(3, api("/card/comment_list", "cardId", card).getAsJsonArray("comments").size());
    }

    /** #19: swiping a comment shows 删除; it takes the comment away here and on the server. */
    @Test
    public void swipeDeletesAComment() throws Exception {
        String a = newUser("楼主丙");
        String card = post(a, "评论会被删", "上海市");
        comment(a, card, "留着的评论");
        String mine = newUser("删评论者");
        comment(mine, card, "要删的评论");
        login();
        DynamicDetailedActivity d = openDetail("评论会被删");
        ListView list = comments(d);
        swipe(list, rowWith(list, "要删的评论"));
        // After the swipe the row shows a 删除 control, found by its text.
        viewWithText(rowWith(list, "要删的评论"), "删除").performClick();
        waitFor(() -> header(d).endsWith("评论 1"));
        settle();
        // One data row is left; the header is not counted.
        assertEquals(1, rows(list).getCount());
        assertTrue(visibleTexts(list.getChildAt(1)).contains("留着的评论"));
        assertEquals(1, api("/card/comment_list", "cardId", card).getAsJsonArray("comments").size());
    }

    /** #20: the owner's menu offers 删除动态; the post is gone and the screen closes. */
    @Test
    public void ownerDeletesThePost() throws Exception {
        String a = newUser("删帖者");
        String card = post(a, "马上删掉", "上海市");
        comment(a, card, "自己评论");
        login();
        DynamicDetailedActivity d = openDetail("马上删掉");
        ListView menu = titleMenu(d);
        assertEquals("删除动态", String.join("", visibleTexts(menu.getAdapter().getView(0, null, menu))));
        clickItem(menu, 0);
        waitFor(d::isFinishing);
        // The server answers the deleted post's detail with errorCode 1.
        assertEquals(1, api("/card/detail", "id", card).get("errorCode").getAsInt());
        // opened again from a feed that still shows it, the post does not load, and a comment only says so
        ShadowToast.reset();
        // Reuses the old intent, which still names the deleted post, to open the screen again.
        DynamicDetailedActivity gone = Robolectric.buildActivity(DynamicDetailedActivity.class, d.getIntent()).setup().get();
        // The failed load raises a toast; waiting for it makes sure loading has ended before the
        // comment is sent.
        waitFor(() -> lastToast() != null);
        send(gone, "还在吗");
        // The comment fails with the app's request-failure string.
        assertEquals(gone.getString(R.string.error_request_fail), lastToast());
    }

    /** #21: another's menu offers 举报; the server's answer is shown. */
    @Test
    public void reportAPost() throws Exception {
        String a = newUser("被举报者");
        String card = post(a, "可疑的动态", "上海市");
        comment(a, card, "评论");
        newUser("举报者");
        login();
        DynamicDetailedActivity d = openDetail("可疑的动态");
        ListView menu = titleMenu(d);
        assertEquals("举报", String.join("", visibleTexts(menu.getAdapter().getView(0, null, menu))));
        clickItem(menu, 0);
        // The toast must show exactly this text.
        waitFor(() -> "举报成功，我们会尽快处理".equals(lastToast()));
    }

    /** Takes one picture with the camera from the form's add cell, as the camera app would answer; answers its file. */
    static File takePhoto(DynamicAddActivity add) throws Exception {
        GridView grid = (GridView) add.findViewById(R.id.gv_dynamic_add_image);
        // The add cell is the last one in the grid, after the photos taken so far.
        int addCell = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(addCell, null, grid), addCell, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_camera_pop_camera).performClick();
        // The camera button starts an image-capture intent whose EXTRA_OUTPUT names the file the
        // photo must be written to.
        Intent capture = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8x8 JPEG at that path, as a camera would.
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result is RESULT_OK with no data, so the form must read the picture from the output
        // path it chose.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
        return new File(out.getPath());
    }

    /**
     * #22: three photos taken, one removed in the preview; the post is uploaded, published and shows first in the feed.
     * An upload that fails (a photo gone) leaves the form; the retry posts the photos as they are then.
     */
    @Test
    public void publishAPostWithPhotos() throws Exception {
        String me = newUser("发帖者");
        login();
        MainActivity main = main();
        main.findViewById(R.id.iv_add_dynamic).performClick();
        DynamicAddActivity add = startNext(main, DynamicAddActivity.class);
        // Three photos plus the add cell make four grid cells.
        File[] shots = { takePhoto(add), takePhoto(add), takePhoto(add) };
        GridView grid = (GridView) add.findViewById(R.id.gv_dynamic_add_image);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent previewIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        // The preview is built from the intent the form started; its right icon removes the shown
        // photo and Back sets the result. That result is handed to the form by hand, since the two
        // activities are built separately.
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.view_top_right).performClick();
        preview.onBackPressed();
        shadowOf(add).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Two photos plus the add cell make 3.
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) add.findViewById(R.id.et_dynamic_content)).setText("  两张照片的新动态 ");
        // Deleting the file behind the last remaining photo makes the first upload fail.
        assertTrue(shots[2].delete());
        add.findViewById(R.id.view_top_right).performClick();
        waitForFailedUpload();
        // The form stays open after the failed upload.
        assertFalse(add.isFinishing());
        // retaken holds the base64 of the files that MediaTest.picture returns for the two
        // remaining shots; the retry must upload these, not the photos as first taken.
        Set<String> retaken = Set.of(base64(MediaTest.picture(shots[1], 9, 9)), base64(MediaTest.picture(shots[2], 10, 10)));
        add.findViewById(R.id.view_top_right).performClick();
        waitFor(add::isFinishing);

        // The first of this account's own cards is the new post, the only one it made.
        JsonObject mine = api("/card/user_own_list", "id", me).getAsJsonArray("cards").get(0).getAsJsonObject();
        // The content is published with its surrounding spaces trimmed.
        assertEquals("两张照片的新动态", mine.get("content").getAsString());
        // The picture field is split on commas and each address is fetched, so the stored names
        // must lead to the retaken bytes.
        assertEquals(retaken, served(Arrays.asList(mine.get("picture").getAsString().split(","))));
        RecommendFragment rec = page(main(), RecommendFragment.class);
        waitFor(() -> feed(rec).startsWith("两张照片的新动态|"));
    }

    // ---- rules ----

    /** Pulling up loads the next page of a feed; at the last page it only says so. The comments page the same way. */
    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        String a = newUser("多页甲");
        // Counts page 1 now so that enough posts are added to need a second page: with none there,
        // 62 posts plus the one below make 63.
        int total = api("/card/new_list", "page", "1").getAsJsonArray("cards").size();
        for (int i = total; i <= 61; i++) {
            post(a, "凑数的动态" + i, "上海市");
        }
        String card = post(a, "评论很多的动态", "上海市");
        for (int i = 1; i <= 61; i++) {
            comment(a, card, "评论" + i);
        }
        JsonObject first = api("/card/new_list", "page", "1");
        int pages = first.get("totalPage").getAsInt();
        MainActivity main = main();
        RecommendFragment rec = page(main, RecommendFragment.class);
        ListView list = ptr(rec).getRefreshableView();
        // A page holds 60 rows, as the first load shows.
        waitFor(() -> rows(list).getCount() == 60);
        // Loads each further page the server reports, waiting each time until rows are added.
        for (int p = 2; p <= pages; p++) {
            int before = rows(list).getCount();
            rec.onPullUpToRefresh(ptr(rec));
            waitFor(() -> rows(list).getCount() > before);
        }
        int all = rows(list).getCount();
        // One pull past the last page adds no rows and shows a toast instead.
        rec.onPullUpToRefresh(ptr(rec));
        settle();
        assertEquals("已经是最后一页了", lastToast());
        assertEquals(all, rows(list).getCount());

        rowWith(list, "评论很多的动态").findViewById(R.id.tv_content).performClick();
        DynamicDetailedActivity d = startNext(main, DynamicDetailedActivity.class);
        ListView cl = comments(d);
        // Comments load 60 at first, although 61 exist.
        waitFor(() -> rows(cl).getCount() == 60);
        // The first round loads the 61st comment; the second shows that reaching the end again
        // adds nothing.
        for (int round = 0; round < 2; round++) {
            // Selecting the count moves to the last row, since the header puts data rows one
            // position higher.
            cl.setSelection(rows(cl).getCount());
            settle();
            // The idle scroll callback is called directly, as a scroll that stops at the bottom
            // would.
            d.onScrollStateChanged(cl, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            settle();
            assertEquals(61, rows(cl).getCount());
        }
    }

    /** A guest must log in to reply or comment; empty text is not sent; one's own comment cannot be replied to; Back drops a reply. */
    @Test
    public void commentChecks() throws Exception {
        String a = newUser("检查甲");
        String card = post(a, "检查评论规则", "上海市");
        comment(a, card, "甲的评论");
        // No one logs in before this point in the test, so the detail opens for a guest.
        DynamicDetailedActivity guest = openDetail("检查评论规则");
        ListView guestList = comments(guest);
        clickRow(guestList, "甲的评论");
        // Tapping a comment as a guest leads to the login screen.
        startNext(guest, LoginRegisterActivity.class);
        send(guest, "游客评论");
        // Sending as a guest also leads to the login screen, though not at once, hence the wait.
        waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
        startNext(guest, LoginRegisterActivity.class);

        String b = newUser("检查乙");
        comment(b, card, "乙的评论");
        login();
        DynamicDetailedActivity d = openDetail("检查评论规则");
        ListView list = comments(d);
        EditText input = (EditText) d.findViewById(R.id.et_input_content);
        // Blank text counts as empty.
        send(d, "   ");
        assertEquals("评论内容不能为空", lastToast());
        clickRow(list, "乙的评论");
        assertEquals("不能回复自己的评论", lastToast());
        assertEquals("发表评论", input.getHint().toString());
        // Position count+1 lies past the last comment, since the header shifts data rows by one.
        list.performItemClick(null, rows(list).getCount() + 1, 0);   // a position without a comment does nothing
        assertEquals("发表评论", input.getHint().toString());
        clickRow(list, "甲的评论");
        assertEquals("回复给:检查甲", input.getHint().toString());
        // Back with a reply pending drops the reply instead of closing the screen.
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isFinishing());
        send(d, "不是回复");
        waitFor(() -> header(d).endsWith("评论 3"));
        JsonArray all = api("/card/comment_list", "cardId", card).getAsJsonArray("comments");
        assertEquals(3, all.size());
        // The newest comment heads the server's list, and a parentId of 0 shows it was sent as a
        // plain comment, not a reply.
        assertEquals(0, all.get(0).getAsJsonObject().get("parentId").getAsInt());
    }

    /** Only the author may delete a post (others get 举报) or a comment on another's post. */
    @Test
    public void onlyOwnersDelete() throws Exception {
        String a = newUser("主人甲");
        String card = post(a, "别人的动态", "上海市");
        comment(a, card, "主人的评论");
        newUser("访客乙");
        login();
        DynamicDetailedActivity d = openDetail("别人的动态");
        ListView menu = titleMenu(d);
        // A visitor's menu holds a single item.
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("举报", String.join("", visibleTexts(menu.getAdapter().getView(0, null, menu))));
        ListView list = comments(d);
        swipe(list, rowWith(list, "主人的评论"));
        viewWithText(rowWith(list, "主人的评论"), "删除").performClick();
        waitFor(() -> "只能删除自己的评论".equals(lastToast()));
        // The row and the server's comment both remain.
        assertEquals(1, rows(list).getCount());
        assertEquals(1, api("/card/comment_list", "cardId", card).getAsJsonArray("comments").size());
    }

    /** A post needs an image and text (nothing is sent without them) and holds six images at most. */
    @Test
    public void publishChecks() throws Exception {
        String me = newUser("没写完的人");
        login();
        DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_dynamic_content)).setText("只有文字");
        add.findViewById(R.id.view_top_right).performClick();
        // Text alone, with no image, is refused.
        assertEquals("请至少添加一张图片", lastToast());
        takePhoto(add);
        ((EditText) add.findViewById(R.id.et_dynamic_content)).setText("   ");
        add.findViewById(R.id.view_top_right).performClick();
        assertEquals("分享内容不能为空", lastToast());
        settle();
        assertFalse(add.isFinishing());
        // Neither refused attempt reached the server.
        assertEquals(0, api("/card/user_own_list", "id", me).getAsJsonArray("cards").size());
        for (int i = 2; i <= 6; i++) {
            takePhoto(add);
        }
        GridView grid = (GridView) add.findViewById(R.id.gv_dynamic_add_image);
        // Six photos fill the grid and the add cell is gone, so all six cells are photos.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 0);
        // The last cell now opens the preview instead of the camera popup.
        assertEquals(PreviewImageActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
