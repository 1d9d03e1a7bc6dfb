/*
 * Shared body of the per-gallery detail screens. Each subclass passes its gallery class and
 * resource ids; onCreate derives the asset path of the requested photo from them and shows it
 * through ImageCache. The gallery class is also the Up target reported by
 * getParentClassNamesArray, and the static helper checks that it loads before the Up arrow is
 * enabled.
 */
package com.velbeno.diafeliz;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: shows the photo at the intent's "index_position".
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    /**
     * Shared by all instances; ActivityHelper has no fields, so sharing it carries no state.
     */
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();

    private final Class<?> galleryClass;
    private final int titleId;
    private final int photoFilesId;

    /**
     * Subclasses call this from a public no-argument constructor, which Android needs to create
     * the activity.
     */
    protected PhotoContentActivity(Class<?> galleryClass, int titleId, int photoFilesId) {
        this.galleryClass = galleryClass;
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);

        // Assets of gallery "GalleryN" are in "GalleryN/gallery_768011_687679_N/".
        String galleryName = galleryClass.getSimpleName();
        String[] photoFiles = getResources().getStringArray(photoFilesId);
        // For Gallery135311 and index 2 the path is "Gallery135311/gallery_768011_687679_135311/"
        // plus the third photo_files entry. A missing extra falls back to the first photo; an
        // index outside the array throws ArrayIndexOutOfBoundsException.
        String photoPath = galleryName + "/gallery_768011_687679_" + galleryName.substring("Gallery".length()) + "/"
                + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // Set before loading because ImageLoadCallback applies an image only while the view's tag
        // still equals its path.
        photo.setTag(photoPath);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(photoPath, new ImageLoadCallback(photo, photoPath));
        // A cache hit returns at once and posts no callback, so the drawable is applied here and
        // the tag cleared as the callback would do.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {galleryClass.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up is enabled when the gallery class named by getParentClassNamesArray can be loaded.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
