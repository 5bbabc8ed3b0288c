/*
 * Robolectric tests for the services features: the services tab, the adoption hub with its
 * give-away grid and seeking list, the post detail, the publish form with its area and variety
 * pickers, the nearby pet hospitals and the location fix. The helpers seed posts on the server
 * through HelpTest.post and read the newest back, so each test sees the server's shared state and
 * also the posts left by earlier tests. Other helpers find fragments and views, replay finger
 * drags and log a user in. The location comes from the application's "location" meta-data, so
 * fixAt must run before anything idles the main looper into the first fix; RuntimeData then holds
 * that fix for the tests after it.
 */
package com.braletia.maoguanjia;

import static com.braletia.maoguanjia.HelpTest.idle;
import static com.braletia.maoguanjia.HelpTest.loggedInMain;
import static com.braletia.maoguanjia.HelpTest.newUser;
import static com.braletia.maoguanjia.HelpTest.post;
import static com.braletia.maoguanjia.HelpTest.rows;
import static com.braletia.maoguanjia.HelpTest.tap;
import static com.braletia.maoguanjia.HelpTest.text;
import static com.braletia.maoguanjia.HelpTest.toast;
import static com.braletia.maoguanjia.HelpTest.toastOrNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.app.controller.impl.AppControllerImpl;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CatAdopt;
import com.app.model.protocol.bean.ChatUser;
import com.braletia.maoguanjia.activity.AddAdoptInfoActivity;
import com.braletia.maoguanjia.activity.AreaSelectActivity;
import com.braletia.maoguanjia.activity.CatAdoptActivity;
import com.braletia.maoguanjia.activity.CatAdoptDetailActivity;
import com.braletia.maoguanjia.activity.CatVarietyActivity;
import com.braletia.maoguanjia.activity.LoginActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.NearbyPetHospitalActivity;
import com.braletia.maoguanjia.activity.PrivateMessageDetailActivity;
import com.braletia.maoguanjia.activity.RoutePlanActivity;
import com.braletia.maoguanjia.activity.ViewPagerZoomImageActivity;
import com.braletia.maoguanjia.form.LocationForm;
import com.braletia.maoguanjia.form.PreviewImage;
import com.braletia.maoguanjia.fragment.AdoptFragment;
import com.braletia.maoguanjia.fragment.GiveFragment;
import com.braletia.maoguanjia.fragment.ServiceFragment;
import com.braletia.staggeredgridview.library.StaggeredGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Services (jobs #31-#41): the services tab, adoption and give-away posts, the pickers, nearby hospitals, the location. */
@Config(qualifiers = "w360dp-h1000dp")
public class ServiceTest extends AppTestBase {

    // ---- helpers ----

    /** An adoption post of the user (黄浦区, 英国短毛猫, sterilised) made through the server; type 0 with a w x h picture. */
    static void adopt(String[] user, int type, String content, int isAdopt, int w, int h) throws Exception {
        // A user array is read as [0] login phone, [1] user id and [2] the name shown as poster.
        // Only type 0 sends a picture, as "u<id>/<content>.jpg," with a trailing comma; any other
        // type sends an empty picture field, and w and h are sent either way.
        post("/service/adopt/add", "userId", user[1], "type", "" + type, "content", content, "areaId", "310101",
                "varietiesId", "2", "isSterilization", "1", "contact", "13812345678", "pictureWidth", "" + w, "pictureHeight", "" + h,
                "picture", type == 0 ? "u" + user[1] + "/" + content + ".jpg," : "");
        // Marking a post given needs its id, which is read back as the newest post of its type, so
        // this relies on no other post of that type landing on the server in between. Any isAdopt
        // other than 1 leaves the post open.
        if (isAdopt == 1) {
            post("/service/adopt/updateIdAdopt", "userId", user[1], "adoptId", "" + newest(type).getId(), "isAdopt", "1");
        }
    }

    /** The newest give-away (type 0) or seeking (type 1) post on the server, as the lists hand it to the detail. */
    static CatAdopt newest(int type) throws Exception {
        // Type 0 reads the give-away list; every other value reads the seeking list.
        String list = type == 0 ? "/service/adopt/give_list" : "/service/adopt/adopt_list";
        // Takes the first element of page 1's "adopts" array; an empty list makes the get(0) throw
        // rather than return null.
        return new Gson().fromJson(post(list, "page", "1").getAsJsonArray("adopts").get(0), CatAdopt.class);
    }

    /**
     * The cast holds because the stream keeps only instances of type; findFirst().get() throws
     * NoSuchElementException when no such fragment is attached, and with several it takes the
     * first the manager lists.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        return (T) a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** The pull-to-refresh list of the hub's page. */
    static PullToRefreshBase<?> ptr(CatAdoptActivity hub, Class<? extends Fragment> page) {
        // getView() must already be non-null, so the page's fragment has to have created its view
        // before this is called.
        return (PullToRefreshBase<?>) fragment(hub, page).getView().findViewById(R.id.list);
    }

    static StaggeredGridView grid(CatAdoptActivity hub) {
        return (StaggeredGridView) ptr(hub, GiveFragment.class).getRefreshableView();
    }

    static ListView seekList(CatAdoptActivity hub) {
        return (ListView) ptr(hub, AdoptFragment.class).getRefreshableView();
    }

    /** The tiles of the give-away grid, in adapter order. */
    static List<View> tiles(StaggeredGridView grid) {
        List<View> out = new ArrayList<>();
        // Only attached children are scanned, so tiles scrolled out or not yet laid out are not
        // counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without the ll_root id, such as the footer that pagingEndsAtTheLastPage
            // takes as child 0, are skipped.
            if (grid.getChildAt(i).getId() == R.id.ll_root) {
                out.add(grid.getChildAt(i));
            }
        }
        return out;
    }

    /** Moves a finger over the view from (100, y) by dy in 20 steps and lets go; lets the animations run. */
    static void drag(View v, int y, int dy) {
        // All events share the one down time t and are stamped 20 ms apart, so the gesture has a
        // steady speed the views can measure.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int k = 1; k <= 20; k++) {
            // With y 100 and dy 800 the moves reach 140, 180, … 900; with dy -20000 each step goes
            // up 1000 px. Integer division can leave the last move short only when dy is not a
            // multiple of 20.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100, y + dy * k / 20, 0));
        }
        // The up comes 100 ms after the last move, at the final point y + dy.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y + dy, 0));
        // Fifty 20 ms steps advance the main looper by one second, so flings, refresh headers and
        // any loads they post get to run.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    static ServiceFragment serviceTab(MainActivity main) {
        // The idle lets the tab switch commit its fragment before the lookup, which would
        // otherwise find no ServiceFragment.
        main.findViewById(R.id.tv_service).performClick();
        idle();
        return fragment(main, ServiceFragment.class);
    }

    static CatAdoptDetailActivity detail(CatAdopt a) {
        // The post goes in as the Serializable "param" extra, the same way the lists hand it over.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CatAdoptDetailActivity.class).putExtra("param", a);
        CatAdoptDetailActivity d = Robolectric.buildActivity(CatAdoptDetailActivity.class, i).setup().get();
        // Waits until the area text is filled, i.e. the screen has bound the post, before any
        // caller reads its fields.
        waitFor(() -> text(d, R.id.tv_area).length() > 0);
        return d;
    }

    static void logIn(String[] user) {
        // Every user logs in with its phone and the same password "secret1".
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(user[0]);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Waiting for the login screen to finish makes sure the login has completed before the
        // next screen is built.
        waitFor(login::isFinishing);
    }

    /** The screen the form started for a result. */
    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        // getNextStartedActivityForResult removes the intent from the queue, so each call takes
        // the next start for a result in order.
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The picker is built from the very intent the form sent, so it sees any extras the form
        // put in.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    static void pick(ListView lv, int position) {
        // Waits until the row at position is on screen, since the picker lists can fill after the
        // screen is set up.
        waitFor(() -> lv.getChildCount() > position);
        tap(lv, position);
    }

    /** A picker closed answering the code with the extras "id" (an int) and "name". */
    static void assertResult(Activity picker, int code, int id, String name) {
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // Code, id (0 if the extra is missing) and name are compared as one list, so a failure
        // shows all three at once.
        assertEquals(List.of(code, id, name), List.of(shadowOf(picker).getResultCode(), data.getIntExtra("id", 0), data.getStringExtra("name")));
    }

    /** Moves the device: the location stand-in reads "lat,lon,city" from the manifest's "location" ("none": no fix). Before the first fix only. */
    static void fixAt(String location) {
        // Robolectric's mutable package info is edited in place; the app reads this meta-data when
        // the next fix is taken.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putString("location", location);
    }

    // ---- one test per job ----

    /** #31: adoption and hospital tiles open their screens; the other two are for the next version. */
    @Test
    public void servicesTab() throws Exception {
        MainActivity main = loggedInMain(newUser());
        View tab = serviceTab(main).getView();
        tab.findViewById(R.id.iv_service_cat_seek).performClick();
        // The seek tile only toasts and starts nothing.
        assertEquals(main.getString(R.string.next_version), toast());
        // Clearing the recorded toasts means the next assertion can only pass on the blind tile's
        // own toast.
        ShadowToast.reset();
        tab.findViewById(R.id.iv_service_cat_blind).performClick();
        assertEquals(main.getString(R.string.next_version), toast());
        tab.findViewById(R.id.iv_service_cat_adopt).performClick();
        // The adoption tile is expected to start the hub.
        startNext(main, CatAdoptActivity.class);
        tab.findViewById(R.id.iv_service_cat_hospital).performClick();
        startNext(main, NearbyPetHospitalActivity.class);
    }

    /** #32: the hub's two tabs switch the pages and their highlight; "+" opens the publish form. */
    @Test
    public void adoptionHub() throws Exception {
        // No login is done: the hub and its lists are shown without a user.
        CatAdoptActivity hub = Robolectric.buildActivity(CatAdoptActivity.class).setup().get();
        assertEquals(hub.getString(R.string.cat_adoption), text(hub, R.id.txt_top_center));
        View give = hub.findViewById(R.id.tv_give), seek = hub.findViewById(R.id.tv_seeking_adopt);
        ViewPager pager = (ViewPager) hub.findViewById(R.id.vp_cat_adopt);
        assertTrue(give.isSelected());
        seek.performClick();
        // Seeking moves the pager to page 1 and moves the highlight with it; giving moves both
        // back.
        assertEquals(List.of(1, false, true), List.of(pager.getCurrentItem(), give.isSelected(), seek.isSelected()));
        give.performClick();
        assertEquals(List.of(0, true, false), List.of(pager.getCurrentItem(), give.isSelected(), seek.isSelected()));
        // The top-right view is the "+" that opens the publish form.
        hub.findViewById(R.id.view_top_right).performClick();
        startNext(hub, AddAdoptInfoActivity.class);
    }

    /** #33: tiles sized by the picture go under the shortest column; the given-away overlay; a pull reloads; a tap opens the detail. */
    @Test
    public void giveAwayGrid() throws Exception {
        String[] me = newUser();
        // Picture sizes set the tile shapes: tall is 100 x 300, wide 300 x 100 and the given one
        // 100 x 100 and already marked given.
        adopt(me, 0, "tall" + me[1], 0, 100, 300);
        adopt(me, 0, "wide" + me[1], 0, 300, 100);
        adopt(me, 0, "given" + me[1], 1, 100, 100);
        CatAdoptActivity hub = Robolectric.buildActivity(CatAdoptActivity.class).setup().get();
        StaggeredGridView grid = grid(hub);
        // At least three tiles, then an idle, so the layout has settled before positions are read.
        waitFor(() -> tiles(grid).size() >= 3);
        idle();
        List<View> t = tiles(grid);
        // newest first: the square (given away) left, the wide one right, the tall one under the shorter right column
        assertEquals(List.of("已送出", "英国短毛猫", "黄浦区"), visibleTexts(t.get(0)));
        assertEquals(List.of("英国短毛猫", "黄浦区"), visibleTexts(t.get(1)));
        // Two columns: the first tile starts at 0 and the second at half the grid width.
        assertEquals(List.of(0, grid.getWidth() / 2), List.of(t.get(0).getLeft(), t.get(1).getLeft()));
        // Both columns share a width, so the 1:1 tile is taller than the 3:1 one.
        assertTrue(t.get(0).getHeight() > t.get(1).getHeight());
        // The wide tile leaves the right column shorter, so the tall tile is placed right under
        // it.
        assertEquals(List.of(t.get(1).getLeft(), t.get(1).getBottom()), List.of(t.get(2).getLeft(), t.get(2).getTop()));
        View image = t.get(2).findViewById(R.id.iv_cat_image);
        // The tile's picture keeps the post's 100 x 300 ratio, so its height is three times its
        // width.
        assertEquals(image.getWidth() * 3, image.getHeight());
        // a pull from the top reloads: a new post (given away too) comes first
        adopt(me, 0, "fresh" + me[1], 1, 100, 100);
        // A drag down of 800 px from near the top of the page pulls to refresh.
        drag(ptr(hub, GiveFragment.class), 100, 800);
        waitFor(() -> visibleTexts(tiles(grid).get(1)).contains("已送出"));
        // Tile 3 is then the tall post, whose content the detail must show.
        tiles(grid).get(3).performClick();
        CatAdoptDetailActivity detail = startNext(hub, CatAdoptDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_content).contains("tall" + me[1]));
    }

    /** #34: the seeking tab lists the posts with poster, time, text, area and variety; a pull reloads; a tap opens the detail. */
    @Test
    public void seekingAdoptionList() throws Exception {
        String[] me = newUser();
        // Seeking posts carry no picture, so the sizes are 0.
        adopt(me, 1, "older" + me[1], 0, 0, 0);
        adopt(me, 1, "seek" + me[1], 0, 0, 0);
        CatAdoptActivity hub = Robolectric.buildActivity(CatAdoptActivity.class).setup().get();
        hub.findViewById(R.id.tv_seeking_adopt).performClick();
        ListView lv = seekList(hub);
        waitFor(() -> rows(lv).size() >= 2);
        // Each row reads poster name, relative time ("刚刚" for a post just made), content, full
        // area path and variety.
        assertEquals(List.of(me[2], "刚刚", "seek" + me[1], "上海市 上海市 黄浦区", "英国短毛猫"), rows(lv).get(0));
        assertEquals("older" + me[1], rows(lv).get(1).get(2));
        adopt(me, 1, "fresh" + me[1], 0, 0, 0);
        // Pulling down reloads, putting the newest post first.
        drag(ptr(hub, AdoptFragment.class), 100, 800);
        waitFor(() -> rows(lv).get(0).get(2).equals("fresh" + me[1]));
        // After the reload the posts are fresh, seek and older, and the assertion below expects
        // position 3 to open older, the third of them.
        tap(lv, 3);
        CatAdoptDetailActivity detail = startNext(hub, CatAdoptDetailActivity.class);
        assertEquals("older" + me[1], ((CatAdopt) detail.getIntent().getSerializableExtra("param")).getContent());
    }

    /** #35: a seeking post shows no pictures, a give-away one does; both show the details; the message icon writes to the poster. */
    @Test
    public void adoptionDetail() throws Exception {
        // Two users: owner posts and me views, so the message icon writes to someone else.
        String[] owner = newUser(), me = newUser();
        adopt(owner, 1, "seek" + owner[1], 0, 0, 0);
        adopt(owner, 0, "give" + owner[1], 0, 100, 100);
        logIn(me);
        CatAdoptDetailActivity seek = detail(newest(1));
        assertEquals(seek.getString(R.string.cat_adopt_detail), text(seek, R.id.txt_top_center));
        assertEquals(View.GONE, seek.findViewById(R.id.gv_content_image).getVisibility());
        // The release time is shown as a date only, so today's date is expected for a post made in
        // this test.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        // The content is shown behind two tab characters.
        assertEquals(List.of("上海市 上海市 黄浦区", "英国短毛猫", "已绝育", today, "13812345678", "\t\tseek" + owner[1]),
                List.of(text(seek, R.id.tv_area), text(seek, R.id.tv_varieties), text(seek, R.id.tv_sterilization),
                        text(seek, R.id.tv_release_time), text(seek, R.id.tv_contact_information), text(seek, R.id.tv_content)));
        seek.findViewById(R.id.view_top_right).performClick();
        Intent chat = shadowOf(seek).getNextStartedActivity();
        assertEquals(PrivateMessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the poster as a ChatUser whose id is the owner's user id.
        assertEquals(Long.parseLong(owner[1]), ((ChatUser) chat.getSerializableExtra("param")).getUserId());

        CatAdoptDetailActivity give = detail(newest(0));
        assertEquals(give.getString(R.string.cat_give_detail), text(give, R.id.txt_top_center));
        GridView images = (GridView) give.findViewById(R.id.gv_content_image);
        // The picture field "u<id>/give<id>.jpg," with its trailing comma gives exactly one image.
        assertEquals(1, images.getAdapter().getCount());
        tap(images, 0);
        Intent zoom = shadowOf(give).getNextStartedActivity();
        assertEquals(ViewPagerZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // Tapping the image opens the zoom screen with the full media URL built from the stored
        // path.
        assertEquals("http://127.0.0.1:18080/media/u" + owner[1] + "/give" + owner[1] + ".jpg",
                ((PreviewImage) zoom.getSerializableExtra("param")).getSelectImages().get(0));
    }

    /** #36: the owner of a give-away post marks it given: the toast, the button goes, the server keeps it. */
    @Test
    public void ownerMarksTheCatGiven() throws Exception {
        String[] me = newUser();
        // An open give-away post of the user who then logs in, so the detail sees its own post.
        adopt(me, 0, "mine" + me[1], 0, 100, 100);
        logIn(me);
        CatAdoptDetailActivity d = detail(newest(0));
        View button = d.findViewById(R.id.btn_cat_given);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The button hides once the server has answered, after which the toast and the stored flag
        // are checked.
        waitFor(() -> button.getVisibility() == View.GONE);
        assertEquals(d.getString(R.string.setting_success), toast());
        assertEquals(1, newest(0).getIsAdopt());
    }

    /**
     * #37: a give-away post with the pickers' variety and area, sterilisation, text, contact and two photos from the camera.
     * A failed upload (a photo gone) leaves the form; the retry posts the photos as they are then.
     */
    @Test
    public void publishAGiveAwayPost() throws Exception {
        String[] me = newUser();
        logIn(me);
        AddAdoptInfoActivity add = Robolectric.buildActivity(AddAdoptInfoActivity.class).setup().get();
        // The variety row starts the variety picker for a result; row 3 is answered as 波斯猫 with id
        // 4.
        add.findViewById(R.id.rl_varieties).performClick();
        CatVarietyActivity variety = forResult(add, CatVarietyActivity.class);
        pick(list(variety, R.id.list), 3);
        // Hands the picker's result back to the form, as the framework would on its return.
        MediaTest.answer(add, variety);
        add.findViewById(R.id.rl_area).performClick();
        AreaSelectActivity area = forResult(add, AreaSelectActivity.class);
        // Province 2, city 1 and county 2 give 南山区, whose id 440305 is checked on the stored post.
        pick(list(area, R.id.lv_province), 2);
        pick(list(area, R.id.lv_city), 1);
        pick(list(area, R.id.lv_area), 2);
        MediaTest.answer(add, area);
        assertEquals(List.of("波斯猫", "南山区"), List.of(text(add, R.id.tv_varieties_select), text(add, R.id.tv_area)));
        // Neutered makes the stored isSterilization 1.
        add.findViewById(R.id.rb_neutered).performClick();
        ((EditText) add.findViewById(R.id.et_description)).setText("  a kitten " + me[1] + " ");
        ((EditText) add.findViewById(R.id.et_contact_information)).setText("wx: kitten");
        GridView photos = (GridView) add.findViewById(R.id.gv_add_photo);
        List<File> shots = new ArrayList<>();
        for (int[] size : new int[][] { { 40, 30 }, { 20, 20 } }) {
            // The last cell of the photo grid is the add cell, so each tap adds one more photo.
            tap(photos, photos.getAdapter().getCount() - 1);
            // Two camera shots, 40 x 30 and 20 x 20.
            shots.add(MediaTest.camera(add, size[0], size[1]));
        }
        // Deleting the second shot's file makes the first upload fail while the form keeps its
        // list.
        assertTrue(shots.get(1).delete());
        add.findViewById(R.id.view_top_right).performClick();
        waitForFailedUpload();
        // A failed upload keeps the form open for a retry.
        assertFalse(add.isFinishing());
        // The expected bytes are read only now, after the failure, since the retry posts the
        // photos as they are at that point; the stored picture width 30 and height 40 match the
        // first of them.
        List<byte[]> taken = List.of(Files.readAllBytes(MediaTest.picture(shots.get(0), 30, 40).toPath()),
                Files.readAllBytes(MediaTest.picture(shots.get(1), 10, 10).toPath()));
        add.findViewById(R.id.view_top_right).performClick();
        waitFor(add::isFinishing);
        CatAdopt mine = newest(0);
        assertEquals(List.of("a kitten " + me[1], "wx: kitten"), List.of(mine.getContent(), mine.getContact()));
        // Area 440305, variety 4, sterilised 1, and the post takes the first photo's 30 x 40 size.
        assertEquals(List.of(440305, 4, 1, 30, 40), List.of(mine.getAreaId(), mine.getVarietyId(), mine.getIsSterilization(),
                mine.getPictureWidth(), mine.getPictureHeight()));
        List<byte[]> served = new ArrayList<>();
        for (String url : mine.getImages()) {
            served.add(MediaTest.get(url));
        }
        // Both photos must be served, compared by content in any order since the server's order is
        // not fixed.
        assertEquals(2, served.size());
        for (byte[] photo : taken) {
            assertTrue(served.stream().anyMatch(b -> Arrays.equals(b, photo)));
        }
    }

    /** #38: a province lists its cities, a city its counties, another province drops them; a county answers code 3 with its int id and name. */
    @Test
    public void pickAnArea() throws Exception {
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class).setup().get();
        ListView p = list(area, R.id.lv_province), c = list(area, R.id.lv_city), a = list(area, R.id.lv_area);
        pick(p, 2);
        // The five provinces; tapping index 2 picks 广东省.
        assertEquals(List.of("北京市", "上海市", "广东省", "浙江省", "四川省"), visibleTexts(p));
        pick(c, 1);
        assertEquals(List.of("广州市", "深圳市"), visibleTexts(c));
        // Choosing 深圳市 loads its three counties.
        waitFor(() -> a.getChildCount() == 3);
        assertEquals(List.of("罗湖区", "福田区", "南山区"), visibleTexts(a));
        tap(p, 3);
        // Another province empties the county list at once, then loads its own cities.
        idle();
        assertEquals(0, a.getChildCount());
        waitFor(() -> visibleTexts(c).equals(List.of("杭州市", "宁波市")));
        // back to the first province: the city chosen there before lists its counties again
        tap(p, 2);
        waitFor(() -> visibleTexts(c).equals(List.of("广州市", "深圳市")));
        pick(c, 1);
        waitFor(() -> a.getChildCount() == 3);
        tap(p, 3);
        waitFor(() -> visibleTexts(c).equals(List.of("杭州市", "宁波市")));
        pick(c, 0);
        pick(a, 1);
        // 浙江省, 杭州市, county index 1 answers code 3 with id 330106 and name 西湖区.
        assertResult(area, 3, 330106, "西湖区");
    }

    /** #39: the varieties from the server; a tap answers code 2 with the int id and name. */
    @Test
    public void pickAVariety() throws Exception {
        CatVarietyActivity variety = Robolectric.buildActivity(CatVarietyActivity.class).setup().get();
        ListView lv = list(variety, R.id.list);
        pick(lv, 1);
        assertEquals(List.of("中华田园猫", "英国短毛猫", "美国短毛猫"), visibleTexts(lv).subList(0, 3));
        // The adapter holds all 12 varieties from the server, not only those on screen.
        assertEquals(12, lv.getAdapter().getCount());
        // Row 1 answers code 2 with id 2 and name 英国短毛猫.
        assertResult(variety, 2, 2, "英国短毛猫");
    }

    /** #40: the pet hospitals within 10 km of the fix, nearest first, with their distances; a tap plans the route to one. */
    @Test
    public void nearbyPetHospitals() throws Exception {
        // The idle delivers the first fix, which the search needs before the screen is built.
        idle(); // the fix
        NearbyPetHospitalActivity hospitals = Robolectric.buildActivity(NearbyPetHospitalActivity.class).setup().get();
        ListView lv = list(hospitals, R.id.list);
        waitFor(() -> lv.getChildCount() > 0);
        // Name, address and distance; under 1 km the distance is in metres.
        assertEquals(List.of("黄浦宠物医院", "上海市黄浦区西藏中路268号", "668米"), rows(lv).get(0));
        // Each later row is reduced to the first two characters of its name plus its distance,
        // e.g. "静安" + "2千米", which checks the nearest-first order.
        assertEquals(List.of("静安2千米", "长宁4千米", "徐汇5千米", "浦东6千米"),
                rows(lv).stream().skip(1).map(r -> r.get(0).substring(0, 2) + r.get(2)).collect(Collectors.toList()));
        // Row 1 is 静安宠物医院, whose coordinates and name go to the route plan as a LocationForm.
        tap(lv, 1);
        Intent route = shadowOf(hospitals).getNextStartedActivity();
        LocationForm to = (LocationForm) route.getSerializableExtra("param");
        assertEquals(List.of(31.2286, 121.4484, "静安宠物医院"), List.of(to.getLatitude(), to.getLongitude(), to.getName()));
        RoutePlanActivity plan = Robolectric.buildActivity(RoutePlanActivity.class, route).setup().get();
        assertEquals(List.of("地图显示", "静安宠物医院", "2千米"), visibleTexts(plan.findViewById(android.R.id.content)));
    }

    /** #41: the device's fix (latitude 31.2304, longitude 121.4737) goes into the lat/lon fields of every request and the city; a failed fix later keeps it. */
    @Test
    public void locationFix() throws Exception {
        // Before the first fix the latitude is Double.MIN_VALUE, the "no location" marker.
        assertEquals(Double.MIN_VALUE, RuntimeData.getInstance().getLocation()[0], 0);
        // The idle delivers the first fix from the meta-data.
        idle();
        assertEquals(31.2304, RuntimeData.getInstance().getLocation()[0], 0);
        assertEquals(121.4737, RuntimeData.getInstance().getLocation()[1], 0);
        assertEquals("上海市", RuntimeData.getInstance().getCity());
        // The common request fields start with lat and lon in that order.
        assertTrue(RuntimeData.getInstance().getCommonFieldString().startsWith("lat=31.2304&lon=121.4737&"));

        // From now on a request finds no fix.
        fixAt("none");
        // The controller keeps its LocationManager in a private field named "location", read here
        // through reflection to request a new fix.
        Field manager = AppControllerImpl.class.getDeclaredField("location");
        manager.setAccessible(true);
        ((LocationManager) manager.get(AppControllerImpl.getInstance())).mLocationClient.requestLocation();
        idle();
        // The failed fix leaves the earlier coordinates in place.
        assertEquals(List.of(31.2304, 121.4737), List.of(RuntimeData.getInstance().getLocation()[0], RuntimeData.getInstance().getLocation()[1]));
        // The app config keeps them as "lon,lat", the reverse of the request fields.
        assertEquals("121.4737,31.2304", RuntimeData.getInstance().getAppConfig().longitude_latitude);
    }

    // ---- rules ----

    /** Without a fix the runtime data keeps "no location" and the hospital tile only toasts. */
    @Test
    public void noFixNoHospitals() throws Exception {
        // Set before anything idles, so the very first fix already fails.
        fixAt("none");
        MainActivity main = loggedInMain(newUser());
        serviceTab(main).getView().findViewById(R.id.iv_service_cat_hospital).performClick();
        // Without a fix the hospital tile toasts and starts no screen.
        assertEquals(main.getString(R.string.location_fail), toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Double.MIN_VALUE prints as 4.9E-324 in the request fields.
        assertTrue(RuntimeData.getInstance().getCommonFieldString().startsWith("lat=4.9E-324&lon=4.9E-324&"));
    }

    /** More than 10 km from any seeded hospital the search finds nothing and says so. */
    @Test
    public void noHospitalWithin10km() throws Exception {
        // A fix more than 10 km from every seeded hospital; the idle delivers it before the screen
        // asks.
        fixAt("30.9000,121.9000,上海市");
        idle();
        NearbyPetHospitalActivity hospitals = Robolectric.buildActivity(NearbyPetHospitalActivity.class).setup().get();
        waitFor(() -> toastOrNull() != null);
        assertEquals("未找到结果", toast());
        assertEquals(0, list(hospitals, R.id.list).getChildCount());
    }

    /** Both lists page on at their end until the last page: the grid then hides its footer, and both only say so. */
    @Test
    public void pagingEndsAtTheLastPage() throws Exception {
        String[] me = newUser();
        // 61 posts of each type; the first load is expected to show 60, and posts from other tests
        // on the server may add pages, hence the capped loop below.
        for (int i = 0; i < 61; i++) {
            adopt(me, 0, "g" + i, 0, 100, 100);
            adopt(me, 1, "s" + i, 0, 0, 0);
        }
        CatAdoptActivity hub = Robolectric.buildActivity(CatAdoptActivity.class).setup().get();
        StaggeredGridView grid = grid(hub);
        waitFor(() -> tiles(grid).size() == 60);
        // The first child, which tiles() skips, is taken as the footer.
        View footer = grid.getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        for (int i = 0; i < 5 && footer.getVisibility() == View.VISIBLE; i++) {
            int n = tiles(grid).size();
            // A 20000 px drag up from y 900 flings to the end, which asks for the next page.
            drag(grid, 900, -20000);
            waitFor(() -> tiles(grid).size() > n);
        }
        // Once the last page is in, the footer hides.
        assertEquals(View.GONE, footer.getVisibility());
        int all = tiles(grid).size();
        // No last-page toast has appeared while pages were still coming in.
        assertNull(toastOrNull());
        drag(grid, 900, -20000);
        assertEquals(hub.getString(R.string.last_page), toast());
        // The extra drag only toasts and adds no tile.
        assertEquals(all, tiles(grid).size());

        hub.findViewById(R.id.tv_seeking_adopt).performClick();
        ListView lv = seekList(hub);
        waitFor(() -> rows(lv).size() == 60);
        AdoptFragment seek = fragment(hub, AdoptFragment.class);
        // Clears earlier toasts so the loop stops on this list's own last-page toast.
        ShadowToast.reset();
        for (int i = 0; i < 5 && toastOrNull() == null; i++) {
            int n = rows(lv).size();
            // Calls the fragment's pull-up handler directly with a null view, since the list is
            // loaded more without a gesture here.
            seek.onPullUpToRefresh(null);
            waitFor(() -> rows(lv).size() > n || toastOrNull() != null);
        }
        assertEquals(hub.getString(R.string.last_page), toast());
        assertTrue(rows(lv).size() > 60);
    }

    /** Only the owner of a give-away post not yet given sees the button; the message icon is for others' open posts. */
    @Test
    public void detailOwnerAndMessageRules() throws Exception {
        String[] owner = newUser(), other = newUser();
        adopt(owner, 1, "seek" + owner[1], 0, 0, 0);
        // Each post is read back at once, while it is still the newest of its type.
        CatAdopt seek = newest(1);
        adopt(owner, 0, "given" + owner[1], 1, 100, 100);
        CatAdopt given = newest(0);
        adopt(owner, 0, "open" + owner[1], 0, 100, 100);
        CatAdopt open = newest(0);
        logIn(other);
        for (CatAdopt a : List.of(seek, given, open)) {
            CatAdoptDetailActivity d = detail(a);
            assertEquals(View.GONE, d.findViewById(R.id.btn_cat_given).getVisibility());
            // A visitor never sees the given button; the message icon shows on the seeking and the
            // open post and hides only on the given one.
            assertEquals(a == given ? View.GONE : View.VISIBLE, d.findViewById(R.id.iv_title_right).getVisibility());
        }
        logIn(owner);
        for (CatAdopt a : List.of(seek, given, open)) {
            CatAdoptDetailActivity d = detail(a);
            // The owner sees the button only on the open give-away post and never the message icon
            // on own posts.
            assertEquals(a == open ? View.VISIBLE : View.GONE, d.findViewById(R.id.btn_cat_given).getVisibility());
            assertEquals(View.GONE, d.findViewById(R.id.iv_title_right).getVisibility());
        }
    }

    /** Taps a row of the form and answers as its picker does. */
    static void answer(Activity form, int row, int code, int id) {
        form.findViewById(row).performClick();
        // Answers with the intent the form sent, the given code and id, and the name "x".
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, code,
                new Intent().putExtra("id", id).putExtra("name", "x"));
    }

    /** The publish form's checks in their order; nothing is sent until they pass; a seeking post needs no photo. */
    @Test
    public void publishChecks() throws Exception {
        String[] me = newUser();
        logIn(me);
        AddAdoptInfoActivity add = Robolectric.buildActivity(AddAdoptInfoActivity.class).setup().get();
        View release = add.findViewById(R.id.view_top_right);
        // The checks run area, then variety, then text, then photos; each click shows only the
        // first that fails.
        release.performClick();
        assertEquals(add.getString(R.string.select_area), toast());
        // An area answer of code 3 with id 310104 clears the first check.
        answer(add, R.id.rl_area, 3, 310104);
        release.performClick();
        assertEquals(add.getString(R.string.select_cat_variety), toast());
        answer(add, R.id.rl_varieties, 2, 7);
        EditText text = (EditText) add.findViewById(R.id.et_description);
        // Text of only spaces counts as empty.
        text.setText("   ");
        release.performClick();
        assertEquals(add.getString(R.string.description_content_no_null), toast());
        text.setText("seeking " + me[1]);
        release.performClick();
        // A give-away post needs at least one photo.
        assertEquals(add.getString(R.string.share_image_least_one), toast());
        assertFalse(add.isFinishing());
        // The newest give-away post is still another, so nothing was sent while a check failed.
        assertFalse(newest(0).getContent().equals("seeking " + me[1]));
        // Switching to seeking hides the photo grid and drops the photo check.
        add.findViewById(R.id.rb_adoption).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.gv_add_photo).getVisibility());
        release.performClick();
        waitFor(add::isFinishing);
        CatAdopt mine = newest(1);
        assertEquals("seeking " + me[1], mine.getContent());
        // Area 310104 and variety 7 from the pickers, sterilisation left at 0 and no picture size.
        assertEquals(List.of(310104, 7, 0, 0, 0), List.of(mine.getAreaId(), mine.getVarietyId(), mine.getIsSterilization(),
                mine.getPictureWidth(), mine.getPictureHeight()));
        assertTrue(mine.getImages().isEmpty());
    }
}
