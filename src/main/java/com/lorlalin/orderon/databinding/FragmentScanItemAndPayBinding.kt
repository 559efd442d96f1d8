/*
 * Holds the scan-item-and-pay screen's views as passed in: barcode scanner, scanned-item result,
 * toolbar, and the enter-manually and review buttons.
 */
package com.lorlalin.orderon.databinding

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.cpg.ScannedItemViewImpl

/** View binding for res/layout/fragment_scan_item_and_pay.xml (ScanItemAndPayFragment looks its views up and builds it). */
class FragmentScanItemAndPayBinding(
    private val rootView: ConstraintLayout,
    val btnEnterManually: Button,
    val btnReview: Button,
    val itemResult: ScannedItemViewImpl,
    val toolbar: ToolbarSimple,
    val barcodeScanner: DecoratedBarcodeView
) {
    /**
     * A read-only view of the private root; unlike the Java bindings, this class does not
     * implement ViewBinding.
     */
    val root: ConstraintLayout get() = rootView
}
