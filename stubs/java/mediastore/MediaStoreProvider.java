/*
 * Stand-in for the device's media store (the content provider of the authority "media"), which
 * the host (Robolectric) does not give for this app: an insert that names a file path (_data)
 * gets a content URI for that file, the "scan_file" call (what MediaStore.scanFile sends, and what
 * Android uses to turn a camera's file:// EXTRA_OUTPUT into a content URI) answers one in
 * Intent.EXTRA_STREAM, and opening such a URI opens the file, as a camera app does to write the
 * photo. The tests register it: Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    /** File paths by row: the row id of a path is its index plus one. */
    private final List<String> paths = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        return path == null ? null : uriFor(uri, path);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uriFor(MediaStore.Files.getContentUri("external"), arg));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int row = (int) ContentUris.parseId(uri) - 1;
        if (row < 0 || row >= paths.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(paths.get(row)), ParcelFileDescriptor.parseMode(mode));
    }

    private synchronized Uri uriFor(Uri table, String path) {
        int row = paths.indexOf(path);
        if (row < 0) {
            paths.add(path);
            row = paths.size() - 1;
        }
        return ContentUris.withAppendedId(table, row + 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
