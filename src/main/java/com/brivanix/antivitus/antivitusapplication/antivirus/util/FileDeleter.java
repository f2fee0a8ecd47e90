/*
 * Static helpers for the manual scan: a picker intent, the file path behind the returned URI, and
 * deleting that file. getPath first rewrites document URIs of the three known providers into a
 * path or a plain content URI. It then resolves file: URIs directly and content: URIs through
 * their data column.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * The file side of the manual scan: the picker intent, the path behind a picked URI, and deleting
 * the scanned file.
 */
public class FileDeleter {

    /**
     * Any file that can be opened as a stream.
     */
    public static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The path of a file: URI, of a document URI from the external-storage, downloads or media
     * provider, or the data column of a content: URI whose provider keeps one; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The limit of 2 keeps any later colons inside the path part: "primary:Download/a.apk"
            // gives "primary" and "Download/a.apk".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped, to a path under external storage. An id
                // without a colon gives a single element and so returns null.
                return "primary".equalsIgnoreCase(split[0]) && split.length == 2
                        ? new File(Environment.getExternalStorageDirectory(), split[1]).getPath() : null;
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                uri = Uri.withAppendedPath(Uri.parse("content://downloads/public_downloads"), split[0]);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
                // The id's type picks the media table and its number the row: "image:42" becomes
                // the external images URI plus /42. Any other type gives null.
                Uri table = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                if (table == null) return null;
                uri = Uri.withAppendedPath(table, split[1]);
            } else {
                return null;
            }
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // A provider without a data column, an empty result and a failing query all end in
                // null. The cursor is closed in every case.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) return cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        // A failed delete still counts as success when the file no longer exists; a null file
        // gives false.
        return file != null && (file.delete() || !file.exists());
    }
}
