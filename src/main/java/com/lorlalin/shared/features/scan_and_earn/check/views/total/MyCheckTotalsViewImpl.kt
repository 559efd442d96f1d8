/*
 * Layout that shows check totals. On construction it injects its fields through the app component,
 * inflates its layout into itself, builds a ViewHolder of lazily found child views and adds a
 * CheckTotalsRenderer to a StateBroadcaster. Each render call passes the state on to that
 * broadcaster through the renderer property. Calling observe throws a NullPointerException instead
 * of registering an observer.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.total

import com.lorlalin.shared.features.scan_and_earn.inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import attributes.readLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.check.views.total.MyCheckTotalsView.ViewState
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster
import javax.inject.Inject

class MyCheckTotalsViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), MyCheckTotalsView {

    /**
     * Assigned once in init and public, so anything that holds this view can reach its child
     * views.
     */
    val holder: ViewHolder
    private val events = SingleEventLiveData<Any>()
    /**
     * render hands each state to this broadcaster, which is exposed as a StateRenderer through
     * renderer.
     */
    private val renderers = StateBroadcaster<ViewState>()
    /**
     * Set by the inject call in init; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var numberFormatter: NumberFormatter

    override fun render(state: ViewState) {
        renderer.render(state)
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Any>) {
        throw NullPointerException()
    }

    val renderer: StateRenderer<ViewState>
        get() = renderers

    class ViewHolder(val rootView: View) {
        val discountLabel = lazy { rootView.findViewById<TextView?>(R.id.discount_label) }
        val discountAmount = lazy { rootView.findViewById<TextView?>(R.id.discount_amount) }
        val subtotalAmount = lazy { rootView.findViewById<TextView?>(R.id.subtotal_amount) }
        val totalAmount = lazy { rootView.findViewById<TextView?>(R.id.total_amount) }
        val totalLabel = lazy { rootView.findViewById<TextView?>(R.id.total_label) }
        val taxGroupView = lazy { rootView.findViewById<ViewGroup?>(R.id.tax_group) }
        val paymentsGroupView = lazy { rootView.findViewById<ViewGroup?>(R.id.payments_group) }
        val tipsAmount = lazy { rootView.findViewById<TextView?>(R.id.tips_amount) }
        val tipsLabel = lazy { rootView.findViewById<TextView?>(R.id.tips_label) }

        /**
         * Reading this starts the lazy lookup of payments_group.
         */
        val paymentsGroup: ViewGroup?
            get() = paymentsGroupView.value
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    init {

        // inject fields
        SharedApplication.INSTANCE.appComponent.inject(this)
        val layoutResource = readLayout(attrs) ?: R.layout.view_my_check_totals
        val view = View.inflate(context, layoutResource, this)
        holder = ViewHolder(view)

        // Runs after holder is assigned, so holder is ready if CheckTotalsRenderer reads it when
        // it is built.
        renderers.renderers.add(CheckTotalsRenderer(this))
    }
}
