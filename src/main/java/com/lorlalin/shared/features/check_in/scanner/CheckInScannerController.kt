/*
 * Wires the check-in scanner screen together: the view model's loading state is rendered on the
 * scanner view, scanned codes go to the view model as scan events, and the toolbar's navigation
 * button sends a refresh event. Resume and Pause inputs are written to live data and are forwarded
 * to the view only by the observer that bind installs, so input has no effect on the view until
 * bind has run.
 */
package com.lorlalin.shared.features.check_in.scanner

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.CheckInViewModel
import com.lorlalin.shared.util.SingleEventLiveData

interface CheckInScannerController {
  fun bind(
    toolbar: ToolbarSimple?,
    view: CheckInScannerView?,
    lifecycleOwner: LifecycleOwner
  )
  val input: (Input) -> Unit
  sealed class Input {
    object Resume : Input()
    object Pause : Input()
  }
  class Impl (
    private val store: CheckInViewModel
  ) : CheckInScannerController {
    private val state = SingleEventLiveData<Input>()

    override fun bind(
      toolbar: ToolbarSimple?,
      view: CheckInScannerView?,
      lifecycleOwner: LifecycleOwner
    ) {
      state.run {
        // Drops this owner's earlier observers, so a repeated bind does not forward each input
        // twice.
        removeObservers(lifecycleOwner)
        // forwards the controller's input to the scanner view
        observe(lifecycleOwner) {
          when (it) {
            Input.Resume -> view?.input?.invoke(CheckInScannerView.Input.Resume)
            Input.Pause -> view?.input?.invoke(CheckInScannerView.Input.Pause)
          }
        }
      }
      store.run {
        viewState.observe(lifecycleOwner) { view?.render(CheckInScannerView.ViewState(it.isLoading)) }
        effects.observe(lifecycleOwner) { }
      }
      toolbar?.run {
        setNavigationOnClickListener { store.handleEvent(CheckInContract.CheckInEvent.OnRefreshEvent) }
      }
      view?.run {
        observe(lifecycleOwner) { output ->
          if (output is CheckInScannerView.Output.OnScanEvent) store.handleEvent(CheckInContract.CheckInEvent.OnScanCodeEvent(output.data))
        }
        observeLifecycle(lifecycleOwner)
      }
    }
    override val input: (Input) -> Unit = { state.value = it }
  }
}
