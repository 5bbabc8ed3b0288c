/*
 * Drives the app's background work under Robolectric against the stub API server: the update check
 * the main screen starts, the update download (through the service with a notification, or in a
 * forced-update dialog), the receiver behind notification taps, and the login-change local
 * broadcast. Robolectric only records startService calls, so runServiceStart takes the latest
 * recorded start and runs it on a MaoGuanJiaService that the test builds once and reuses. The stub
 * server outlives each test, so the @After hook puts its version offer back to the seed one.
 * Checks read DialogBuilder's current dialog, the NotificationManager shadow and started intents.
 */
package com.braletia.maoguanjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.controller.ControllerFactory;
import com.app.download.DownloadTask;
import com.app.widget.DialogBuilder;
import com.app.widget.NotificationMessageManager;
import com.braletia.maoguanjia.activity.LoginActivity;
import com.braletia.maoguanjia.activity.MainActivity;
import com.braletia.maoguanjia.app.MaoGuanJiaService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.SettingHandler;

/**
 * Jobs #68-#71: the update check at start, the update download (notified or forced), the receiver
 * of notification taps, the login-change broadcast. The server's version is set with
 * SettingHandler.offer (the seed offers version 1, the app's own).
 */
public class BackgroundTest extends AppTestBase {

    private static final String SERVER = "http://127.0.0.1:18080";

    /**
     * Robolectric's application for the running test; started intents and services are read from
     * its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built lazily by the first runServiceStart of a test and reused for later starts, so repeated
     * starts reach one service instance, as on a device.
     */
    private MaoGuanJiaService service;

    @After
    public void offerSeedVersion() {
        // The stub server keeps its offer for the whole JVM, so each test hands it back to the
        // seed offer.
        SettingHandler.offer(0, false, null);
    }

