/*
 * Declares the types a gift card screen's view model exchanges with its view. The view sends
 * GiftCardEvent values in, renders the immutable ViewState, and receives GiftCardEffect values for
 * navigation, pickers, errors and payment verification. The three hierarchies are bound together
 * as the type arguments of ViewModelContract, so a new user action or side effect is added here as
 * a subclass.
 */
package com.lorlalin.shared.features.giftcard

import android.graphics.Rect
import app.payment.VerifyPaymentData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.giftcard.usecase.SendGiftCardParams
import com.lorlalin.shared.features.giftcard.view.PaymentMethodViewState
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface GiftCardContract : ViewModelContract<GiftCardContract.GiftCardEvent, GiftCardContract.ViewState, GiftCardContract.GiftCardEffect> {

    /**
     * Because the class is sealed, exhaustive when expressions over events stop compiling until a
     * new subclass gets a branch, which keeps handlers complete.
     */
    sealed class GiftCardEvent {
        object ScreenStartedEvent : GiftCardEvent()
        object BackClickedEvent : GiftCardEvent()
        object SendClickedEvent : GiftCardEvent()
        object ContinueClickedEvent : GiftCardEvent()
        data class DateSelectedEvent(val daysOffset: Int) : GiftCardEvent()
        object DateClickedEvent : GiftCardEvent()
        object GooglePayClickedEvent : GiftCardEvent()
        data class GooglePayInitializingResultEvent(
            val isEnabled: Boolean
        ) : GiftCardEvent()

        object PaymentMethodClickedEvent : GiftCardEvent()
        object AddCardClickedEvent: GiftCardEvent()

        object ResendClickedEvent : GiftCardEvent()
        data class CardPreAnimationChosenEvent(val cardUiRect: Rect, val digitalAsset: DigitalAsset): GiftCardEvent()
        /**
         * The result is nullable, so a handler must also cope with the 3DS form returning nothing.
         */
        data class CreditCard3dsResultEvent(val result: CreditCard3dsFormResult?) : GiftCardEvent()
        data class GiftAmountChangedEvent(val amount: Double)  : GiftCardEvent()
        data class PaymentMethodChangedEvent(val paymentMethod: PaymentMethod) : GiftCardEvent()
        /**
         * The verification data comes back with its token in one event;
         * VerifyPaymentByExternalProviderEffect sends the same VerifyPaymentData type outward.
         */
        data class PaymentVerifiedByExternalProviderEvent(
            val initialVerifyData: VerifyPaymentData, val verificationToken: String
        ) : GiftCardEvent()
        data class SendEvent(val giftSendData: SendGiftCardParams): GiftCardEvent()
        object RetryClickedEvent  : GiftCardEvent()
        object CloseClickedEvent: GiftCardEvent()
        // the view model's names for the picker's "back to the form" and a mapped event that does nothing
        object HomeStepRequestedEvent : GiftCardEvent()
        object NoActionEvent : GiftCardEvent()
    }

    /**
     * No field has a default, so every state must be built complete, and single-field changes go
     * through the data class copy.
     */
    data class ViewState(
        val isLoading: Boolean,
        val customer: Customer,
        val paymentMethodViewState: PaymentMethodViewState,
        val cardPics: List<CustomerCard>,
        val btnSendAddressEnabled: Boolean,
        val daysOffset: Int,
        val senderName: String,
        val receiverName: String,
        val receiverEmail: String,
        val amount: Double,
        val defaultAmount: Double,
        val paidWith: String,
        val message: String,
        val nextStep: SendGiftCardStep,
        val cardAnimation: CardAnimationState,
        val cardAssets: List<DigitalAsset>?,
        val currentAsset: DigitalAsset?,
    )  {
        /**
         * Both fields have defaults, so CardAnimationState() means no chosen list card rect and
         * the primary animation not started.
         */
        data class CardAnimationState(
            val chosenListCardRect: Rect? = null,
            val primaryCardAnimationStart: Boolean = false
        )
    }

    /**
     * Effects describe actions for the view to carry out rather than data kept in ViewState.
     */
    sealed class GiftCardEffect {
        object NavigateBackEffect : GiftCardEffect()
        object ShowLoadingEffect : GiftCardEffect()
        data class ChangePaymentEffect(val isGooglePayAvailable: Boolean) : GiftCardEffect()
        object ShowSuccessEffect : GiftCardEffect()
        data class ErrorEffect(val message: TextMessage) : GiftCardEffect()
        object ShowPaymentFormEffect : GiftCardEffect()
        object ShowCardListEffect : GiftCardEffect()
        object ShowGiftSentEffect : GiftCardEffect()
        object ShowDatePickerEffect : GiftCardEffect()
        /**
         * Both the html and the error message are non-null strings.
         */
        data class Show3dsValidationFormEffect(
            val html: String,
            val errorMessage: String
        ) : GiftCardEffect()

        data class VerifyPaymentByExternalProviderEffect(val verifyPaymentData: VerifyPaymentData) : GiftCardEffect()
    }
}
