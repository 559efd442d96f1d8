/*
 * Receives decoded barcodes and, for each non-empty text, posts a scan output on the view, then
 * pauses the camera.
 */
package com.lorlalin.shared.features.check_in.scanner

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.google.zxing.ResultPoint

class CheckInBarcodeCallback(private val view: CheckInScannerViewImpl): BarcodeCallback {
    override fun barcodeResult(scanResult: BarcodeResult) {
        val result = scanResult.result.text
        // Null or empty decodes are ignored, so scanning carries on without a pause.
        if (result.isNullOrEmpty().not()) {
            view.state.value = CheckInScannerView.Output.OnScanEvent(result)
            view.viewHolder.decoratedBarcodeView.pause()
        }
    }
    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        // do nothing
    }
}
