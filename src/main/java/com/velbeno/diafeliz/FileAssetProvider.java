package com.velbeno.diafeliz;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider implementation that gives access to files in assets folder.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Assemble and return an error message for the case of no file open.
     */
    private static String getFileNotFoundMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * No-op implementation for required delete() callback.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Always report JPEG as the content type.
     */
    @Override
    public String getType(Uri uri) {
        // The type does not depend on the Uri. Every asset is reported as JPEG, which matches the
        // MIME_TYPE column written by query().
        return "image/jpeg";
    }

    /**
     * No implementation for insert() for read-only content provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The asset manager is fetched once and reused by every open and query call. Returning
        // true reports the provider as loaded.
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile (Uri uri, String mode) throws FileNotFoundException {
        // Uri paths start with a slash, but asset names are relative to the assets root. For
        // example, "/dir/a.jpg" becomes "dir/a.jpg".
        String assetName = uri.getPath().substring(1);  // Remove leading slash.

        if (assetName == null) {
            throw new FileNotFoundException(getFileNotFoundMessage(uri));
        }

        try {
            // openFd only works for assets stored uncompressed in the package. Any IOException is
            // turned into the FileNotFoundException that the provider contract expects.
            return assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(getFileNotFoundMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile (Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile (Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);  // Remove leading slash.

        if (assetName == null) {
            throw new FileNotFoundException(getFileNotFoundMessage(uri));
        }

        try {
            return assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(getFileNotFoundMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetName = uri.getPath().substring(1);  // Remove leading slash.

        //--- Determine the asset length so it can be reported in the cursor; 0 if unknown.
        long assetLength = 0;
        if (assetName != null) {
            try {
                // The descriptor is opened only to read the asset's length and is closed right
                // away. A failed close does not affect the length already read.
                AssetFileDescriptor descr = assetManager.openFd(assetName);
                if (descr != null) {
                    assetLength = descr.getLength();

                    try {
                        descr.close();
                    } catch (IOException e) {
                        // Just ignore. Nothing to handle at this point.
                    }
                }
            } catch (IOException e) {
                // A missing or unopenable asset gives length 0. That drops the SIZE column instead
                // of reporting a size of zero.
                assetLength = 0;
            }
        }

        //--- The size column is only included when the length is known.
        String[] rowColumnNames = assetLength == 0 ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        MatrixCursor assetCursor = new MatrixCursor(rowColumnNames);
        // Values must line up with the column array above, and both branches keep size in second
        // place. DATA holds the last path segment, the bare file name, not a filesystem path.
        Object[] rowItems = assetLength == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } : new Object[] { uri.getLastPathSegment(), assetLength, "image/jpeg", uri.getLastPathSegment() };
        assetCursor.addRow(rowItems);

        return assetCursor;
    }

    /**
     * No-op implementation for required update() callback.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
