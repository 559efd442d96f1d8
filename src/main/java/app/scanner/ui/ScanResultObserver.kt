/*
 * Turns scanner events into dialog outcomes. A reset event only dismisses the dialog. A scan event
 * passes its data, with the action code, to a ResultListener, then sends BackAction to the scanner
 * and dismisses the dialog. All other events are ignored.
 */
package app.scanner.ui

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.scan_and_earn.scanner.ScannerContract
import kotlinx.coroutines.channels.AppHelpers

internal class ScanResultObserver(
    private val owner: ScannerDialogFragment,
    private val actionCode: Int,
    private val scanner: ScannerContract
) : Observer<ScannerContract.ScanEvent> {

    override fun onChanged(scanEvent: ScannerContract.ScanEvent) {
        when (scanEvent) {
            ScannerContract.ScanEvent.ResetEvent -> owner.dismiss()
            is ScannerContract.ScanEvent.OnScanEvent -> {
                val listener = AppHelpers.findListener(owner, ScannerDialogFragment.ResultListener::class.java)
                // If findListener returns null, the result is dropped, but the scanner still gets
                // BackAction and the dialog still closes.
                listener?.onResult(actionCode, scanEvent.data)
                scanner.input(ScannerContract.ScanAction.BackAction)
                owner.dismiss()
            }
            else -> Unit
        }
    }
}
