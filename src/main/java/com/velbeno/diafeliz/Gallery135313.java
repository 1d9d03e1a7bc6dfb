/*
 * Shows the bundled asset photos as a grid of square thumbnails in a RecyclerView, opens a content
 * activity with the tapped position, and offers set-as-wallpaper and share through a long-press
 * context menu. Each menu item carries the adapter position as its item id and the action as its
 * group id, and onContextItemSelected reads both back. The wallpaper path first checks
 * external-storage write permission, keeping the position in pendingPosition while a request is
 * outstanding. setWallpaper then copies the asset into the public Pictures folder, finds or
 * inserts its MediaStore row and offers a "set as" chooser, falling back to
 * WallpaperManager.setStream. wallpaperPending is shared with a receiver registered in onCreate
 * and unregistered in onDestroy, which shows a success toast when a wallpaper change arrives while
 * the flag is set.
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
import android.support.v7.app.AlertDialog;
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

/**
 * Photo index activity
 */
public class Gallery135313 extends AndromoActivity implements PhotoClickListener {
    
    /**
     * Static, so one helper is shared by every instance of this activity; here it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

    /**
     * Evaluated once when the class loads, so the device's wallpaper support is not checked
     * again later.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Never reassigned in this class; together with wallpaperEnabled it decides whether thumbnails
     * get a context menu at all and which items that menu holds.
     */
    private static boolean sharingEnabled = true;
    
    // theme id and selected index
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Set to 2 before the rationale dialog is shown, so the dialog's OK handler requests the
     * permission with the same code that onRequestPermissionsResult switches on.
     */
    int permissionRequestCode;
    /**
     * Carries the tapped position across the asynchronous permission request, because
     * onRequestPermissionsResult receives no menu item to read it from.
     */
    private int pendingPosition;
    
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or when the receiver handles a wallpaper change, so the success toast appears only for a
     * change that arrives while it is set.
     */
    private boolean wallpaperPending = false;
    /**
     * A single final instance, so the object registered in onCreate is the same one unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    /**
     * Copy an index photo into the public pictures folder.
     *
     * @param position  the position to use
     * @param wallpaper flag set to true if this is for a wallpaper
     * @return a Uri to the copied file (or null)
     */
    private Uri copyAssetToPictures(int position, boolean wallpaper) {
        // Stays null unless a destination path is built, which requires a non-empty asset path.
        Uri result = null;
        // getPhotoPath returns "" when the array entry for this position is blank.
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, taken from the last one in the name; for an asset
                // named photo1.png this gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                String fileBase;
                // Wallpaper copies share the base name "wallpaper", so repeated copies of
                // photo1.png land as wallpaper.png, wallpaper1.png, wallpaper2.png and so on.
                if (wallpaper) {
                    fileBase = "wallpaper";
                    if ((fileName == null) || "".equals(fileName)) {
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    // For a non-wallpaper copy the whole last path segment of the asset becomes
                    // the base name.
                    fileBase = fileName;
                    if ((fileName == null) || "".equals(fileName)) {
                        fileBase = "image";
                        fileExtension = ".jpg";
                    }
                }

                File destFolder = null;
                // The public pictures directory constant only exists on API level 8 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+ "Imágenes Días de la Semana");
                } else {
                    // Build the Pictures folder path manually on older platforms
                	destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imágenes Días de la Semana");
                }
                // Creates the folder and any missing parents so the existence checks in
                // uniqueFileUrl and the FileOutputStream in copyStream have a directory to work
                // in.
                if (! destFolder.exists()) {
                    destFolder.mkdirs();
                }
                String path = destFolder.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUrl(path, fileBase, fileExtension);
                }
                if (path != null) {
                    result = Uri.parse(path);
                }
                
