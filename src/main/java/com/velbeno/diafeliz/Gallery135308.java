package com.velbeno.diafeliz;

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

/**
 * General implementation for index activity.
 */
public class Gallery135308 extends AndromoActivity implements PhotoClickListener {
    /**
     * Photo data adapter used to provide views for RecyclerView.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * A holder class that caches the views in each view item. Note: Click listener is assumed to acquire position information from
         * the view itself (using getAdapterPosition()), so position does not have to be handled in here.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /// Click listener for forwarding click events on view items.
            private PhotoClickListener clickListener;
            /**
             * This stays null if the item layout has no thumbnail id, and every use checks for
             * that.
             */
            ImageView thumbnail = null;

            /**
             * Initialize the view holder and size its thumbnail view.
             */
            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
                super(view);

                // handle click/context menu
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The menu is registered only when it can get at least one entry. Otherwise a long
                // press would show just the header with no items.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);

                }

                // cache data while we are at it
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is square, with thumbnailSize as both width and height. That
                    // size comes from onCreate, so spanCount cells span the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Override for View.OnClickListener requiring implementation.
             */
            @Override
            public final void onClick(View v1) {
                if (this.clickListener != null) {
                    // The position is read at click time, not stored at bind time, so it follows
                    // later adapter changes. It is -1 (NO_POSITION) while a layout is pending.
                    int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            /**
             * Override for implementing context menu creation.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position and the group id selects the action: 1
                // sets the wallpaper, 3 shares. onContextItemSelected decodes both and passes id
                // NO_POSITION to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }  // end of class PhotoAdapter.PhotoViewHolder
        /// String array that defines the photo table data.
        String[]          photoFiles;
        /**
         * This array lists the thumbnails. getPhotoAssetPath reads Gallery135308_photo_files with
         * the same position, so both arrays must keep the same order and length.
         */
        int               photoFilesResId = R.array.Gallery135308_photo_index_files;
        private ImageCache imageCache = null;

        Resources         resources;
        /// Inflater instance that this adapter defines views with.
        private final LayoutInflater inflater;
        /// Listener to forward context click events to.
        private PhotoClickListener clickListener;
        /// Size of thumbnail photo.
        private int thumbnailSize;

        /**
         * Main constructor.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            super();
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = this.resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;

        }

        /**
         * Override for retrieving the item count.
         */
        @Override
        public final int getItemCount() {
            // The item count follows the thumbnail array, so every position up to count - 1 must
            // also be valid in the photo_files array.
            return photoFiles.length;
        }

        /**
         * Override for binding new view holder item to position.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null) {
                if (vh.thumbnail != null) {
                    // The path is relative to the assets root and uses the same folder prefix as
                    // getPhotoAssetPath.
                    String thumbPath = "Gallery135308/gallery_768011_687679_135308/" + photoFiles[position];
                    ImageLoadCallback imageReceiver = new ImageLoadCallback(vh.thumbnail, thumbPath);
                    // The tag records the path this view last asked for. It is cleared below when
                    // the cache returns the image at once, so then no load is left pending for the
                    // view.
                    vh.thumbnail.setTag(thumbPath);
                    // A non-null result is shown immediately. Otherwise the image is left to
                    // imageReceiver.
                    BitmapDrawable bmd = imageCache.loadDrawable(thumbPath, imageReceiver);
                    if (bmd != null) {
                        vh.thumbnail.setImageDrawable(bmd);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Override for creating view holder and creating view.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself. The parent is
            // still passed so the layout params in the XML are resolved.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
    }   // end of class PhotoAdapter

    /**
     * General broadcast receiver used for implementing set wallpaper callback.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including ones made by
            // other apps. The flag limits the toast to changes started from this activity.
            if (wallpaperPending) {
                // Notify the user that the pending wallpaper change has completed.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is cleared so one request produces at most one toast.
                wallpaperPending = false;
            }
        }
    }   // end of class WallpaperReceiver

    /// Static flag indicating whether options property is set to enable sharing via other apps.
    private static boolean                 shareEnabled = true;
    /// Static flag indicating whether wallpaper setting operation should be supported.
    private static boolean                 wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Shared helper used to determine whether the parent activity is reachable.
     */
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();
    // Fields.
    /// Theme identifier retrieved at OnCreate() stage.
    int                        themeId = -1;
    /// Main content view area for rendering all kinds of content.
    protected RecyclerView          recyclerView;
    /// Adapter used for providing item view data to the recycler view.
    PhotoAdapter adapter;
    /// Current layout manager used to arrange items within the recycler view; default layout manager to use is grid layout manager.
    protected RecyclerView.LayoutManager    layoutManager;
    /// Permission request code to use in case of client-side (i.e. on-demand) permission request.
    int permissionRequestCode;
    /// Selected position global for requesting write permission.
    private int                  selectedPosition;
    /// Pending wallpaper position.
    private int                    pendingIndex = -1;
    /// Flag indicating that there is a pending wall paper operation.
    private boolean                wallpaperPending = false;
    /// Broadcast receiver for implementing callback required for deliver status to user when a wall paper change operation completes.
    private final BroadcastReceiver         wallpaperReceiver = new WallpaperReceiver();
    /// View size to use for each photo entry (will be used as both width and height).
    private int                    thumbnailSize = 0;
    /// Number of photo entries in a line (i.e. number of columns).
    private int spanCount = 0;
    /// Layout type.
    private int layoutType = 1; //0=list, 1=grid.

    /**
     * Copy the photo asset at the given position to the public pictures folder and return the Uri of the written file.
     */
    private Uri exportPhotoToStorage(int index, boolean wallpaper) {
        Uri assetPathUri;
        String assetPathLoc = getPhotoAssetPath(index);
        String fileBase = "";
        String fileExt = "";
        File storedFile = null;

        if (assetPathLoc == "") {
            return null;
        } else {
            assetPathUri = Uri.parse(assetPathLoc);
            if (assetPathUri == null) {
                return null;
            }
            // The last path segment is the asset's file name, so ".../beach.jpg" gives "beach.jpg"
            // with extension ".jpg".
            fileBase = assetPathUri.getLastPathSegment();     //attempt to use original file name if available
            fileExt = fileBase.substring(fileBase.lastIndexOf("."));
            // Wallpaper exports keep the extension but replace the base name. Files come out as
            // wallpaper.jpg, then wallpaper1.jpg, and so on.
            if (wallpaper) {
                if ((fileBase == null) || ("".equals(fileBase))) {
                    // use default path if original name cannot be retrieved from Uri
                    fileExt = ".jpg";
                    fileBase = "wallpaper";
                } else {
                    fileExt = fileBase.substring(fileBase.lastIndexOf("."));
                    fileBase = "wallpaper";
                }
            } else {
                if ((fileBase == null) || ("".equals(fileBase))) {
                    // use default path if original name cannot be retrieved from Uri
                    fileBase = "image";
                    fileExt = ".jpg";
                } else {
                    fileExt = fileBase.substring(fileBase.lastIndexOf("."));
                }
            }
        }

        // Write out photo asset to a local folder - this requires write external storage permission.
        File directoryLoc = null;
        // Environment.getExternalStoragePublicDirectory exists from API 8. Older builds assemble
        // the Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directoryLoc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imágenes Días de la Semana");
        } else {
            directoryLoc = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imágenes Días de la Semana");
        }
        if (!directoryLoc.exists()) {
            directoryLoc.mkdirs();
        }

        String directoryLocPath = directoryLoc.getAbsolutePath();
        if (directoryLocPath != null) {
            directoryLocPath = uniqueFileUri(directoryLocPath, fileBase, fileExt);
        }

        // Get File object from Uri folder path.
        Uri wallpaperUri = null;
        if (directoryLocPath != null) {
            wallpaperUri = Uri.parse(directoryLocPath);
            if (wallpaperUri != null) {
                storedFile = new File(wallpaperUri.getPath());
            }
        }

        if (storedFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(assetPathLoc), storedFile);
                // The scan request lets the copied file enter the media store. setAsWallpaper
                // later looks the file up there by its path.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
            } catch (IOException e) {
                e.printStackTrace();
                storedFile.delete();
            }
        }

        return wallpaperUri;
    }

    /**
     * Provide a "file://" Uri for a file name not yet existing in the given directory. The name is the file base and extension,
     * with a sequence number inserted between them if needed.
     */
    private static String uniqueFileUri(String destPath, String fileBase, String fileExt) {
        String fileName = fileBase + fileExt;
        File file = new File(destPath, fileName);
        int index = 0;
        // Numbering starts at 1 once the plain name is taken. For example, "image.jpg" exists, so
        // try "image1.jpg", then "image2.jpg", stopping at the first free name.
        while (file.exists()) {
            fileName = fileBase + (++index) + fileExt;
            file = new File(destPath, fileName);
        }

        return "file://" + destPath + File.separator + fileName;
    }

    /**
     * Copy the contents of an input stream specified by AssetFileDescriptor to the given output file.
     */
    private static void copyStream(AssetFileDescriptor source, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // The buffer is 8 KiB. A read can return fewer bytes than the buffer holds, so only
            // len bytes are written. -1 marks the end of the stream.
            byte[] buf = new byte[8 * 1024];  // 8k
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // The exception is rethrown after logging, so exportPhotoToStorage skips the media
            // scan broadcast.
            throw ex;
        } finally {
            // Closing out flushes the last buffered bytes to the file, so a failure here is
            // rethrown as well.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Return the asset path of the photo at the given position, or an empty string.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";

        // This array differs from the adapter's thumbnail array, but the same position indexes
        // both.
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery135308_photo_files);
        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery135308/gallery_768011_687679_135308/" + photoFiles[position];
        }

        return assetPath;
    }

    /**
     * Set the photo at the given position as wallpaper.
     *
     * @param  position  Position in the list of content.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // Builds below API 9, unless the app may not set the wallpaper itself, set the wallpaper straight from
        // the asset. All others export the file and let another app apply it through
        // ACTION_ATTACH_DATA.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useSetAsChooser()) {
            // Set the wallpaper directly from the asset stream.
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // The flag is set before setStream so the WALLPAPER_CHANGED broadcast it
                    // causes shows the success toast. It is reset when opening or setting fails.
                    wallpaperPending = true;
                    InputStream imageStream = this.getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(imageStream);
                    } finally {
                        imageStream.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (!wallpaperEnabled) {
                return;
            }
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                // wallpaperEnabled is true at this point, so the exported file gets the
                // "wallpaper" base name.
                Uri wallpaperUri = exportPhotoToStorage(position, wallpaperEnabled);
                File newFile = new File(wallpaperUri.getPath());
                String newFilePath = newFile.getAbsolutePath();
                String[] projection = {MediaStore.Images.Media._ID};

                // Match on the file path
                String mimeType = "image/*";    // use a generic mime type
                // The lookup matches the DATA column against the exported file's absolute path to
                // find a media store row for it.
                String selection = MediaStore.Images.Media.DATA + "=? ";
                String[] selectionArgs = new String[] {newFilePath};

                // Query for the ID of the media matching the file path
                Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getContentResolver();
                // The media scan requested during export runs asynchronously and may not have
                // indexed the file yet. That case falls through to the insert below.
                Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                Uri updateUri = null;
                if (c != null && c.moveToFirst()) {
                    // The file is already in the media store; use its content Uri.
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                    // This builds the item Uri in the form EXTERNAL_CONTENT_URI/<id>.
                    updateUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // File not found in media store DB
                    if (newFile.exists()) {
                        // Insert the file into local media store so we can later set it as a wallpaper.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, newFilePath);
                        Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // insert may return null, and then no chooser is shown.
                        updateUri = contentResolver.insert(insertUri, values);
                    }
                }

                if (c != null) {
                    c.close();
                }

                if (updateUri != null) {
                    Intent pickIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    pickIntent.setDataAndType(updateUri, mimeType);
                    pickIntent.putExtra("mimeType", mimeType);
                    // The receiving app gets these grants on the content Uri, so it can open the
                    // image.
                    pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Let the user choose the app that sets the image as wallpaper.
                    Intent finalIntent = Intent.createChooser(pickIntent, getString(R.string.set_as_chooser_title));
                    finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(finalIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles ACTION_ATTACH_DATA. Either the helper's fallback dialog
                        // is shown or the asset stream is set as wallpaper directly, as in the
                        // old-API branch.
                        if (WallpaperHelper.hasChooserFallback()) {
                            WallpaperHelper.showChooserFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream imageStream = this.getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }                            } catch (NullPointerException e2) {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handler for click event on a photo item; opens the photo's detail activity.
     *
     * @param  position  Position of photo clicked within the list of content.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            final String CONTENT_CLASS_NAME = "com.velbeno.diafeliz.Gallery135308_Content";
            // The content activity is resolved by name at run time. If the class is absent, the
            // click does nothing.
            Class<?> contentClass = Class.forName(CONTENT_CLASS_NAME);
            Intent intent = new Intent(this, contentClass);
            // If the content activity is already in the task, the activities above it are closed
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity receives the clicked adapter position under "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Never allow unexpected exception to propagate and disrupt application.
        }
    }

    /**
     * Retrieve the title of the activity used for analytics.
     *
     * @return  Activity title from the string resources.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery135308_activity_title);
    }

    /**
     * Provide activity type string constant to characterized this as a detail or index activity.
     *
     * @return  Activity type string.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * This activity does not handle custom window color.
     *
     * @return False.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Retrieve name of all parent classes for this activity.
     *
     * @return  An array containing full names of the parent classes, from the string resources.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Flag indicating that this activity is part of an index as compared to a detail view. This activity is an index for photos.
     *
     * @return  False because this is an index activity.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Override to indicate whether this activity supports detection of parent activity.
     *
     * @return  Result of the navigation helper check for the "material" theme.
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * Flag indicating that an action toolbar is added to this activity.
     *
     * @return True if action toolbar is enabled and present on activity view.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Handle back button press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Override context action item selection callback.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position and the group id the action, both set in
        // PhotoViewHolder.onCreateContextMenu.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            String assetPath;
            Intent intent;
            switch (item.getGroupId()) {
            case 1:
                // Set wallpaper, requesting the storage permission first if needed.
                if (wallpaperEnabled) {
                    // Code 2 is the one onRequestPermissionsResult handles. The position is kept
                    // in a field because the permission result arrives in a later callback.
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    boolean permissionAvailable = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!permissionAvailable) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationaleMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The same listener serves both dialog buttons, so only the
                                    // positive button goes on to request the permission.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery135308.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationaleMessage)
                                    .setPositiveButton(android.R.string.ok, okListener)
                                    .setNegativeButton(android.R.string.cancel, okListener)
                                    .create()
                                    .show();
                        } else {
                            // Request the permission directly.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        // Without the permission nothing more happens here. The wallpaper is set
                        // from onRequestPermissionsResult if the user grants it.
                        break;
                    }

                    // If we've got here we've got the right permission so just do what the client originally wanted.
                    setAsWallpaper(selectedPosition);
                }
                break;
            case 2:
                // onCreateContextMenu never adds group 2, so it is accepted and ignored.
                break;
            case 3:
                // Share the photo through a chooser.
                if (shareEnabled) {
                    // Create a new Intent that will send the Image URI as a Stream
                    intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        assetPath = getPhotoAssetPath(position);
                        if (assetPath != "") {
                            // The share Uri points at FileAssetProvider, which strips the leading
                            // slash to get the asset path. The receiving app therefore reads the
                            // asset without storage access. image/jpeg matches the provider's
                            // getType.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }

            // Every handled group reports the selection as consumed, even when no action ran.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Override for creating the index activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration pairs with unregisterReceiver in onDestroy. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Retrieve the theme identifier.
        if (themeId == -1) {
            themeId = AppUtils.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery135308_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Example: a 1000x1800 display gives min(333, 600) = 333. 1000 / 333 = 3, but 3.003 >
            // 3, so spanCount becomes 4 and thumbnailSize 1000 / 4 = 250. On 1080x1920 it stays 3
            // columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);    // aim for at least 3 photos on each row on either portrait or landscape
            spanCount = display.getWidth() / thumbnailSize;
            // Rounding the column count up means the final thumbnail size shrinks so the columns
            // fill the full width.
            if (spanCount < (((double) display.getWidth()) / thumbnailSize)){  // round the number of columns up
                spanCount += 1;
            }
            thumbnailSize = display.getWidth() / spanCount;
            // Item size depends only on thumbnailSize, not on the images, so the fixed-size
            // optimization holds.
            this.recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
            case 0:
                this.layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                this.layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
                this.layoutManager = new LinearLayoutManager(this);
                break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);

            this.adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(adapter);
        }

        // The banner is loaded here and again in onDelayedAdLoad.
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Return true from callback to have the menu displayed.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Override base implementation to load the banner ad again on delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Override to handle required deregistration of broadcast receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Default activity handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback for client to respond to request for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        // Code 2 is the request code used for the wallpaper action in onContextItemSelected.
        case 2:
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted; set the selected photo as wallpaper.
                    setAsWallpaper(selectedPosition);
                return;
            }
            // On denial or cancellation nothing is done and no message is shown.
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        return;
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
        // This layout must contain R.id.recycler and contentAdLayout. onCreate handles a missing
        // recycler by skipping the grid setup.
        setContentView(R.layout.photo_index_main);
    }
}
