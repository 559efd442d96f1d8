/*
 * Renders a string as a barcode bitmap. ZXing encodes the URI-encoded string into a bit matrix at
 * the dp size from BarcodeParams, converted to pixels. Set bits then become black pixels and clear
 * bits white.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri

/**
 * A class responsible for rendering a Barcode given a string and params.
 */
class BarcodeRenderer(private val context: Context) {

    fun renderBitmap(
        number: String,
        params: BarcodeParams
    ): Bitmap? {
        return try {
            val writer = com.google.zxing.MultiFormatWriter()
            // Spaces and reserved characters become percent escapes, and that escaped text is what
            // the barcode holds.
            val encodedNumber = Uri.encode(number)
            val widthPixels = context.dpToPx(params.widthDp.toFloat())
            val heightPixels = context.dpToPx(params.heightDp.toFloat())
            val matrix = writer.encode(encodedNumber, params.format, widthPixels, heightPixels)

            val w = matrix.width
            val h = matrix.height
            val bitmap = Bitmap.createBitmap(
                w,
                h,
                Bitmap.Config.RGB_565
            )


            for (x in 0 until w) {
                for (y in 0 until h) {
                    bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            bitmap
        } catch (ex: Exception) {
            // Any exception during encoding or drawing yields null instead of propagating.
            null
        }
    }
}
