/*
 * Shows the photos bundled as app assets as a grid of thumbnails, opens a detail screen for a
 * tapped photo, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes the thumbnails from the display and installs the nested adapter, whose view holders send
 * taps to onPhotoClick and build the context menu that onContextItemSelected decodes. Setting a
 * wallpaper first checks the external storage write permission; selectedPosition carries the
 * chosen photo across the asynchronous permission request into setAsWallpaper. setAsWallpaper
 * copies the asset into the public pictures folder, finds or inserts its media store row and
 * offers it through a chooser, with a direct WallpaperManager path as fallback. A receiver
 * registered in onCreate and unregistered in onDestroy shows a toast when a wallpaper change
 * arrives while wallpaperSetPending is set.
 */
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

public class Gallery135310 extends AndromoActivity
implements PhotoClickListener {

	/**
	 * Shared by every instance of this screen; only isParentReachable uses it.
	 */
	private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

	/**
	 * Evaluated once when the class loads; it gates the wallpaper menu item, the long-press
	 * listener and all of setAsWallpaper.
	 */
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
	/**
	 * Always true here, so every thumbnail gets a long-press menu with a share item.
	 */
	private static boolean canShare = true;

	PhotoIndexAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 marks the theme id as not yet fetched; onCreate fills it in.
	 */
	int themeId = -1;
	private int lastPosition = -1;
	/**
	 * Set only on the direct WallpaperManager paths, just before setStream; cleared by the
	 * receiver or on failure, so the chooser path never produces the success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Square edge of each thumbnail in pixels and the number of grid columns, both computed in
	 * onCreate from the display width.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	// 0 = list, 1 = grid
	private int layoutType = 1;
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult matches that same value.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo chosen for wallpaper, kept so the permission callback can
	 * finish the job.
	 */
	private int selectedPosition;

	/**
	 * Listens for the system wallpaper-changed broadcast and confirms only the changes this screen
	 * started itself.
	 */
	private final class WallpaperSetReceiver
	extends BroadcastReceiver {
		private WallpaperSetReceiver() {
			// nothing to do here
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Clearing the flag after one toast keeps later wallpaper changes, made by other apps,
			// silent.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	// indexPosition = position in the current page of the image being set as wallpaper
	private Uri copyPhotoToPictures(int indexPosition, boolean replaceWithWallpaperFile) {
		String photoAssetPath = getPhotoAssetPath(indexPosition);

		File savedPictureFile = null;
		Uri savedPictureFileUri = null;
		if (photoAssetPath != "") {
			Uri photoAssetUri = Uri.parse(photoAssetPath);
			if (photoAssetUri != null) {
				String originalFileName = photoAssetUri.getLastPathSegment();
				// The suffix keeps the dot, so "sun.jpg" gives ".jpg".
				String fileNameSuffix = originalFileName.substring(originalFileName.lastIndexOf("."));
				String fileNamePrefix = "";
				// With replace set, "sun.jpg" becomes prefix "wallpaper" and suffix ".jpg";
				// without it the prefix is the whole original name "sun.jpg" and the suffix stays
				// ".jpg".
				if (replaceWithWallpaperFile) {
					// set the file name to be "wallpaper" plus the file extension of the source originalFileName
					if (originalFileName != null && !"".equals(originalFileName)) {
						fileNameSuffix = originalFileName.substring(originalFileName.lastIndexOf("."));
						fileNamePrefix = "wallpaper";
					}
					else {
						fileNamePrefix = "wallpaper";
						fileNameSuffix = ".jpg";
					}
				}
				else if (originalFileName != null && !"".equals(originalFileName)) {
					fileNamePrefix = originalFileName;
				}
				else {
					fileNamePrefix = "image";
					fileNameSuffix = ".jpg";
				}
				File picturesFolder = null;
				// Environment.DIRECTORY_PICTURES is only used from API level 8 on
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imágenes Días de la Semana");
				}
				else {
					picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imágenes Días de la Semana");
				}

				// mkdirs also creates any missing parent folders.
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs();
				}

				String picturesFolderPath = picturesFolder.getAbsolutePath();
				String targetFilePath = null;

				if (picturesFolderPath != null) {
					// Picks a name that does not collide with an existing file, so earlier copies
					// are never overwritten.
					targetFilePath = uniqueFilePath(picturesFolderPath, fileNamePrefix, fileNameSuffix);
				}

				if (targetFilePath != null) {
					savedPictureFileUri = Uri.parse(targetFilePath);

					if (savedPictureFileUri != null) {
						savedPictureFile = new File(savedPictureFileUri.getPath());
					}
				}

				if (savedPictureFile != null) {
					try {
						// openFd needs the asset stored uncompressed in the package; its stream is
						// copied byte for byte.
						Gallery135310.copyStream(getResources().getAssets().openFd(photoAssetPath), savedPictureFile);

						// Asks the media scanner to index the new file so gallery apps and the
						// media store see it.
						final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(savedPictureFileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e1) {
						e1.printStackTrace();
						// Removes the partly written file so no broken image is left behind.
						savedPictureFile.delete();
					}
				}
			}
		}

		return savedPictureFileUri;
	}

	private static String uniqueFilePath(String folderPath, String fileNamePrefix, String fileNameSuffix) {
		File targetFile = null;
		String targetFileName = fileNamePrefix + fileNameSuffix;
		int copyCount = 0;
		targetFile = new File(folderPath, targetFileName);
		while (targetFile.exists()) {
			copyCount++;
			targetFileName = fileNamePrefix + copyCount + fileNameSuffix;
			targetFile = new File(folderPath, targetFileName);
		}

		return "file://" + folderPath + File.separator + targetFileName;
	}

	/**
	 * Copies in 8 KB chunks through buffered streams; any read or write error is printed and
	 * rethrown, and the finally block closes both streams.
	 */
	private static void copyStream(AssetFileDescriptor fileDescriptor, File targetFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;

		try {
			is = new BufferedInputStream(fileDescriptor.createInputStream());
			byte[] buffer = new byte[8192];
			int length;
			os = new BufferedOutputStream(new FileOutputStream(targetFile));
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (os != null) {
					os.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Indexes the full-size photo file list; an empty entry yields an empty string, which callers
	 * use to skip the photo, and a position outside the list throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int indexPosition) {
		String photoAssetPath = "";

		String[] detailPhotoFiles = getResources().getStringArray(R.array.Gallery135310_photo_files);

		if (!"".equals(detailPhotoFiles[indexPosition])) {
			photoAssetPath = "Gallery135310/gallery_768011_687679_135310/" + detailPhotoFiles[indexPosition];
		}
		return photoAssetPath;
	}

	// indexPosition = position in the current page of the image being set as wallpaper
	private void setAsWallpaper(int indexPosition) {
		// From API 9, or when the helper asks for a chooser, the photo is exported and handed to
		// another app; otherwise the asset is streamed straight to WallpaperManager.
		if (canSetWallpaper) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.useSetAsChooser()) {
				if (canSetWallpaper) {
					String photoAssetPath = getPhotoAssetPath(indexPosition);
					if (photoAssetPath != "") {
						// canSetWallpaper is true inside this branch, so the copy is named
						// "wallpaper" plus the source extension.
						Uri fileUri = copyPhotoToPictures(indexPosition, Gallery135310.canSetWallpaper);

						File imageFile = new File(fileUri.getPath());
						String filePath = imageFile.getAbsolutePath();
						ContentResolver imageResolver = getContentResolver();
						// Looks up an existing media store row whose DATA column equals the copied
						// file's path, so a content URI can be reused instead of inserting a
						// duplicate.
						Cursor mediaCursor = imageResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
						Uri mediaUri = null;
						if (mediaCursor != null && mediaCursor.moveToFirst()) {
							int imageID = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
							mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID) );
						}
						else {
							// When no row is found, one is inserted for the file, but only if the
							// copy actually exists on disk.
							if (imageFile.exists()) {
								ContentValues cvMediaTable = new ContentValues();
								cvMediaTable.put(MediaStore.Images.Media.DATA, filePath);
								mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cvMediaTable);
							}
						}

						if (mediaCursor != null) {
							mediaCursor.close();
						}

						if (mediaUri != null) {
							// ACTION_ATTACH_DATA with an image content URI lets the user pick an
							// app that sets wallpapers; the grant flags let that app read the
							// media store entry.
							final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(mediaUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent wallpaperIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(wallpaperIntent);
							} catch (ActivityNotFoundException anfe) {
								// Reached only when no app can handle the chooser; the helper's
								// fallback takes precedence over setting the wallpaper directly.
								if (WallpaperHelper.hasChooserFallback()) {
									WallpaperHelper.showChooserFallback(Gallery135310.this);
								}
								else {
									// no chooser target, so set the wallpaper directly
									try {
										if (photoAssetPath != "") {
											try {
												// The flag is raised before setStream so the
												// wallpaper-changed broadcast that follows is
												// confirmed by the receiver.
												wallpaperSetPending = true;
												InputStream is = getResources().getAssets().open(photoAssetPath);
												WallpaperManager wpManager = WallpaperManager.getInstance(Gallery135310.this);

												try {
													wpManager.setStream(is);
												} finally {
													is.close();
												}
											} catch (IOException ex) {
												wallpaperSetPending = false;
												Toast.makeText(Gallery135310.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			}
			else {
				// Direct path for older devices: no copy or media store entry is made, the asset
				// stream goes to WallpaperManager.
				String photoAssetPath = getPhotoAssetPath(indexPosition);
				if (photoAssetPath != "") {
					try {
						wallpaperSetPending = true;
						InputStream is = getResources().getAssets().open(photoAssetPath);
						WallpaperManager wpManager = WallpaperManager.getInstance(Gallery135310.this);

						try {
							wpManager.setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException ex) {
						wallpaperSetPending = false;
						Toast.makeText(Gallery135310.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register a broadcast receiver to listen for wallpaper change notifications
		// (e.g., to "toast" a confirmation of a background change)
        final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering again without that would leak
        // the receiver.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // -1 marks the theme id as not yet fetched.
        if (themeId == -1) {
        	themeId = AppUtils.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery135310_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        	Display display = wm.getDefaultDisplay();
        	// Example: a 1000x1500 display gives min(333, 500) = 333; 1000 / 333 = 3 columns, but
        	// 3 < 3.003, so spanCount becomes 4 and thumbnailSize 1000 / 4 = 250, filling the
        	// width exactly.
        	thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
        	spanCount = display.getWidth() / thumbnailSize;
        	if (spanCount < (display.getWidth() / (double) thumbnailSize)) {
        		spanCount++;
        	}
        	thumbnailSize = display.getWidth() / spanCount;

        	// Set fixed size for recycler! Enables optimizations.
            recyclerView.setHasFixedSize(true);

			// Choose 1 out of 2 possible layout managers (linear or grid)
			switch (layoutType) {
                // layoutType is fixed at 1, so the grid manager is the one used; 0 and any other
                // value give a single-column list.
                case 0: {
                	layoutManager = new LinearLayoutManager(this);
                	break;
                }
                case 1: {
			        layoutManager = new GridLayoutManager(this, spanCount);
                	break;
                }
                default: {
                	layoutManager = new LinearLayoutManager(this);
                	break;
                }
			}

			// Set recycler view layout manager to the one created
			recyclerView.setLayoutManager(layoutManager);

        	// Set photo adapter
        	photoAdapter = new PhotoIndexAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
            	// Spacing is only added in grid mode.
            	recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

			// Set recycler view adapter
            recyclerView.setAdapter(photoAdapter);
        }

        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Binds thumbnails from the index file list; its positions are also passed to
	 * getPhotoAssetPath, which reads the full-size list, so both resource arrays are expected to
	 * line up entry for entry.
	 */
	public static final class PhotoIndexAdapter
	extends RecyclerView.Adapter<PhotoIndexAdapter.ThumbnailViewHolder> {

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private PhotoClickListener clickListener;
		int photoFilesResId = R.array.Gallery135310_photo_index_files;

		public PhotoIndexAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoFilesResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		// Provide a reference to the views for each data item
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
			/**
			 * Each holder forwards taps to the listener and, when wallpaper or sharing is enabled,
			 * builds the long-press menu.
			 */
			ImageView thumbnail = null;
			private PhotoClickListener clickListener = null;
		
			/**
			 * The thumbnail is forced to a size by size square so the grid cells match the
			 * computed column width.
			 */
			public ThumbnailViewHolder(View itemView, int size, PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
		
				// Set view long press menu
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
		
				this.thumbnail = itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION while the layout is
					// updating; the value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position and the group id the action: 1 for
				// wallpaper, 3 for share. onContextItemSelected decodes both.
				final int position = getAdapterPosition();
		
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		// Create new views (invoked by the layout manager)
		@Override
		public final ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    // Create a new view
		    View v = LayoutInflater.from(parent.getContext())
		                           .inflate(R.layout.index_grid_entry, parent, false /* attach to root */);
		    return new ThumbnailViewHolder(v, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(ThumbnailViewHolder holder, int position) {
			// Get element from your dataset at this position and replace the contents of the view with that element
			if (holder != null && holder.thumbnail != null) {
				// The asset path here comes from the thumbnail list, not the full-size list.
				final String filePath = "Gallery135310/gallery_768011_687679_135310/" + this.photoFiles[position];
				ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, filePath);
				// The tag marks the path the view is waiting for; it is cleared when the cache
				// hands back a drawable at once, otherwise the callback gets the ImageView and
				// path.
				holder.thumbnail.setTag(filePath);
				BitmapDrawable bitmap = imageCache.loadDrawable(filePath, callback);

				if (bitmap != null) {
					holder.thumbnail.setImageDrawable(bitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public final int getItemCount() {
			// One item per entry in the thumbnail list.
			return this.photoFiles.length;
		}
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPhotoClick(int position) {
		// The detail activity is found by class name; if that class cannot be loaded the exception
		// is swallowed and the tap does nothing.
		String detailClassName = "com.velbeno.diafeliz.Gallery135310_Content";
		Class<?> detailClass;
		try {
			detailClass = Class.forName(detailClassName);
			final Intent intent = new Intent(this, detailClass);
			// CLEAR_TOP reuses an existing detail activity in the back stack; index_position tells
			// it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean itemProcessed = false;

		// The item id holds the adapter position, set when the menu was built.
		int position = item.getItemId();
		// getAdapterPosition returns RecyclerView.NO_POSITION while the holder has no current
		// position. Such an item is passed to the superclass instead of being treated as a
		// photo.
		if (position != RecyclerView.NO_POSITION) {
			// Groups 1 and 3 match the menu items the view holder adds; group 2 is consumed
			// without action.
			switch (item.getGroupId()) {
				case 1: {
					if(canSetWallpaper) {
						// request permission for Android 6.0 or later
						permissionRequestCode = 2;
						selectedPosition = position;
						// When the permission is already granted the wallpaper is set immediately
						// without any prompt.
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String message = getString(R.string.file_save_permission_request);

								// Set up the permissions request response listener on the returned alert dialog
								DialogInterface.OnClickListener okListener =
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												// Only the positive button starts the request;
												// cancel just closes the dialog.
												switch (id) {
													case DialogInterface.BUTTON_POSITIVE: {
														ActivityCompat.requestPermissions(Gallery135310.this,
																new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
																permissionRequestCode);

														break;
													}
												}
											}
										};

								// The same listener serves both buttons, and the switch above
								// ignores the negative one.
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							// Reads selectedPosition, set just above, so both paths use one stored
							// value.
							setAsWallpaper(selectedPosition);
						}
					}
					itemProcessed = true;
					break;
				}
				case 2: {
					itemProcessed = true;
					break;
				}
				case 3: {
					if(canShare) {
						Intent shareIntent = null;
						if(canShare) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String photoAssetPath = getPhotoAssetPath(position);
							if (photoAssetPath != "") {
								// The share URI points at the app's asset provider with the asset
								// path appended; the MIME type is fixed at image/jpeg whatever the
								// file extension.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/" + photoAssetPath));
								shareIntent = Intent.createChooser(intent, getString(R.string.share_using)); 
							}
						}

						if (shareIntent != null) {
							// No chooser is started when the asset entry is empty.
							startActivity(shareIntent);
						}
					}
					itemProcessed = true;
					break;
				}
			}
		}

		// Items this screen did not consume, including NO_POSITION ones, go to the base activity.
		if(!itemProcessed) {
			itemProcessed = super.onContextItemSelected(item);
		}

		return itemProcessed;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// unregister broadcast receiver
		unregisterReceiver(wallpaperReceiver);
	}

	// The following section defines methods related to the construction and handling of the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// No options items of its own; every selection goes to the base activity.
		boolean menuItemWasSelected = false;

		switch (menuItem.getItemId()) {
			default: {
				break;
			}
		}

		if (!menuItemWasSelected) {
			menuItemWasSelected = super.onOptionsItemSelected(menuItem);
		}

		return menuItemWasSelected;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 2 is the wallpaper request; a grant resumes with the saved
		// selectedPosition, and a denial or empty result does nothing.
		if (requestCode == 2) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				setAsWallpaper(selectedPosition);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		return;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Resource list of class names the base activity uses for parent navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isParentReachable() {
		// Parent navigation is checked through the shared helper with the "material" argument.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery135310_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Fixed label sent with the screen title to analytics.
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		// This is the index screen, not a detail screen.
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Loads the banner again when the base activity signals a delayed ad load, into the same
		// container used in onCreate.
		AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		// This screen does not apply its own window color.
		return false;
	}
}
