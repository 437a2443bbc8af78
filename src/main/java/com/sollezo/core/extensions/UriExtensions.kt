/*
 * Turns Android Uris into file-system paths and guesses MIME types from file extensions.
 * getRealPath picks a route by the Uri's shape: document Uris go by provider authority (checked
 * with the authority properties at the end), content Uris go through getDataColumn, and file Uris
 * yield their path. Both getMimeType functions rely on that path, and fall back to
 * "application/octet-stream" when no path or type is found.
 */
package com.sollezo.core.extensions

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import java.io.File

/**
 * The authority is compared ignoring case, and a null authority gives false.
 */
fun Uri.isMediaUri(): Boolean = "media".equals(this.authority, true)

/**
 * Queries the Uri for the "_data" column and returns its value from the first row, or null when
 * the query gives no cursor or no rows; the finally block closes the cursor even if
 * getColumnIndexOrThrow throws.
 */
fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {

    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)

    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(column_index)
        }
    } finally {
        cursor?.close()
    }
    return null
}

// Resolves a document, content or file Uri to a path on the file system, or null if unknown.
@Throws(IllegalStateException::class)
fun Uri.getRealPath(context: Context): String? {
    // isDocumentUri needs API 19, so older devices skip straight to the scheme checks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, this)) {
        return when {
            isExternalStorageDocument -> {
                // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                // "DCIM/a.jpg", which is appended to the external storage directory; any other
                // volume gives null.
                val split = DocumentsContract.getDocumentId(this).split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                if ("primary".equals(split[0], true)) {
                    Environment.getExternalStorageDirectory().path + "/" + split[1]
                } else
                    null
            }
            isDownloadsDocument -> {
                val id = DocumentsContract.getDocumentId(this)
                val downloadsUri = Uri.parse("content://downloads/public_downloads")
                // A non-numeric id makes the whole function return null through the elvis return.
                val uri = ContentUris.withAppendedId(downloadsUri, id.toLongOrNull() ?: return null)
                getDataColumn(context, uri, null, null)
            }
            isMediaDocument -> {
                // For an id like "image:42" the prefix selects the Images collection and "42" is
                // matched with "_id=?"; an unknown prefix throws IllegalStateException.
                val split = DocumentsContract.getDocumentId(this).split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                val contentUri = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> throw IllegalStateException("Content type not implemented")
                }
                getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
            }
            else -> null
        }
    } else if ("content".equals(scheme!!, true)) {
        // For the authority matched by isGooglePhotosUri the last path segment is taken as the
        // path; other content Uris are queried for "_data".
        return if (isGooglePhotosUri) lastPathSegment else getDataColumn(context, this, null, null)
    } else if ("file".equals(scheme!!, true))
        return this.path
    return null
}

/**
 * The type comes only from the extension: "notes.txt" gives "text/plain", while "README" or an
 * unknown extension gives "application/octet-stream".
 */
fun File.getMimeType(): String {
    return if (this.extension.length > 0)
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.extension) ?: "application/octet-stream"
    else
        "application/octet-stream"
}

/**
 * Resolves the path first, so an IllegalStateException from getRealPath reaches the caller.
 */
fun Uri.getMimeType(context: Context): String = this.getRealPath(context)?.let { File(it).getMimeType() } ?: "application/octet-stream"

/**
 * These authorities are compared exactly, case included, unlike isMediaUri.
 */
val Uri.isExternalStorageDocument
    get() = "com.android.externalstorage.documents" == this.authority

val Uri.isDownloadsDocument
    get() = "com.android.providers.downloads.documents" == this.authority

val Uri.isMediaDocument
    get() = "com.android.providers.media.documents" == this.authority

val Uri.isGooglePhotosUri
    get() = "com.google.android.apps.photos.content" == this.authority
