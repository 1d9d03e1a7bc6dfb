/*
 * Shows the packaged photo assets as a grid of thumbnails and lets the user open one, set it as
 * wallpaper, or share it from a long-press context menu. PhotoAdapter reads thumbnail file names
 * from a string array and loads each one through the image cache. Taps come back to the activity
 * through PhotoClickListener, which opens a detail screen by class name. Context-menu items carry
 * the adapter position as item id and the action as group id. Setting a wallpaper may first need
 * storage permission, with selectedPosition carrying the photo across that request. A receiver,
 * registered in onCreate and removed in onDestroy, shows a toast when a wallpaper change this
 * activity started finishes.
 */
package com.velbeno.diafeliz;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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

public class Gallery135316 extends AndromoActivity implements PhotoClickListener {

    /**
     * Shared by all instances; used here only to decide whether the parent screen can be reached.
     */
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

    // Permissions compnents
    int permissionRequestCode;
    /**
     * Evaluated once when the class loads. When false, no wallpaper item is added to the context
     * menu and applyWallpaper returns at once.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Gates the share item both when the menu is built and when it is handled.
     */
    private static boolean canShare = true;
    /**
     * Written by the context-menu handler before a permission request and read back in
     * onRequestPermissionsResult, so it must be set before the request goes out.
     */
    private int selectedPosition;  // Hold list position for Permissions result as well
    private int unusedIndex = -1;

    // Wallpaper handling
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reads and clears wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    int themeId = -1;

    // Recycler view components
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Computed in onCreate from the display size and handed to the adapter, so every thumbnail is
     * a square of this many pixels.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spanCount columns and item spacing; 0 or any other value selects a
     * vertical list.
     */
    private int layoutType = 1;

