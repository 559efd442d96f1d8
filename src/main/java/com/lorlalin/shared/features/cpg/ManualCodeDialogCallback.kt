/*
 * Feeds a manually entered code to the fragment's controller as a scan, turning null into an empty
 * string.
 */
package com.lorlalin.shared.features.cpg

class ManualCodeDialogCallback(val fragment: ScanItemAndPayFragment) : BottomSheetManualCodeDialog.OnCodeSubmitListener {
    @Override
    override fun onCodeEntered(code: String?) {
        fragment.controller.input(ScanItemContract.ScanItemEvent.OnCodeScanned(code.orEmpty()))
    }
}
