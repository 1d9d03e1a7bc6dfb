package com.velbeno.diafeliz;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery135311 extends AndromoActivity implements PhotoClickListener {
    // Feature availability.
    private static boolean shareEnabled = true;
    /**
     * This is evaluated once when the class loads and shared by every instance, including the
     * nested view holders.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    // Navigation helper.
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

    int themeId = -1;

    // Grid view adapter for photo thumbnails.
    GalleryAdapter adapter;

    // Grid view UI reference.
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Request codes for pending permission prompts.
    int permissionRequestCode;

    // Pending photo operations.
    private int pendingItemId;

    private int lastIndex = -1;

    // Pending wallpaper setting operation.
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    // Grid view thumbnail display size.
    private int itemSize = 0;

    // Thumbnail count for each row in the grid view.
    private int spanCount = 0;
    /**
     * 1 selects the grid layout and 0 a linear list. Any other value falls back to linear. Item
     * spacing is added only for 1.
     */
    private int layoutType = 1;

    /**
     * Exports a given image as a public shared image file on external storage.
     *
     * @param index the index of the image. Image index starts at 0.
     * @param wallpaper if true, the exported file is named "wallpaper" plus the original extension (with a number appended if already taken)
     * @return the public URI (on external storage) of the exported file
     */
    private Uri exportImage(final int index, final boolean wallpaper) {
        final String assetPath = getPhotoPath(index);
        AssetFileDescriptor fd = null;

        // getPhotoPath returns "" for an empty entry in the array.
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                final String assetFileName = assetUri.getLastPathSegment();
                // The extension includes the dot. For example, "sunday.jpg" gives ".jpg".
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String namePrefix = assetFileName;

                // Wallpaper exports are named "wallpaper" plus the extension. uniqueFileUri then
                // adds a number if that name is taken.
                if (wallpaper) {
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        namePrefix = "wallpaper";
                    } else {
                        extension = ".jpg";
                        namePrefix = "wallpaper";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        extension = ".jpg";
                        namePrefix = "image";
                    }
                }

                // Decide on what file we will be saving to, on external storage.
                final File photoDirectory;
                // getExternalStoragePublicDirectory exists only from API 8. Older releases build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Imágenes Días de la Semana");
                } else {
                    photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Imágenes Días de la Semana");
                }

                if (!photoDirectory.exists()) {
                    photoDirectory.mkdirs();
                }

                final String destPath = photoDirectory.getAbsolutePath();
                String destFileUri = null;

                if (destPath != null) {
                    destFileUri = uniqueFileUri(destPath, namePrefix, extension);
                }

                // Perform the export.
                Uri destUri = null;
                File destinationFile = null;

                if (destFileUri != null) {
                    destUri = Uri.parse(destFileUri);
                    if (destUri != null) {
                        destinationFile = new File(destUri.getPath());
                    }
                }

                if (destinationFile != null) {
                    // Open the asset provided.
                    final AssetManager am = getResources().getAssets();

                    // Copy the asset file to the destination.
                    try {
                        fd = am.openFd(assetPath);
                        copyAssetToFile(fd, destinationFile);

                        // The media scanner broadcast makes the new file appear in the device's
                        // media store and galleries.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                    }
                }

                // Once a destination name was chosen, destUri is non-null even if the copy threw.
                // setAsWallpaper checks file.exists() before inserting a media record.
                return destUri;
            }
        }

        return null;
    }

    /**
     * Generates a unique file name by specifying a name prefix and extension, plus appending an
     * incrementing number index. Checks uniqueness against specified path information and returns
     * the combined path+file information that is guaranteed to not clash with an existing file.
     *
     * @param destPath - destination path where the file will be placed.
     * @param namePrefix - file name prefix.
     * @param ext - file name extension.
     * @return combined URL for the unique file.
     */
    private static String uniqueFileUri(final String destPath, final String namePrefix,
                                        final String ext) {
        // Worked example: with prefix "wallpaper" and ext ".jpg", it tries wallpaper.jpg, then
        // wallpaper1.jpg, wallpaper2.jpg, and so on until one does not exist.
        String fileName = namePrefix + ext;
        File destFile = new File(destPath, fileName);
        int index = 0;

        while(destFile.exists()) {
            index += 1;
            fileName = namePrefix + index + ext;
            destFile = new File(destPath, fileName);
        }

        // File.separator is "/" on Android, so this forms a valid file URI for an absolute
        // destPath.
        return "file://" + destPath + File.separator + fileName;
    }

    /**
     * Copies data from an {@link AssetFileDescriptor} entry into a {@link File} on
     * external storage.
     *
     * @param fd {@link AssetFileDescriptor} to copy data from.
     * @param destinationFile {@link File} to write data to.
     * @throws IOException if any exception occurred while performing the file copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destinationFile) throws IOException {
        // Copy the asset file.
        InputStream in = null;
        OutputStream out = null;
        // The copy goes through an 8 KB buffer.
        final byte[] temp = new byte[8192];

        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while (true) {
                final int count = in.read(temp);
                // read returns -1 only at end of stream. A count of 0 just loops again.
                if (count == -1) {
                    break;
                }

                // Only the bytes actually read are written, since the last chunk is usually
                // shorter than the buffer.
                out.write(temp, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed on success and on failure. An IOException from close is
            // rethrown to the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Generates the full path to a photo entry.
     *
     * @param index the index of the photo, starting at 0
     * @return the full path of the photo, or an empty string if the entry is empty
     */
    private String getPhotoPath(final int index) {
        // Determine asset filename.
        final Resources r = getResources();
        // index must lie within this array, starting at 0.
        final String[] filenames = r.getStringArray(R.array.Gallery135311_photo_files);

        if (!"".equals(filenames[index])) {
            // This asset folder prefix is repeated in GalleryAdapter.onBindViewHolder; both places
            // must change together.
            return "Gallery135311/gallery_768011_687679_135311/" + filenames[index];
        } else {
            return "";
        }
    }

    /**
     * Two strategies are used. On API 9+, or when WallpaperHelper asks for it, the image is
     * exported and offered to a "set as" chooser. Otherwise the asset stream is written directly
     * to WallpaperManager.
     */
    private void setAsWallpaper(final int index) {
        // Abort if wallpaper-setting not allowed.
        if (!wallpaperEnabled) {
            return;
        }

        // Different versions of Android call for different approaches of dealing with this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
            // Abort if wallpaper-setting not allowed.
            if (!wallpaperEnabled) {
                return;
            }

            final String assetPath = getPhotoPath(index);

            if (assetPath != "") {
                // Export the image to external storage and get its URI.
                final Uri fileUri = exportImage(index, wallpaperEnabled);

                // Look up the exported file in the media store, adding it if missing, to get a content URI.
                Uri imageUri = null;
                File file = new File(fileUri.getPath());

                // Query for existence/validity.
                final String filePath = file.getAbsolutePath();
                final ContentResolver cr = getContentResolver();
                String[] projection = {MediaStore.Images.ImageColumns._ID};

                // This looks up an existing media record for the exported path, so its id is
                // reused instead of a duplicate row being inserted.
                String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                String[] selectionArgs = new String[] {filePath};
                Cursor cursor = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        null
                );

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // Appending the _ID to EXTERNAL_CONTENT_URI gives the content URI of that
                    // image row.
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    // Add a new media record.
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                    imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }

                if (cursor != null) {
                    cursor.close();
                }

                if (imageUri != null) {
                    final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // The two grant flags are distinct bits, so adding them equals OR-ing them.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // This starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (final ActivityNotFoundException e) {
                        // This is reached only when no activity can handle the chooser.
                        if (WallpaperHelper.hasChooserFallback()) {
                            WallpaperHelper.showChooserFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    final AssetManager am = getResources().getAssets();
                                    try {
                                        // This is set before setStream so the
                                        // WallpaperChangeReceiver shows the success toast. It is
                                        // cleared on failure so a later unrelated wallpaper change
                                        // does not trigger that toast.
                                        wallpaperPending = true;

                                        final InputStream assetStream = am.open(assetPath);
                                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery135311.this);
                                        try {
                                            wallpaperManager.setStream(assetStream);
                                        } finally {
                                            assetStream.close();
                                        }
                                    } catch (final IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        } else {
            // On the older path, the asset is streamed straight into WallpaperManager without
            // exporting or needing a media record.
            final String assetPath = getPhotoPath(index);

            if (assetPath != "") {
                final AssetManager am = getResources().getAssets();
                try {
                    wallpaperPending = true;

                    final InputStream assetStream = am.open(assetPath);
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery135311.this);
                    try {
                        wallpaperManager.setStream(assetStream);
                    } finally {
                        assetStream.close();
                    }
                } catch (final IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(final int itemIndex) {
        try {
            final Class<?> cls;
            final Intent showDetailIntent;
            // The detail class is looked up by name. If it cannot be found, tapping a thumbnail
            // does nothing.
            cls = Class.forName("com.velbeno.diafeliz.Gallery135311_Content");
            showDetailIntent = new Intent(this, cls);

            final Bundle extras;

            // CLEAR_TOP brings back an existing detail activity instead of stacking another one.
            showDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Pass the selected photo index to the detail activity.
            extras = new Bundle();
            // The index is the 0-based adapter position, the same index used by getPhotoPath.
            extras.putInt("index_position", itemIndex);

            showDetailIntent.putExtras(extras);

            // Start the detail Activity.
            ActivityLauncher.launch(this, showDetailIntent);

        } catch (ClassNotFoundException cnfe) {
            // Detail Activity not available; ignore.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery135311_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for an unbound holder, so such
        // ids are passed to the superclass instead of being used as an index.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    // "Apply Wallpaper" selected.
                    if (wallpaperEnabled) {
                        // We may need to prompt the user for write access.
                        permissionRequestCode = 2;
                        // The permission prompt is asynchronous, so the photo index is kept here
                        // until onRequestPermissionsResult resumes the request.
                        pendingItemId = itemId;

                        // Check whether we need to prompt for write access permissions.
                        final int hasWritePermission =
                                ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                );

                        // Write access is needed because setAsWallpaper first exports the asset
                        // into the public Pictures directory.
                        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                            final boolean justification =
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            if (justification) {
                                // Prompt with justification first.
                                final DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            public final void onClick(DialogInterface dlg, int id) {
                                                switch (id) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        // Dismiss the dialog and request
                                                        // the necessary permission.
                                                        ActivityCompat.requestPermissions(
                                                                Gallery135311.this,
                                                                new String[]{
                                                                    Manifest.permission
                                                                    .WRITE_EXTERNAL_STORAGE
                                                                },
                                                                permissionRequestCode
                                                        );
                                                        break;

                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        // Dismiss the dialog (do nothing).
                                                        break;
                                                }
                                            }
                                        };

                                    final android.support.v7.app.AlertDialog.Builder builder =
                                            new android.support.v7.app.AlertDialog.Builder(this);

                                final String message = getString(R.string.file_save_permission_request);

                                builder
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                builder
                                        .create().show();
                            } else {
                                // Request permission directly.
                                ActivityCompat.requestPermissions(Gallery135311.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2
                                );
                            }

                            // The item counts as handled even though nothing is set yet. The
                            // wallpaper is applied from onRequestPermissionsResult, and only if
                            // the permission is granted.
                            return true;
                        }

                        setAsWallpaper(pendingItemId);
                    }

                    break;

                case 2:
                    break;

                case 3:
                    // Share selected.
                    if (shareEnabled) {
                        // Create the share intent.
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // Sharing serves the asset through FileAssetProvider, so nothing is
                            // exported and no storage permission is requested.
                            shareIntent.setType("image/jpeg");

                            final String assetPath = getPhotoPath(itemId);

                            if (assetPath != ""){
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        // Start the share chooser.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Register for Change Wallpaper Intent messages.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperChangedReceiver, filter);

        // themeId starts at -1, meaning "not yet set", so it is fetched only once per instance.
        if (themeId == -1) {
            themeId = AppUtils.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery135311_activity_title);

        // Find the grid view.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Calculate the resizing ratio based on screen size.
            Display currentDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example: on a 1080x1920 portrait screen this gives min(360, 640) = 360. On a
            // 1920x1080 landscape screen it also gives 360, because the smaller dimension always
            // wins.
            itemSize = Math.min(currentDisplay.getWidth() / 3, currentDisplay.getHeight() / 3);

            // Determine columns based on desired column width.
            spanCount = currentDisplay.getWidth() / itemSize;

            // The line above uses integer division, which truncates, so this compares against the
            // exact quotient to round up. In landscape, 1920 / 360 = 5 but the exact value is
            // 5.33, so spanCount becomes 6. In portrait, 1080 / 360 = 3 exactly, so it stays 3.
            if (spanCount < (double) currentDisplay.getWidth() / itemSize) {
                spanCount += 1;
            }

            // Re-calculate column size on a per-device basis, so columns look consistent on the same device but the view may look different on
            // different devices with different screen dimensions.
            itemSize = currentDisplay.getWidth() / spanCount;

            // Content changes don't affect the view's size.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    // Create a linear layout manager.
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Create a grid layout manager.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    // Create a linear layout manager as a fallback.
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter.
            adapter = new GalleryAdapter(this, itemSize, this);

            // Apply item spacing only if the layout is Grid.
            if (layoutType == 1) {
                // Spacing is applied only to the grid, where spanCount columns sit side by side.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Load the ad into the content ad layout.
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper change receiver.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the wallpaper write-permission request started from the context
            // menu.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    // pendingItemId was set earlier so we can continue fulfilling this request.
                    setAsWallpaper(pendingItemId);
                }

                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * This receiver turns the system's wallpaper-changed broadcast into a success message for a
     * pending attempt.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Only wallpaper changes started by this screen produce a toast. Changes made
            // elsewhere are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset this so we only toast one per wallpaper-setting attempt.
                wallpaperPending = false;
            }
        }
    }

    /**
     * The adapter shows one thumbnail per entry of the photo index array and reports taps through
     * PhotoClickListener.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        // Listeners.
        private PhotoClickListener listener;

        // LayoutInflater.
        private final LayoutInflater inflater;

        // Cached copy of files.
        String[] photoFiles;
        /**
         * The adapter shows thumbnails from the photo_index_files array, but the context menu and
         * onPhotoClick pass its positions to getPhotoPath, which indexes photo_files. Both arrays
         * must list the same photos in the same order and length.
         */
        int arrayResId = R.array.Gallery135311_photo_index_files;

        // Cache of photo thumbnails.
        private ImageCache imageCache = null;

        // Wrapping resources
        Resources resources;

        // Thumbnail size in pixels.
        private int thumbSize;

        public GalleryAdapter(final Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);

            thumbSize = size;

            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailViewHolder itemHolder = (ThumbnailViewHolder) holder;

            // A holder without a thumbnail view is left unbound.
            if (itemHolder == null || itemHolder.thumbnail == null) {
                return;
            }

            // Get current thumbnail and asset name.
            final String photoFile = photoFiles[position];
            final String asset = "Gallery135311/gallery_768011_687679_135311/" + photoFile;

            // Set up an image load callback.
            final ImageLoadCallback callback = new ImageLoadCallback(itemHolder.thumbnail, asset);

            // Cache the ImageView tag to ensure the right image is set on the ImageView if it is being reused.
            itemHolder.thumbnail.setTag(asset);

            // Fetch the thumbnail from cache or schedule loading.
            final BitmapDrawable image = imageCache.loadDrawable(asset, callback);
            if (image != null) {
                itemHolder.thumbnail.setImageDrawable(image);
                // On a cache hit the image is set immediately, and the tag is cleared so the view
                // is no longer marked as waiting for this asset.
                itemHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflate the custom entry given a template.
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Return a new holder instance.
            return new ThumbnailViewHolder(itemView, thumbSize, listener);
        }

        /**
         * Grid Entry ViewHolder
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;

            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView, int thumbWidth, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Thumbnails are square, thumbWidth on each side, which is the column width
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public final void onClick(final View v) {
                if (listener != null){
                    final int itemIndex = getAdapterPosition();

                    listener.onPhotoClick(itemIndex);
                }
            }

            /**
             * Called when the context menu for this view is being built. It is not
             * safe to hold onto the menu after this method returns.
             *
             * @param menu     The context menu that is being built
             * @param v        The view for which the context menu is being built
             * @param menuInfo Extra information about the item for which the
             *                 context menu should be shown. This information will vary
             *                 depending on the class of v.
             */
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id. onContextItemSelected reads it
                // back as itemId and treats it as the photo index.
                final int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 means "set as wallpaper" and group 3 means "share". These group ids
                    // must match the switch in onContextItemSelected.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
