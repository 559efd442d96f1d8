/*
 * Resumes the scanner camera when the observed owner resumes and pauses it when the owner pauses;
 * all other lifecycle events are ignored.
 */
package com.lorlalin.shared.features.check_in.scanner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class CheckInScannerLifecycleObserver(private val view: CheckInScannerViewImpl) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_RESUME -> view.viewHolder.decoratedBarcodeView.resume()
            Lifecycle.Event.ON_PAUSE -> view.viewHolder.decoratedBarcodeView.pause()
            else -> {}
        }
    }
}
