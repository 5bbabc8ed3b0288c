/*
 * Robolectric tests drive the app's start-up path: the splash's timed hand-off, the three-page
 * first-run guide, restoring a stored user into RuntimeData when the Application is created, URL
 * and common-field building, the login gate on the main tabs, the home feed switcher and the
 * double-Back exit. Screens are built with Robolectric.buildActivity. Time moves only when a test
 * idles the main looper's shadow, so delayed posts run at exactly the points the tests choose.
 * RuntimeData is a process-wide singleton that the screens read. Tests change it with
 * setLoginStatus and setCommonUserId, and they expect it to start logged out with user 0.
 */
package com.braletia.maoguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.braletia.maoguanjia.activity.CatAdoptDetailActivity;
import com.braletia.maoguanjia.activity.DynamicAddActivity;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.activity.FirstLauncherActivity;
import com.braletia.maoguanjia.activity.HelpDetailActivity;
import com.braletia.maoguanjia.activity.LauncherActivity;
import com.braletia.maoguanjia.activity.LoginRegisterActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.activity.PrivateMessageDetailActivity;
import com.braletia.maoguanjia.app.KKFunctionRouterImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs #1-#5: the bootstrap, the splash, the first-run guide, the main tabs and the home page. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTheGuideOnceThenGoesStraightToTheMainScreen() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The splash's delay ends between 1400 and 1500 ms. At 1400 ms nothing has been started
        // yet, and the next 100 ms both starts the next screen and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        // On the first run the splash opens the guide rather than MainActivity.
        FirstLauncherActivity guide = startNext(splash, FirstLauncherActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // Page 2 is the last of the three pages. Idling lets the page change settle before the
        // go-to-main button is clicked.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.iv_goto_main).performClick();
        assertTrue(guide.isFinishing());
        MainActivity main = startNext(guide, MainActivity.class);
        // MainActivity opens on page 1 of the home pager, the middle page between the follow feed
        // (0) and the location feed (2) tested further down.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_home)).getCurrentItem());

        // Built again within the same test, the splash now skips the guide, so passing the guide
        // was remembered.
        splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        startNext(splash, MainActivity.class);

        // left with Back before the delay is over, the splash opens nothing
        LauncherActivity left = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Back is pressed straight after setup, well before the delay ends. Idling the full 1500
        // ms afterwards shows that the pending hand-off was dropped.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(left).peekNextStartedActivity());
    }

    @Test
    public void bootstrapRestoresTheStoredUserIntoTheCommonFields() throws Exception {
        // Stores a user the way a login would leave it. It then clears RuntimeData's private
        // static _instance by reflection, so the user asserted below cannot be left over in
        // memory.
        SPManager.getInstance().putLong("userId", 77);
        SPManager.getInstance().putString("username", "13900000077");
        Field instance = RuntimeData.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already created the Application once, so onCreate is called again by
        // hand to rerun its bootstrap against the stored values.
        app.onCreate();

        RuntimeData data = RuntimeData.getInstance();
        assertEquals(77, data.getSelfData().getId());
        assertEquals("13900000077", data.getSelfData().getUsername());
        assertTrue(data.getCommonFieldString().contains("userId=77"));
        assertEquals(MainActivity.class, data.getAppConfig().startActivity);
        assertTrue(data.getAppConfig().appFunctionRouter instanceof KKFunctionRouterImpl);
    }

    @Test
    public void urlsAndCommonFieldsFollowTheRuntimeState() {
        RuntimeData data = RuntimeData.getInstance();
        // Null and empty paths give null, and a full http(s) URL comes back unchanged. Any other
        // path, with or without a leading slash, is joined to the test server base with exactly
        // one slash between them.
        assertNull(data.getURL(null));
        assertNull(data.getURL(""));
        assertEquals("https://a.example/x", data.getURL("https://a.example/x"));
        assertEquals("http://127.0.0.1:18080/user/info", data.getURL("user/info"));
        assertEquals("http://127.0.0.1:18080/user/info", data.getURL("/user/info"));

        String fields = data.getCommonFieldString();
        // Before any login the common fields carry userId=0, log=0 and per_page=60.
        assertTrue(fields, fields.contains("userId=0") && fields.contains("log=0") && fields.contains("per_page=60"));
        data.setCommonUserId(42);
        data.setLoginStatus(true);
        data.setLocation(new double[] { 1.5, 2.5 }, "c");
        fields = data.getCommonFieldString();
        assertTrue(fields, fields.contains("userId=42") && fields.contains("log=1")
                && fields.contains("lat=1.5") && fields.contains("lon=2.5"));
        // Setting the user id replaces the userId entry instead of adding a second one. Equal
        // first and last indexes show it occurs once.
        assertEquals(fields.indexOf("userId="), fields.lastIndexOf("userId="));

        assertEquals("http://h/p?a=1&" + fields, NUtil.get("http://h/p?a=1"));
        assertEquals("http://h/p?" + fields, NUtil.get("http://h/p"));
    }

    @Test
    public void everyTabButHomeNeedsALogin() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // While logged out, each of the three other tabs opens LoginRegisterActivity and stays
        // unselected, so home stays the selected tab.
        for (int tab : new int[] { R.id.tv_help, R.id.tv_service, R.id.tv_person }) {
            main.findViewById(tab).performClick();
            startNext(main, LoginRegisterActivity.class);
            assertFalse(main.findViewById(tab).isSelected());
        }
        assertTrue(main.findViewById(R.id.tv_main).isSelected());

        RuntimeData.getInstance().setLoginStatus(true);
        main.findViewById(R.id.tv_service).performClick();
        // Idling lets the tab switch's pending main-thread work finish before the checks. Logged
        // in, the service tab is selected and shows its cat-adopt entry while the home pager is
        // hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tv_service).isSelected());
        assertFalse(main.findViewById(R.id.tv_main).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_service_cat_adopt).getVisibility());
        assertFalse(main.findViewById(R.id.viewpager_home).isShown());

        // recreated (e.g. rotated), the screen starts over with its one home page
        main = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
        assertTrue(main.findViewById(R.id.viewpager_home).isShown());
    }

    /** A detail screen opened without its item closes at once. */
    @Test
    public void detailScreensWithoutTheirItemClose() {
        for (Class<? extends Activity> detail : List.of(DynamicDetailedActivity.class, HelpDetailActivity.class,
                CatAdoptDetailActivity.class, PrivateMessageDetailActivity.class)) {
            // Only create runs, so each screen must finish inside onCreate itself.
            assertTrue(detail.getSimpleName(), Robolectric.buildActivity(detail).create().get().isFinishing());
        }
    }

    @Test
    public void homePageSwitchesFeedsAndGatesTheAddButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_home);
        main.findViewById(R.id.tv_follow).performClick();
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.tv_location).performClick();
        assertEquals(2, pager.getCurrentItem());

        // The add button is gated like the tabs: logged out it opens the login screen, logged in
        // it opens DynamicAddActivity.
        main.findViewById(R.id.iv_add_dynamic).performClick();
        startNext(main, LoginRegisterActivity.class);
        RuntimeData.getInstance().setLoginStatus(true);
        main.findViewById(R.id.iv_add_dynamic).performClick();
        startNext(main, DynamicAddActivity.class);
    }

    @Test
    public void backTwiceInARowLeavesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only shows the press-again toast and leaves the screen open. The second
        // Back follows with no time passing, so it lands inside the exit window and finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_again_to_exit_the_program), latestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
