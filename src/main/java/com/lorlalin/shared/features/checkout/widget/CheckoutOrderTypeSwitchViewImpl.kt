/*
 * Shows the checkout's take-out/delivery choice as two chips, or as a plain text label when only
 * one of the two is supported. Chip clicks become OnOrderTypeSelectedEvent values pushed into a
 * LiveEventSink, which lifecycle observers join through observe. render then resets the chips from
 * the incoming ViewState, so the checked chip follows state rather than taps.
 */
package com.lorlalin.shared.features.checkout.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.chip.Chip
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderTypeSelectionView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import attributes.AttributeReader

@SuppressLint("ClickableViewAccessibility")
class CheckoutOrderTypeSwitchViewImpl @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0, 0), OrderTypeSelectionView,
	EventSink<OrderTypeSelectionView.OrderTypeSelectionEvent> {

	private val events = LiveEventSink<OrderTypeSelectionView.OrderTypeSelectionEvent>()

	/**
	 * The child views are looked up lazily on first access, which comes after inflate in init;
	 * each may be null if a layout taken from the attributes lacks that id.
	 */
	private val takeOutChip by lazy {
		findViewById<Chip?>(R.id.btn_checkout_order_type_switch_takeout)
	}

	private val deliveryChip by lazy {
		findViewById<Chip?>(R.id.btn_checkout_order_type_switch_delivery)
	}

	private val simpleTypeText by lazy {
		findViewById<TextView?>(R.id.view_checkout_order_type_switch_simple_type)
	}

	private val btnLayout by lazy {
		findViewById<View?>(R.id.view_checkout_order_type_switch_btn_layout)
	}

	init {
		// A layout given in the XML attributes replaces the default one, so every child lookup has
		// to tolerate a missing view.
		val layout = AttributeReader.readLayout(this, attrs) ?: R.layout.view_checkout_order_type_switch
		inflate(context, layout, this)

		takeOutChip?.setOnClickListener {
			events.send(OrderTypeSelectionView.OrderTypeSelectionEvent.OnOrderTypeSelectedEvent(OrderType.TakeOutOrder))
		}

		// Take-out starts checked, matching the initial selectedOrderType, until the first render.
		takeOutChip?.isChecked = true

		deliveryChip?.setOnClickListener {
			events.send(OrderTypeSelectionView.OrderTypeSelectionEvent.OnOrderTypeSelectedEvent(OrderType.DeliveryOrder))
		}
	}

	companion object {
		const val INITIAL_VALUE = 0
	}

	var selectedOrderType = OrderType.TakeOutOrder
	private val switchableOrderTypes = arrayOf(OrderType.TakeOutOrder, OrderType.DeliveryOrder)
		.toList()

	override fun send(event: OrderTypeSelectionView.OrderTypeSelectionEvent) {
		events.send(event)
	}

	override fun render(state: OrderTypeSelectionView.ViewState) {
		if (state.isVisible) {
			setVisible()
			selectedOrderType = state.selectedOrderType
			val selected = selectedOrderType
			// Only take-out and delivery can be switched between here
			val supportedSwitchableOrderTypes =
				state.supportedOrderTypes.filter { type -> switchableOrderTypes.any { it == type } }
			// Example: supported types [TakeOutOrder, InRestaurantTableOrder] filter down to
			// [TakeOutOrder], so the chips are hidden and the label reads the pickup string; zero
			// or two matches fall to the chip branch.
			if (supportedSwitchableOrderTypes.size == 1) {
				btnLayout?.setGone()
				simpleTypeText?.setVisible()
				val typeName =
					when (supportedSwitchableOrderTypes.firstOrNull()) {
						OrderType.TakeOutOrder -> resources.getString(R.string.mgn_order_type_pickup)
						OrderType.DeliveryOrder -> resources.getString(R.string.mgn_order_type_delivery)
						else -> ""
					}
				simpleTypeText?.text = typeName
			} else {
				btnLayout?.setVisible()
				simpleTypeText?.setGone()

				// Both chips are cleared first so that only the one matching the state ends up
				// checked, or none for other types, whatever earlier taps toggled.
				takeOutChip?.isChecked = false
				deliveryChip?.isChecked = false
				when (selected) {
					OrderType.TakeOutOrder -> takeOutChip?.isChecked = true
					// A time-slot order is shown on the delivery chip, since it is not one of the
					// switchable types.
					OrderType.DeliveryOrder,
					OrderType.TimeSlotOrder -> {
						deliveryChip?.isChecked = true
					}
					else -> {
					}
				}
			}

		} else {
			// While hidden, the selection and the chips keep their previous state.
			setGone()
		}
	}

	override fun observe(owner: LifecycleOwner, observer: Observer<OrderTypeSelectionView.OrderTypeSelectionEvent>) {
		events.observe(owner, observer)
	}
}
