/*
 * Shows a gallery's bundled asset photos in a RecyclerView grid whose square cell size comes from
 * the screen size, and opens a detail activity with the position that was tapped. A long press
 * opens a context menu with wallpaper and share actions, and each menu item's id carries the
 * adapter position. Setting a wallpaper first checks write-storage permission, keeping the
 * position in selectedItemId until the request returns. It then either streams the asset into
 * WallpaperManager, or exports it to the shared Pictures folder and hands a media-store URI to a
 * set-as chooser. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * confirms a change only while wallpaperPending is set.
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

/**
 * Activity that displays a grid view of photo thumbnails which can be clicked to
 * bring up the detail view of a photo.
 *
 */
public class Gallery135315 extends AndromoActivity
        implements PhotoClickListener
{
    /**
     * Both flags are static so the static nested view holder can read them when it decides whether
     * to attach a context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; when it is false, no wallpaper menu entry is added and
	 * setPhotoAsWallpaper does nothing.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();
	/**
	 * Request code for the direct permission request; onRequestPermissionsResult matches on it.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_ID = 2;
    /**
     * Used as the request code when the rationale dialog asks for permission; it holds the same
     * value as WRITE_EXTERNAL_STORAGE_REQUEST_ID, so both routes reach the same result branch.
     */
    private static final int PERMISSION_PENDING_WALLPAPER = 2;
    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means not loaded yet; onCreate fills it from AppUtils only in that case.
	 */
	int themeId = -1; // cached theme id value
	/**
	 * Request code handed to the rationale dialog's OK button; it is set just before the
	 * permission check.
	 */
	int pendingPermissionGroup;
    /**
     * Adapter position chosen from the context menu, kept so the permission result can finish the
     * wallpaper action after the request returns.
     */
    private	int selectedItemId;
    private int lastPosition = -1;
    /**
     * True from the moment a wallpaper stream is written until the receiver sees the change
     * broadcast or the write fails; it guards the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Pixel edge of each square cell and the grid column count, both computed in onCreate from the
     * display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
	/**
	 * Fixed to the grid style; onCreate picks the layout manager and the spacing decoration from
	 * it.
	 */
	private int layoutStyle = LAYOUT_GRID;

//**********************************************************************
    // Local class definitions

	public static final class PhotoAdapter extends RecyclerView.Adapter
    {
		private final LayoutInflater inflater;
		private int itemSize;
		/**
		 * Shared cache obtained in the constructor; binding asks it for each thumbnail, uses any
		 * drawable it returns at once, and otherwise leaves the callback built for that view with
		 * it.
		 */
		private ImageCache imageCache = null;
        Resources resources;
        /**
         * Thumbnail file names from the index array; its length is the item count, and each
         * position maps to the same position in the full-size array read by getPhotoAssetPath.
         */
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery135315_photo_index_files;
        private PhotoClickListener clickListener;

        // Constructor
        public PhotoAdapter( Context context, int itemSize, PhotoClickListener clickListener )
        {
            // Reads the thumbnail name array once, so the item count stays fixed for the adapter's
            // life; itemSize is passed on to every view holder to make square cells.
            super();

            inflater = LayoutInflater.from( context );
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray( photoFilesArrayId );
            this.itemSize = itemSize;

			this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // onCreateViewHolder only ever creates PhotoViewHolder instances, so this cast holds.
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null  && photoViewHolder.thumbnail != null )
		    {
                // Thumbnails live under the gallery's asset folder, so the path is that folder
                // plus the name at this position.
                String file = "Gallery135315/gallery_768011_687679_135315/" + photoFiles[position];
		        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, file);
		        // The tag marks the file this recycled view now expects; it is cleared below when
		        // the cache returns a drawable right away.
		        photoViewHolder.thumbnail.setTag(file);
                BitmapDrawable drawable = imageCache.loadDrawable(file, imageLoadCallback);
                if (drawable != null)
                {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
		    }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching, so the RecyclerView can add the view itself; the holder
            // then sizes the thumbnail.
            View photoView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, itemSize, clickListener);
        }

        /**
         * Holds one cell; it forwards taps to the listener with the current adapter position and
         * builds the long-press menu, using that position as each item's id.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder( final View itemView, int itemSize, PhotoClickListener listener)
            {
                super(itemView);

                // store a clickListener for click and context menu selection events
                clickListener = listener;

                itemView.setOnClickListener(this);

                // A context menu is attached only when at least one action is available, so a long
                // press does nothing when both are off.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null)
	            {
		            // Makes the thumbnail a square of itemSize pixels, matching the column width
		            // the activity computed.
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
	            }
            }

			// click listener
			@Override
			public final void onClick(View view)
			{
				if (clickListener != null)
				{
					// Read at click time rather than bind time, so the position stays right after
					// items move; it can be NO_POSITION while a layout is pending.
					int curPosition = getAdapterPosition();
					clickListener.onPhotoClick(curPosition);
				}
			}


			//context menu listener
			@Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int curPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    // Group 1 marks wallpaper and group 3 marks share; onContextItemSelected
                    // dispatches on these groups and reads the position from the item id.
                    menu.add(1, curPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, curPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // Broadcast receiver to confirm that WallPaper was set
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change broadcast arrives here, including ones made by other apps; the
            // flag limits the toast to changes this activity started, and clearing it means the
            // toast shows once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    //**********************************************************************
    // Overridden and implemented methods

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

//***********************************************************************
    // Overridden methods

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery135315_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    // Use toolbar
    @Override
    protected boolean isToolbarEnabled()
    {
        return  true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper with the theme name; the if/else only passes its
        // result through.
        if ( navigationHelper.isParentReachable(this, "material") )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem menuItem )
    {
        return super.onOptionsItemSelected( menuItem );
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate so a wallpaper set from this screen is heard; the matching
		// unregister is in onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1)
		{
			themeId = AppUtils.getThemeId(this);
		}

        setToolbarTitle(R.string.Gallery135315_activity_title);

        // Setup RecyclerView
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // determine size based on min(width/3, height/3)
            int initialSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The column count is the width divided by that size, rounded up when the division
            // leaves a remainder. For example, a 1000x1500 display gives initialSize 333; 1000/333
            // is 3 with a remainder, so spanCount becomes 4. A 1080x1920 display divides evenly
            // into 3 columns.
            spanCount = display.getWidth() / initialSize;
            if (spanCount < (double) display.getWidth() / initialSize) {
                spanCount = spanCount + 1;
            }
            // Dividing the width by the rounded-up count keeps each cell no larger than
            // initialSize, so the columns fit across the screen: 1000/4 gives 250, and 1080/3
            // gives 360.
            itemSize = display.getWidth() / spanCount;

            // Every cell is a fixed square, so the RecyclerView's own size does not depend on
            // adapter content.
            recyclerView.setHasFixedSize(true);

            // With layoutStyle fixed to LAYOUT_GRID, the grid branch is taken; the other branches
            // give a single-column list.
            switch (layoutStyle) {
                case LAYOUT_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

			recyclerView.setLayoutManager(layoutManager);

			// The activity is its own click listener and receives onPhotoClick with the tapped
			// position.
			adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutStyle == LAYOUT_GRID) {
                // Spacing is added only for the grid; 4.0f is passed to the decoration unchanged.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

	   // Initialize a banner ad for this content using a layout view reference
		AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

    @Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Copies the full-size asset at this position into a new file in a named folder of the shared
	 * Pictures directory, asks the media scanner to index it, and returns the file URI. For a
	 * wallpaper, the name becomes wallpaper plus the original extension. If the copy fails, the
	 * partial file is deleted but the URI is still returned; setPhotoAsWallpaper checks that the
	 * file exists before registering it.
	 */
	private Uri exportPhotoUri(int currentItemIndex, boolean isWallpaper)
	{
		Uri fileUri = null;
		String assetPath = getPhotoAssetPath(currentItemIndex);
		if (assetPath != "")
		{
			// copy asset bytes to file and add media to external storage
			fileUri = Uri.parse(assetPath);
			if (fileUri != null)
			{
				String fileName = fileUri.getLastPathSegment();
				String fileBase = fileName;
				// The extension runs from the last dot onward, so photo.png yields .png.
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper)
				{
					if ((fileName == null) || ("".equals(fileName)))
					{
						fileBase = "wallpaper";
						fileExtension = ".jpg";
					}
					else
					{
						fileBase = "wallpaper";
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
					}
				}
				else
				{
					if ((fileName == null) || ("".equals(fileName)))
					{
						fileBase = "image";
						fileExtension = ".jpg";
					}
				}

				// first access shared Pictures directory to create a new file
				File extPicturesDir;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					// preferred version is available on API level8 and above
					extPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imágenes Días de la Semana");
				}
				else
				{
					// Fallback for devices below API level 8: the same folder, assembled by hand
					// from the external storage root.
					extPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imágenes Días de la Semana");
				}

				// first ensure external storage directory exists
				if (!extPicturesDir.exists())
				{
					// mkdirs also creates any missing parents; its result is not checked, so a
					// failure surfaces later as an IOException when the output file is opened.
					extPicturesDir.mkdirs();
				}

				// Stays null only if the directory path is null; in that case the copy is skipped
				// and a null URI is returned.
				String destFileUrl = null;
				String dirName = extPicturesDir.getAbsolutePath();
				if (dirName != null)
				{
					// build a unique file URL inside the pictures directory
					destFileUrl = buildUniqueFileUrl(dirName, fileBase, fileExtension);
				}

				Uri destUri = null;
				File destFile = null;
				if (destFileUrl != null) {
					destUri = Uri.parse(destFileUrl);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}
				}
				if (destFile != null)
				{
					try
					{
                        // access file content at specified path
                        // from compressed asset package and write
                        // to the newly generated output file
						copyAssetToFile( getResources().getAssets().openFd(assetPath), destFile);
						// Asks the media scanner to index the new file so other apps can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy removes the partial file; destUri is still returned below.
						destFile.delete();
					}
				}
				// Returned whether or not the copy succeeded; it is null when no destination could
				// be built.
				fileUri = destUri;
			}
		}
		return fileUri;
	}

	private static String buildUniqueFileUrl(String dirPath, String fileNamePrefix, String fileNameSuffix)
	{
		String fileName = fileNamePrefix + fileNameSuffix;
		File file = new File(dirPath, fileName);
		int index = 0;
		while (file.exists())
		{
			index++;
			fileName = fileNamePrefix + index + fileNameSuffix;
			file = new File(dirPath, fileName);
		}
		return "file://" + dirPath + File.separator + fileName;
	}

	/**
	 * Copy an asset path to a specific output file
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File outputFile) throws IOException
    {
        // copy file contents from asset to
        // the defined output file
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Copies in 8 KB chunks; read returns -1 at the end of the stream, and only the bytes
            // actually read are written.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            for (int size; (size = in.read(buffer)) != -1;)
            {
                out.write(buffer, 0, size);
            }
        }
        catch (IOException exc)
        {
            exc.printStackTrace();
            // Rethrown after logging so exportPhotoUri can delete the partial file.
            throw exc;
        }
        finally
        {
            try
            {
                if (in != null) in.close();
                // Closing the buffered stream flushes its remaining bytes to the file, so a write
                // error can also surface here.
                if (out != null) out.close();
            }
            catch (IOException ioexc)
            {
                ioexc.printStackTrace();
                throw ioexc;
			}
		}

	}

    /**
     * Maps a position to the full-size asset path through the photo_files array, which is indexed
     * like the thumbnail array. An empty entry yields the empty string, and a position past the
     * end of the array throws.
     */
    private String getPhotoAssetPath(int currentItemIndex)
    {
        String path = "";
        String[] photoFilesReference;
        Resources resources = getResources();
        photoFilesReference = resources.getStringArray( R.array.Gallery135315_photo_files );
        if (!"".equals(photoFilesReference[currentItemIndex]))
        {
            path = "Gallery135315/gallery_768011_687679_135315/" + photoFilesReference[currentItemIndex];
        }
        return path;
    }

    /**
     * Takes one of two routes. Below Gingerbread, unless WallpaperHelper asks for the chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is exported, mapped to
     * a media-store content URI and offered to apps through an ATTACH_DATA chooser.
     */
    private void setPhotoAsWallpaper(int currentItemIndex)
    {
        if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					&& !WallpaperHelper.useSetAsChooser())
			{
				// older Android versions: set the wallpaper directly
				String resPath = getPhotoAssetPath(currentItemIndex);
				if (resPath != "")
				{
					try
					{
						// Set before writing so the change broadcast that follows setStream is
						// recognised; reset on failure so a later unrelated change shows no toast.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(resPath);
						WallpaperManager wpm = WallpaperManager
								.getInstance(this);
						try
						{
							wpm.setStream(in);
						}
						finally
						{
							// The asset stream is closed whether or not setStream succeeds.
							in.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				// offer the exported photo to a "set as" chooser; the receiver confirms the change
				if (wallpaperEnabled)
				{

					String resPath = getPhotoAssetPath(currentItemIndex);
					if (resPath != "")
					{
						// Exports with wallpaper naming, since wallpaperEnabled is true on this
						// route.
						Uri wallpaperUri = exportPhotoUri(currentItemIndex, wallpaperEnabled);
						File wallpaperFile = new File(wallpaperUri.getPath());
						String absolutePath = wallpaperFile.getAbsolutePath();

						// look up the exported file in the media store, or register it there
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
						Uri contentUri;
						// An existing media-store row for the exported path is reused by its id.
						// Otherwise a row is inserted only if the file exists, and no chooser is
						// shown when neither works.
						if (cursor != null && cursor.moveToFirst())
						{
							int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						}
						else if (wallpaperFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absolutePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						else
						{
							contentUri = null;
						}

						if (cursor != null)
						{
							// Closed after the id is read, on every route where the query returned
							// a cursor.
							cursor.close();
						}

						if (contentUri != null)
						{
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(contentUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// Read and write grants let the receiving app open the content URI.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// No app handles ATTACH_DATA, so the helper's fallback is used if
								// it has one; otherwise the wallpaper is set directly, as on older
								// devices.
								if (WallpaperHelper.hasChooserFallback() )
								{
									WallpaperHelper.showChooserFallback( this );
								}
								else
								{
									try
									{
										if (resPath != "")
										{
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(resPath);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											try
											{
												wpm.setStream(in);
											}
											finally
											{
												in.close();
											}
										}
									}
									catch (IOException exc)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
									catch (NullPointerException npex)
									{

									}
								}
							}
						}
					}
				}
			}
        }
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Refresh display of the banner advertisement
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	// handle item selection
	@Override
	public boolean onContextItemSelected(MenuItem item)
    {
        // The menu item id is the adapter position set in onCreateContextMenu. A NO_POSITION
        // falls through to the superclass.
        int position = item.getItemId();

        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                    // wallpaper
					if (wallpaperEnabled)
					{
						// The request code and position are stored before the permission check,
						// because the rationale dialog and the permission result run later and
						// read them from fields.
						pendingPermissionGroup = PERMISSION_PENDING_WALLPAPER;
						selectedItemId = position;
						// Writing to the shared Pictures folder needs this permission; when it is
						// already granted, the wallpaper is set at once.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// check if the "Show Rationale" flag is set, to indicate
							// that an explanation of the permissions should be provided
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// One listener serves both buttons; only the positive button
								// triggers the request, and cancel just closes the dialog.
								DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery135315.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingPermissionGroup);
												break;
											default:
												break;
										}
									}
								};
								// Show rationale before requesting the permission
								String requestExplanation = getString(R.string.file_save_permission_request);
								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(requestExplanation)
										.setPositiveButton(android.R.string.ok, okClickListener)
										.setNegativeButton(android.R.string.cancel, okClickListener)
										.create()
										.show();
							}
							else
							{
								// can go ahead and request the permission
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery135315.WRITE_EXTERNAL_STORAGE_REQUEST_ID);
							}
						}
						else
						{
							// permission already granted - continue with file I/O
							setPhotoAsWallpaper(selectedItemId);
						}
					}
                    break;
                case 2:
                    // Group 2 is never added to the menu, so this case only consumes the
                    // selection.
                    break;
                case 3:
					if (shareEnabled)
					{
						    Intent shareIntent = null;
                            if (shareEnabled)
                            {
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpeg");
                                String resPath = getPhotoAssetPath(position);
                                if (resPath != "")
                                {
                                    // Unlike the wallpaper route, sharing exports no copy; the URI
                                    // names the asset path under the provider's authority.
                                    Uri photoUri = Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + resPath);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                                    // Wrapped in a chooser so the user picks the target app each
                                    // time.
                                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                                }
                                else
                                {
                                    shareIntent = null;
                                }
                            }

						if (shareIntent != null)
						{
							startActivity(shareIntent);
							break;
						}
					}
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Handled groups return true even when nothing was started, so the superclass never
            // sees them.
            return true;
        }
        return super.onContextItemSelected(item);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Reached both from the direct request and from the rationale dialog, whose request
			// code has the same value. An empty grantResults array, or a denial, leaves the
			// wallpaper unset with no message.
			case WRITE_EXTERNAL_STORAGE_REQUEST_ID:
				// received result for external storage write permission request
				// need to check if all requested permissions were granted...
				if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted - continue with file I/O
					setPhotoAsWallpaper(selectedItemId);
				}
				break;
			default:
				// request forwarded from parent class
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

    @Override
    public final void onPhotoClick(int index)
    {
	    // Looks up the detail activity class by name at run time, so a missing class makes the tap
	    // do nothing instead of failing. The tapped position travels in the index_position extra,
	    // and CLEAR_TOP brings an existing detail activity forward by clearing the activities
	    // above it.
	    Class<?> cls = null;
	    try
	    {
		    cls = Class.forName( "com.velbeno.diafeliz.Gallery135315_Content" );

	    } catch( ClassNotFoundException exc ) {

		    cls = null;
	    }

	    if( cls != null )
	    {
		    Intent detailActivityIntent = new Intent(Gallery135315.this, cls);
            detailActivityIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            detailActivityIntent.putExtra("index_position", index);
            ActivityLauncher.launch( this, detailActivityIntent );
	    }
    }



} // end of class
