/*
 * Shows a donation summary at checkout: a thank-you line with the total donated, plus customize
 * and remove buttons whose click listeners are built with this view as their sink. Dependencies
 * are injected from the application component before the layout is inflated. Render sets
 * visibility, shows the customize button only when the state allows changes, and formats the sum
 * of item prices into the thank-you text. Observe passes on the events given to send.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ClickActionListener
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPreferenceClickListener
import com.lorlalin.shared.features.checkout.OrderItemsView as DonationView
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.setVisibilityMaybeGone
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import javax.inject.Inject
import attributes.AttributeReader

class CheckoutDonationViewImpl(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs, 0),
    DonationView,
    EventSink<DonationView.OrderItemsEvent> {

    private val thanksText: TextView
    private val customizeButton: Button
    val eventDispatcher = LiveEventSink<DonationView.OrderItemsEvent>(0)

    @Inject
    lateinit var priceFormatter: NumberFormatter

    init {
        // Injection must finish before render, because priceFormatter is lateinit and reading it
        // before assignment throws.
        SharedApplication.INSTANCE.appComponent
                .inject(this)

        val layoutId = AttributeReader.readLayout(this, attrs)
        inflate(context, layoutId ?: R.layout.view_checkout_donation, this)

        val title = findViewById<View>(R.id.title) as TextView
        thanksText = findViewById(R.id.description)
        customizeButton = findViewById(R.id.btn_customize)
        val removeButton = findViewById<Button>(R.id.btn_remove)

        customizeButton.setOnClickListener(
            ClickActionListener(3, this)
        )
        removeButton.setOnClickListener(
            AllergyPreferenceClickListener(4, this)
        )
    }

    override fun send(event: DonationView.OrderItemsEvent) {
        eventDispatcher.send(event)
    }

    override fun render(state: DonationView.State) {
        setVisibilityOr(View.GONE, state.isVisible)
        // The customize button follows state.canModify, separately from the view's own visibility.
        customizeButton.setVisibilityMaybeGone(state.canModify)

        // The total is the sum of all item prices, so prices 1.5 and 2.0 give 3.5, and no items
        // give 0.0.
        val amountPaid: Double = state.items.sumOf { it.price }

        // The currency-formatted total fills the format argument of the thank-you string resource.
        val thanks = resources.getString(
            R.string.mgn_order_confirmation_thanks_for_donation_text,
            priceFormatter.formatNumberInCurrency(amountPaid, null))

        thanksText.text = thanks
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<DonationView.OrderItemsEvent>) {
        eventDispatcher.observe(owner, observer)
    }
}
