/*
 * Renders text as a barcode bitmap sized to this ImageView.
 */
package com.sollezo.core.extensions

import android.widget.ImageView
import com.sollezo.core.utils.BarcodeUtil
import com.google.zxing.BarcodeFormat

fun ImageView.showBarcode(text: String, barcodeFormat: BarcodeFormat) {
    // Posted so width and height are read after the view has been laid out.
    post {
        val bitmap = try {
            BarcodeUtil.encodeAsBitmap(text, barcodeFormat, width, height)
        } catch (ex: Exception) {
            // encoding failed; leave the image unchanged
            null
        }
        bitmap?.let {
            setImageBitmap(it)
        }
    }
}
