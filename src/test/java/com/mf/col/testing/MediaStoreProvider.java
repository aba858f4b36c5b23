/*
 * Serves the media store authority inside Robolectric tests. install registers a fresh provider
 * with the shadow content resolver. Each insert appends a copy of its values to rows, and the
 * row's id is its 1-based position in that list. A query returns a one-column cursor holding the
 * _data path of the row picked by that id, or no row at all. delete and update change nothing and
 * report 0 rows.
 */
package com.mf.col.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as an app targeting API 28 sees it: rows with their file paths (_data),
 * which inserts may set and queries return.
 */
public class MediaStoreProvider extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    public static MediaStoreProvider install() {
        MediaStoreProvider provider = new MediaStoreProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied, so later edits to the caller's object do not change the stored
        // row. The returned URI ends in the new list size, so the first insert gives uri/1 and the
        // second gives uri/2.
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        // The id is taken from the first selection argument when there is one, and from the URI's
        // last segment otherwise. For example, args {"2"} picks rows.get(1). A non-numeric
        // argument throws NumberFormatException.
        int id = args != null && args.length > 0 ? Integer.parseInt(args[0]) : (int) ContentUris.parseId(uri);
        // An id outside 1..rows.size() gives an empty cursor, not an error. This includes 0,
        // negative ids and any id on an empty store.
        if (id >= 1 && id <= rows.size()) {
            cursor.addRow(new Object[]{rows.get(id - 1).getAsString(MediaStore.MediaColumns.DATA)});
        }
        return cursor;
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
