/*
 * Shows one read-only label naming the checkout's order type and hides the whole view when the
 * state says it is not visible. It inflates a layout from the attributes or a default. Any
 * OrderTypeToggleEvent passed to send is relayed to observers registered through observe.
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
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderTypeToggleView
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import attributes.AttributeReader

@SuppressLint("ClickableViewAccessibility")
class CheckoutOrderTypeViewImpl @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0, 0), OrderTypeToggleView,
	EventSink<OrderTypeToggleView.OrderTypeToggleEvent> {

	private val events = LiveEventSink<OrderTypeToggleView.OrderTypeToggleEvent>()

	private val label: TextView?

	init {
		val layout = AttributeReader.readLayout(this, attrs) ?: R.layout.view_checkout_order_type
		inflate(context, layout, this)
		// label is null if a layout from the attributes has no such id; render then only sets
		// visibility.
		label = findViewById(R.id.view_checkout_order_type_label)
	}

	override fun send(event: OrderTypeToggleView.OrderTypeToggleEvent) {
		events.send(event)
	}

	override fun render(state: OrderTypeToggleView.ViewState) {
		// The label text is still updated while the view is gone, so it is current when the view
		// is shown again.
		setVisibilityOr(View.GONE, state.isVisible)
		// This when is used as a value and has no else branch, so it must list every OrderType;
		// adding a type to OrderType stops this compiling until it gets a label here.
		val labelRes = when (state.orderType) {
			OrderType.DeliveryOrder, OrderType.TimeSlotOrder -> R.string.mgn_order_type_delivery
			OrderType.InRestaurantQuickOrder, OrderType.InRestaurantTableOrder -> R.string.mgn_order_type_dine_in
			OrderType.TakeOutOrder -> R.string.mgn_order_type_pickup
			OrderType.ScanAndPayOrder -> R.string.mgn_home_label_scan_and_pay
			OrderType.SelfCheckoutOrder -> R.string.mgn_label_grab_go
		}
		label?.text = resources.getString(labelRes)
	}

	override fun observe(owner: LifecycleOwner, observer: Observer<OrderTypeToggleView.OrderTypeToggleEvent>) {
		events.observe(owner, observer)
	}
}
