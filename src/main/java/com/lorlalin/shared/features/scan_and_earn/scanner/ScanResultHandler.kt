package com.lorlalin.shared.features.scan_and_earn.scanner

import scanning.ScanCallback2
import scanning.ScanResult2
import decoding.ResultPoint

internal class ScanResultHandler(private val scannerView: BarcodeScannerViewImpl) : ScanCallback2 {
	override fun onScanResult(scanResult: ScanResult2) {
		// Null or empty text is dropped, so the scanner keeps running and no event is sent.
		scanResult.barcode.text.takeUnless { it.isNullOrEmpty() }
			?.let { data ->
				// Stop the scanner once a non-empty code has been read
				scannerView.scannerHolder.currentScanner().stopScanning()
				// The scanner is stopped before this is set, so further reads do not replace the
				// result.
				scannerView.states.value = ScannerContract.ScanEvent.OnScanEvent(data)
			}
	}

	override fun onResultsChanged(resultsList: MutableList<ResultPoint>?) {

	}
}
