package com.braletia.maoguanjia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.impl.AppControllerImpl;
import com.app.model.ActivityManager;
import com.app.model.RuntimeData;
import com.app.service.ServiceMain;
import com.app.ui.CustomToast;
import com.app.util.GobalVariable;
import com.app.widget.DialogBuilder;

import cn.smssdk.SMSSDK;

import de.greenrobot.event.EventBus;

import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

/**
 * Base of the app's tests: the replacement API server on the port the manifest names, a fresh
 * process state for each test (the app's singletons keep the first Application otherwise), and
 * waiting for answers that loopj hands to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        try {
            ApiServer.start(18080);
        } catch (UncheckedIOException e) {
            // a BindException: started by an earlier test class of this JVM
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
    }

    @After
    public void resetProcessState() throws Exception {
        for (Class<?> c : new Class<?>[] { RuntimeData.class, AppControllerImpl.class, ServiceMain.class,
                ActivityManager.class, CustomToast.class }) {
            setStatic(c, "_instance", null);
        }
        setStatic(DialogBuilder.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        GobalVariable.Is_the_network_error_window_opened = false;
        SMSSDK.unregisterAllEventHandler();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * Waits for the toast of an upload that failed (the upload stand-in answers -1), then until the
     * other uploads of that attempt have ended and their answers are in.
     */
    public static void waitForFailedUpload() throws InterruptedException {
        waitFor(() -> String.valueOf(latestToast()).startsWith("-1:"));
        for (int quiet = 0; quiet < 10;) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("UploadManager"));
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Starts the screen that the activity asked for last, as Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The text of the last toast, plain or of a custom layout (CustomToast), or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return String.join(" ", visibleTexts(toast.getView()));
    }

    /** The text view under root that shows exactly this text, or null. */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
