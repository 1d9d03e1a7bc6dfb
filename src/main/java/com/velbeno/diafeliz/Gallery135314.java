/*
 * Shows packaged photo assets as a grid or list of thumbnails, opens a detail screen on tap, and
 * offers set-as-wallpaper and share on long press. A tap flows from ThumbnailHolder through
 * PhotoClickListener to onPhotoClick. A long press builds a context menu whose group id picks the
 * action in onContextItemSelected. Wallpaper first secures the storage write permission, keeping
 * the position in pendingItemId across the request, then copies the asset into Pictures and offers
 * it through an ACTION_ATTACH_DATA chooser, or streams it into WallpaperManager. The
 * wallpaperPending flag links that in-app route to WallpaperChangeReceiver, which shows the
 * success toast.
 */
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
 * Implements PhotoClickListener so the adapter's holders can call back into onPhotoClick with the
 * tapped position.
 */
public class Gallery135314 extends AndromoActivity
		implements PhotoClickListener
{
	/**
	 * Read by ThumbnailHolder and onContextItemSelected; it is set only in the static block at the
	 * end of the class, where it is always true.
	 */
	private static boolean shareEnabled;
	/**
	 * True unless DeviceCapabilities reports wallpaper disabled; it gates the wallpaper menu
	 * entry, the context-menu listener and applyWallpaper itself.
	 */
	private static boolean wallpaperEnabled;
	/**
	 * Adapter position saved when the wallpaper item is chosen, so onRequestPermissionsResult can
	 * apply the same picture once the permission dialog returns.
	 */
	private int pendingItemId;
	/**
	 * Set to 2 before each request, which is the code onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	int themeId = -1;
	
	private int pendingIndex = -1;
	/**
	 * Set just before WallpaperManager.setStream on the in-app route, and cleared either by
	 * WallpaperChangeReceiver after its toast or by the IOException handler; the toast appears
	 * only while this is true.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate; as an inner class it reads and clears wallpaperPending on this
	 * activity instance.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	private Uri copyAssetToPictures(int pictureIndex, boolean isWallpaper)
	{
	    // photoPath returns the literal "" for a blank entry, and that case skips straight to the
	    // final return null.
	    String assetPath = photoPath(pictureIndex);
	    File destFile = null;
	    
	    if(assetPath != "")
	    {
	    	Uri assetUri = Uri.parse(assetPath);
	    	
	    	if(assetUri != null)
	    	{
		        String fileExtension;
		        String nameHead;
		        String lastSegment = assetUri.getLastPathSegment();
			    // The extension runs from the last dot to the end, dot included: "sun.jpg" gives
			    // ".jpg".
			    int dotIndex = lastSegment.lastIndexOf(".");
			    fileExtension = lastSegment.substring(dotIndex);
			    
			    if(isWallpaper)
			    {
				    // The only caller passes wallpaperEnabled, which is true there, so copies are
				    // named wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on.
				    nameHead = "wallpaper";

				    if(lastSegment != null && !"".equals(lastSegment))
				    {
				    	// Get the extension
				    	dotIndex = lastSegment.lastIndexOf(".");
				    	fileExtension = lastSegment.substring(dotIndex);
				    }
				    else
				    {
				    	fileExtension = ".jpg";
				    }
			    }
			    else
			    {
				    nameHead = lastSegment;
			    	
				    if(lastSegment == null || "".equals(lastSegment))
				    {
				    	nameHead = "image";
				    	fileExtension = ".jpg";
				    }
			    }
		        
		        // Create the local copy of the file in the device Pictures folder
			    File dir = null;

		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		        {
		        	// Using the new API (Froyo and later)
		        	dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
		        			+ "Im\u00e1genes D\u00edas de la Semana");
		        }
		        else
		        {
		        	// Using the old, deprecated API (Eclair and earlier)
		        	dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
		        			+ "Im\u00e1genes D\u00edas de la Semana");
		        }
		        
			    // mkdirs also creates any missing parents, Pictures included.
			    if(!dir.exists())
			    {
			        // Create the folder
			        dir.mkdirs();
			    }
			    
		        String destPath = dir.getAbsolutePath();
		        
			    if(destPath != null)
			    {
				    destPath = uniqueFileUri(destPath, nameHead, fileExtension);
			    }

			    Uri destUri;

			    if(destPath != null)
			    {
			    	destUri = Uri.parse(destPath);
			    	
			    	if(destUri != null)
			    	{
			    		destFile = new File(destUri.getPath());
			    	}
			    }
			    else
			    {
			    	destUri = null;
			    }

			    if(destFile != null)
			    {
			        try
			        {
			            // openFd only works for assets stored uncompressed in the package.
			            // Otherwise it throws a FileNotFoundException, which lands in the catch
			            // below. The returned Uri is handed back even when the copy fails, with the
			            // partial file deleted.
			            copyStream(getResources().getAssets().openFd(assetPath), destFile);
			            
		                // Inform that a file has been added
		            	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
			        }
			        catch(final IOException e)
			        {
			            e.printStackTrace();
			            destFile.delete();
			        }
			    }
			    
			    return destUri;
	    	}
	    }

	    return null;
	}

	private static String uniqueFileUri(String parent, String nameHead, String extension)
	{
		String uniqueFileName = nameHead + extension;
		File file = new File(parent, uniqueFileName);
		int index = 0;
		
		while(file.exists())
		{
			index++;
			uniqueFileName = nameHead + index + extension;
			file = new File(parent, uniqueFileName);
		}
		
		return "file://" + parent + File.separator + uniqueFileName;
	}
	
	/**
	 * Copies the asset's bytes to destFile in 8192-byte chunks through buffered streams. Errors
	 * are logged and rethrown, so copyAssetToPictures reaches its own handler and deletes the
	 * file. The finally block closes the input first, then the output, which flushes the buffered
	 * bytes to disk.
	 */
	private static void copyStream(AssetFileDescriptor sourceFd, File destFile) throws IOException
	{
		InputStream source = null;
		OutputStream target = null;
		
		try
		{
			byte[] buffer = new byte[8192];
			source = new BufferedInputStream(sourceFd.createInputStream());
			target = new BufferedOutputStream(new FileOutputStream(destFile));
			
			int bytesRead;
			while((bytesRead = source.read(buffer)) != -1)
			{
				target.write(buffer, 0, bytesRead);
			}
		}
		catch(final IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if(source != null)
				{
					source.close();
				}
			
				if(target != null)
				{
					target.close();
				}
			}
			catch(final IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Maps a position to its asset path through the photo_files array; a blank entry gives "",
	 * which each caller treats as no photo. pictureIndex must be a valid index into that array.
	 */
	private String photoPath(int pictureIndex)
	{
	    String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery135314_photo_files);
		
		if(!"".equals(photoFiles[pictureIndex]))
		{
			// Example: entry "a.jpg" gives Gallery135314/gallery_768011_687679_135314/a.jpg, the
			// same folder prefix ThumbnailAdapter uses for its thumbnails.
			assetPath = "Gallery135314/gallery_768011_687679_135314/" + photoFiles[pictureIndex];
		}
		
		return assetPath;
	}

	/**
	 * Takes one of two routes. On Gingerbread or later, or when WallpaperHelper asks for the
	 * chooser, the asset is copied to Pictures, matched to a MediaStore row or inserted as one,
	 * and offered through a chooser so another app sets the wallpaper. On older devices without
	 * the chooser, or when no app handles it and WallpaperHelper has no fallback, the asset stream
	 * goes straight to WallpaperManager.setStream. Does nothing when wallpaperEnabled is false.
	 */
	private void applyWallpaper(int pictureIndex)
	{
		if(wallpaperEnabled)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser())
			{
				if(wallpaperEnabled)
				{
			        String assetPath = photoPath(pictureIndex);
				    
				    if(assetPath != "")
				    {
				    	Uri imageUri = copyAssetToPictures(pictureIndex, wallpaperEnabled);
	
				    	// Trying to get the new media store entry
		                File imageFile = new File(imageUri.getPath());
		                String imagePath = imageFile.getAbsolutePath();
	                    String[] projection = new String[]
	                    		{
	                    	        MediaStore.Images.Media._ID
	                    		};
		                ContentResolver cr = getContentResolver();
			            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                    		projection, 
	                    		MediaStore.Images.Media.DATA + "=? ",
	                            new String[]
	                            		{
	                            	        imagePath
	                            		}, 
	                            null);
	
		                if(cursor != null && cursor.moveToFirst())
		                {
		                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		                    // Row found: the Uri becomes the images collection Uri with the row's
		                    // _ID appended.
		                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		                }
		                else if(imageFile.exists())
		                {
			                // No row yet, for example when the scanner broadcast has not been
			                // handled: a row holding only the path is inserted to obtain a content
			                // Uri.
			                ContentValues values = new ContentValues();
			                values.put(MediaStore.Images.Media.DATA, imagePath);
		
			                imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		                }
		                else
		                {
		                	// No copy on disk means there is nothing to offer, so no chooser
		                	// starts.
		                	imageUri = null;
		                }
	
		                if(cursor != null)
		                {
		                	cursor.close();
		                }

		                if(imageUri != null)
		                {
		    	            // ACTION_ATTACH_DATA with an image type is the platform's "set as"
		    	            // action; the grant flags let the chosen app open the content Uri.
		    	            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		    	            intent.setDataAndType(imageUri, "image/*");
		    	            intent.putExtra("mimeType", "image/*");
		    	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    	            
			    			String chooserTitle = getString(R.string.set_as_chooser_title);
			    			Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
			    			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			                try
			    			{
								startActivity(chooserIntent);
			    			}
			            	catch(ActivityNotFoundException ex)
			            	{
			    				// When nothing handles the chooser, WallpaperHelper's own fallback
			    				// is used if it has one; otherwise the in-app WallpaperManager
			    				// route below runs.
			    				if(WallpaperHelper.hasChooserFallback())
			    				{
			    					WallpaperHelper.showChooserFallback(Gallery135314.this);
			    				}
			    				else
			    				{
			    					// Set the wallpaper within the app
			    					try
			    					{
										try
										{
											if(assetPath != "")
											{
												// Set before setStream so the wallpaper-changed
												// broadcast, which can arrive as soon as the system
												// applies the image, finds the flag and shows the
												// success toast.
												wallpaperPending = true;

												InputStream inputStream = getResources().getAssets().open(assetPath);

												WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery135314.this);
												try
												{
													wallpaperManager.setStream(inputStream);
												}
												finally
												{
													// Closing in finally also runs when setStream
													// throws; its IOException then reaches the handler
													// below.
													inputStream.close();
												}
											}
										}
										catch(IOException ex2)
										{
											// Reset so a later wallpaper change made elsewhere
											// does not bring up the success toast.
											wallpaperPending = false;

											Toast.makeText(Gallery135314.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
			    					}
			    					catch(NullPointerException ex3)
			    					{
			    						// Ignored
			    					}
			    				}
			            	}
			    		}
				    }
				}
			}
			else
			{
				// Set the wallpaper within the app
				try
				{
					// The route for older devices with no chooser follows the same in-app sequence
					// as the fallback above.
					String assetPath = photoPath(pictureIndex);

					if(assetPath != "")
					{
						wallpaperPending = true;

						InputStream inputStream = getResources().getAssets().open(assetPath);

						WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery135314.this);
						try
						{
							wallpaperManager.setStream(inputStream);
						}
						finally
						{
							inputStream.close();
						}
					}
				}
				catch(IOException ex2)
				{
					wallpaperPending = false;

					Toast.makeText(Gallery135314.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Created in onCreate only when the layout has a recycler view; otherwise it stays null.
	 */
	ThumbnailAdapter adapter;

	/*
	 * 
	 * Main Activity logic
	 * 
	 */
	private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

	private int thumbnailSize = 0;
	private int columnCount	= 0;
	/**
	 * thumbnailSize and columnCount are filled in by onCreate from the display; layoutStyle 1
	 * selects a grid, and 0 or any other value a single-column list.
	 */
	private int layoutStyle	= 1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Loads the banner into contentAdLayout again, as onCreate also does.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, adLayout);
	}

	/**
	 * onCreate later looks up the recycler and the contentAdLayout views in this layout.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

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

	/**
	 * Pairs with the registerReceiver call in onCreate; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery135314_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	/**
	 * Returns all of the parent activity class names in a list.
	 */
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Registers the wallpaper receiver and sets the title. It then sizes the thumbnail grid from
	 * the display and attaches the adapter, and finally loads the ad banner.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
       super.onCreate(savedInstanceState);
       
        // Register for wallpaper-changed broadcasts
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered in onCreate so the confirmation toast can show for changes
        // started from this screen, and unregistered in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

		// The theme id is only looked up while it still holds the -1 sentinel.
		if(themeId == -1)
		{
			themeId = AppUtils.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery135314_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if(recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// The starting size is a third of the shorter side: 1080x1920 gives min(360, 640) =
			// 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// The integer division truncates, so the next check rounds up: 1080/360 = 3 exactly
			// stays 3, while in landscape 1920x1080 the size is 360 and 1920/360 = 5.33, so the
			// count becomes 6.
			columnCount = display.getWidth() / thumbnailSize;

			if(columnCount < display.getWidth() / (double)thumbnailSize)
			{
				columnCount++;
			}

			// The size is recomputed so the columns fill the width exactly: 1920/6 = 320 px per
			// thumbnail.
			thumbnailSize = display.getWidth() / columnCount;

			// Tells RecyclerView that adapter changes do not alter its own size, so it can skip
			// remeasuring itself.
			recyclerView.setHasFixedSize(true);

			switch(layoutStyle)
			{
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// The activity is passed as both context and PhotoClickListener, so taps on the
			// holders reach onPhotoClick.
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);
			
			if(layoutStyle == 1)
			{
				// Only grid mode gets SpacingItemDecoration.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		// The banner is loaded even when the recycler view is absent.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, adLayout);
	}
	
    /**
     * Only request code 2, the wallpaper storage request, is handled here; when it is granted,
     * applyWallpaper runs for the position saved in pendingItemId. A denial or an empty result,
     * such as an interrupted request, does nothing, and this case returns without reaching super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	switch(requestCode)
    	{
    	case 2:
            if(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
    		{
    			// Permission was granted
    			applyWallpaper(pendingItemId);
    		}

        	return;
    	}
    	
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the adapter position given to menu.add in onCreateContextMenu, and
		// the group id selects the action: 1 sets the wallpaper, 3 shares. Group 2 is consumed
		// with no action. NO_POSITION means the holder had no adapter position when the menu
		// was built.
		int position = item.getItemId();
		
		if(position != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
                case 1:
                    // Wallpaper:

                    if(wallpaperEnabled)
                    {
                        // The code and the position go into fields because the permission result
                        // arrives later, in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = position;

                        // The copy into the public Pictures folder needs WRITE_EXTERNAL_STORAGE,
                        // so the permission is asked for first: through an explanation dialog when
                        // the system suggests one, otherwise directly.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery135314.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery135314.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String fileSavePermissionText = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener fileSavePermissionClickListener
                                        = new DialogInterface.OnClickListener()
                                {
                                    // OK requests the permission with the saved code; Cancel only
                                    // closes the dialog, so no wallpaper change follows.
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        switch (id)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                ActivityCompat.requestPermissions(Gallery135314.this,
                                                        new String[]
                                                                {
                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                },
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:

                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder fileSavePermissionDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Gallery135314.this);
                                fileSavePermissionDialogBuilder.setMessage(fileSavePermissionText)
                                        .setPositiveButton(android.R.string.ok, fileSavePermissionClickListener)
                                        .setNegativeButton(android.R.string.cancel, fileSavePermissionClickListener);

                                android.support.v7.app.AlertDialog fileSavePermissionDialog = fileSavePermissionDialogBuilder.create();
                                fileSavePermissionDialog.show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery135314.this,
                                        new String[]
                                                {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                },
                                        permissionRequestCode);
                            }
                        }
                        else
                        {
                            // We have permission
                            applyWallpaper(pendingItemId);
                        }
                    }

                    return true;

                case 2:
                    return true;

                case 3:
                    // Share:

                    Intent shareIntent = null;

                    // Unlike the wallpaper route, sharing writes no copy and asks for no
                    // permission; the stream is a content Uri on the app's FileAssetProvider
                    // authority with the asset path appended.
                    if(shareEnabled)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetPath = photoPath(position);

                        if(assetPath != "")
                        {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velbeno.diafeliz.provider.FileAssetProvider/"
                                    + assetPath));

                            String dialogTitle = getString(R.string.share_using);
                            shareIntent = Intent.createChooser(shareIntent, dialogTitle);
                        }
                        else
                        {
                            // A blank entry leaves no intent, so nothing starts, but the menu item
                            // is still consumed.
                            shareIntent = null;
                        }
                    }

                    if(shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }

                    return true;

                default:
                    return super.onContextItemSelected(item);
			}
		}

		return super.onContextItemSelected(item);
	}

    /**
     * Looks up the detail activity by class name at run time and starts it with the tapped
     * position as index_position. If the class cannot be found, the tap is ignored.
     */
    @Override
    public final void onPhotoClick(int position)
	{
		Class activityClass;

		try
		{
			// Establish the class for the activity
			String gridEntryActivityPath = "com.velbeno.diafeliz.Gallery135314_Content";
			activityClass = Class.forName(gridEntryActivityPath);

			Intent intent = new Intent(this, activityClass);

			// Allows retrieval of this activity instance later using the FLAG_ACTIVITY_CLEAR_TOP flag
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("index_position", position);

			ActivityLauncher.launch(this, intent);
		}
		catch(ClassNotFoundException e)
		{
		}
	}


	/**
	 * Adapter supplying the photo thumbnails for display on the Photo Index screen.
	 */
	public static final class ThumbnailAdapter
			extends RecyclerView.Adapter
	{
		private ImageCache imageCache = null;
		/**
		 * Thumbnails come from photo_index_files, while sharing and wallpaper read photo_files at
		 * the same position, so both arrays are indexed by the adapter position.
		 */
		int photoIndexArrayId = R.array.Gallery135314_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private final LayoutInflater inflater;
		private int thumbnailSize;
		private PhotoClickListener clickListener;

		public ThumbnailAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			// The file list is read once here, and getItemCount reports its length.
			photoFiles = resources.getStringArray(photoIndexArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		/**
		 * Asks the shared ImageCache for the thumbnail. The view's tag is set to the asset path
		 * before the cache call and cleared only when a drawable comes back at once. A load that
		 * is still pending therefore leaves the path on the view, together with an
		 * ImageLoadCallback built from the same view and path.
		 */
		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder thumbnailHolder, final int i)
		{
			final ThumbnailHolder holder = ((ThumbnailHolder)thumbnailHolder);

			if((holder != null) && (holder.thumbnail != null))
			{
				String photoFile = photoFiles[i];
				final String assetPath = "Gallery135314/gallery_768011_687679_135314/" + photoFile;

				ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, assetPath);

				holder.thumbnail.setTag(assetPath);

				BitmapDrawable thumbnailImage = imageCache.loadDrawable(assetPath, imageLoadCallback);

				if(thumbnailImage != null)
				{
					holder.thumbnail.setImageDrawable(thumbnailImage);
					holder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Inflates with attachToRoot false, as RecyclerView requires; each holder receives the
		 * square size and the click listener.
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			
			return new ThumbnailHolder(v, thumbnailSize, clickListener);
		}

		/**
		 * Sizes its thumbnail square and forwards taps and context-menu creation. The context menu
		 * is registered only when wallpaper or share is enabled.
		 */
		public static final class ThumbnailHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View v, int thumbnailSize, PhotoClickListener clickListener)
			{
				super(v);
				this.clickListener = clickListener;

				v.setOnClickListener(this);

				if(wallpaperEnabled || shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);

				if(thumbnail != null)
				{
					// Makes a square of thumbnailSize, for example 320x320 in the landscape case
					// traced in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				if(clickListener != null)
				{
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if(wallpaperEnabled)
				{
					// The adapter position travels as the item id, and group id 1 or 3 picks the
					// action in onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if(shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Fires for every wallpaper change on the device, so the wallpaperPending check limits the
	 * toast to changes this screen flagged.
	 */
	private final class WallpaperChangeReceiver
			extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Broadcast received indicating that the wallpaper has been changed... 
			// if we initiated the change, confirm it to the user
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				// Cleared so a repeated broadcast, or a later change made elsewhere, shows no
				// toast.
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Runs once when the class loads, before any holder reads the flags; wallpaperEnabled takes
	 * DeviceCapabilities' answer at that moment and is not checked again.
	 */
	static
	{
		shareEnabled = true;
		wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	}
}
