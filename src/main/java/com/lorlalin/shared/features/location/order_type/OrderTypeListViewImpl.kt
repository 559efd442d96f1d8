/*
 * A ConstraintLayout that inflates a fixed set of order-type buttons and shows only the types
 * handed to setOrderTypes. Every button id is paired with an OrderTypeSelection, and the same
 * pairing is used to hide buttons and to report clicks. A click forwards its selection to the
 * listener stored by setOnOrderTypeSelectedListener. That listener is read when the click happens,
 * so it can be set before or after setOrderTypes. Title and description setters find the button by
 * id and do nothing when it is absent.
 */
package com.lorlalin.shared.features.location.order_type

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.order_flow.selector.OrderTypeButtonView
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr

class OrderTypeListViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), OrderTypeListView {

    /**
     * Null until a listener is set; clicks before that are dropped.
     */
    private var onOrderTypeSelectedListener: ((OrderTypeSelection) -> Unit)? = null

    val orderTypesById = mapOf(
            R.id.pickup to OrderTypeSelection.PickupOrder,
            R.id.scan_and_pay to OrderTypeSelection.ScanAndPayOrder,
            R.id.time_slot to OrderTypeSelection.TimeSlotOrder,
            R.id.quick_order to OrderTypeSelection.QuickOrder,
            R.id.curbside_order to OrderTypeSelection.CurbsideOrder,
            R.id.pay_at_counter to OrderTypeSelection.PayAtCounter
    )

    init {
        // Must stay above viewsByOrderType, because Kotlin runs property initializers and init
        // blocks in source order.
        inflate(context, R.layout.view_location_order_type_list, this)
    }

    // Looked up only after the layout has been inflated
    val viewsByOrderType = orderTypesById.map { (key, value) ->
        value to findViewById<View?>(key)
    }.toMap(LinkedHashMap())

    init {
        // Runs only in the layout editor preview, which shows five types and leaves curbside
        // hidden.
        if (isInEditMode) {
            setOrderTypes(
                listOf(
                    OrderTypeSelection.PickupOrder,
                    OrderTypeSelection.ScanAndPayOrder,
                    OrderTypeSelection.TimeSlotOrder,
                    OrderTypeSelection.QuickOrder,
                    OrderTypeSelection.PayAtCounter
                )
            )
        }
    }

    /**
     * Returns null when the inflated layout has no view with that id. The when is exhaustive, so a
     * new enum constant needs its own branch here and an entry in orderTypesById.
     */
    fun findOrderTypeButton(orderTypeSelection: OrderTypeSelection): OrderTypeButtonView? {
        val viewId = when (orderTypeSelection) {
            OrderTypeSelection.PickupOrder -> R.id.pickup
            OrderTypeSelection.ScanAndPayOrder -> R.id.scan_and_pay
            OrderTypeSelection.QuickOrder -> R.id.quick_order
            OrderTypeSelection.TimeSlotOrder -> R.id.time_slot
            OrderTypeSelection.CurbsideOrder -> R.id.curbside_order
            OrderTypeSelection.PayAtCounter -> R.id.pay_at_counter
        }
        return findViewById(viewId)
    }

    override fun setOrderTypeTitle(orderTypeSelection: OrderTypeSelection, title: String) {
        val viewFound = findOrderTypeButton(orderTypeSelection)
        viewFound?.setTitle(title)
    }

    override fun setOrderTypeDescription(
        orderTypeSelection: OrderTypeSelection,
        description: String
    ) {
        val viewFound = findOrderTypeButton(orderTypeSelection)
        viewFound?.setDescriptionText(description)
    }

    override fun setOnOrderTypeSelectedListener(l: (OrderTypeSelection) -> Unit) {
        onOrderTypeSelectedListener = l
    }

    /**
     * Each call rebuilds every button's state: visibility comes from whether its type is in
     * orderTypes, with GONE as the other state, and its click action is replaced. An empty list
     * hides all buttons. Duplicates have no effect, and the list order does not change the layout
     * order.
     */
    override fun setOrderTypes(orderTypes: List<OrderTypeSelection>) {

        viewsByOrderType.forEach { (orderType, button) ->
            button?.setVisibilityOr(View.GONE, orderType in orderTypes)
            button?.setOnClickAction { onOrderTypeSelectedListener?.invoke(orderType) }
        }

    }

}
