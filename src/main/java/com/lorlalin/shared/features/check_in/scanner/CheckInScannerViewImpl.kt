/*
 * Scanner view that hosts a barcode view, decodes QR, UPC-A and EAN-13 codes continuously, and
 * exposes scans as single-event live data. The callback pauses the camera after each scan;
 * controller inputs and the lifecycle observer added in observeLifecycle also pause and resume it.
 * The render method ignores the loading flag.
 */
package com.lorlalin.shared.features.check_in.scanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.lorlalin.shared.features.check_in.scanner.CheckInScannerView.Input
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData

class CheckInScannerViewImpl(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet, 0), CheckInScannerView {
  private val baseContract by lazy { context as? BaseView }
  val viewHolder : ViewHolder

  init {
    // A layout named in the XML attributes replaces the default scanner layout; it must still
    // contain the barcode view id that the view holder looks up.
    val layoutResId = AttributeReader.readLayout(this, attributeSet) ?: R.layout.view_checkin_scanner
    val contentView = inflate(context, layoutResId, this)
    viewHolder = ViewHolder(contentView)

    // Restricting the decoder to these three formats means barcodes of other formats are never
    // reported.
    val formats: Collection<BarcodeFormat> = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13)
    viewHolder.decoratedBarcodeView.run {
      barcodeView.decoderFactory = DefaultDecoderFactory(formats)
      // Continuous decoding keeps running after each hit; CheckInBarcodeCallback pauses the camera itself.
      decodeContinuous(CheckInBarcodeCallback(this@CheckInScannerViewImpl))
      setStatusText("") // inhibiting default text...
    }
  }

  override val input: (Input) -> Unit =  {
    when (it) {
      Input.Pause -> viewHolder.decoratedBarcodeView.pause()
      Input.Resume -> viewHolder.decoratedBarcodeView.resume()
    }
  }

  /**
   * Public so CheckInBarcodeCallback can post scan results; consumers attach through observe.
   */
  val state = SingleEventLiveData<CheckInScannerView.Output>()

  override fun render(state: CheckInScannerView.ViewState) {
    // do nothing
  }

  override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<CheckInScannerView.Output>) {
    state.observe(lifecycleOwner,observer)
  }

  override fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
    // Each call adds another observer to the owner's lifecycle.
    lifecycleOwner.lifecycle.addObserver(CheckInScannerLifecycleObserver(this))
  }

  class ViewHolder(val view: View) {
    /**
     * Looked up lazily on first use, then cached.
     */
    val decoratedBarcodeView: DecoratedBarcodeView by lazy { view.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner) }
  }
}
