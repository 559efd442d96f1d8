package com.lorlalin.shared.features.cpg

import barcode.ResultPoint
import scanner.ScanCallback
import scanner.ScanResult

class ScanResultListener(private val fragment: ScanItemAndPayFragment) : ScanCallback {
    @Override
    override fun onScanResult(result: ScanResult) {
        val code: String? = result.content.text
        code?.let {
            // Null or empty decoded text is skipped, and the scanner keeps running.
            if (it.length > 0) {
                // Scanning pauses before the code is sent on; nothing in this class resumes it.
                fragment.binding.scannerView.pause()
                fragment.controller.getInput().invoke(ScanItemContract.ScanItemEvent.OnCodeScanned(it))
            }
        }
    }

    @Override
    override fun onPossibleMatches(possibleMatches: MutableList<ResultPoint>?) {
    }
}
