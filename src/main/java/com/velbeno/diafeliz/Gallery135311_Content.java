package com.velbeno.diafeliz;

/**
 * Detail screen of the photos of Gallery135311.
 */
public class Gallery135311_Content extends PhotoContentActivity {
    public Gallery135311_Content() {
        super(Gallery135311.class, R.string.Gallery135311_activity_title, R.array.Gallery135311_photo_files);
    }
}
