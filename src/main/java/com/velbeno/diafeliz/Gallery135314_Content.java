package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135314.
 */
public class Gallery135314_Content extends PhotoContentActivity {
    public Gallery135314_Content() {
        super(Gallery135314.class, R.string.Gallery135314_activity_title, R.array.Gallery135314_photo_files);
    }
}
