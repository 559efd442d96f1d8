/*
 * Shows the result of one barcode scan and also acts as a ScanItemStore. Its init injects the
 * NumberFormatter, creates the stateEvents stream, inflates the layout into itself and wires the
 * remove button to ResetClickListener. Observers subscribe through observe, which forwards to
 * stateEvents. render switches the view between an item-added look and a not-found look, depending
 * on whether the state carries a scanOrderItem.
 */
package com.lorlalin.shared.features.cpg

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import javax.inject.Inject
import attributes.AttributeReader

/**
 * DEFAULT_FLAG is passed as defStyleAttr, and 0 means no default style attribute is applied.
 */
class ScannedItemViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, DEFAULT_FLAG), ScanItemStore {
    public val stateEvents: SingleEventLiveData<ScanItemStore.ScanItemAction>
    private val viewHolder: ScannedItemViewImpl.ViewHolder
    @Inject
    lateinit var numberFormatter: NumberFormatter

    @Override
    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<ScanItemStore.ScanItemAction>
    ) {
        stateEvents.observe(owner, observer)
    }

    @Override
    override fun render(state: ScanItemStore.ViewState) {
        val context: Context = getContext()
        viewHolder.apply {
            val payScanOrderItem = state.scanOrderItem
            if (payScanOrderItem != null) {
                val menuItem = payScanOrderItem.orderedItem
                itemName?.text = menuItem.name
                // Without priceOverridden the price text is set to null, so the price view is
                // visible but empty; with it, the amount is formatted through numberFormatter.
                itemPrice?.text = menuItem.priceOverridden?.let {
                    AmountFactory.createMoneyAmount(it, numberFormatter, null).formatted
                }
                title?.text = context.getString(R.string.mgn_scan_item_added)
                title?.setTextColor(context.getColor(R.color.color_primary))
                advice?.text = context.getString(R.string.mgn_scan_swipe_to_add_next)
                btnRemove?.setVisible()
                itemName?.setVisible()
                itemPrice?.setVisible()
            } else {
                title?.text = context.getString(R.string.mgn_scan_sorry_barcode_not_found)
                title?.setTextColor(context.getColor(R.color.color_alert))
                advice?.text = context.getString(R.string.mgn_scan_sorry_barcode_not_found_description)
                // The not-found branch only hides the name and price views, so their previous text
                // stays in place.
                btnRemove?.setGone()
                itemName?.setGone()
                itemPrice?.setGone()
            }
        }
    }

    init {
        // Injection runs first, so numberFormatter is set before any render call formats a price.
        SharedApplication.INSTANCE.appComponent.inject(this)
        stateEvents = SingleEventLiveData()
        // A layout may be overridden through the view's attributes
        val layoutId: Int? = AttributeReader.readLayoutId(this, attrs)
        // With this view as the root, the layout is attached to it and the call returns this view,
        // so the ViewHolder searches this view's children.
        val rootView: View = View.inflate(context, layoutId ?: R.layout.view_scanned_item, this)

        viewHolder = ViewHolder(rootView)
        viewHolder.btnRemove?.setOnClickListener(ResetClickListener(this))
    }

    /** The result's headline: the screen puts its not-yet-scanned placeholder here. */
    var text: CharSequence?
        get() = viewHolder.title?.text
        set(value) { viewHolder.title?.text = value }

    class ViewHolder(val root: View) {
        /**
         * Each view is looked up on first access and is null when the inflated layout lacks that
         * id, in which case the null-checked calls in render skip it.
         */
        public val btnRemove: View? by lazy { root.findViewById(R.id.btn_remove) }
        public val itemPrice: TextView? by lazy { root.findViewById(R.id.item_price) }
        public val itemName: TextView? by lazy { root.findViewById(R.id.item_name) }
        public val title: TextView? by lazy { root.findViewById(com.lorlalin.orderon.R.id.title) }
        public val advice: TextView? by lazy { root.findViewById(R.id.advice) }
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
