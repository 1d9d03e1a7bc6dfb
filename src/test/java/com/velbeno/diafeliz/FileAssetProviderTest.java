/*
 * Checks through ContentResolver that the provider maps a content URI whose path is an asset path
 * to that asset. It checks the MIME type, the single OpenableColumns row, and the bytes returned
 * by both open calls. A URI naming no asset still yields a name-only row but fails to open with
 * FileNotFoundException naming the URI.
 */
package com.velbeno.diafeliz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app reading a shared photo through the provider that the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Same layout PhotoContentActivity builds: gallery folder, inner folder ending in the gallery
     * number, file name.
     */
    private static final String PHOTO = "Gallery135311/gallery_768011_687679_135311/photo2.jpg";
    /**
     * Appending an asset path to this base gives the URI the provider serves, the same form
     * GalleryTest expects in the share intent.
     */
    private static final String BASE = "content://com.velbeno.diafeliz.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Reads the whole descriptor and closes its stream.
     */
    private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
        try (InputStream in = descriptor.createInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesSharedPhoto() throws Exception {
        byte[] photo;
        // Expected bytes come straight from the assets, so the test holds for whatever photo the
        // file contains.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            photo = in.readAllBytes();
        }
        Uri uri = Uri.parse(BASE + PHOTO);
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Exactly one row describes the file.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The display name is the URI's last path segment.
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r")));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
    }

    @Test
    public void missingPhotoIsNotFound() {
        Uri uri = Uri.parse(BASE + "Gallery135311/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // getColumnIndex returns -1: for a missing asset the row has no size column at all,
            // rather than a zero size.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is also the assertion's text, so a failure shows what was thrown.
            assertTrue(e.getMessage(), e.getMessage().contains(uri.toString()));
        }
    }
}
