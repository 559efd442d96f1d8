/*
 * Defines the gift card form contract and its Android view. Each state reaches renderer, a
 * StateBroadcaster that hands the model to every renderer added in init, in the order they were
 * added. The first renderer stores the model in lastModel, which validation reads later for the
 * default amount and the card asset. Clicks, text changes and focus become ViewEvents through
 * sendEvent, and the payment list's events join in observe. A SubmitAction given to input runs
 * validation and then dispatches its result.
 */
package com.lorlalin.shared.features.giftcard.view

import android.graphics.Rect
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ClickActionListener
import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.features.access_codes.list.SwitchingObserver
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyPreferenceClickListener
import com.lorlalin.shared.features.checkout.dine_in.views.FocusChangeListener
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.PaymentListView
import googlepay.GooglePayResult
import org.joda.time.DateTime
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Contract for the gift card form: the model fills it, its events carry the filled-in gift, and
 * InputAction asks it to act from outside.
 */
interface SendGiftView : ViewModelContract<SendGiftView.SendGiftModel, SendGiftView.ViewEvent> {

    /**
     * Takes actions from outside. SubmitAction is the only one, and it may produce an event.
     */
    fun input(action: InputAction)

    /**
     * defaultAmount is used when the amount field is blank, and dayOffset counts days from today.
     */
    data class SendGiftModel(
        val isVisible: Boolean,
        val isLoading: Boolean,
        val btnSendAddressEnabled: Boolean,
        val customer: Customer,
        val paymentListState: PaymentListView.PaymentListViewState,
        val defaultAmount: Double,
        val cardPics: List<CustomerCard>,
        val dayOffset: Int,
        val currentAsset: DigitalAsset?,
        val chosenListCardRect: Rect?,
        val primaryCardAnimationStart: Boolean,
    )

    sealed class ViewEvent {
        // Made only by validateAndCreateEvent, always with currency CAD and no Google Pay result.
        data class GiftSendDataEvent(
            val deliveryDate: Date,
            val amount: Double,
            val currencyType: Currency,
            val message: String,
            val senderEmail: String,
            val senderName: String,
            val receiverEmail: String,
            val receiverName: String,
            val asset: String?,
            val googlePayResult: GooglePayResult?,
        ) : ViewEvent()

        // Objects without data, so equality is identity.
        object ContinueEvent : ViewEvent()
        object BackEvent : ViewEvent()
        object DismissEvent : ViewEvent()
        object GooglePayRetryEvent : ViewEvent()
        object DateClickedEvent : ViewEvent()
        object InvalidValueEvent : ViewEvent()
        data class SelectedAmountChangedEvent(val amount: Double) : ViewEvent()
        data class ErrorInvalidMinAmountEvent(val amount: Double) : ViewEvent()
        data class GooglePayInitializingResultEvent(val isEnabled: Boolean) : ViewEvent()
    }

    /**
     * SubmitAction is its only case.
     */
    sealed class InputAction {
        object SubmitAction : InputAction()
    }

