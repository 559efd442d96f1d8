/*
 * A delivery location view that never shows itself: render always hides it. For a DeliveryLocation
 * state, render first asks appSettings to refresh the delivery location. Render is final, so
 * subclasses cannot change this behaviour.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.util.AttributeSet
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.LocationView
import com.lorlalin.shared.util.setGone

open class CheckoutDeliveryLocationViewImpl(
    context: Context,
    attrs: AttributeSet?)
    : CheckoutLocationViewImpl(context, attrs, R.attr.mgn_checkoutLocationViewStyle, 0) {

    final override fun render(state: LocationView.CheckoutState) {

        if (state is LocationView.CheckoutState.DeliveryLocation) {
            appSettings.refreshDeliveryLocation()
        }
        this.setGone()
    }
}
