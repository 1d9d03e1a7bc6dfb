package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135313.
 */
public class Gallery135313_Content extends PhotoContentActivity {
    public Gallery135313_Content() {
        super(Gallery135313.class, R.string.Gallery135313_activity_title, R.array.Gallery135313_photo_files);
    }
}
