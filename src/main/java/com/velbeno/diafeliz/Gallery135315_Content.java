package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135315.
 */
public class Gallery135315_Content extends PhotoContentActivity {
    public Gallery135315_Content() {
        super(Gallery135315.class, R.string.Gallery135315_activity_title, R.array.Gallery135315_photo_files);
    }
}
