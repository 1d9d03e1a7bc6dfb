/*
 * Parameterized Robolectric tests that drive each gallery screen through its grid, Up navigation,
 * detail screen, long-press menu, sharing and wallpaper export. They compare what the screen shows
 * or writes with the app's assets. Resource and asset lookups use the gallery's simple name, so
 * each class needs arrays and strings named after it. Drawable checks go through idleUntil because
 * images are decoded off the main thread, and menu choices go through choose, which picks an item
 * by group id (1 for wallpaper, 3 for share).
 */
package com.velbeno.diafeliz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * What a gallery screen does, run over all seven galleries: each holds its own copy of the code.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Each array is one run's constructor argument; "{0}" names the run after the gallery class,
     * so a failure shows which gallery broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {{Gallery135308.class}, {Gallery135310.class}, {Gallery135311.class},
                {Gallery135313.class}, {Gallery135314.class}, {Gallery135315.class}, {Gallery135316.class}});
    }

    private final Class<? extends AndromoActivity> gallery;
    private final String name;
    private Application app;

    public GalleryTest(Class<? extends AndromoActivity> gallery) {
        this.gallery = gallery;
        // The simple name, e.g. "Gallery135311", prefixes every resource and asset lookup below.
        this.name = gallery.getSimpleName();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MediaStore URIs use the "media" authority; registering MediaStoreProvider there gives
        // mediaUri a provider to query for exported images.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Waits for work posted back to the main thread, such as ImageCache's callback after its
     * background decode. It runs up to 500 rounds of draining the main looper and sleeping 10 ms,
     * about 5 s, and returns silently on timeout, so the assertion after it reports the failure.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Samples the pixel at (4, 4) to tell which photo a view shows, for comparison with
     * assetPixel; a null or non-bitmap drawable throws instead of failing an assertion.
     */
    static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4);
    }

    /**
     * Mirrors PhotoContentActivity's path rule: for Gallery135311, "photo_files" and 2 it reads
     * entry 2 of Gallery135311_photo_files under "Gallery135311/gallery_768011_687679_135311/".
     * substring(7) drops "Gallery"; an unknown array name gives id 0, and getStringArray throws.
     */
    private String asset(String array, int position) {
        int id = app.getResources().getIdentifier(name + "_" + array, "array", app.getPackageName());
        return name + "/gallery_768011_687679_" + name.substring(7) + "/" + app.getResources().getStringArray(id)[position];
    }

    private byte[] assetBytes(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private int assetPixel(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in).getPixel(4, 4);
        }
    }

    private String title() {
        // Looked up by name so the expected title follows the parameter, e.g.
        // Gallery135311_activity_title.
        return app.getString(app.getResources().getIdentifier(name + "_activity_title", "string", app.getPackageName()));
    }

    private AndromoActivity start() {
        // setup() runs create, start and resume and makes the window visible, which the tests rely
        // on for the grid's view holders to exist.
        return Robolectric.buildActivity(gallery).setup().get();
    }

    private View itemView(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Returns null, and so throws here, when the position has no bound view holder.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the photo at the position and returns the context menu's dialog. */
    private AlertDialog longPress(Activity activity, int position) {
        itemView(activity, position).performLongClick();
        // The context menu shows as a dialog, and the latest dialog is taken to be it, so callers
        // dismiss or act on each menu before the next long-press.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses the photo at the position and picks the menu item of the group. */
    private void choose(Activity activity, int position, int group) {
        AlertDialog menu = longPress(activity, position);
        // Matches by group id rather than by index, so item order doesn't matter: group 1 is the
        // wallpaper item, group 3 is share.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getGroupId() == group) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu item of group " + group);
    }

    private File exported(String fileName) {
        // Exports go to a named folder under the public Pictures directory; a later export gets a
        // numbered name, e.g. wallpaper1.jpg.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Imágenes Días de la Semana"), fileName);
    }

    private Uri mediaUri(File file) {
        // Finds the media-store row whose DATA is the file's absolute path and builds its URI from
        // _ID; the moveToFirst assertion fails when the export was not added to the media store.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[] {file.getAbsolutePath()}, null)) {
            assertTrue(cursor.moveToFirst());
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }

    /** Checks that the chooser for "Set as" was started on the media-store row of the exported file. */
    private void assertSetAsChooser(Activity activity, File file) {
        // getNextStartedActivity consumes the intent, so each call checks the next start in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(mediaUri(file), attach.getData());
        // Both grants must be set; the mask lets the intent carry other flags too.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }

    private void grantStorage() {
        // Granted before the screen acts, so wallpaper export runs without the runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridShowsThumbnailsUnderTitle() throws Exception {
        AndromoActivity activity = start();
        assertEquals(title(), activity.getSupportActionBar().getTitle());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The grid must be a DetachingRecyclerView, and each gallery has three photos.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Only the last thumbnail is awaited; the loop then checks all three against
        // photo_index_files, the thumbnail array, not the full-size photo_files.
        idleUntil(() -> ((ImageView) itemView(activity, 2).findViewById(R.id.thumbnail)).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            assertEquals(assetPixel(asset("photo_index_files", i)), pixel(itemView(activity, i).findViewById(R.id.thumbnail)));
        }
    }

    @Test
    public void upReturnsToLauncher() {
        AndromoActivity activity = start();
        // AndromoActivity.onOptionsItemSelected handles Up: it starts the first parent class with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes, and for a gallery that parent must be
        // MainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyDropsAdapterAndWallpaperReceiver() {
        // The baseline is taken before the activity is built, so receivers registered elsewhere
        // don't affect the comparison after destroy.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(gallery).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        // Destroy must clear the adapter and unregister the screen's receiver, bringing the count
        // back to the baseline.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void tapOpensDetailScreenOfThatPhoto() throws Exception {
        AndromoActivity activity = start();
        // Starts at 1 because the detail screen falls back to index 0 when the extra is missing,
        // so position 0 could pass without it.
        for (int position = 1; position < 3; position++) {
            itemView(activity, position).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Short class names carry a leading dot, e.g. ".Gallery135311_Content", which
            // substring(1) removes.
            assertEquals(name + "_Content", intent.getComponent().getShortClassName().substring(1));
            assertEquals(position, intent.getIntExtra("index_position", -1));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

            // Built with the started intent itself, so its index_position reaches
            // PhotoContentActivity.onCreate.
            AppCompatActivity detail = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            assertEquals(title(), detail.getSupportActionBar().getTitle());
            ImageView photo = detail.findViewById(R.id.photo);
            idleUntil(() -> photo.getDrawable() != null);
            // The detail screen must show the full-size photo_files entry at the tapped position.
            assertEquals(assetPixel(asset("photo_files", position)), pixel(photo));

            assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
            // Up from the detail screen goes to its gallery, the parent PhotoContentActivity
            // reports.
            assertEquals(gallery.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void longPressMenuOffersWallpaperAndShare() {
        AndromoActivity activity = start();
        // The first and last positions, so the item ids are seen to follow the position.
        for (int position : new int[] {0, 2}) {
            AlertDialog menu = longPress(activity, position);
            assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
            MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
            MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
            assertEquals(2, menu.getListView().getAdapter().getCount());
            assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
            // The group id names the action and the item id carries the photo position; choose
            // relies on groups 1 and 3.
            assertEquals(1, wallpaper.getGroupId());
            assertEquals(position, wallpaper.getItemId());
            assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle().toString());
            assertEquals(3, share.getGroupId());
            assertEquals(position, share.getItemId());
            // Dismissed so the next longPress reads its own dialog.
            menu.dismiss();
        }
    }

    @Test
    public void shareSendsProviderUriOfThatPhoto() {
        AndromoActivity activity = start();
        for (int position : new int[] {0, 1}) {
            choose(activity, position, 3);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            // The stream is the FileAssetProvider URI of the full-size asset, the form
            // FileAssetProviderTest opens.
            assertEquals(Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + asset("photo_files", position)),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void setAsWallpaperExportsPhotoAndOffersSetAs() throws Exception {
        grantStorage();
        AndromoActivity activity = start();
        choose(activity, 0, 1);
        assertArrayEquals(assetBytes(asset("photo_files", 0)), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertSetAsChooser(activity, exported("wallpaper.jpg"));

        // A second export never overwrites the first one.
        choose(activity, 1, 1);
        assertArrayEquals(assetBytes(asset("photo_files", 0)), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertArrayEquals(assetBytes(asset("photo_files", 1)), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
        assertSetAsChooser(activity, exported("wallpaper1.jpg"));
        assertNotEquals(mediaUri(exported("wallpaper.jpg")), mediaUri(exported("wallpaper1.jpg")));
    }

    /** Resources whose photo_files arrays start with an empty entry, a new String as resources return it. */
    @Implements(Resources.class)
    public static class EmptyFirstPhoto extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected String[] getStringArray(int id) {
            // Runs the real Resources.getStringArray through the reflector; calling
            // real.getStringArray would re-enter this shadow.
            String[] entries = reflector(ResourcesReflector.class, real).getStringArray(id);
            // Only the full-size arrays change; names ending in _photo_index_files don't match, so
            // the grid keeps its thumbnails.
            if (real.getResourceEntryName(id).endsWith("_photo_files")) {
                entries[0] = new String("");
            }
            return entries;
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        String[] getStringArray(int id);
    }

    @Test
    @Config(shadows = EmptyFirstPhoto.class)
    public void emptyPhotoEntryIsNeitherSharedNorExported() {
        // Granted so no storage request is started; otherwise the permission prompt would be the
        // next started activity and the assertNull below would fail for that reason.
        grantStorage();
        AndromoActivity activity = start();
        // Share, then wallpaper, both on the emptied first entry; neither may start an activity or
        // write a file.
        choose(activity, 0, 3);
        choose(activity, 0, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() {
        AndromoActivity activity = start();
        choose(activity, 2, 1);
        // The storage request must use code 2, the code the result below is delivered with.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission prompt as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(exported("wallpaper.jpg").exists());

        // Granted before the result arrives, as the permission is already held on a device once
        // the user allows it.
        grantStorage();
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The granted result alone must carry out the pending export and open the Set as chooser.
        assertSetAsChooser(activity, exported("wallpaper.jpg"));
    }

    @Test
    public void rationaleDialogRequestsStorageFromItsPositiveButton() {
        // With a rationale due, the screen must show its explanation dialog before making any
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AndromoActivity activity = start();
        choose(activity, 1, 1);
        // A support-library dialog; its button ids are the DialogInterface constants reached
        // through android.app.AlertDialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Declining must not request; idle runs any posted work before the check.
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Chosen again because the negative button closed the first dialog; this time the positive
        // button must make the request.
        choose(activity, 1, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedOrCancelledPermissionDoesNothing() {
        AndromoActivity activity = start();
        choose(activity, 0, 1);
        // Consumes the permission prompt, so the assertNull below only sees starts caused by the
        // results.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty arrays are what Android delivers when a request is interrupted; they must be
        // ignored like a denial.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void withoutSetAsTargetAppSetsWallpaperItselfAndToastsOnce() throws Exception {
        grantStorage();
        // With SET_WALLPAPER granted, WallpaperHelper.useSetAsChooser returns false.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
        // With checkActivities on, starting an intent that no activity resolves fails, so there is
        // no Set as target.
        shadowOf(app).checkActivities(true);
        AndromoActivity activity = start();
        choose(activity, 1, 1);
        // The system wallpaper bitmap must be photo 1's image.
        assertEquals(assetPixel(asset("photo_files", 1)),
                shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));

        // Two change broadcasts must still give a single success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it is idled before the toasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSetAsTargetOrWallpaperPermissionShowsFallbackDialog() {
        grantStorage();
        // Without SET_WALLPAPER and with no Set as target, the screen must show the
        // failed_to_set_wallpaper dialog and leave the wallpaper unset.
        shadowOf(app).checkActivities(true);
        AndromoActivity activity = start();
        choose(activity, 0, 1);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.failed_to_set_wallpaper),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
