/*
 * Binds the receipt layout to a Model and turns the close button into a CloseClick event. States
 * go through a StateBroadcaster whose one listener, added in init, writes the headline, message,
 * balance, balance time and card image to the views. That listener skips a model equal to the one
 * drawn last. The renderer property hands out this broadcaster as the entry point for new states.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt

import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import java.text.DateFormat
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster

internal interface AutoReloadReceiptView {

    class Impl(view: View) :
        BaseEventViewModel<Model, ReceiptEvent>(0) {

        private val stateHolder = StateBroadcaster<Model>()
        private val headlineView: HeadlineMessageView =
            view.findViewById(R.id.headline_message)
        /**
         * The image and date views are looked up as nullable, and every later use goes through
         * safe calls, so a layout without them still renders.
         */
        private val cardImageView: ImageView? = view.findViewById(R.id.img_customer_card)
        private val balanceDateView: TextView? =
            view.findViewById(R.id.balance_date)
        private val cardBalanceView =
            view.findViewById<TextView>(R.id.card_balance)
        /**
         * Uses the short time style in the default locale, so only the time of day is shown for
         * the balance, not the date.
         */
        private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

        init {
            stateHolder.listeners.add(object : StateRenderer<Model> {
                private var lastState: Model? = null

                override fun render(model: Model) {
                    val previous = lastState
                    lastState = model
                    // Skip re-rendering when the state has not changed
                    if (previous == null || model != previous) {
                        headlineView.setHeadlineText(model.headline)
                        headlineView.setMessageText(model.message)
                        cardBalanceView.text = model.cardBalance
                        // With no timestamp the date text is left as it was, not cleared.
                        model.lastUpdatedTimeStamp?.let { timestamp ->
                            balanceDateView?.text = headlineView.context.getString(
                                    R.string.mgn_template_scan_and_pay_card_balance_as_of,
                                    timeFormat.format(timestamp))
                        }
                        // Only http or https links load an image. A null, empty or other link
                        // makes the view INVISIBLE, which keeps its layout space.
                        if (URLUtil.isNetworkUrl(model.cardImageLink)) {
                            cardImageView?.setVisible()
                            cardImageView?.loadImageOptional(model.cardImageLink)
                        } else {
                            cardImageView?.visibility = View.INVISIBLE
                        }
                    }
                }
            })
            // The close button is optional, and without it this view never sends CloseClick.
            view.findViewById<View>(R.id.btn_close)?.setOnClickAction {
                sendEvent(ReceiptEvent.CloseClick)
            }
        }

        override val renderer: StateRenderer<Model> get() {
            return stateHolder
        }
    }
}
