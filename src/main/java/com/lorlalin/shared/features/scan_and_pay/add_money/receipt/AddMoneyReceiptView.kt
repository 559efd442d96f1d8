/*
 * Binds the receipt layout to AddMoneyReceiptModel states and turns the close button into events.
 * A renderer registered with the StateBroadcaster remembers the last state and redraws only when
 * it changes. The close click goes out through sendEvent for the fragment to observe.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money.receipt

import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisible
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster

interface AddMoneyReceiptView {

    class Impl(view: View)
        : BaseEventViewModel<AddMoneyReceiptModel, AddMoneyReceiptEvent>() {

        override val renderer: StateBroadcaster<AddMoneyReceiptModel> = StateBroadcaster<AddMoneyReceiptModel>()

        /**
         * Views are looked up once here and may be null; every use goes through a safe call.
         */
        private val headlineMessageView = view.findViewById<HeadlineMessageView>(R.id.headline_message)
        private val cardBalanceView = view.findViewById<TextView>(R.id.card_balance)
        private val cardImageView = view.findViewById<ImageView>(R.id.img_customer_card)

        init {
            val closeButton = view.findViewById<View>(R.id.btn_close)

            renderer.renderers.add(object : StateRenderer<AddMoneyReceiptModel> {
                private var lastState: AddMoneyReceiptModel? = null

                override fun render(state: AddMoneyReceiptModel) {
                    val previousState = lastState
                    lastState = state
                    // Only redraw when the state has changed
                    if (previousState == null || state != previousState) {
                        headlineMessageView?.setHeadlineText(state.headline)
                        headlineMessageView?.setMessageText(state.message)
                        cardBalanceView?.text = state.cardBalance

                        // Only http or https URLs are loaded; null or any other value hides the
                        // image.
                        if (URLUtil.isNetworkUrl(state.cardImageUrl)) {
                            cardImageView?.setVisible()
                            cardImageView?.loadImageOptional(state.cardImageUrl)
                        } else {
                            // INVISIBLE rather than GONE keeps the image's space in the layout.
                            cardImageView?.visibility = View.INVISIBLE
                        }
                    }
                }
            })

            closeButton?.onClick {
                sendEvent(AddMoneyReceiptEvent.CloseClickedEvent)
            }
        }
    }
}
