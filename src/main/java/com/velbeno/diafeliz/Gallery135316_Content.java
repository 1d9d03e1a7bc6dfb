package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135316.
 */
public class Gallery135316_Content extends PhotoContentActivity {
    public Gallery135316_Content() {
        super(Gallery135316.class, R.string.Gallery135316_activity_title, R.array.Gallery135316_photo_files);
    }
}
