/*
 * Declares the scanner view's contract: it renders a loading flag, emits scanned text as output,
 * and accepts resume and pause inputs.
 */
package com.lorlalin.shared.features.check_in.scanner

import androidx.lifecycle.LifecycleOwner
import app.viewmodel.ViewModelContract

interface CheckInScannerView : ViewModelContract<CheckInScannerView.ViewState, CheckInScannerView.Output> {
  data class ViewState(
    val isLoading: Boolean = false
  )

  sealed class Output {
    data class OnScanEvent(
        val data: String
    ) : Output()
  }
  sealed class Input {
    object Resume : Input()
    object Pause : Input()
  }

  /**
   * Lets the camera follow the given owner's lifecycle.
   */
  fun observeLifecycle(lifecycleOwner: LifecycleOwner)
  val input: (Input) -> Unit
}
