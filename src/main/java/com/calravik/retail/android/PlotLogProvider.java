/*
 * Read-only content provider whose only working operation is openFile, which maps a two-segment
 * gzip path to a file in the app's cache folder. Every other operation returns null or zero.
 */
package com.calravik.retail.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the packed debug log to the mail app: content://&lt;authority&gt;/gzip/&lt;name&gt; is
 * the file of that name in the cache folder, read only.
 */
public class PlotLogProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up; returning true reports a successful start.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !"gzip".equals(segments.get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        // The name alone, so no path can reach outside the cache folder.
        File file = new File(getContext().getCacheDir(), new File(segments.get(1)).getName());
        // Opened read only whatever mode the caller asked for; a missing file makes open throw
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Same type for every URI, matched or not.
        return "application/x-gzip";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
