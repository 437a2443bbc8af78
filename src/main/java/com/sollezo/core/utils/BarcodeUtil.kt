package com.sollezo.core.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object BarcodeUtil {

    /**
     * Draws [text] as a [format] barcode of [width] x [height] pixels; zxing's exceptions reach the caller.
     */
    fun encodeAsBitmap(text: String, format: BarcodeFormat, width: Int, height: Int): Bitmap? {
        val matrix = MultiFormatWriter().encode(text, format, width, height)
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
