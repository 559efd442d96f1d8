package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.scan_and_earn.scanner.BarcodeScannerViewImpl

/**
 * Ties a view to its owner's lifecycle; kind selects the view. Kind 1, the barcode scanner, runs
 * the camera only while the owner is resumed.
 */
class ViewLifecycleObserver(
    private val kind: Int,
    private val target: Any
) : LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (kind != 1) return
        val scanner = (target as BarcodeScannerViewImpl).holder.decoratedBarcodeView
        when (event) {
            Lifecycle.Event.ON_RESUME -> scanner.resume()
            Lifecycle.Event.ON_PAUSE -> scanner.pause()
            else -> Unit
        }
    }
}
