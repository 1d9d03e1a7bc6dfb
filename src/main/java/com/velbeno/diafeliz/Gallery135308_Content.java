package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135308.
 */
public class Gallery135308_Content extends PhotoContentActivity {
    public Gallery135308_Content() {
        super(Gallery135308.class, R.string.Gallery135308_activity_title, R.array.Gallery135308_photo_files);
    }
}
