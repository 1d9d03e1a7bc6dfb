package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135310.
 */
public class Gallery135310_Content extends PhotoContentActivity {
    public Gallery135310_Content() {
        super(Gallery135310.class, R.string.Gallery135310_activity_title, R.array.Gallery135310_photo_files);
    }
}
