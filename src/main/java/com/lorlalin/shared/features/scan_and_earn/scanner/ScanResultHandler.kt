package com.lorlalin.shared.features.scan_and_earn.scanner

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback as ScanCallback2
import com.journeyapps.barcodescanner.BarcodeResult as ScanResult2

internal class ScanResultHandler(private val scannerView: BarcodeScannerViewImpl) : ScanCallback2 {
	override fun barcodeResult(scanResult: ScanResult2) {
		// Null or empty text is dropped, so the scanner keeps running and no event is sent.
		scanResult.result.text.takeUnless { it.isNullOrEmpty() }
			?.let { data ->
				// Stop the scanner once a non-empty code has been read
				scannerView.holder.decoratedBarcodeView.pause()
				// The scanner is stopped before this is set, so further reads do not replace the
				// result.
				scannerView.states.value = ScannerContract.ScanEvent.OnScanEvent(data)
			}
	}

	override fun possibleResultPoints(resultsList: MutableList<ResultPoint>?) {

	}
}
