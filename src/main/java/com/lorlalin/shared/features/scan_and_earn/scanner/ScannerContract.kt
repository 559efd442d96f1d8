/*
 * Sets out the scanner screen's contract: a view model typed by ViewState and ScanEvent that takes
 * ScanAction values through input and is bound to a lifecycle owner.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

import androidx.lifecycle.LifecycleOwner
import app.viewmodel.ViewModelContract

interface ScannerContract : ViewModelContract<ScannerContract.ViewState, ScannerContract.ScanEvent> {
  val input: (ScanAction) -> Unit
  fun bindLifecycle(lifecycleOwner: LifecycleOwner)

  data class ViewState(
    val isLoading: Boolean,
    val title: String
  )

  sealed class ScanAction {
    object BackAction : ScanAction()
    object CloseAction : ScanAction()
  }

  sealed class ScanEvent {
    object ResetEvent : ScanEvent()
    /**
     * Carries the decoded barcode text read by the scanner.
     */
    data class OnScanEvent(val data: String) : ScanEvent()
  }
}
