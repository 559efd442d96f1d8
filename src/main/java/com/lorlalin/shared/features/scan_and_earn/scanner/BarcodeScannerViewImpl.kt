/*
 * Shows a camera barcode scanner that continuously decodes QR, UPC-A and EAN-13 codes and reports
 * the back button as a ResetEvent through states. Commands arrive through input, which pauses or
 * resumes decoding. render shows the title and toggles a loading indicator on the hosting context
 * when that context implements BaseView. observe replaces any earlier observer from the same
 * owner, and bindLifecycle attaches a shared lifecycle observer to the owner.
 */
package com.lorlalin.shared.features.scan_and_earn.scanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import lifecycle.ViewLifecycleObserver
import attributes.readLayoutRes

class BarcodeScannerViewImpl(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0), ScannerContract {
    val states = SingleEventLiveData<ScannerContract.ScanEvent>()

    /**
     * Null when the context is not a BaseView, in which case render skips the loading indicator.
     */
    private val baseContract: BaseView? by lazy { context as? BaseView }

    override val input: (ScannerContract.ScanAction) -> Unit = ::handleInputEvent

    val holder: ViewHolder

    init {
        // a layout given in the XML attributes replaces the default one
        val xmlId = readLayoutRes(this, attrs) ?: R.layout.view_barcode_scanner
        val holder = inflate(
                context, xmlId, this
        )
        this.holder = ViewHolder(holder)

        // The tap only emits ResetEvent; moving back is left to whoever observes states.
        this.holder.btnBack?.setOnClickListener { states.value = ScannerContract.ScanEvent.ResetEvent }

        val formats: Collection<BarcodeFormat> = listOf(
            BarcodeFormat.QR_CODE,
            BarcodeFormat.UPC_A,
            BarcodeFormat.EAN_13
        )

        // Restricting the decoder to these three formats means other symbologies are never
        // reported.
        this.holder.decoratedBarcodeView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        // decodeContinuous keeps delivering results to the handler after each decode instead of
        // stopping after the first one.
        this.holder.decoratedBarcodeView.decodeContinuous(ScanResultHandler(this))
        this.holder.decoratedBarcodeView.setStatusText("")
    }

    /**
     * BackAction pauses the camera preview and decoding, CloseAction resumes them, and any other
     * action is ignored.
     */
    private fun handleInputEvent(input: ScannerContract.ScanAction) {
        when (input) {
            ScannerContract.ScanAction.BackAction -> holder.decoratedBarcodeView.pause()
            ScannerContract.ScanAction.CloseAction -> holder.decoratedBarcodeView.resume()
            else -> {}
        }
    }

    override fun bindLifecycle(owner: LifecycleOwner) {
        // 1 selects this view's case in the shared observer class
        owner.lifecycle.addObserver(ViewLifecycleObserver(1, this))
    }

    class ViewHolder(val view: View) {
        val btnBack: View? by lazy { view.findViewById<View>(R.id.btn_arrow_back) }
        val title: TextView? by lazy { view.findViewById<TextView>(R.id.label_title) }
        /**
         * Not nullable: the layout must contain R.id.zxing_barcode_scanner, since init reads it
         * right after inflation.
         */
        val decoratedBarcodeView: DecoratedBarcodeView by lazy {
            view.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
        }
    }

    override fun render(state: ScannerContract.ViewState) {
        if (state.isLoading) baseContract?.showLoading() else baseContract?.hideLoading()
        holder.title?.text = state.title
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ScannerContract.ScanEvent>) {
        // Removing this owner's observers first keeps a repeated call from delivering each event
        // twice.
        states.removeObservers(owner)
        states.observe(owner, observer)
    }
}