    /**
     * Copy a packaged asset to a uniquely named file in the pictures folder and return the Uri of that file
     */
    private Uri createWallpaperUri(int itemIndex, boolean isWallpaper) {
        // Empty when the photo's entry in the array is empty, in which case null is returned.
        String assetPath = getPhotoPath(itemIndex);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "day.png" gives ".png". For a wallpaper the
                // title is "wallpaper", which makes "wallpaper.png". Otherwise the whole file name
                // is the title and the extension is appended after it.
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String title;

                if (isWallpaper) {
                    if ((assetFileName != null) && (!"".equals(assetFileName))) {
                        title = "wallpaper";
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        title = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ((assetFileName != null) && (!"".equals(assetFileName))) {
                        title = assetFileName;
                    } else {
                        title = "image";
                        extension = ".jpg";
                    }
                }

                // Directory in the public pictures folder that holds the saved images
                File picturesDir;
                // The public pictures directory API exists from API 8 on; older platforms build
                // the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imágenes Días de la Semana");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imágenes Días de la Semana");
                }

                // Creates the folder and any missing parents on first use.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String uniqueUri = picturesDir.getAbsolutePath();
                if (uniqueUri != null) {
                    uniqueUri = uniqueFileUri(uniqueUri, title, extension);
                }
                Uri localUri = (uniqueUri != null) ? Uri.parse(uniqueUri) : null;

                File file;
                if (localUri != null) file = new File(localUri.getPath());
                else file = null;

                if (file != null) {
                    try {
                        // openFd gives a descriptor for the asset inside the package, and the copy
                        // writes it byte for byte to the new file.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Broadcast intent so Media Provider will scan the file and it can be retrieved later
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy removes the partial file, but the Uri is still returned to
                        // the caller.
                        file.delete();
                    }
                }
                return localUri;
            }
        }
        return null;
    }

    /**
     * Find a uniquely named file Uri in the given directory
     */
    private static String uniqueFileUri(String directory, String title, String extension) {
        // Tries "title+extension" first, then appends a growing counter. With wallpaper.jpg and
        // wallpaper1.jpg present, the loop ends on wallpaper2.jpg.
        String fileName = title + extension;
        File file = new File(directory, fileName);
        int index = 0;

        while (file.exists()) {
            fileName = title + (++index) + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copy a packaged asset to a file
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int byteCount;

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while ((byteCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Errors are logged and rethrown so the caller can delete the partial file.
            throw e;
        } finally {
            try {
                // Closing the buffered output stream flushes its last chunk to the file.
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the packaged asset path for a given photograph
     */
    private String getPhotoPath(int index) {
        // Index must be within the array; the same index drives the wallpaper and share actions.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery135316_photo_files);
        String assetPath = "";

        // An empty entry yields "", which callers treat as no asset.
        if (!"".equals(photoFiles[index])) {
            // Path is relative to the assets root, the form both AssetManager.open and openFd
            // expect.
            assetPath = "Gallery135316/gallery_768011_687679_135316/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Apply the packaged asset as the wallpaper
     */
    private void applyWallpaper(int index) {
        // Abort if this device cannot set wallpaper
        if (!canSetWallpaper) {
            return;
        }

        // Before API 9, and unless the helper asks for the chooser, the asset stream goes straight
        // to WallpaperManager. No file copy or media store entry is made on this path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useSetAsChooser()) {
            String assetPath = getPhotoPath(index);

            // Set the wallpaper directly from the packaged asset
            if (assetPath != "") {
                try {
                    // Set before the call so the wallpaper-changed broadcast that follows triggers
                    // the success toast.
                    wallpaperPending = true;
                    InputStream data = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(data);
                    } finally {
                        data.close();
                    }
                } catch (IOException ex) {
                    // Cleared on failure so a later unrelated wallpaper change shows no toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        // Continue only if this platform can set the wallpaper
        if (canSetWallpaper) {
            String assetPath = getPhotoPath(index);

            // Continue only if the asset was found -- possible incorrect configuration if failed here
            if (assetPath != "") {
                // canSetWallpaper is true here, so the copied file is named "wallpaper" plus the
                // asset's extension.
                Uri wallpaperUri = createWallpaperUri(index, canSetWallpaper);
                File file = new File(wallpaperUri.getPath());
                String savedFilePath = file.getAbsolutePath();
                Uri mediaUri = null;

                // Look up the saved file in the media store
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{savedFilePath}, null);
                // The first matching row's _ID becomes a content URI; id 42 gives the images URI
                // with "/42" appended.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    // The wallpaper file exists, but didn't make it into the media store. Instead, insert it to media store
                    ContentValues values = new ContentValues();
                    // Only the DATA path is supplied; the media store fills in the other columns.
                    values.put(MediaStore.Images.ImageColumns.DATA, savedFilePath);
                    mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }

                // Closed on every branch once the id has been read.
                if (cursor != null) {
                    cursor.close();
                }

                // If a valid asset was found in the media data store, continue with launching chooser
                if (mediaUri != null) {
                    // ATTACH_DATA with an image type lists the apps that can use the picture, such
                    // as a wallpaper or contact-photo picker.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open the content URI without holding storage permission
                    // itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser runs in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Chooser failed and was unable to launch -- we must have invalid platform configuration
                        if (WallpaperHelper.hasChooserFallback()) {
                            WallpaperHelper.showChooserFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream data = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(data);
                                        } finally {
                                            data.close();
                                        }
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npException) {
                                // Place holder
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This activity handles clicks on the individual photos
     */
    @Override
    public final void onPhotoClick(int position) {
        // The detail class is looked up by name, so if it cannot be loaded the tap does nothing.
        // CLEAR_TOP reuses an existing instance above this one, and index_position tells it which
        // photo to show.
        try {
            Class<?> contentClass = Class.forName("com.velbeno.diafeliz.Gallery135316_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }

    /**
     * Receiver for processing asynchronous results of wallpaper changed broadcasts
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes started by this activity give a toast. The flag is cleared so each
            // request toasts once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery135316_activity_title);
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
        // Class names of the parent screens, read from resources.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared helper for the "material" style.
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
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu; the group id picks
        // the action.
        int idx = item.getItemId();

        // Ignore requests with an invalid index
        if (idx == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {       // == Photo -> Set as wallpaper ==
                if (canSetWallpaper) {
                    // Need to get storage permission first
                    permissionRequestCode = 2;
                    selectedPosition = idx;

                    // Check if permission to save file is available
                    if (ContextCompat.checkSelfPermission(Gallery135316.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission to save files has not yet been granted
                        // Ask for permission and handle callback result accordingly
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener explainListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery135316.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, explainListener)
                                    .setNegativeButton(android.R.string.cancel, explainListener)
                                    .create()
                                    .show();
                        } else {
                            // Uses the literal 2, the same value as permissionRequestCode.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission already held, so the wallpaper is applied at once.
                        applyWallpaper(selectedPosition);
                    }
                }
            }
            return true;
            // Group 2 never gets a menu item from onCreateContextMenu; it is consumed without
            // action.
            case 2: {
            }
            return true;
            case 3: {       // == Photo -> Share ==
                if (canShare) {
                    // Call out to a share app
                    Intent chooserIntent = null;
                    if (canShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        // assetPath is the path to the packaged asset
                        String assetPath = getPhotoPath(idx);
                        if (assetPath != "") {
                            // The asset is shared through a content URI built from the provider
                            // authority and the asset path. No file is copied, so no storage
                            // permission is needed.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + assetPath));
                            chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    // Only able to start if a component available to handle request intent was found
                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                    }
                }
            }
            return true;
        }
        // Still here? Then who knows what kind of context menu this is!
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable the wallpaper changed receiver before making calls out to set wallpaper
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper call so the change broadcast after setStream is
        // received.
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks that the theme id has not been fetched yet for this instance.
        if (themeId == -1) {
            // Fetched once per instance; -1 marks it as not yet read.
            themeId = AppUtils.getThemeId(this);
        }

        // Set the on-screen title
        setToolbarTitle(R.string.Gallery135316_activity_title);

        recyclerView = findViewById(R.id.recycler);
        // The layout may lack the recycler view, in which case the grid setup is skipped.
        if (recyclerView != null) {
            // Set best layout spacing to decently fill available space
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Aims at about three items across the shorter side, then rounds the column count up.
            // On 1000x1800 this gives min(333, 600) = 333. 1000/333 = 3, but 3.003 > 3, so
            // spanCount becomes 4 and itemSize becomes 1000/4 = 250. On 1080x1920 it stays 3
            // columns of 360.
            itemSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            spanCount = display.getWidth() / itemSize;
            if (((double) display.getWidth() / itemSize) > spanCount) spanCount++;
            itemSize = display.getWidth() / spanCount;

            // Item size never changes with content, so the view can skip re-measuring itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // Passing itemSize makes every thumbnail a square that fills one column.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        // Run the ad banner loader
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the banner again once the delayed ad load fires.
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered after super, pairing with the registration in onCreate.
        super.onDestroy();

        // Unregister the wallpaper changed receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults is empty when the request is interrupted, so the length is checked
                // first.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                // Other request codes go to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // Must provide R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }




    /**
     * Static, so it keeps no reference to the activity beyond the listener it is given; it reads
     * the activity's static wallpaper and share flags.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;
        int arrayResId = R.array.Gallery135316_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private PhotoClickListener listener;
        private int itemSize;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int photoSize, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is set up only when it will have at least one item.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces the thumbnail to a photoSize x photoSize square.
                if (thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(photoSize, photoSize));
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The adapter position goes to the listener unchanged, even when it is
                    // NO_POSITION.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 match the cases in onContextItemSelected, and the position is
                // stored as the item id.
                if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // Thumbnails go through the shared image cache instance.
            imageLoader = ImageCache.getInstance(context);
            // Initialize data
            resources = context.getResources();

            // Load the source image file names
            fileNames = resources.getStringArray(arrayResId);
            // Square size computed by the activity from the display width.
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // One item per entry in the thumbnail file array.
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                // Uses the same asset folder as getPhotoPath, but names from the thumbnail array
                // rather than the full photo array.
                String asset = "Gallery135316/gallery_768011_687679_135316/" + fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, asset);
                // Tags the view with the requested asset; the tag is cleared again when the image
                // is already cached and set right away.
                photoHolder.thumbnail.setTag(asset);

                // A non-null result is a cached image used at once; otherwise the image is left to
                // the callback given here.
                BitmapDrawable cachedImage = imageLoader.loadDrawable(asset, callback);
                if (cachedImage != null) {
                    photoHolder.thumbnail.setImageDrawable(cachedImage);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the parent without attaching it, so the parent's layout params are
            // applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, itemSize, listener);
        }

    }  // class PhotoAdapter

}
