/*
 * Renders a gift card list model into this LinearLayout. Each render first makes sure the view's
 * horizontal margins equal a dimension resource, then hands the model to a state broadcaster whose
 * observer draws the balances. The formatter, the settings and a resource flag are read once, at
 * construction.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.util.PriceFormatter
import app.dispatch.StateBroadcaster
import app.viewmodel.StateRenderer
import app.wiring.SharedApplication

class CustomerCardBalancesViewImpl(context: Context, attrs:AttributeSet?) : LinearLayout(context, attrs, 0), GiftCardListContract
{
    val shouldEnableExtraBalancesOnCard = context.resources.getBoolean(R.bool.should_enable_extra_balances_on_card)
    val numberFormatter: PriceFormatter = SharedApplication.INSTANCE.serviceFactory.createPriceFormatter(context)
    val settings: AppSettings = SharedApplication.INSTANCE.appComponent.appSettings()

    val inflater = LayoutInflater.from(context)
    // Each render call is forwarded to this broadcaster, which notifies the BalancesStateObserver
    // registered here with a reference back to this view.
    val renderer: StateRenderer<GiftCardListContract.Model> = StateBroadcaster<GiftCardListContract.Model>().apply { listeners.add(BalancesStateObserver(this@CustomerCardBalancesViewImpl)) }

    override fun render(state: GiftCardListContract.Model) {
        val model = state as GiftCardListContract.Model

        // Both horizontal margins must equal this pixel value. Missing or non-margin layout params
        // count as 0, so with a 16px margin, start 16 and end 0 cause a reset.
        val margin = resources.getDimensionPixelOffset(R.dimen.mgn_scan_and_pay_card_details_margin)

        // layout params are only replaced when the horizontal margins differ from the expected one

        val startMargin = this.layoutParams?.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0 } ?: 0
        val endMargin = this.layoutParams?.let { if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0 } ?: 0

        // When both margins already match, layoutParams is not reassigned, which avoids an extra
        // layout request.
        if(startMargin == margin && endMargin == margin)
        {
            renderer.render(model)
            return
        }

        val params = layoutParams as LinearLayout.LayoutParams
        // Sets left and right to the margin and keeps top and bottom as they were.
        params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
        layoutParams = params

        renderer.render(model)
    }

    override fun observe(owner:LifecycleOwner, observer: Observer<Any>) = throw NullPointerException()
}
