/*
 * Resolves a Uri returned by a file picker to a filesystem path. File Uris give their own path.
 * Document Uris from the external storage, downloads and media providers are mapped through their
 * document id. Any other Uri is looked up in its _data column. When no path is found, the result
 * is null.
 */
package com.mf.col.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked document, content or file Uri.
 */
public class FileUriUtil {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest", for example "primary:DCIM/a.jpg" or
            // "image:42".
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // "primary:DCIM/a.jpg" becomes the external storage root plus "/DCIM/a.jpg";
                    // with no colon, only the root and a slash remain.
                    return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                case "com.android.providers.downloads.documents":
                    // Download ids are parsed as numbers and appended to the public downloads
                    // content Uri.
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                case "com.android.providers.media.documents":
                    // The id's prefix picks the media table; any prefix other than image or video
                    // falls through to audio.
                    Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // "image:42" becomes a query on the images table with _id = 42.
                    return getDataColumn(context, content, "_id=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // Plain content Uris, and any Uri that is not a file or document Uri, are asked for their
        // _data column directly.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Only the _data column is requested; the cursor closes with the block, and a null or
        // empty cursor gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
