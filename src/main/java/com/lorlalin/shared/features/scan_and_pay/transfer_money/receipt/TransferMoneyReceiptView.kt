/*
 * Binds the transfer receipt layout to a Model and reports close clicks as ReceiptViewEvent.Close.
 * The renderer is a StateBroadcaster with one listener that remembers the last model and redraws
 * the views only when a new model differs from it. Views are looked up once at construction, so
 * Impl must be built from the inflated receipt layout.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt

import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import app.viewmodel.BaseEventViewModel
import app.dispatch.StateBroadcaster
import app.viewmodel.StateRenderer
import java.text.DateFormat

internal interface TransferMoneyReceiptView {
    data class Model(
        val headline: CharSequence?,
        val message: CharSequence?,
        val cardBalance: CharSequence?,
        val cardImageLink: String?,
        val lastUpdatedTimeStamp: Long?,
    )

    class Impl(view: View) :
        BaseEventViewModel<Model, ReceiptViewEvent>(0) {

        private val headlineMessage = view.findViewById<HeadlineMessageView>(R.id.headline_message)
        private val closeButton = view.findViewById<View>(R.id.btn_close)

        private val cardImage = view.findViewById<ImageView>(R.id.img_customer_card)
        private val balanceDate = view.findViewById<TextView>(R.id.balance_date)
        private val cardBalance = view.findViewById<TextView>(R.id.card_balance)
        /**
         * Uses a short, locale-dependent time format. The timestamp is formatted as epoch
         * milliseconds and shows no date part.
         */
        private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

        override val renderer = StateBroadcaster<Model>().apply {
            listeners += object : StateRenderer<Model> {
                private var lastState: Model? = null

                override fun render(model: Model) {
                    val lastState = lastState
                    this.lastState = model

                    // Data class equality compares all five fields, so rendering an equal model
                    // twice skips every view update.
                    if (lastState == null || model != lastState) {
                        headlineMessage.setHeadlineText(model.headline)
                        headlineMessage.setMessageText(model.message)
                        cardBalance.text = model.cardBalance

                        // When the timestamp is null, the date text is left as it was rather than
                        // cleared.
                        model.lastUpdatedTimeStamp?.let {
                            balanceDate?.text = headlineMessage.context.getString(
                                R.string.mgn_template_scan_and_pay_card_balance_as_of,
                                timeFormat.format(it)
                            )
                        }

                        val imageLink = model.cardImageLink
                        // Only http or https links load. A null link or any other scheme hides the
                        // image with INVISIBLE, which keeps its space in the layout.
                        if (URLUtil.isNetworkUrl(imageLink)) {
                            cardImage?.setVisible()
                            cardImage?.loadImageOptional(imageLink)
                        } else {
                            cardImage?.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }

        init {
            // Clicks become events for observers, and the fragment responds to them by calling
            // dismiss.
            closeButton?.setOnClickAction { sendEvent(ReceiptViewEvent.Close) }
        }
    }
}
