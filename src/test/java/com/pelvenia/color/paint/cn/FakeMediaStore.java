/*
 * Serves an in-memory MediaStore for Robolectric tests, so code that calls the ContentResolver can
 * be checked without a device provider. Each insert appends a row and hands back an id URI.
 * Queries find rows again by their DATA value, and reads and writes on an id URI go to a file in
 * the cache directory. The public uris and rows lists run in parallel, so tests can inspect
 * exactly what was inserted.
 */
package com.pelvenia.color.paint.cn;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's MediaStore provider: rows kept in memory, each entry's bytes in a file.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Parallel to rows: uris.get(i) is the URI returned for rows.get(i), whose id is i + 1.
     */
    public final List<Uri> uris = new ArrayList<>();
    public final List<ContentValues> rows = new ArrayList<>();

    public static FakeMediaStore register() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // Ids are the row count after the add and are shared by all collections, so a third insert
        // into the video collection returns the video URI with "/3" appended.
        uris.add(ContentUris.withAppendedId(uri, rows.size()));
        return uris.get(rows.size() - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            String data = rows.get(i).getAsString(MediaStore.MediaColumns.DATA);
            // Rows match by URI prefix, so a query on one collection skips rows inserted under
            // another, and by args[0] equal to the row's DATA. The selection text is not read, and
            // args needs at least one element.
            if (uris.get(i).toString().startsWith(uri.toString()) && args[0].equals(data)) {
                // Values land only in columns the projection names, and the id i + 1 matches the
                // one insert returned.
                cursor.newRow().add(MediaStore.MediaColumns.DATA, data).add(MediaStore.MediaColumns._ID, i + 1);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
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
