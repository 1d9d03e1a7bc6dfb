package com.velbeno.diafeliz;

/**
 * Listener for taps on a photo of a gallery.
 */
public interface PhotoClickListener {
    /**
     * Called with the adapter position of the tapped photo.
     */
    void onPhotoClick(int position);
}