    /**
     * Binds the form in view_send_gift_card. Each state goes to the renderers added in init; the
     * send button validates the form before the gift leaves as a GiftSendDataEvent.
     */
    class SendGiftViewImpl(
        val part: SendGiftViewPart,
        val selectorType: SelectorType,
        val baseContract: BaseView,
    ) : BaseEventViewModel<SendGiftModel, ViewEvent>(), SendGiftView {

        /**
         * SIMPLE is its only value.
         */
        enum class SelectorType { SIMPLE }

        /**
         * The views typed nullable may be absent from the layout and are used with safe calls. The
         * views typed non-null are expected in every layout that uses this class.
         */
        val scrollView: NestedScrollView? = part.findViewById(R.id.scroll_view)
        val cardImage: ImageView = part.findViewById(R.id.img_card)
        val giftCardInfoWrapper: View? = part.findViewById(R.id.gift_card_info_wrapper)
        val buttonBar: View? = part.findViewById(R.id.button_bar)
        val googlePayButton: View? = part.findViewById(R.id.btn_google_pay)
        val sendAddressButton: View = part.findViewById(R.id.btn_send_address)
        /**
         * Null when the view is missing or is not a PaymentListView. In that case observe adds no
         * payment events.
         */
        val paymentView = part.findViewById<View>(R.id.payment) as? PaymentListView
        val simplifiedAmountInput: EditText? = part.findViewById(R.id.simplified_edit_text_amount_selector)
        val senderNameLayout: TextInputLayout = part.findViewById(R.id.sender_name_layout)
        val senderEmailLayout: TextInputLayout = part.findViewById(R.id.sender_email_layout)
        val receiverNameLayout: TextInputLayout = part.findViewById(R.id.receiver_name_layout)
        val receiverEmailLayout: TextInputLayout = part.findViewById(R.id.receiver_email_layout)
        val deliveryDateLayout: TextInputLayout = part.findViewById(R.id.delivery_date_layout)
        val senderNameInput: TextView = part.findViewById(R.id.sender_name)
        val senderEmailInput: TextView = part.findViewById(R.id.sender_email)
        val receiverNameInput: TextView = part.findViewById(R.id.receiver_name)
        val receiverEmailInput: TextView = part.findViewById(R.id.receiver_email)
        val messageInput: TextView = part.findViewById(R.id.message_input)
        val dateInput: TextView = part.findViewById(R.id.delivery_date)

        /**
         * Read from part on each access and not stored.
         */
        val resources get() = part.resources

        /** The card design the form shows and sends, as the last state gave it. */
        var selectedAsset: DigitalAsset? = null

        /** Days from today to the delivery date, as the last state gave it. */
        var dayOffset: Int = 0
        /**
         * The medium date format follows the locale of part's context.
         */
        val dateToString: DateFormat = android.text.format.DateFormat.getMediumDateFormat(part.context)
        /**
         * Locale.US always gives a dot decimal and two places, for example 12.5 becomes "12.50"
         * and 7 becomes "7.00".
         */
        val amountFormatter: (Double) -> String = { String.format(Locale.US, "%.2f", it) }

        /**
         * Null until the first state is rendered. Until then a blank amount falls through to
         * InvalidValueEvent.
         */
        private var lastModel: SendGiftModel? = null

        /**
         * Every added renderer gets each model, in the order they were added.
         */
        private val stateStore = StateBroadcaster<SendGiftModel>().apply {
            renderers.add(object : StateRenderer<SendGiftModel> {
                override fun render(model: SendGiftModel) {
                    // This renderer is added first, so lastModel is updated before the renderers
                    // after it run.
                    lastModel = model
                }
            })
            renderers.add(ProgressVisibilityObserver(this@SendGiftViewImpl))
            renderers.add(GiftCardFlagObserver(this@SendGiftViewImpl))
            renderers.add(CustomerObserver(this@SendGiftViewImpl))
            renderers.add(ActionsVisibilityObserver(this@SendGiftViewImpl))
            renderers.add(SendButtonObserver(this@SendGiftViewImpl))
            renderers.add(DateObserver(this@SendGiftViewImpl))
            renderers.add(GiftCardAmountObserver(this@SendGiftViewImpl))
            renderers.add(SlideInObserver(this@SendGiftViewImpl))
            renderers.add(CardImageRenderer(this@SendGiftViewImpl))
            renderers.add(CardPositionRenderer(this@SendGiftViewImpl))
        }

        /**
         * Every state set on this view goes through stateStore.
         */
        override val renderer: StateRenderer<SendGiftModel> get() = stateStore

        init {
            // Each listener is given this view and a numeric argument.
            sendAddressButton.setOnClickListener(AllergyPreferenceClickListener(12, this))
            googlePayButton?.setOnClickListener(ClickActionListener(11, this))
            simplifiedAmountInput?.onFocusChangeListener = FocusChangeListener(1, this)
            // Text that does not parse as a Double, such as "" or "12,5", sends nothing. "12.5"
            // sends SelectedAmountChangedEvent(12.5).
            simplifiedAmountInput?.doAfterTextChanged { text ->
                text.toString().toDoubleOrNull()?.let { sendEvent(ViewEvent.SelectedAmountChangedEvent(it)) }
            }
            // These watchers are given this view, one each for the sender name, both emails and
            // the date.
            senderNameInput.addTextChangedListener(SenderNameErrorClearWatcher(this))
            senderEmailInput.addTextChangedListener(SenderEmailErrorClearWatcher(this))
            receiverEmailInput.addTextChangedListener(ReceiverEmailErrorClearWatcher(this))
            dateInput.addTextChangedListener(DeliveryDateErrorClearWatcher(this))
            // the date row asks for the delivery date picker
            dateInput.setOnClickListener { sendEvent(ViewEvent.DateClickedEvent) }
        }

        /** Payment list events reach the form through the same owner. */
        override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<ViewEvent>) {
            // Registers the caller's observer first, then relays payment list events on the same
            // lifecycle.
            super.observe(lifecycleOwner, observer)
            // The payment list's events pass through SwitchingObserver, which is given this view
            // and a numeric argument.
            paymentView?.observe(lifecycleOwner, SwitchingObserver(4, this)::onChanged)
        }

