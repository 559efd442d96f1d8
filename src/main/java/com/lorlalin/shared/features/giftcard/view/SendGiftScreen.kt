/*
 * Defines the thank-you screen shown after a gift is sent, as a view-model contract over an
 * immutable Model and a single close action. The holder binds the child views of a given
 * FrameLayout and listens for clicks on the close and done views, turning either click into a
 * CloseClickAction event. Rendering goes through a broadcaster that holds a visibility observer
 * and a ThankYouObserver, registered in that order. Each observer skips input equal to what it saw
 * last.
 */
package com.lorlalin.shared.features.giftcard.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.dispatch.StateBroadcaster
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.util.PriceFormatter
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract

interface SendGiftScreen :
    ViewModelContract<SendGiftScreen.Model, SendGiftScreen.SendGiftAction> {

    /**
     * Only this one action exists, and both the close and done views emit it.
     */
    sealed class SendGiftAction {
        object CloseClickAction : SendGiftAction()

    }

    class SendGiftViewHolder(
        view: FrameLayout
    ) : BaseEventViewModel<Model, SendGiftAction>(0),
        SendGiftScreen,
        View.OnClickListener {

        val view: View = view
        val context: Context = view.context
        val dateFormatter: PriceFormatter = SharedApplication.INSTANCE.serviceFactory.createSystemHelper(context)

        val emailView: TextView = view.findViewById(R.id.tv_email)
        val headlineMessageView: HeadlineMessageView = view.findViewById(R.id.headline_message)
        val amountSentView: TextView = view.findViewById(R.id.tv_amount_sent)
        val paymentDetailsView: TextView = view.findViewById(R.id.tv_payment_details)
        val senderFullView: TextView = view.findViewById(R.id.tv_sender_full)
        val messageView: TextView = view.findViewById(com.lorlalin.orderon.R.id.message)

        /**
         * Nullable because the layout may not contain an icon; ThankYouObserver checks it before
         * loading an image.
         */
        val iconView: ImageView? = view.findViewById(com.lorlalin.orderon.R.id.icon)

        @SuppressLint("SetTextI18n")
        val stateObservers = StateBroadcaster<Model>().apply {
            listeners.apply {
                add(CardVisibilityObserver(this@SendGiftViewHolder))
                add(ThankYouObserver(this@SendGiftViewHolder))
            }
        }

        /**
         * Exposes the broadcaster as this holder's renderer, so each rendered Model reaches both
         * registered observers.
         */
        override val renderer: StateRenderer<Model> get() {
            @Suppress("UNCHECKED_CAST")
            return stateObservers as StateRenderer<Model>
        }

        override fun onClick(v: View) {
            sendEvent(SendGiftAction.CloseClickAction)
        }

        /**
         * Runs after the property initializers above, so view is already set. Both views share
         * this holder as their listener and therefore fire the same action.
         */
        init {
            val closeView: View = view.findViewById(R.id.img_close)
            val doneView: View = view.findViewById(R.id.done)
            closeView.setOnClickListener(this)
            doneView.setOnClickListener(this)
        }
    }

    /**
     * lastName and digitalAsset may be null. ThankYouObserver then leaves out the surname and
     * passes a null image link.
     */
    data class Model(
        val isVisible: Boolean,
        val senderName: String,
        val lastName: String?,
        val receiverName: String,
        val receiverEmail: String,
        val amount: Double,
        val paidWith: String,
        val message: String,
        val digitalAsset: DigitalAsset?
    )
}
