/*
 * Turns decoder callbacks into scanner events. When the decoded text is non-empty, the decorated
 * barcode view is paused and the text is published as an OnScanEvent through the view's states
 * holder.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

internal class ScanResultHandler(private val scannerView: BarcodeScannerViewImpl) : BarcodeCallback {
	override fun barcodeResult(scanResult: BarcodeResult) {
		// If the text is null or empty, the chain yields null, so the scanner keeps running and
		// nothing is published.
		scanResult.result.text.takeUnless { it.isNullOrEmpty() }
			?.let { data ->
				// Stop the scanner once a non-empty code has been read
				scannerView.holder.decoratedBarcodeView.pause()
				scannerView.states.value = ScannerContract.ScanEvent.OnScanEvent(data)
			}
	}

	override fun possibleResultPoints(resultsList: MutableList<ResultPoint>?) {

	}
}