        /**
         * Lets other classes send events through this view's sendEvent.
         */
        fun dispatchEvent(event: ViewEvent) = sendEvent(event)

        override fun input(action: InputAction) {
            when (action) {
                // When validation gives null, no event is sent. InvalidValueEvent and
                // GiftSendDataEvent are both sent.
                InputAction.SubmitAction -> validateAndCreateEvent()?.let { dispatchEvent(it) }
            }
        }

        /**
         * Marks each empty or malformed field on its layout and gives null while any is marked;
         * an amount that does not parse gives InvalidValueEvent.
         */
        fun validateAndCreateEvent(): ViewEvent? {
            // Every rule is checked without stopping early, so all invalid fields show their
            // errors at once.
            val context = part.context
            val required = context.getString(R.string.mgn_error_input_required)
            var valid = true
            for ((layout, input) in listOf(senderNameLayout to senderNameInput, receiverNameLayout to receiverNameInput,
                    senderEmailLayout to senderEmailInput, receiverEmailLayout to receiverEmailInput, deliveryDateLayout to dateInput)) {
                // Blank includes text that is only whitespace.
                if (input.text.isNullOrBlank()) {
                    layout.error = required
                    valid = false
                }
            }
            // The format is checked only when the field is not blank, so a blank email shows only
            // the required error.
            for ((layout, input) in listOf(senderEmailLayout to senderEmailInput, receiverEmailLayout to receiverEmailInput)) {
                // Patterns.EMAIL_ADDRESS must match the whole text, so a value with no at sign,
                // such as "ab.com", is marked invalid.
                if (!input.text.isNullOrBlank() && !Patterns.EMAIL_ADDRESS.matcher(input.text).matches()) {
                    layout.error = context.getString(R.string.mgn_error_msg_invalid_email)
                    valid = false
                }
            }
            // Errors are set here but never cleared here.
            if (!valid) return null
            val amountText = simplifiedAmountInput?.text?.toString()
            // A blank field falls back to lastModel's defaultAmount. "abc", or a blank field
            // before any state, gives null and so InvalidValueEvent. "25" gives 25.0.
            val amount = (if (amountText.isNullOrBlank()) lastModel?.defaultAmount else amountText.toDoubleOrNull())
                ?: return ViewEvent.InvalidValueEvent
            // The delivery date is now plus the dayOffset field, keeping the current time of day;
            // an offset of 3 gives the same clock time three days later. The asset comes from
            // lastModel's currentAsset, not from the selectedAsset field.
            return ViewEvent.GiftSendDataEvent(
                deliveryDate = DateTime.now().plusDays(dayOffset).toDate(),
                amount = amount,
                currencyType = Currency.CAD,
                message = messageInput.text.toString(),
                senderEmail = senderEmailInput.text.toString(),
                senderName = senderNameInput.text.toString(),
                receiverEmail = receiverEmailInput.text.toString(),
                receiverName = receiverNameInput.text.toString(),
                asset = lastModel?.currentAsset?.digitalAssetName,
                googlePayResult = null,
            )
        }
    }
}