    /** Runs the service start the app asked for last, as Android would (one service, created once). */
    private Intent runServiceStart() {
        // getNextStartedService consumes the intent, so each recorded start is run only once.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service start", intent);
        if (service == null) {
            // create() runs only onCreate; onStartCommand is called by hand below with start id 1.
            service = Robolectric.buildService(MaoGuanJiaService.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
        return intent;
    }

    /** Starts the main screen and its update check; returns the dialog shown, or null after a second. */
    private Dialog startMainAndCheck() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's setup must have asked for a service start with type extra 3.
        assertEquals(3, runServiceStart().getIntExtra("type", -1));
        // At most 50 rounds of about 20 ms, roughly one second, stopping early once a dialog is
        // showing.
        for (int i = 0; i < 50 && shownDialog() == null; i++) {
            settle(1);
        }
        return shownDialog();
    }

    /** Runs the main looper for about n * 20 ms. */
    private static void settle(int n) {
        for (int i = 0; i < n; i++) {
            // A condition that always holds makes waitFor idle the main looper once and return.
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Dialog shownDialog() {
        // Only the dialog DialogBuilder holds counts, and only while it is showing.
        Dialog d = DialogBuilder.Instance().getDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for the installer the app opens; checks it gets the file the server serves. */
    private void assertInstallerOpensServerPackage() throws Exception {
        // peek waits without consuming, so the next line can still take the intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        // The package the server serves now is compared byte for byte with the file the installer
        // intent points at.
        try (InputStream in = new URL(SERVER + "/download/maoguanjia-1.0.apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void updateCheckAtStartOffersOnlyANewerVersion() {
        // The seed offer names version 1, the same as the app's, so no dialog comes up.
        assertNull("same version as the app's", startMainAndCheck());

        // Version 2, not forced: the tip dialog shows the Ignore button.
        SettingHandler.offer(2, false, null);
        Dialog tip = startMainAndCheck();
        assertNotNull("no new-version dialog", tip);
        assertEquals("发现新版本 2.0", text(tip, R.id.txt_update_tip_title));
        assertTrue(text(tip, R.id.txt_update_tip_feature).contains("修复已知问题"));
        View ignore = tip.findViewById(R.id.btn_update_tip_ignore);
        assertEquals(View.VISIBLE, ignore.getVisibility());
        ignore.performClick();
        assertFalse(tip.isShowing());
        // Ignoring starts no service, so nothing downloads.
        assertNull("nothing downloads", shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateDownloadsWithNotificationThenOpensInstaller() throws Exception {
        SettingHandler.offer(2, false, null);
        startMainAndCheck().findViewById(R.id.btn_update_tip_update).performClick();
        assertFalse(DialogBuilder.Instance().getDialog().isShowing());
        // The Update button closes the tip and asks the service to download, with type extra 2.
        assertEquals(2, runServiceStart().getIntExtra("type", -1));
        assertInstallerOpensServerPackage();
        // Once the installer opens, the download notification is gone.
        assertTrue("the download notification is removed", notifications().isEmpty());
    }

    /** A download that installs itself but shows no notification opens the installer all the same. */
    @Test
    public void unnotifiedDownloadOpensTheInstaller() throws Exception {
        // A task built by hand, without a notification, asks for automatic install and goes
        // through the app controller, which records a service start.
        DownloadTask task = new DownloadTask();
        task.setUrl(SERVER + "/download/maoguanjia-1.0.apk");
        task.setAutoOpenInstall(true);
        ControllerFactory.getAppController().downSoft(task);
        runServiceStart();
        assertInstallerOpensServerPackage();
        // About 100 ms more, so a late notification would still be seen.
        settle(5);
        assertTrue(notifications().isEmpty());
    }

    /** The Install button is not clicked: it calls System.exit(0). */
    @Test
    public void forcedUpdateCannotBeIgnoredAndShowsProgressTimeAndSpeed() throws Exception {
        // Version 3 offered as forced, so the tip hides Ignore and the download runs in the app's
        // own dialog.
        SettingHandler.offer(3, true, null);
        Dialog tip = startMainAndCheck();
        assertEquals(View.GONE, tip.findViewById(R.id.btn_update_tip_ignore).getVisibility());
        tip.findViewById(R.id.btn_update_tip_update).performClick();
        // The download dialog replaces the tip as DialogBuilder's current dialog.
        Dialog down = shownDialog();
        assertNotNull("no download dialog", down);
        assertEquals("正在下载 V3.0", text(down, R.id.txt_update_down_title));

        assertInstallerOpensServerPackage();
        // The Install button appears only after the download has finished.
        waitFor(() -> down.findViewById(R.id.btn_update_down_install).getVisibility() == View.VISIBLE);
        assertEquals("V3.0 下载完成", text(down, R.id.txt_update_down_title));
        // hidden once done, they keep what the download showed
        assertTrue(((ProgressBar) down.findViewById(R.id.pgb_update_down)).getProgress() > 0);
        assertTrue(text(down, R.id.txt_update_down_time).endsWith("秒"));
        assertTrue(text(down, R.id.txt_update_down_speed).endsWith("B/s"));
        assertNull("the app downloads itself, not through the service", shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        // notified download: the notification turns to a failure, no installer opens
        SettingHandler.offer(2, false, "maoguanjia-2.0.apk");
        startMainAndCheck().findViewById(R.id.btn_update_tip_update).performClick();
        runServiceStart();
        waitFor(() -> !notifications().isEmpty());
        // Inflating the notification's RemoteViews into a throwaway FrameLayout makes its text
        // readable.
        View shown = notifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("下载失败：猫管家 2.0", ((TextView) shown.findViewById(R.id.txt_download_name)).getText().toString());
        // About 500 ms, long enough for a wrongly started installer to show up.
        settle(25);
        assertNull(shadowOf(app).getNextStartedActivity());

        // forced download: the dialog closes with a toast
        SettingHandler.offer(3, true, "maoguanjia-3.0.apk");
        startMainAndCheck().findViewById(R.id.btn_update_tip_update).performClick();
        Dialog down = shownDialog();
        assertNotNull(down);
        // On failure the forced dialog closes by itself and a toast reports it.
        waitFor(() -> !down.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Nothing in the app posts push notifications (no push SDK calls showNotify): the test posts one. */
    @Test
    public void tappedNotificationBringsTheAppForward() throws Exception {
        // Posts a notification directly through the manager; the final three flags are all false,
        // so no sound or vibration.
        new NotificationMessageManager(app, 1, R.drawable.icon_notify).showNotify("新消息", "你好", "", "", false, false, false);
        Notification push = notifications().get(0);
        // the tap goes to this app only, and nobody can change it
        assertTrue(shadowOf(push.contentIntent).isImmutable());
        assertEquals(app.getPackageName(), shadowOf(push.contentIntent).getSavedIntent().getPackage());

        // app not running: the main screen starts
        push.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("type", -1));

        // app running: its task comes to the front, nothing new starts
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        push.contentIntent.send();
        // The service start is awaited, so that the check of no started activity comes only after
        // the tap was handled.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // a push that asks for sound and vibration gets both
        new NotificationMessageManager(app, 1, R.drawable.icon_notify).showNotify("新消息", "响一下", "", "", true, true, false);
        // The defaults must be exactly the sound and vibration bits, with no other bits set.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notifications().get(0).defaults);
    }

    @Test
    public void loginSendsTheLoginChangeBroadcast() throws Exception {
        // "137" plus 8 digits from the clock, zero-padded: nanoTime modulo 100000000 = 4567 gives
        // 13700004567, an 11-digit number.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/user/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + phone + "&password=secret1&nickname=bg").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 status means the account exists before the login screen is used.
        assertEquals(200, c.getResponseCode());

        // nothing in the app listens to it: the test does
        List<String> received = new ArrayList<String>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        // Registered on the local broadcast manager, so only broadcasts sent inside the app reach
        // the listener.
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter("action.yipai.login.change"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The broadcast may come before the screen finishes, so the finishing check comes after
        // the wait.
        waitFor(() -> !received.isEmpty());
        assertTrue(login.isFinishing());
        // Unregistering keeps this listener from hearing broadcasts of later tests.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
    }
}
