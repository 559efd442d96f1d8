/*
 * Inflates a layout holding a message, a point total, redeemed and earned rows and a close button
 * into this ConstraintLayout, and reports a tap on the close button as ReceiptAction.Dismiss
 * through actions. Construction runs in a fixed order: fields are injected from the app component
 * first, then the layout is inflated, then the ViewHolder is built. The ViewHolder looks each view
 * up only on first access. Every view in the holder is nullable, so a replacement layout may leave
 * any of them out.
 */
package com.lorlalin.shared.features.scan_and_earn.receipt

import com.lorlalin.shared.features.scan_and_earn.inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.ViewModelContract
import javax.inject.Inject
import attributes.readLayoutRes
import app.wiring.SharedApplication

class MyCheckReceiptViewImpl(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0), ViewModelContract<ViewState, ReceiptAction> {

    @Inject
    lateinit var numberFormatter: NumberFormatter

    /**
     * Receives Dismiss when the close button is tapped; outside code subscribes to this public
     * field directly.
     */
    val actions = SingleEventLiveData<ReceiptAction>()

    val holder: ViewHolder

    init {
        // Runs before inflation, so injected fields are set before any later init step.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // a layout given in the XML attributes replaces the default one
        val xmlId = readLayoutRes(this, attrs) ?: R.layout.view_my_check_receipt
        // With this view as root, View.inflate attaches the layout's children here and returns
        // this view itself, so the holder searches the whole inflated tree.
        val view = inflate(
            context, xmlId, this
        )
        holder = ViewHolder(view)

        // Reading btnClose here triggers its lazy lookup; if the layout lacks R.id.btn_close, no
        // listener is set and Dismiss is never sent.
        holder.btnClose?.onClick { this.actions.value = ReceiptAction.Dismiss }
    }

    override fun render(state: ViewState) {
        throw NullPointerException()
    }

    private fun setEarnedRowVisibility(isVisible: kotlin.Boolean) {
        holder.earnedLbl?.setVisibilityOr(View.GONE, isVisible)
        holder.earnedValue?.setVisibilityOr(View.GONE, isVisible)
    }

    private fun setRedeemedRowVisibility(isVisible: kotlin.Boolean) {
        holder.redeemedLbl?.setVisibilityOr(View.GONE, isVisible)
        holder.redeemedValue?.setVisibilityOr(View.GONE, isVisible)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ReceiptAction>) {
        throw NullPointerException()
    }

    /**
     * Each lookup runs once on first read and caches its result, including null when the id is
     * missing from the inflated layout.
     */
    class ViewHolder(val view: View) {
        val msg: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_earn_message) }
        val totalLbl: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_points_total_lbl) }
        val totalValue: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_points_total_value) }
        val redeemedLbl: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_points_redeemed_lbl) }
        val redeemedValue: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_points_redeemed_value) }
        val earnedLbl: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_points_earned_lbl) }
        val earnedValue: TextView? by lazy { view.findViewById<TextView>(R.id.receipt_points_earned_value) }
        val btnClose: TextView? by lazy { view.findViewById<TextView>(R.id.btn_close) }
    }
}
