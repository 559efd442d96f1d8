/*
 * A custom ConstraintLayout that inflates the check screen, finds its widgets and child views, and
 * implements the CheckContract render and observe pair. Rendering goes through a StateBroadcaster
 * that holds a CheckStateRenderer, which writes into this view's holder and child views. A click
 * on the get-check button posts OnRedeem to a SingleEventLiveData, and observers attach to it
 * through observe.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.check

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import app.dispatch.StateBroadcaster
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.check.views.list.CheckItemsView
import com.lorlalin.shared.features.scan_and_earn.check.views.redeem.CheckRedeemView
import com.lorlalin.shared.features.scan_and_earn.check.views.total.MyCheckTotalsView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setOnClickAction
import app.viewmodel.StateRenderer

class MyCheckViewImpl constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), CheckContract {

    /**
     * Lazy, so the cast runs on first use. It yields null when the hosting context does not
     * implement BaseView.
     */
    internal val baseContract: BaseView? by lazy {
        context as? BaseView
    }

    val viewEvents = SingleEventLiveData<CheckContract.CheckViewEvent>()


    val holder: ViewHolder
    /**
     * The three child views are null when the inflated layout lacks the id or the found view has a
     * different type.
     */
    val checkItems: CheckItemsView?
    val checkRedeem: CheckRedeemView?
    val totals: MyCheckTotalsView?


    init {
        // A layout given through attributes replaces view_my_check. It must keep the same ids, or
        // the holder lookups and child views come back null.
        val layout = AttributeReader.getLayoutResId(this, attrs)
        val view = inflate(context, layout ?: R.layout.view_my_check, this)
        // Holder fields are lazy, so each findViewById runs on first access, not here.
        holder = ViewHolder(view)
        checkItems = holder.itemsView as? CheckItemsView
        checkRedeem = holder.redeemView as? CheckRedeemView
        totals = holder.totalsView as? MyCheckTotalsView
        holder.btnGetCheck?.setOnClickAction {
            viewEvents.value = CheckContract.CheckViewEvent.OnRedeem
        }
    }

    class ViewHolder(val containerView: View) {
        val txtCheckMsg: TextView? by lazy { containerView.findViewById<TextView>(R.id.my_check_message) }
        val txtTable: TextView? by lazy { containerView.findViewById<TextView>(R.id.my_check_table) }
        val txtDate: TextView? by lazy { containerView.findViewById<TextView>(R.id.my_check_date) }
        val itemsView: View? by lazy { containerView.findViewById<View>(R.id.my_check_items_view) }
        val redeemView: View? by lazy { containerView.findViewById<View>(R.id.my_check_redeem_view) }
        val totalsView: View? by lazy { containerView.findViewById<View>(R.id.my_check_totals_view) }

        val btnGetCheck: TextView? by lazy { containerView.findViewById<TextView>(R.id.btn_get_check) }
    }

    /**
     * Initialized after the init block, since Kotlin runs initializers in declaration order. The
     * renderer gets this before construction ends but reads its fields only when render is called.
     */
    private val broadcaster = StateBroadcaster<CheckContract.ViewState>().apply {
        renderers.add(CheckStateRenderer(this@MyCheckViewImpl, context))
    }

    /**
     * Exposes the broadcaster as a renderer, so render forwards each state to it.
     */
    @Suppress("UNCHECKED_CAST")
    val renderer: StateRenderer<CheckContract.ViewState>
        get() = broadcaster as StateRenderer<CheckContract.ViewState>

    override fun render(state: CheckContract.ViewState) = renderer.render(state)

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<CheckContract.CheckViewEvent>
    ) {
        // In this class, only OnRedeem from the button is posted to viewEvents.
        viewEvents.observe(owner, observer)
        checkRedeem?.observe(owner, Observer {
            when (it) {
                is CheckRedeemView.RedeemEvent.OnRedeemAmountManuallyChangedEvent -> {
                }
                else -> {}
            }
        })
    }
}
