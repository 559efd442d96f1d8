/*
 * Connects a scanner view to ScanAndEarnViewModel in both directions. Each view-model state
 * becomes a ScannerContract.ViewState for render, and each view event becomes a view-model event.
 * Every observer is tied to the owner passed to bind, and a null view leaves only a state observer
 * that does nothing.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel

interface ScannerBinder {
    fun bind(view: ScannerContract?, owner: LifecycleOwner, resources: Resources)

    sealed class ScannerInput {
    }

    class ScannerBinderImpl(dependencies: ScannerDependencies, val store: ScanAndEarnViewModel) :
        ScannerBinder {
        override fun bind(view: ScannerContract?, owner: LifecycleOwner, resources: Resources) {
            // The title string is read from resources again on each emission; only isLoading comes
            // from the state.
            store.viewState.observe(owner) { value ->
                view?.render(
                    ScannerContract.ViewState(
                        title = resources.getString(R.string.mgn_dine_in_scan_and_earn_scene_title),
                        isLoading = value.isLoading
                    )
                )
            }
            // An event that is neither ResetEvent nor OnScanEvent throws inside this observer.
            view?.observe(owner, Observer<ScannerContract.ScanEvent> { b ->
                // ResetEvent maps to BackEvent.
                store.handleEvent(
                    if (b == ScannerContract.ScanEvent.ResetEvent)
                        ScanAndEarnContract.Event.BackEvent
                    else if (b is ScannerContract.ScanEvent.OnScanEvent)
                        ScanAndEarnContract.Event.OnScanCodeEvent(b.data)
                    else
                        throw NoWhenBranchMatchedException()
                )
            })
            view?.bindLifecycle(owner)
        }
    }
}
