package com.lorlalin.shared.util

import com.google.zxing.BarcodeFormat

/**
 * Desired dimensions for a barcode, and the barcode format.
 *
 * @param format The format type of the barcode to render.
 * @param widthDp The desired width in density independent pixels that the barcode
 *                should be rendered as.
 * @param heightDp The desired height in density independent pixels that the barcode
 *                 should be rendered as.
 */
data class BarcodeParams(
    val format: BarcodeFormat,

    val widthDp: Int = 640,

    val heightDp: Int = 200
)
