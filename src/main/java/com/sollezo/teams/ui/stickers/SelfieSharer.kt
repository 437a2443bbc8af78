/*
 * Saves a JPEG snapshot of the selfie layout to the app's external pictures directory, then opens
 * a share chooser for it. The file work runs on the IO dispatcher and hops to Main only to draw
 * the layout. A content URI is returned, or null if the write fails, which ends the call without
 * sharing.
 */
package com.sollezo.teams.ui.stickers

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.drawToBitmap
import androidx.core.content.FileProvider
import com.sollezo.teams.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Saves a snapshot of the selfie layout as a picture and shares it
 */
internal class SelfieSharer(private val fragment: StickersFragment): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val uriOfFile = withContext(Dispatchers.IO) {
            val file = fragment.context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // createTempFile inserts random characters before ".jpg", so two shares with the same
            // timestamp still get separate files.
            val image = File.createTempFile(
                "Sticker_${SimpleDateFormat("yyyy_MM_dd_HH_ss", Locale.getDefault()).format(Date())}",
                ".jpg",
                file
            )
            // the views are drawn on the main thread
            val bitmap = withContext(Dispatchers.Main) {
                // drawToBitmap throws if the layout has not been laid out yet.
                fragment.view!!.findViewById<ConstraintLayout>(R.id.selfieLayout).drawToBitmap()
            }
            // Compressing and saving the image
            try {
                val fileOutputStream = FileOutputStream(image)
                // The quality scale runs from 0 to 100, so 90 trades a little detail for a smaller
                // file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // The null result reaches the "?: return" after the block, so no intent is sent.
                return@withContext null
            } catch (e: IOException) {
                e.printStackTrace()
                return@withContext null
            }

            // a content uri the receiving app may read (a bare path is unreadable to it)
            return@withContext FileProvider.getUriForFile(fragment.requireContext(), "${fragment.requireContext().packageName}.fileprovider", image)
        } ?: return
        val intent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_SEND
            // Lets the app that is picked read this content URI for as long as it handles the
            // intent.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_STREAM, uriOfFile)
        }
        fragment.startActivity(Intent.createChooser(intent, ""))
    }
}
