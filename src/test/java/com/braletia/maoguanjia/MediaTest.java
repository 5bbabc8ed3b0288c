/*
 * Drives the app's picture screens end to end under Robolectric, writing real image files and
 * registering a fake MediaStore provider so gallery queries, camera results and crop results reach
 * the activities as they would on a device. Helpers write pictures of chosen sizes, play the
 * camera and album menus, and pass each finished screen's result back to its caller with answer,
 * which must only run once that screen has finished. Published pictures and avatars are checked by
 * fetching them from the local test server with get, so any test that publishes or reads a saved
 * avatar calls login or register first. The static phone and time counters advance across tests,
 * so each registration gets a new number and each touch event a later time.
 */
package com.braletia.maoguanjia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.activity.CropActivity;
import com.app.activity.SelectImageActivity;
import com.app.model.RuntimeData;
import com.app.model.bean.ImageFloder;
import com.braletia.maoguanjia.activity.DynamicAddActivity;
import com.braletia.maoguanjia.activity.DynamicDetailedActivity;
import com.braletia.maoguanjia.activity.EditProfileActivity;
import com.braletia.maoguanjia.activity.HelpAddActivity;
import com.braletia.maoguanjia.activity.MyReleaseActivity;
import com.braletia.maoguanjia.activity.PreviewImageActivity;
import com.braletia.maoguanjia.activity.RegisterActivity;
import com.braletia.maoguanjia.activity.ViewPagerZoomImageActivity;
import com.braletia.maoguanjia.form.PreviewImage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** The media helpers (jobs #63-#67) from the screens that use them, on pictures the tests write. */
public class MediaTest extends AppTestBase {

    /**
     * Starting number shifted by the clock: if currentTimeMillis() % 90000000 were 12345678, the
     * first number would be 13912345678; register then takes one number per call.
     */
    private static long phone = 13900000000L + System.currentTimeMillis() % 90000000L;

    /** A w x h picture file (Robolectric draws no pixels, so sizes tell pictures apart). */
    static File picture(File f, int w, int h) throws Exception {
        // Creates the parent folders so album-style names such as Pets/a.jpg can be written.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // Always encodes PNG, whatever the file's extension, so a ".jpg" name holds PNG bytes;
        // decoders read the content, and the tests compare only width and height.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /**
     * Lives under the app's external files directory; the folder part of name is what the album
     * dialog lists, for example "Pets".
     */
    static File picture(String name, int w, int h) throws Exception {
        return picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name), w, h);
    }

    static byte[] get(String path) throws Exception {
        // Served URLs can be absolute or server-relative, so only paths lacking "http" get the
        // local server's base prepended.
        InputStream in = new URL(path.startsWith("http") ? path : "http://127.0.0.1:18080" + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies 8 KB chunks until read reports the end of the stream.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The picture the server serves as the logged-in user's avatar. */
    static Bitmap savedAvatar() throws Exception {
        // Pulls avatarUrl out of the raw body with a regex; if the pattern does not match,
        // replaceAll returns the whole body, so url is empty only when the field is present and
        // empty, meaning no avatar was saved.
        String info = new String(get("/user/info?id=" + RuntimeData.getInstance().getSelfData().getId()), "UTF-8");
        String url = info.replaceAll(".*\"avatarUrl\":\"([^\"]*)\".*", "$1");
        if (url.isEmpty()) {
            return null;
        }
        // The decoded size is what tests check, for example 600 x 600 after a square crop of an
        // 800 x 600 picture.
        byte[] data = get(url);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    static View menu(int button) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails here when the menu never opened, instead of later on a null button.
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(button);
    }

    /** The gallery's index: MediaStore queries answer these file paths. */
    static void gallery(String... paths) {
        // Every query, whatever its uri, projection or selection, answers one DATA column holding
        // the given paths in the given order; inserts, updates and deletes change nothing.
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] pr, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
                for (String p : paths) {
                    c.addRow(new Object[] { p });
                }
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Attached and registered under MediaStore's authority so the app's content resolver
        // routes MediaStore uris to this provider; each call builds a new provider over its own
        // paths.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** Chooses the camera in the open menu; the camera app writes a w x h picture and answers. */
    static File camera(Activity a, int w, int h) throws Exception {
        menu(R.id.btn_camera_pop_camera).performClick();
        Intent cam = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The file the test writes is the one named by the intent's EXTRA_OUTPUT, as a camera app
        // writes where it was told, and the result carries no data intent.
        File out = picture(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), w, h);
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        return out;
    }

    /** Hands the result of the finished screen back to the activity that started it. */
    static <T extends Activity> void answer(Activity from, T screen) {
        Intent started = screen.getIntent();
        // Asserting the finish first means a result is only delivered after the screen itself
        // ended, with the code and intent it set.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Opens the crop screen the activity started, waits for its picture, then submits or leaves. */
    static CropActivity crop(Activity from, boolean submit) {
        CropActivity crop = startNext(from, CropActivity.class);
        assertEquals(crop.getString(R.string.crop_title), ((TextView) crop.findViewById(R.id.txt_top_center)).getText().toString());
        ImageView picture = (ImageView) crop.findViewById(R.id.src_pic);
        // The picture loads asynchronously; submitting before it appears would leave nothing to
        // crop.
        waitFor(() -> picture.getDrawable() != null);
        // Top right submits the crop, top left leaves it; editProfileAvatarFromCameraAndCropRules
        // expects leaving to give RESULT_CANCELED.
        crop.findViewById(submit ? R.id.view_top_right : R.id.view_top_left).performClick();
        answer(from, crop);
        return crop;
    }

    /** Fills the register form, gets and enters the SMS code, and completes it (logs in). */
    static void register(RegisterActivity a) {
        // Post-increment hands the next caller the next number; the nickname keeps the digits from
        // index 8 on, so 13912345678 gives "猫友678".
        String number = String.valueOf(phone++);
        ((EditText) a.findViewById(R.id.et_phone)).setText(number);
        ((EditText) a.findViewById(R.id.et_nickname)).setText("猫友" + number.substring(8));
        ((EditText) a.findViewById(R.id.et_password)).setText("secret1");
        a.findViewById(R.id.tv_get_verification).performClick();
        // Tapping "get verification" sends the code; the wait lasts until the SMS stub holds one
        // for this number, which is then typed in.
        waitFor(() -> SMSSDK.getLastCode(number) != null);
        ((EditText) a.findViewById(R.id.et_verification)).setText(SMSSDK.getLastCode(number));
        a.findViewById(R.id.view_top_right).performClick();
        // The form finishing marks registration, and with it login, as complete.
        waitFor(a::isFinishing);
    }

    static void login() {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        register(c.get());
        // After registering, the screen is destroyed, then the main-screen start it queued is
        // consumed so later getNextStartedActivity checks on other activities see only their own
        // starts.
        c.destroy();
        shadowOf(c.get()).getNextStartedActivity(); // the main screen
    }

    /** In a post form: the album from the menu, the folder at the index, then the pictures named ticked. */
    static SelectImageActivity album(Activity form, int folder, String... names) {
        menu(R.id.btn_camera_pop_album).performClick();
        // The album item opens a folder dialog; the row at index folder starts the selection
        // screen.
        ListView folders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        folders.performItemClick(null, folder, 0);
        SelectImageActivity select = startNext(form, SelectImageActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.gridView);
        for (String name : names) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Names are matched against the adapter's items; the scan continues after a match,
                // so a name found twice is ticked twice.
                if (grid.getAdapter().getItem(i).equals(name)) {
                    // Clicks the image inside a freshly made row view, relying on the adapter's
                    // own listener to tick it.
                    grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_image).performClick();
                }
            }
        }
        // Confirms the choice; the caller still has to pass the result back with answer.
        select.findViewById(R.id.view_top_right).performClick();
        return select;
    }

    /** Pictures in Pets (a, b, c) and Other (x); the gallery's index lists x, a and b, so Other comes first. */
    static List<String> petPictures() throws Exception {
        List<String> pets = Arrays.asList(picture("Pets/a.jpg", 800, 600).getPath(),
                picture("Pets/b.jpg", 640, 480).getPath(), picture("Pets/c.jpg", 300, 200).getPath());
        // The index lists x before a and b and leaves c out, so Other is folder 0 and Pets folder
        // 1, yet postPicturesFromAlbum expects Pets to show 3 pictures, the files on disk.
        gallery(picture("Other/x.png", 10, 10).getPath(), pets.get(0), pets.get(1));
        return pets;
    }

    /** #63, #64: the register avatar from the album, cropped square, becomes the account's avatar. */
    @Test
    public void registerAvatarFromAlbumIsCropped() throws Exception {
        File photo = picture("DCIM/cam/a.png", 800, 600);
        // The provider ignores the uri, so the picked content id "7" resolves to this photo's
        // path.
        gallery(photo.getPath());
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity a = c.get();
        a.findViewById(R.id.iv_avatar_url).performClick();
        menu(R.id.btn_camera_pop_album).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // Peeked rather than taken, so crop can still take the same start with startNext.
        Intent crop = shadowOf(a).peekNextStartedActivity();
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        // The extra named bili is 1, matching the square avatar checked at the end.
        assertEquals(1F, crop.getFloatExtra("bili", 0), 0);
        crop(a, true);
        assertNotNull(((ImageView) a.findViewById(R.id.iv_avatar_url)).getDrawable());

        register(a);
        c.destroy();
        Bitmap saved = savedAvatar();
        // Square crop of 800 x 600 keeps the full shorter side: 600 x 600.
        assertEquals(600, saved.getWidth());
        assertEquals(600, saved.getHeight());
    }

    /** #63 camera, #64 crop rules: leaving the crop screen changes nothing; a pinch cuts a smaller square. */
    @Test
    public void editProfileAvatarFromCameraAndCropRules() throws Exception {
        login();
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ImageView avatar = (ImageView) a.findViewById(R.id.iv_avatar_url);
        // Waits for the profile to load so the avatar drawable captured next is the loaded one.
        waitFor(() -> ((EditText) a.findViewById(R.id.et_nickname)).length() > 0);
        Drawable before = avatar.getDrawable();

        a.findViewById(R.id.tv_edit_user_avatar).performClick();
        menu(R.id.btn_camera_pop_camera).performClick();
        // A cancelled camera must start no crop screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tv_edit_user_avatar).performClick();
        camera(a, 800, 600);
        CropActivity left = crop(a, false);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        // Leaving the crop keeps the very same drawable object, not merely an equal picture.
        assertSame(before, avatar.getDrawable());

        a.findViewById(R.id.iv_avatar_url).performClick();
        camera(a, 800, 600);
        CropActivity crop = startNext(a, CropActivity.class);
        ImageView clip = (ImageView) crop.findViewById(R.id.src_pic);
        waitFor(() -> clip.getDrawable() != null);
        // Spreading two fingers from 200 to 400 px zooms the picture in, so the fixed crop frame
        // covers less of it and the saved square is below 600 px.
        pinch(clip, 200, 400);
        crop.findViewById(R.id.view_top_right).performClick();
        answer(a, crop);
        assertNotSame(before, avatar.getDrawable());

        a.findViewById(R.id.view_top_right).performClick();
        waitFor(a::isFinishing);
        Bitmap saved = savedAvatar();
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue("pinched crop " + saved.getWidth(), saved.getWidth() < 600 && saved.getWidth() >= 150);
    }

    /**
     * Shared event clock: each touch event is stamped 20 ms after the previous one, so successive
     * events always move forward in time.
     */
    static long time = 0;

    static MotionEvent touch(int action, float[]... points) {
        // Pointer ids equal their indexes, which the pointer-index bits in pinch rely on.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time 0, then meta state, button state, precision 1 x 1, device, edge flags, source
        // and flags left at 0.
        return MotionEvent.obtain(0, time += 20, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers on the view's centre move apart from span `from` to span `to` (vertically). */
    static void pinch(View v, float from, float to) {
        // d is half the span; fingers sit at y - d and y + d. From 200 to 400, moves run at d =
        // 100, 110 ... 190 (ten moves, last span 380) and the fingers lift at d = 200, span 400.
        float x = v.getWidth() / 2F, y = v.getHeight() / 2F, d = from / 2;
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] { x, y - d }));
        // The pointer-down carries index 1 in its pointer bits, so the second finger is the one
        // going down; the pointer-up lifts that same finger, and the first leaves with ACTION_UP.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] { x, y - d }, new float[] { x, y + d }));
        for (; d < to / 2; d += 10) {
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[] { x, y - d }, new float[] { x, y + d }));
        }
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] { x, y - d }, new float[] { x, y + d }));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[] { x, y - d }));
    }

    static float scale(ImageView v) {
        float[] m = new float[9];
        // The X scale of the image matrix serves as the zoom level when comparing before and after
        // a pinch.
        v.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    /** #65: the post form takes two pictures of an album folder; the post is published with both. */
    @Test
    public void postPicturesFromAlbum() throws Exception {
        List<String> pets = petPictures();
        login();
        DynamicAddActivity a = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_dynamic_add_image);
        grid.performItemClick(null, 0, 0);
        menu(R.id.btn_camera_pop_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView folders = (ListView) dialog.findViewById(R.id.list);
        // Two folders, because the index holds paths in both Other and Pets.
        assertEquals(2, folders.getAdapter().getCount());
        List<String> texts = visibleTexts(folders.getAdapter().getView(1, null, folders));
        assertEquals(Arrays.asList("Pets", "3张"), texts);
        dialog.dismiss();

        grid.performItemClick(null, 0, 0);
        SelectImageActivity select = album(a, 1, "a.jpg", "c.jpg");
        // The folder handed to the selection screen reports a count of 0, unlike the "3张" its
        // dialog row shows.
        assertEquals(0, ((ImageFloder) select.getIntent().getSerializableExtra("param")).getCount());
        answer(a, select);
        // Two chosen pictures plus the trailing add cell make 3.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Arrays.asList(pets.get(0), pets.get(2)), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));

        ((EditText) a.findViewById(R.id.et_dynamic_content)).setText("两张猫片");
        a.findViewById(R.id.view_top_right).performClick();
        waitFor(a::isFinishing);
        String cards = new String(get("/card/user_own_list?id=" + RuntimeData.getInstance().getSelfData().getId()), "UTF-8");
        assertTrue(cards, cards.contains("两张猫片"));
        // n occurrences of "/media/" split the text into n + 1 pieces, so 2 means both pictures
        // were published.
        assertEquals(cards, 2, cards.split("/media/").length - 1);
    }

    /** The 6-picture cap: a form with 4 may take 2 more; ticks past that, or none, are refused; at 6 no add cell. */
    @Test
    public void sixPictureCap() throws Exception {
        List<String> pets = petPictures();
        // d and e exist only on disk, not in the index, yet the Pets folder offers them.
        picture("Pets/d.png", 20, 20);
        picture("Pets/e.jpeg", 20, 20);
        DynamicAddActivity a = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_dynamic_add_image);
        grid.performItemClick(null, 0, 0);
        answer(a, album(a, 1, "b.jpg", "c.jpg", "d.png", "e.jpeg"));
        // Four pictures plus the add cell: 5 cells, the add cell at index 4.
        assertEquals(5, grid.getAdapter().getCount());

        grid.performItemClick(null, 4, 0);
        // Confirming with nothing ticked is refused with a toast and keeps the screen open.
        SelectImageActivity select = album(a, 1);
        assertEquals(select.getString(R.string.select_image_at_least_a_picture), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        // The label reads "most" + 2 + "pictures" because 6 - 4 = 2 remain.
        assertTrue(visibleTexts(select.getWindow().getDecorView()).contains(
                select.getString(R.string.most_select) + 2 + select.getString(R.string.picture)));
        GridView cells = (GridView) select.findViewById(R.id.gridView);
        for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.png" }) { // b, c already in the form
            // 5 is the number of pictures in Pets: a, b, c, d and e.
            for (int i = 0; i < 5; i++) {
                if (cells.getAdapter().getItem(i).equals(name)) {
                    cells.getAdapter().getView(i, null, cells).findViewById(R.id.item_image).performClick();
                }
            }
        }
        select.findViewById(R.id.view_top_right).performClick();
        // Only 2 of the four ticks come back; a lands at cell 4, after the four already in the
        // form.
        assertEquals(2, shadowOf(select).getResultIntent().getStringArrayListExtra("select_images").size());
        answer(a, select);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(pets.get(0), grid.getAdapter().getItem(4));

        // At 6 pictures there is no add cell, so cell 5 is a picture and opens the preview instead
        // of the menu.
        grid.performItemClick(null, 5, 0);
        assertEquals(PreviewImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** #66: preview from the post form (PreviewImage form) and the help form (raw extras); deletions reach the form. */
    @Test
    public void previewDeletesChosenPictures() throws Exception {
        List<String> pets = petPictures();
        DynamicAddActivity a = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_dynamic_add_image);
        grid.performItemClick(null, 0, 0);
        answer(a, album(a, 1, "a.jpg", "b.jpg", "c.jpg"));
        grid.performItemClick(null, 1, 0);
        PreviewImageActivity preview = startNext(a, PreviewImageActivity.class);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        // The preview opens at the tapped picture, page 1.
        assertEquals(1, pager.getCurrentItem());
        preview.findViewById(R.id.view_top_right).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        // The form's grid is unchanged while the preview is open; deletions reach it only through
        // the result.
        assertEquals(3, grid.getAdapter().getCount() - 1);
        preview.onBackPressed();
        answer(a, preview);
        assertEquals(3, grid.getAdapter().getCount());
        // b, the deleted page, is gone; a and c remain, plus the add cell.
        assertEquals(Arrays.asList(pets.get(0), pets.get(2)), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));

        // leaving without deleting keeps all
        grid.performItemClick(null, 0, 0);
        preview = startNext(a, PreviewImageActivity.class);
        // Top left leaves without deleting, so all three pictures stay.
        preview.findViewById(R.id.view_top_left).performClick();
        answer(a, preview);
        assertEquals(3, grid.getAdapter().getCount());

        HelpAddActivity h = Robolectric.buildActivity(HelpAddActivity.class).setup().get();
        GridView helpGrid = (GridView) h.findViewById(R.id.ib_help_add_image);
        helpGrid.performItemClick(null, 0, 0);
        answer(h, album(h, 1, "b.jpg", "c.jpg"));
        helpGrid.performItemClick(null, 1, 0);
        preview = startNext(h, PreviewImageActivity.class);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
        preview.findViewById(R.id.view_top_right).performClick();
        // With one page still left, deleting keeps the screen open; deleting the last page
        // finishes it, leaving only the add cell.
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.view_top_right).performClick();
        answer(h, preview);
        assertEquals(1, helpGrid.getAdapter().getCount());
    }

    /** #67: a post's pictures open full screen at the one tapped, loaded from the server, and zoom. */
    @Test
    public void postPicturesFullScreenWithZoom() throws Exception {
        login();
        DynamicAddActivity a = Robolectric.buildActivity(DynamicAddActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_dynamic_add_image);
        grid.performItemClick(null, 0, 0);
        // Two shots of 300 x 200 and 200 x 300 so pages can be told apart by size.
        camera(a, 300, 200);
        grid.performItemClick(null, 1, 0);
        camera(a, 200, 300);
        ((EditText) a.findViewById(R.id.et_dynamic_content)).setText("看大图");
        a.findViewById(R.id.view_top_right).performClick();
        waitFor(a::isFinishing);

        MyReleaseActivity mine = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Tapping the first row's content opens the detail for the newest published post.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_content).performClick();
        DynamicDetailedActivity detail = startNext(mine, DynamicDetailedActivity.class);
        GridView images = (GridView) detail.findViewById(R.id.gv_content_image);
        assertEquals(2, images.getAdapter().getCount());
        images.performItemClick(null, 1, 0);

        ViewPagerZoomImageActivity zoom = startNext(detail, ViewPagerZoomImageActivity.class);
        ViewPager pager = (ViewPager) zoom.findViewById(R.id.widget_photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page being shown is the child whose left edge equals the pager's scroll
            // position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = (ImageView) pager.getChildAt(i);
            }
        }
        ImageView page = shown;
        waitFor(() -> page.getDrawable() != null);
        // Fetches the second picture as served, and compares its size with the drawable loaded on
        // page 1.
        byte[] second = get(((PreviewImage) zoom.getIntent().getSerializableExtra("param")).getSelectImages().get(1));
        Bitmap served = BitmapFactory.decodeByteArray(second, 0, second.length);
        assertEquals(served.getWidth(), page.getDrawable().getIntrinsicWidth());
        assertEquals(served.getHeight(), page.getDrawable().getIntrinsicHeight());
        float fit = scale(page);
        pinch(page, 200, 400);
        // The pinch must raise the fitted scale by more than 20 percent.
        assertTrue(scale(page) > fit * 1.2F);
    }
}
