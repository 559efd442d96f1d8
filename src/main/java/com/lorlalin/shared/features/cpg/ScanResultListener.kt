/*
 * Passes each non-empty decoded barcode to the scan screen's controller, pausing the fragment's
 * scanner first; null or empty text is dropped and the scanner keeps running.
 */
package com.lorlalin.shared.features.cpg

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

class ScanResultListener(private val fragment: ScanItemAndPayFragment) : BarcodeCallback {
    @Override
    override fun barcodeResult(result: BarcodeResult) {
        val code: String? = result.result.text
        code?.let {
            if (it.length > 0) {
                // Nothing in this listener resumes the scanner.
                fragment.binding.barcodeScanner.pause()
                fragment.controller.input(ScanItemContract.ScanItemEvent.OnCodeScanned(it))
            }
        }
    }

    @Override
    override fun possibleResultPoints(possibleMatches: MutableList<ResultPoint>?) {
    }
}