                // Copy the asset to the destination file
                File destFile = null;
                if (result != null) {
                    destFile = new File(result.getPath());
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK; otherwise it throws an IOException, which lands in the catch below.
                        copyStream(getResources().getAssets().openFd(assetPath), destFile);
                        // Make sure we broadcast the file so the system knows of the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        // On any copy failure the destination file is deleted so no partial image
                        // stays in the Pictures folder.
                        e.printStackTrace();
                        destFile.delete();
                    }
                }
            }
        }
        // This is null only when the position has no asset path. After a failed copy the
        // destination Uri is still returned, with its partial file deleted.
        return result;
    }

    /**
     * Generate a unique file URL based on the supplied parameters
     *
     * @param path      path required
     * @param baseName  base part of the file name
     * @param extension extension
     * @return name of unique file, e.g. file://path/image.jpg, file://path/image1.jpg, file://path/image2.jpg etc.
     */
    private static String uniqueFileUrl(String path, String baseName, String extension) {
        // The first candidate has no number; a counter is appended only when that name is taken.
        String fileName = baseName + extension;
        File file = new File(path, fileName);
        int index = 0;
        while (file.exists()) {
            index++;
            fileName = baseName + index + extension;
            file = new File(path, fileName);
        }
        return ("file://" + path + File.separator + fileName);
    }

    /**
     * Copies a file from an asset
     *
     * @param inputFd input file descriptor
     * @param outFile output file
     * @throws IOException if file copy failure
     */
    private static void copyStream(AssetFileDescriptor inputFd, File outFile) throws IOException {
        // Both streams start as null so the finally block can tell which ones were actually opened
        // before a failure.
        InputStream in = null;
        OutputStream out = null;
        try {
            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(inputFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int length;
            // read returns -1 at end of stream; only length bytes are written because the final
            // chunk is usually shorter than the 8192-byte buffer.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so copyAssetToPictures can catch it and delete the partial
            // file.
            throw e;
        } finally {
            // Input is closed before output; closing the BufferedOutputStream flushes its
            // remaining buffered bytes, so a write failure can surface here and is rethrown as
            // well.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the photo path for an index
     *
     * @param index index to use
     * @return photo path for index
     */
    private String getPhotoPath(int index) {
        // Reads the full-size photo list, a different array from the thumbnail list the adapter
        // uses; index must be within this array's bounds.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery135313_photo_files);
        String filePath = "";
        if (!"".equals(photoFiles[index])) {
            // Prefixes the asset folder, so an entry "a.jpg" becomes
            // "Gallery135313/gallery_768011_687679_135313/a.jpg", usable with both
            // AssetManager.open and openFd.
            filePath = "Gallery135313/gallery_768011_687679_135313/" + photoFiles[index];
        }
        return filePath;
    }

    /**
     * Set image as wallpaper
     *
     * @param index index to use for file
     */
    private void setWallpaper(int index) {
        // When wallpaper support was found disabled at class load, this method does nothing.
        if (wallpaperEnabled) {
            // Newer platforms (or where setting it directly is blocked) hand the image to a "set as" chooser
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.useSetAsChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(index);
                    if (assetPath != "") {
                        // The asset is copied to a real file first because chooser targets receive
                        // a Uri rather than an asset stream; the MediaStore lookup below needs
                        // that file's path.
                        Uri fileUri = copyAssetToPictures(index, wallpaperEnabled);
                        File imageFile = new File(fileUri.getPath());
                        String imageFilePath = imageFile.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, since the scanner broadcast sent after the copy may
                        // already have indexed it.
                        Cursor cursor    = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{ imageFilePath }, null
                        );
                        Uri uri = null;
                        // A row found by the query gives a content Uri made from the images
                        // collection Uri plus the row id.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            // If the scanner has not indexed the file yet but it exists, a row is
                            // inserted directly so a content Uri is still available.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imageFilePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // ATTACH_DATA is the generic "set as" action; the read and write
                            // grants let whichever app is picked open the content Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task rather than inside this
                            // activity's task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No activity handled the chooser, so show the helper's fallback dialog or fall back
                                if (WallpaperHelper.hasChooserFallback()) {
                                    WallpaperHelper.showChooserFallback(this);
                                } else {
                                    // The device may not support ATTACH_DATA for wallpaper so we
                                    // fall back to setting it from the asset stream
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so that when the
                                                // wallpaper-changed broadcast arrives the receiver
                                                // finds the flag set and shows the success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                WallpaperManager wp = WallpaperManager.getInstance(this);
                                                try {
                                                    wp.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException io) {
                                                // The flag is cleared on failure so a later
                                                // wallpaper change from elsewhere does not produce a
                                                // success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // Ignore exceptions in this case
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // For older platforms set the wallpaper directly from the asset stream
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        // Same ordering as the chooser fallback: pending is raised before the
                        // stream is applied so the receiver can confirm it.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wp = WallpaperManager.getInstance(this);
                        try {
                            wp.setStream(is);
                        } finally {
                            // The asset stream is closed in finally whether or not setStream
                            // succeeds.
                            is.close();
                        }
                    } catch (IOException e) {
                        // Reset pending in case of exception
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Adapter for the photo index thumbnails
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * Edge length in pixels computed in onCreate; each holder gets it to size its square
         * thumbnail.
         */
        private int thumbnailSize;
        private PhotoClickListener clickListener;
        String[] photoFiles;
        Resources resources;
        /**
         * Positions in this thumbnail list are later used to index the full-size list in
         * getPhotoPath, so both arrays must list the same photos in the same order.
         */
        int photoFilesArrayId = R.array.Gallery135313_photo_index_files;
        /**
         * Shared cache instance obtained per context; loadDrawable either returns a cached
         * drawable or loads through the callback.
         */
        private ImageCache imageLoader = null;

        /**
         * Constructor
         */
        public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            // Resources and the thumbnail name list are read once here; the item count is fixed by
            // this array's length.
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // Thumbnails are read from the same asset folder as the full-size photos, using
                // names from the thumbnail array.
                String path = "Gallery135313/gallery_768011_687679_135313/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, path);
                // The view is tagged with the requested path before loading; when the cache
                // already holds the drawable it is shown immediately and the tag is cleared.
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable cachedImage = imageLoader.loadDrawable(path, callback);
                if (cachedImage != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count comes from the thumbnail array, not the full-size one.
            return photoFiles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // The adapter's fixed thumbnail size and the activity's click listener are handed to
            // every new holder.
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * Thumbnail holder
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Constructor
             *
             * @param itemView     view to use
             * @param thumbnailSize size of thumbnail
             * @param listener click listener
             */
            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                // Taps are always handled; the context menu listener is attached only when at
                // least one of its two actions is enabled.
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || sharingEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the computed size, overriding the layout's own
                    // dimensions.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time rather than bind time, so it reflects
                    // where the holder currently sits in the adapter.
                    int pos = getAdapterPosition();
                    clickListener.onPhotoClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each menu item's id, and the group id marks the
                // action: 1 for wallpaper, 3 for share, matching the cases in
                // onContextItemSelected.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (sharingEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Broadcast receiver for wallpaper updates
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver fires for every wallpaper change; the flag limits the toast to changes
            // arriving while a set operation from this activity is pending, and clearing it makes
            // the toast appear once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // layout adapter and manager
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    // current layout type: 0 = linear, 1 = grid
    private int layoutType = 1;

    // defaults for image sizing
    private int thumbnailSize = 0;
    private int spanCount = 0;

    // main UI element
    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the UI is built and paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        
        // The theme id is fetched only while it still holds its -1 default.
        if (themeId == -1) {
            // The theme id is fetched only when none has been set yet, i.e. still -1.
            themeId = AppUtils.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery135313_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Display width and height are read in pixels to size the grid.
            final WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowService.getDefaultDisplay();

            //Calculate the grid span count, e.g. number of columns
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division rounds down; the check below rounds the column count up instead. On
            // a 1920x1080 display the first size is min(640, 360) = 360, 1920 / 360 = 5, and 5 <
            // 5.33 adds one column.
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            // The size is recomputed so the columns fill the width exactly: 1920 / 6 = 320 pixels.
            // On a 1080x1920 display it stays 360 with 3 columns.
            thumbnailSize = display.getWidth() / spanCount;

            // Valid because every cell has the same fixed size, so item changes never resize the
            // list itself.
            recyclerView.setHasFixedSize(true);

            // chosen layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                // layoutType is initialised to 1 and not reassigned in this class, so the grid
                // branch is the one taken.
                case 1:
                    // gridviews require a span count
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new GalleryAdapter(this, thumbnailSize, this);

            // smaller gaps for gridviews
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
            }

            // give adapter to recyclerview
            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded once here and again from onDelayedAdLoad.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, contentAdLayout);
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that ThumbnailHolder put into the menu, not a menu
        // resource id.
        final int position = item.getItemId();
        String assetPath;
        // The NO_POSITION guard covers menu items created while the holder had no position.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The code is stored before any request so the rationale dialog's handler
                        // and onRequestPermissionsResult use the same value.
                        permissionRequestCode = 2;
                        // Saved before a possible permission request so the position survives
                        // until the result callback.
                        pendingPosition = position;
                        // Copying the image needs write access to external storage
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // When the permission is already granted, both branches below are skipped
                        // and the wallpaper is set at once.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests the permission; Cancel just
                                // closes the dialog, leaving the wallpaper unset.
                                final DialogInterface.OnClickListener clickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery135313.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                }
                                            }
                                        };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                // Returns without setting the wallpaper; that happens in
                                // onRequestPermissionsResult once the permission is granted.
                                return true;
                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                                // The literal 2 matches permissionRequestCode, so the result is
                                // handled by the same case as the dialog path.
                                return true;
                            }
                        }
                        // Reached only when the write permission is already held.
                        setWallpaper(position);
                    }
                    return true;
                case 2:
                    // Group 2 is never created by ThumbnailHolder; it falls through to returning
                    // true.
                    break;
                case 3:
                    Intent share = null;
                    if (sharingEnabled) {
                        // The MIME type is fixed to JPEG whatever the asset's own extension is.
                        share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            // The asset is exposed through a content provider Uri built from the
                            // provider authority plus the asset path, so no copy to storage is
                            // needed for sharing.
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + assetPath));
                            share = Intent.createChooser(share, getString(R.string.share_using));
                        } else {
                            // A blank array entry leaves nothing to share, so no chooser is
                            // started.
                            share = null;
                        }
                    }
                    if (share != null) {
                        startActivity(share);
                        return true;
                    }
                    // After the break the method still reports the item as handled.
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery135313_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Clean up any resources related to the class
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is used by both request paths in onContextItemSelected.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Uses the position saved before the request, since the menu item is gone by
                    // now.
                    setWallpaper(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The possible parent activities are listed in a string array resource rather than in
        // code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onPhotoClick(int position) {
        try {
            // start content activity when item clicked
            Class<?> contentActivity = Class.forName("com.velbeno.diafeliz.Gallery135313_Content");
            Intent intent = new Intent(this, contentActivity);
            // CLEAR_TOP removes any activities above an existing instance of the content activity
            // in this task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels under the extra key "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnf) {
            // ignored
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The string argument is passed through to the shared helper unchanged.
        return navigationHelper.isParentReachable(this, "material");
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again into the same layout used in onCreate.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, contentAdLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that holds the recycler and the ad container looked up in onCreate.
        setContentView(R.layout.photo_index_main);
    }
}
