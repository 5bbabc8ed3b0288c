/*
 * Exercises the app's private-message, follow, fan and find-people screens under Robolectric
 * against the server that the shared api helper calls. Each test first builds server state
 * directly (accounts, letters, follows, posts) and logs one account in. It then opens a screen
 * from the main activity's person tab, waits for its list to fill, taps rows or buttons, and
 * checks both the rendered rows and what the server now reports. State created before a screen
 * opens appears in its first load; state created afterwards only appears after a pull or refresh.
 */
package com.braletia.maoguanjia;

import static com.braletia.maoguanjia.DynamicTest.api;
import static com.braletia.maoguanjia.DynamicTest.clickItem;
import static com.braletia.maoguanjia.DynamicTest.clickRow;
import static com.braletia.maoguanjia.DynamicTest.login;
import static com.braletia.maoguanjia.DynamicTest.main;
import static com.braletia.maoguanjia.DynamicTest.newUser;
import static com.braletia.maoguanjia.DynamicTest.post;
import static com.braletia.maoguanjia.DynamicTest.rowWith;
import static com.braletia.maoguanjia.DynamicTest.rows;
import static com.braletia.maoguanjia.DynamicTest.send;
import static com.braletia.maoguanjia.DynamicTest.settle;
import static com.braletia.maoguanjia.DynamicTest.titleMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletia.maoguanjia.activity.AddFriendActivity;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.activity.FansListActivity;
import com.braletia.maoguanjia.activity.FollowListActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.PrivateMessageActivity;
import com.braletia.maoguanjia.activity.PrivateMessageDetailActivity;
import com.braletia.maoguanjia.activity.UserCenterActivity;
import com.braletia.maoguanjia.fragment.PersonFragment;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Private messages and the social graph (jobs #42-#53). */
@Config(qualifiers = "w360dp-h1000dp")
public class SocialTest extends AppTestBase {

    // ---- helpers ----

    /** A new account, logged in through the login screen; answers its id. */
    private static String me(String nickname) throws Exception {
        // The returned id is what the api-based helpers below take as userId, receiverId or
        // followId.
        String id = newUser(nickname);
        login();
        return id;
    }

    private static void letter(String from, String to, String text) throws Exception {
        // Writes the letter on the server without going through the UI, so an open conversation
        // screen shows it only after its next load.
        api("/letter/add", "userId", from, "receiverId", to, "content", text);
    }

    private static void follow(String who, String whom) throws Exception {
        // The first argument becomes the follower and the second the followed account.
        api("/user/follow", "userId", who, "followId", whom);
    }

    /** Whether `who` follows `whom`, as the server has it. */
    private static boolean follows(String who, String whom) throws Exception {
        // The reply's "flag" field answers, as seen by `who`, whether `who` follows `whom`; tests
        // use it to confirm that a UI tap reached the server.
        return api("/user/info", "userId", who, "id", whom).get("flag").getAsBoolean();
    }

    /** Taps a view of the person tab and starts the screen it opens. */
    private static <T extends Activity> T fromPersonTab(int id, Class<T> screen) throws Exception {
        // Switches to the person tab, clicks the requested view inside the person fragment, then
        // starts the activity that click asked for and casts it to `screen`.
        MainActivity main = main();
        main.findViewById(R.id.tv_person).performClick();
        // Lets the tab switch run before the fragment list is scanned, so the fragment's view can
        // be found.
        settle();
        // Every fragment the manager holds is checked and only the PersonFragment's view is
        // clicked; if no PersonFragment is present, nothing is clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                f.getView().findViewById(id).performClick();
            }
        }
        return startNext(main, screen);
    }

    private static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // The pull-to-refresh widget wraps a ListView, and that inner view is the one holding the
        // adapter and rows; a plain ListView is returned as is, and any other view type fails the
        // cast.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Each row's texts (as its adapter binds it), joined by spaces. */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<String>();
        // The count is read again on each pass, so the loop follows whatever the adapter holds at
        // that moment.
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row for every
            // position, so rows outside the laid-out area are included too, e.g. "来信乙 刚刚 我给乙的".
            out.add(String.join(" ", visibleTexts(rows(list).getView(i, null, list))));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a row's follow button shows "followed". */
    private static boolean shownFollowed(View row, int id) {
        // Robolectric's shadow records which resource a drawable was created from; any other
        // resource, including the not-followed image, gives false.
        int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
        return res == R.drawable.button_user_list_added_selected;
    }

    /** Opens the conversation whose last message is `last` from the person tab's 私信. */
    private static PrivateMessageDetailActivity conversation(String last) throws Exception {
        // Opens the conversation list from the person tab, then opens the row whose text contains
        // `last`.
        PrivateMessageActivity pm = fromPersonTab(R.id.rl_private_message, PrivateMessageActivity.class);
        ListView list = list(pm, R.id.list);
        // The check is a substring test on the joined list text, so `last` may appear in any row.
        waitFor(() -> texts(list).toString().contains(last));
        // Rows must be laid out before clickRow can tap one.
        settle();
        clickRow(list, last);
        return startNext(pm, PrivateMessageDetailActivity.class);
    }

    private static AddFriendActivity addFriend() throws Exception {
        AddFriendActivity add = fromPersonTab(R.id.rl_add_friend, AddFriendActivity.class);
        // Returns only once at least one recommendation has loaded, so searches and row checks
        // start from a filled list.
        waitFor(() -> rows(list(add, R.id.prl_add_friend)).getCount() > 0);
        return add;
    }

    /** Searches with the search button; answers the list once it shows `nickname` alone. */
    private static ListView search(AddFriendActivity add, String key, String nickname) throws Exception {
        ((EditText) add.findViewById(R.id.edtTxt_search)).setText(key);
        // Uses the search button rather than the typing delay, so no looper time has to pass.
        add.findViewById(R.id.linear_search).performClick();
        ListView list = list(add, R.id.prl_add_friend);
        // Waits until the list holds exactly one row equal to `nickname`; recommendations still
        // showing, or several matches, keep it waiting.
        waitFor(() -> texts(list).equals(Arrays.asList(nickname)));
        settle();
        return list;
    }

    /** The screen that ll_fans_click or ll_follow_click opens, and its list. */
    private static Class<? extends Activity> people(int click) {
        // Any id other than ll_fans_click maps to the follow list.
        return click == R.id.ll_fans_click ? FansListActivity.class : FollowListActivity.class;
    }

    private static PullToRefreshListView people(Activity a) {
        // A FansListActivity uses lVi_fans; every other activity is treated as a follow list, and
        // a view that is not a PullToRefreshListView fails the cast.
        return (PullToRefreshListView) a.findViewById(a instanceof FansListActivity ? R.id.lVi_fans : R.id.lVi_follows);
    }

    private static String title(Activity a) {
        // The title bar text is looked up from the window's root view.
        return text(a.getWindow().getDecorView(), R.id.txt_top_center);
    }

    /** Starts a pull-to-refresh list's reload at once, as the end of a pull-down does. */
    @SuppressWarnings("unchecked")
    private static void refresh(PullToRefreshListView ptr) throws Exception {
        // The library keeps the activity's listener in a private field, so it is read by
        // reflection and onPullDownToRefresh is called directly, skipping the gesture and its
        // animation.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        // If no two-way refresh listener was registered, the field is null and the call throws
        // NullPointerException.
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(ptr)).onPullDownToRefresh(ptr);
    }

    /** Drags a pull-to-refresh list with the finger: up at its end, or down at its top. */
    private static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        // Goes to the last data row, skipping footer views, for a pull up, or to the first row for
        // a pull down; the library only takes a pull at that edge. With 62 items and one footer,
        // position 60 is selected.
        list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
        // Lets the selection lay out before the touches arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Starts at 80% of the height and moves up for a pull up, or at 20% and moves down for a
        // pull down; ten steps of 60 px drag 600 px in total.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() * (up ? 0.8f : 0.2f), dy = up ? -60 : 60;
        // All events share one down time; the ten moves are 10 ms apart and the release comes at
        // t+110 on the last point.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + k * dy, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 10 * dy, 0));
        // One second of looper time lets the release animation finish and the refresh callback it
        // starts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // ---- one test per job ----

    /** #42: 私信 lists my conversations, latest first (empty view when none); pull down reloads; a tap opens one. */
    @Test
    public void conversationListShowsPartnersAndOpensOne() throws Exception {
        // The screen opens before any letter exists, so the empty view is expected first.
        String a = newUser("来信甲");
        String b = newUser("来信乙");
        String me = me("收信的人");
        PrivateMessageActivity pm = fromPersonTab(R.id.rl_private_message, PrivateMessageActivity.class);
        View empty = pm.findViewById(R.id.ll_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // These letters arrive after the first load, so only the pull-down below can show them.
        letter(a, me, "甲的问候");
        letter(me, b, "我给乙的");
        PullToRefreshListView ptr = (PullToRefreshListView) pm.findViewById(R.id.list);
        pull(ptr, false);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // My letter to 来信乙 was sent last, so that conversation comes first; each row joins the
        // partner's name, a relative time and the last message.
        assertEquals(Arrays.asList("来信乙 刚刚 我给乙的", "来信甲 刚刚 甲的问候"), texts(list));
        settle();
        clickRow(list, "甲的问候");
        PrivateMessageDetailActivity d = startNext(pm, PrivateMessageDetailActivity.class);
        // The detail screen's title is the partner's nickname, not the last message.
        assertEquals("来信甲", title(d));
    }

    /** #43: a long press on a conversation offers 删除, which removes it (from my side); two deleted in a row both go. */
    @Test
    public void longPressDeletesAConversation() throws Exception {
        String a = newUser("会话甲");
        String b = newUser("会话乙");
        String c = newUser("会话丙");
        String me = me("删会话的人");
        letter(a, me, "甲的来信");
        letter(b, me, "乙的来信");
        letter(c, me, "丙的来信");
        PrivateMessageActivity pm = fromPersonTab(R.id.rl_private_message, PrivateMessageActivity.class);
        ListView list = list(pm, R.id.list);
        waitFor(() -> rows(list).getCount() == 3);
        settle();
        for (String last : new String[] { "丙的来信", "乙的来信" }) {   // the second before the first is answered
            // Each long press must show a popup that the delete tap then closes.
            rowWith(list, last).performLongClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(R.id.tv_delete).performClick();
            assertFalse(pop.isShowing());
            // This is a real-time sleep, not looper time, so the next delete is sent while the
            // previous reply may still be pending.
            Thread.sleep(200);
        }
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(Arrays.asList("会话甲 刚刚 甲的来信"), texts(list));
        // Only 会话甲 is left on the server, confirming that both deletes reached it and not just the
        // list.
        assertEquals(1, api("/letter/user_list", "userId", me).getAsJsonArray("users").size());
    }

    /** #44: the partner's messages (receive rows) and mine (send rows), oldest first, under the partner's name. */
    @Test
    public void conversationShowsBothSides() throws Exception {
        String a = newUser("聊天甲");
        String me = me("聊天的我");
        letter(a, me, "甲先说");
        letter(me, a, "我回答");
        PrivateMessageDetailActivity d = conversation("我回答");
        ListView chat = list(d, R.id.list_private_message);
        waitFor(() -> rows(chat).getCount() == 2);
        settle();
        assertEquals("聊天甲", title(d));
        // After settle the first two laid-out children are the rows; the partner's text sits in
        // the receive view and mine in the send view.
        assertEquals("甲先说", text(chat.getChildAt(0), R.id.tv_message_to));
        assertEquals("我回答", text(chat.getChildAt(1), R.id.tv_message_from));
        // Tapping the partner's avatar opens their user centre, which shows their nickname.
        chat.getChildAt(0).findViewById(R.id.iv_message_to_head_image).performClick();
        UserCenterActivity c = startNext(d, UserCenterActivity.class);
        waitFor(() -> visibleTexts(list(c, R.id.list)).contains("聊天甲"));
    }

    /** #45: a sent message is appended as mine, the input cleared and the button usable again. */
    @Test
    public void sendAMessage() throws Exception {
        String a = newUser("收信甲");
        String me = me("发信的我");
        // The account has never exchanged letters, so tapping the found user opens an empty
        // conversation.
        AddFriendActivity add = addFriend();
        clickRow(search(add, a, "收信甲"), "收信甲");
        PrivateMessageDetailActivity d = startNext(add, PrivateMessageDetailActivity.class);
        View empty = d.findViewById(R.id.rl_private_message_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        ListView chat = list(d, R.id.list_private_message);
        send(d, "第一句话");
        waitFor(() -> rows(chat).getCount() == 1);
        settle();
        assertEquals("第一句话", text(chat.getChildAt(0), R.id.tv_message_from));
        // An empty string shows that the input was cleared after the send.
        assertEquals("", text(d.getWindow().getDecorView(), R.id.et_input_content));
        assertTrue(d.findViewById(R.id.tv_send_message).isClickable());
        // Read from the partner's side, with me as receiver, so this proves the letter was stored
        // for both accounts.
        JsonArray letters = api("/letter/user_detail", "userId", a, "receiverId", me).getAsJsonArray("letters");
        assertEquals("第一句话", letters.get(0).getAsJsonObject().get("content").getAsString());
    }

    /** #46: a long press on a message offers 删除, which removes that message only; two deleted in a row both go. */
    @Test
    public void longPressDeletesOneMessage() throws Exception {
        String a = newUser("删信甲");
        String me = me("删信的我");
        letter(a, me, "要删的这句");
        letter(a, me, "也要删的");
        letter(a, me, "留下的这句");
        PrivateMessageDetailActivity d = conversation("留下的这句");
        ListView chat = list(d, R.id.list_private_message);
        waitFor(() -> rows(chat).getCount() == 3);
        settle();
        for (String text : new String[] { "要删的这句", "也要删的" }) {   // the second before the first is answered
            rowWith(chat, text).performLongClick();
            // Messages use a dialog, not the popup window that conversations use.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_delete).performClick();
            assertFalse(dialog.isShowing());
            Thread.sleep(200);
        }
        waitFor(() -> rows(chat).getCount() == 1);
        // A fresh row from the adapter is used, so the check does not depend on which children are
        // laid out.
        assertEquals("留下的这句", text(rows(chat).getView(0, null, chat), R.id.tv_message_to));
        // Read from my side; exactly one letter left means both deletes reached the server.
        JsonArray left = api("/letter/user_detail", "userId", me, "receiverId", a).getAsJsonArray("letters");
        assertEquals(1, left.size());
        assertEquals("留下的这句", left.get(0).getAsJsonObject().get("content").getAsString());
    }

    /** #47 (and #49 there): whom I follow, newest first; the row button unfollows; an avatar opens their centre. */
    @Test
    public void followsListShowsWhomIFollow() throws Exception {
        String a = newUser("被关注甲");
        String b = newUser("被关注乙");
        String me = me("关注别人的人");
        // b is followed after a, so b is expected at the top.
        follow(me, a);
        follow(me, b);
        FollowListActivity f = fromPersonTab(R.id.ll_follow_click, FollowListActivity.class);
        ListView list = list(f, R.id.lVi_follows);
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals(Arrays.asList("被关注乙", "被关注甲"), texts(list));
        settle();
        assertTrue(shownFollowed(rowWith(list, "被关注甲"), R.id.imgView_followed_add));
        rowWith(list, "被关注甲").findViewById(R.id.imgView_followed_add).performClick();
        // The button's state and the server are checked only after the unfollow toast, which marks
        // the reply.
        waitFor(() -> "已取消关注".equals(latestToast()));
        settle();
        // The row stays in the list, but its button now shows the not-followed image.
        assertFalse(shownFollowed(rowWith(list, "被关注甲"), R.id.imgView_followed_add));
        assertFalse(follows(me, a));
        rowWith(list, "被关注乙").findViewById(R.id.imgView_followed_avatar).performClick();
        UserCenterActivity c = startNext(f, UserCenterActivity.class);
        waitFor(() -> visibleTexts(list(c, R.id.list)).contains("被关注乙"));
        // following nobody any more, a reload empties the list
        api("/user/unfollow", "userId", me, "followId", b);
        // The unfollow happened on the server behind the screen, so a reload is forced to pick it
        // up.
        refresh(people(f));
        waitFor(() -> !visibleTexts(list).contains("被关注乙"));
    }

    /** #48 (and #49 there): my fans; the row button follows one back, also when the list reloads meanwhile; no fans left, the list empties. */
    @Test
    public void fansListShowsMyFans() throws Exception {
        String a = newUser("粉丝甲");
        String me = me("有粉丝的人");
        follow(a, me);
        FansListActivity f = fromPersonTab(R.id.ll_fans_click, FansListActivity.class);
        ListView list = list(f, R.id.lVi_fans);
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(Arrays.asList("粉丝甲"), texts(list));
        settle();
        // 粉丝甲 registered with sex 0, 男 as the forms store it
        assertEquals(R.drawable.gender_list_male, shadowOf(((ImageView) rowWith(list, "粉丝甲")
                .findViewById(R.id.imgView_followed_gender)).getDrawable()).getCreatedFromResId());
        assertFalse(shownFollowed(rowWith(list, "粉丝甲"), R.id.imgView_followed_add));
        // Follows back 粉丝甲, then starts a reload 200 ms later.
        rowWith(list, "粉丝甲").findViewById(R.id.imgView_followed_add).performClick();
        Thread.sleep(200);
        refresh(people(f));   // before the follow is answered
        waitFor(() -> "关注成功".equals(latestToast()));
        waitFor(() -> rows(list).getCount() == 1);
        settle();
        // After the reload the new row still shows followed, so the follow reply and the reload
        // did not overwrite each other.
        assertTrue(shownFollowed(rowWith(list, "粉丝甲"), R.id.imgView_followed_add));
        assertTrue(follows(me, a));
        api("/user/unfollow", "userId", a, "followId", me);
        refresh(people(f));
        waitFor(() -> !visibleTexts(list).contains("粉丝甲"));
    }

    /** #49: follow and unfollow from a found user's row, then from their centre's menu (关注 / 取消关注). */
    @Test
    public void followAndUnfollowFromAddFriendAndUserCenter() throws Exception {
        String a = newUser("可关注甲");
        String me = me("点关注的人");
        AddFriendActivity add = addFriend();
        ListView list = search(add, a, "可关注甲");
        // The first tap follows and the second, once the success toast has shown, unfollows the
        // same row.
        rowWith(list, "可关注甲").findViewById(R.id.imgView_addfriend_add).performClick();
        waitFor(() -> "关注成功".equals(latestToast()));
        settle();
        assertTrue(shownFollowed(rowWith(list, "可关注甲"), R.id.imgView_addfriend_add));
        rowWith(list, "可关注甲").findViewById(R.id.imgView_addfriend_add).performClick();
        waitFor(() -> "已取消关注".equals(latestToast()));

        rowWith(list, "可关注甲").findViewById(R.id.imgView_addfriend_avatar).performClick();
        UserCenterActivity c = startNext(add, UserCenterActivity.class);
        waitFor(() -> visibleTexts(list(c, R.id.list)).contains("可关注甲"));
        // The menu is read from the user centre's title bar; item 0 toggles the follow and item 1
        // is the message entry.
        ListView menu = titleMenu(c);
        assertEquals(Arrays.asList("关注", "私信"), texts(menu));
        clickItem(menu, 0);
        waitFor(() -> "关注成功".equals(latestToast()));
        assertTrue(follows(me, a));
        // The menu is fetched again because its first item now reads 取消关注 after the follow.
        menu = titleMenu(c);
        assertEquals(Arrays.asList("取消关注", "私信"), texts(menu));
        clickItem(menu, 0);
        waitFor(() -> "已取消关注".equals(latestToast()));
        assertFalse(follows(me, a));
    }

    /** #50: 添加好友 recommends the newest users, leaving out me and whom I follow; pulling down reloads. */
    @Test
    public void recommendationsLeaveOutMeAndWhomIFollow() throws Exception {
        String me = me("找朋友的人");
        newUser("推荐的甲");
        String b = newUser("已关注乙");
        follow(me, b);
        AddFriendActivity add = addFriend();
        ListView list = list(add, R.id.prl_add_friend);
        List<String> shown = texts(list);
        assertEquals("推荐的甲", shown.get(0));
        assertFalse(shown.contains("已关注乙") || shown.contains("找朋友的人"));
        newUser("后来的丙");
        // 后来的丙 was created after the list loaded, so it only appears at the top after the
        // pull-down.
        pull((PullToRefreshListView) add.findViewById(R.id.prl_add_friend), false);
        waitFor(() -> texts(list).get(0).equals("后来的丙"));
    }

    /** #51: typing an id searches 1 s after the last keystroke; the clear button brings the recommendations back. */
    @Test
    public void searchByIdAfterTyping() throws Exception {
        String a = newUser("被搜甲");
        newUser("被搜乙");
        me("搜人的人");
        AddFriendActivity add = addFriend();
        ListView list = list(add, R.id.prl_add_friend);
        int recommended = rows(list).getCount();
        EditText input = (EditText) add.findViewById(R.id.edtTxt_search);
        // Typing twice 500 ms apart: the first text's timer would fire 1000 ms after it, which is
        // within the 1499 ms that pass before the next check.
        input.setText(a.substring(0, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        input.setText(a);
        // 999 ms after the last keystroke the rows are still the recommendations, so the first
        // timer was replaced, not just delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(recommended, rows(list).getCount());
        // The one remaining millisecond completes the one-second delay and starts the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor(() -> texts(list).equals(Arrays.asList("被搜甲")));

        // Clearing empties the field and restores the same number of recommendations as before the
        // search.
        add.findViewById(R.id.imgView_clear).performClick();
        assertEquals("", input.getText().toString());
        waitFor(() -> rows(list).getCount() == recommended);
    }

    /** #52: tapping a found user opens a (new, empty) conversation with them. */
    @Test
    public void messageAFoundUser() throws Exception {
        String a = newUser("私信对象甲");
        me("想私信的人");
        AddFriendActivity add = addFriend();
        clickRow(search(add, a, "私信对象甲"), "私信对象甲");
        PrivateMessageDetailActivity d = startNext(add, PrivateMessageDetailActivity.class);
        // The title is the found user's nickname, even though no letter exists yet.
        assertEquals("私信对象甲", title(d));
        waitFor(() -> d.findViewById(R.id.rl_private_message_empty).getVisibility() == View.VISIBLE);
    }

    /** #53: another user's centre: name, fans and follows, their posts (a tap opens one), the title menu's 私信. */
    @Test
    public void userCentreShowsProfileAndPosts() throws Exception {
        String a = newUser("有动态的甲");
        String b = newUser("甲的粉丝");
        // b follows a, so a's centre should report one fan and no follows.
        follow(b, a);
        post(a, "甲的第一条", "上海市");
        post(a, "甲的第二条", "上海市");
        me("来看甲的人");
        AddFriendActivity add = addFriend();
        rowWith(search(add, a, "有动态的甲"), "有动态的甲").findViewById(R.id.imgView_addfriend_avatar).performClick();
        UserCenterActivity c = startNext(add, UserCenterActivity.class);
        ListView list = list(c, R.id.list);
        // Waits for both posts and for the header row naming the user, which come from separate
        // loads.
        waitFor(() -> rows(list).getCount() == 2 && visibleTexts(list.getChildAt(0)).contains("有动态的甲"));
        // The header's texts in order: name, fan count, fan label, follow count, follow label.
        assertEquals(Arrays.asList("有动态的甲", "1", "粉丝", "0", "关注"), visibleTexts(list.getChildAt(0)));
        assertEquals("甲的第二条", text(rows(list).getView(0, null, list), R.id.tv_content));
        settle();
        rowWith(list, "甲的第一条").findViewById(R.id.tv_content).performClick();
        DynamicDetailedActivity d = startNext(c, DynamicDetailedActivity.class);
        waitFor(() -> visibleTexts(d.findViewById(R.id.lv_comments)).contains("甲的第一条"));

        // c is still a live activity object here, so its title menu can be used after the detail
        // screen was started.
        ListView menu = titleMenu(c);
        clickItem(menu, 1);
        PrivateMessageDetailActivity chat = startNext(c, PrivateMessageDetailActivity.class);
        assertEquals("有动态的甲", title(chat));
    }

    // ---- rules ----

    /** Empty messages and searches, and non-numeric ids, send nothing; an unknown id shows the server's reason, no rows. */
    @Test
    public void inputChecks() throws Exception {
        String a = newUser("输入检查甲");
        String me = me("输入检查的人");
        letter(a, me, "检查用的信");
        PrivateMessageDetailActivity d = conversation("检查用的信");
        ListView chat = list(d, R.id.list_private_message);
        waitFor(() -> rows(chat).getCount() == 1);
        // A spaces-only message counts as empty: a toast appears, the button stays clickable, and
        // no row or server letter is added.
        send(d, "   ");
        assertEquals("发送内容不能为空", latestToast());
        settle();
        assertTrue(d.findViewById(R.id.tv_send_message).isClickable());
        assertEquals(1, rows(chat).getCount());
        assertEquals(1, api("/letter/user_detail", "userId", me, "receiverId", a).getAsJsonArray("letters").size());

        AddFriendActivity add = addFriend();
        ListView list = list(add, R.id.prl_add_friend);
        int recommended = rows(list).getCount();
        EditText input = (EditText) add.findViewById(R.id.edtTxt_search);
        // Tapping search with an empty field only shows a toast.
        add.findViewById(R.id.linear_search).performClick();
        assertEquals("请输入搜索内容", latestToast());
        for (String bad : new String[] {"12 3", "abc"}) {
            input.setText(bad);
            // The numeric check runs as the text changes, so the toast shows before any tap, and
            // again on the tap.
            assertEquals("请输入数字用户ID", latestToast());
            add.findViewById(R.id.linear_search).performClick();
            assertEquals("请输入数字用户ID", latestToast());
            // Two seconds pass the typing delay, and the recommendations are still there, so no
            // search was sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(recommended, rows(list).getCount());
        }
        // The numeric id that the server answers with 没有找到该用户, as the wait below expects; the list
        // is then emptied.
        input.setText("999999999");
        add.findViewById(R.id.linear_search).performClick();
        waitFor(() -> "没有找到该用户".equals(latestToast()));
        assertEquals(0, rows(list).getCount());
    }

    /** No one follows or messages oneself: from a search, another's fans, or another's follows (there the server refuses). */
    @Test
    public void oneselfCannotBeFollowedOrMessaged() throws Exception {
        String a = newUser("自检甲");
        String me = me("自检的人");
        follow(me, a);
        follow(a, me);
        AddFriendActivity add = addFriend();
        // Searching my own id finds my own row.
        ListView list = search(add, me, "自检的人");
        rowWith(list, "自检的人").findViewById(R.id.imgView_addfriend_add).performClick();
        assertEquals("不能关注自己", latestToast());
        // The avatar tap and the row tap both fail to start anything, which the null check below
        // covers.
        rowWith(list, "自检的人").findViewById(R.id.imgView_addfriend_avatar).performClick();
        clickRow(list, "自检的人");
        assertEquals("不能给自己发私信", latestToast());
        // Nothing was started after these taps.
        assertNull(shadowOf(add).getNextStartedActivity());

        rowWith(search(add, a, "自检甲"), "自检甲").findViewById(R.id.imgView_addfriend_avatar).performClick();
        UserCenterActivity c = startNext(add, UserCenterActivity.class);
        waitFor(() -> visibleTexts(list(c, R.id.list)).contains("自检甲"));
        for (int click : new int[] {R.id.ll_fans_click, R.id.ll_follow_click}) {
            c.findViewById(click).performClick();
            Activity people = startNext(c, people(click));
            ListView rows = people(people).getRefreshableView();
            waitFor(() -> rows(rows).getCount() == 1);
            settle();
            // Clears older toasts so only the one from this tap can satisfy the wait.
            ShadowToast.reset();
            rowWith(rows, "自检的人").findViewById(R.id.imgView_followed_add).performClick();
            waitFor(() -> "不能关注自己".equals(latestToast()));
            rowWith(rows, "自检的人").findViewById(R.id.imgView_followed_avatar).performClick();
            assertNull(shadowOf(people).getNextStartedActivity());
        }
        // My follow count is still one (自检甲), so neither list's button added a self-follow.
        assertEquals(1, api("/user/info", "userId", me, "id", me).get("follows").getAsInt());
    }

    /** Follows and fans load the next page on a pull up and say so at the last; a user centre's posts load more at the end. */
    @Test
    public void listsPageToTheLastPage() throws Exception {
        String a = newUser("动态很多的甲");
        String me = me("人很多的人");
        for (int i = 1; i <= 61; i++) {
            String other = newUser("人" + i);
            follow(me, other);
            follow(other, me);
            post(a, "甲的动态" + i, "上海市");
        }
        for (int click : new int[] {R.id.ll_follow_click, R.id.ll_fans_click}) {
            PullToRefreshListView ptr = people(fromPersonTab(click, people(click)));
            ListView list = ptr.getRefreshableView();
            // The first page holds 60 rows, so the 61st is left for the pull up.
            waitFor(() -> rows(list).getCount() == 60);
            pull(ptr, true);
            waitFor(() -> rows(list).getCount() == 61);
            // 人1 was created and followed first, so, newest first, it is the last row.
            assertEquals("人1", texts(list).get(60));
            // Resets toasts so the last-page toast has to come from the second pull.
            ShadowToast.reset();
            pull(ptr, true);
            waitFor(() -> "已经是最后一页了".equals(latestToast()));
            settle();
            assertEquals(61, rows(list).getCount());
        }

        AddFriendActivity add = addFriend();
        rowWith(search(add, a, "动态很多的甲"), "动态很多的甲").findViewById(R.id.imgView_addfriend_avatar).performClick();
        UserCenterActivity c = startNext(add, UserCenterActivity.class);
        ListView posts = list(c, R.id.list);
        waitFor(() -> rows(posts).getCount() == 60);
        for (int round = 0; round < 2; round++) {
            // Scrolls to the last position, headers and footers included, which is where the
            // load-more check looks.
            posts.setSelection(posts.getCount() - 1);
            settle();
            // The activity is the list's scroll listener, so the idle state is sent to it directly
            // instead of flinging.
            c.onScrollStateChanged(posts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            settle();
            // The first round loads the 61st post; the second finds no more and keeps 61.
            assertEquals(61, rows(posts).getCount());
        }
        // The oldest post, 甲的动态1, ends up at the last position.
        assertEquals("甲的动态1", text(rows(posts).getView(60, null, posts), R.id.tv_content));
    }
}
