/*
 * Drives the send-gift screen. UI events become small result objects; toViewState folds each
 * result into a GiftCardContract.ViewState, and toEffect maps it to a one-off effect such as an
 * error, a 3DS form or success. On creation it clears the payment flow, loads the default gift
 * params and the customer cards, and starts the card image asset use case. The customer is loaded
 * on screen start, and a non-guest customer then triggers loading of payment methods. Sending
 * stores the built params in pendingGift, so a passed 3DS check or an external verification can
 * resubmit the same gift, and the send result can fill the sent summary.
 */
package com.lorlalin.shared.features.giftcard

import app.orders.OrderEventSender
import android.graphics.Rect
import androidx.lifecycle.viewModelScope
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.CreditCard3dSecureException
import com.lorlalin.shared.domain.exception.CreditCardValidationException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.CustomerCardsOutcome
import com.lorlalin.shared.features.giftcard.usecase.GetCardImageAssetsResult
import com.lorlalin.shared.features.giftcard.usecase.GetCardImageAssetsUseCase
import com.lorlalin.shared.features.giftcard.usecase.GetCustomerCardsUseCase
import com.lorlalin.shared.features.giftcard.usecase.GiftCardUseCaseDefaults
import com.lorlalin.shared.features.giftcard.usecase.GiftSendUseCase
import com.lorlalin.shared.features.giftcard.usecase.InvalidProgramIdException
import com.lorlalin.shared.features.giftcard.usecase.SendGiftCardParams
import com.lorlalin.shared.features.giftcard.usecase.SendGiftParamsUseCase
import com.lorlalin.shared.features.giftcard.view.PaymentMethodViewState
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.text.toTextMessage
import com.lorlalin.shared.util.NumberFormatUtils
import kotlinx.coroutines.launch
import util.AvailabilityUtil.toCustomerData
import app.payment.PaymentFlow
import app.payment.VerifyPaymentData
import app.api2.Result2
import java.util.Currency
import java.util.Locale

/**
 * Implements GiftCardContract on BaseViewModel. The fields below carry data between asynchronous
 * steps that the immutable view state does not hold, such as the gift being sent and a
 * verification token.
 */
class SendGiftViewModel(
    private val sendGiftParamsUseCase: SendGiftParamsUseCase,
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
    private val paymentMethodsUseCase: GetCustomerAvailablePaymentMethodsUseCase,
    private val sendGiftUseCase: GiftSendUseCase,
    private val cardPicsUseCase: GetCustomerCardsUseCase,
    cardPicsFlowUseCase: GetCardImageAssetsUseCase,
    private val tokenCardProvider: PaymentFlow,
    private val appSettings: AppSettings,
    private val analyticsTracker: OrderEventSender,
) : BaseViewModel<GiftCardContract.GiftCardEvent, GiftCardContract.ViewState, GiftCardContract.GiftCardEffect>(), GiftCardContract {

    /**
     * Last gift handed to submitGift, with the selected payment method and its payment unit filled
     * in. It is set before the send starts, so the 3DS and external verification paths can resend
     * it and the GiftSendResult branch of toViewState can build the summary from it.
     */
    private var pendingGift: SendGiftCardParams? = null
    // set while a 3ds form shown by this instance awaits its result
    private var threeDsPending: Boolean = false
    /**
     * Token from an external payment verification. It is read by submitGift when building payment
     * units and is cleared right after use, on a new send, and on a card validation error, so it
     * never carries over into a different submission.
     */
    private var voucherCode: String? = null
    /**
     * Last list passed to updateForPaymentMethods. When Google Pay turns out to be unavailable,
     * this list is filtered again.
     */
    private var paymentMethods: List<PaymentMethod> = emptyList()
    /**
     * Result of loadCardPics, or empty if that load did not succeed. It is also used by
     * currentState when no state exists yet.
     */
    private var cardPics: List<CustomerCard> = emptyList()
    /**
     * Starts true. updateForPaymentMethods recomputes it from the method list, the Google Pay
     * initializing event overwrites it, and toEffect passes its current value into
     * ChangePaymentEffect.
     */
    private var googlePayAvailable: Boolean = true

    /**
     * Marker results. handleEvent wraps them in Result2.Success and passes them to applyResult;
     * toViewState picks the state change for each marker, and toEffect picks the effect or returns
     * null.
     */
    internal object BackNavigationResult

    internal object CustomerSelectionResult

    internal object ConfirmResult

    internal object DismissResult
    /**
     * Becomes the selected method in paymentMethodViewState and clears loading.
     */
    internal data class PaymentChangeResult(val paymentMethod: PaymentMethod)
    /**
     * Carries the list loaded by loadCardPics into the cardPics field of the state.
     */
    internal data class UpdateCardPicsResult(val cardPics: List<CustomerCard>)
    /**
     * Day offset chosen in the date picker, stored as daysOffset.
     */
    internal data class DateSelectedResult(val offsetDays: Int)
    /**
     * New gift amount typed by the user, stored as amount.
     */
    internal data class OnAmountChangedResult(val amount: Double)

    /**
     * Screen rect of the tapped card and its asset. toViewState starts the card animation from
     * this rect and makes the asset current.
     */
    internal data class CardPreAnimationChosenResult(
        val cardUiRect: Rect,
        val digitalAsset: DigitalAsset
    )

    internal object NoOpResult
    internal object HomeStepRequestedResult

    /**
     * Carries a fully built state that toViewState returns unchanged, used after payment methods
     * are filtered outside the normal result path.
     */
    internal data class UpdateViewStateResult(val state: GiftCardContract.ViewState)

    internal object PaymentMethodsRequestedResult

    internal object GooglePayToggledResult

    /**
     * The two loads run in separate coroutines, so neither waits for the other. Clearing the
     * payment flow first drops any token left from an earlier screen.
     */
    init {
        tokenCardProvider.clear()
        viewModelScope.launch {
            loadDefaultSendGiftParams()
        }
        viewModelScope.launch {
            loadCardPics()
        }
        // Card image assets arrive as GetCardImageAssetsResult. toViewState uses them to decide
        // whether a card-choice step is needed.
        launchFlowUseCase(
            cardPicsFlowUseCase,
            GiftCardUseCaseDefaults
        )
    }

    /**
     * Maps each event either to a marker result, to a direct effect, or to a load or send. Events
     * that need no handling end in Unit.
     */
    override fun handleEvent(event: GiftCardContract.GiftCardEvent) {
        when (event) {
            is GiftCardContract.GiftCardEvent.ScreenStartedEvent,
            GiftCardContract.GiftCardEvent.RetryClickedEvent -> {
                // The customer flow is collected in its own coroutine, so a retry can run while an
                // earlier collection is still active.
                viewModelScope.launch {
                    loadCustomer()
                }
            }

            is GiftCardContract.GiftCardEvent.CardPreAnimationChosenEvent -> {
                applyResult(Result2.Success(CardPreAnimationChosenResult(event.cardUiRect, event.digitalAsset)))
            }

            is GiftCardContract.GiftCardEvent.PaymentMethodClickedEvent -> {
                applyResult(Result2.Success(GooglePayToggledResult))
            }

            is GiftCardContract.GiftCardEvent.BackClickedEvent -> {
                applyResult(Result2.Success(PaymentMethodsRequestedResult))
            }

            is GiftCardContract.GiftCardEvent.CloseClickedEvent -> {
                applyResult(Result2.Success(NoOpResult))
            }

            is GiftCardContract.GiftCardEvent.ContinueClickedEvent -> {
                // Example: if nextStep is Home, ConfirmResult moves the state to CardChoice and
                // gives no effect. On any other step, BackNavigationResult leaves the state as it
                // is, and toEffect maps it to ShowLoadingEffect.
                val state = currentState()
                if (state.nextStep == SendGiftCardStep.Home) {
                    applyResult(Result2.Success(ConfirmResult))
                } else {
                    applyResult(Result2.Success(BackNavigationResult))
                }
            }
            is GiftCardContract.GiftCardEvent.AddCardClickedEvent -> {
                applyResult(Result2.Success(CustomerSelectionResult))
            }

            GiftCardContract.GiftCardEvent.HomeStepRequestedEvent -> {
                applyResult(Result2.Success(HomeStepRequestedResult))
            }

            is GiftCardContract.GiftCardEvent.DateSelectedEvent -> {
                // Only the offset is kept; turning it into a date is left to code outside this
                // class.
                applyResult(Result2.Success(DateSelectedResult(event.daysOffset)))
            }

            GiftCardContract.GiftCardEvent.DateClickedEvent -> {
                // Goes straight to toEffect as an effect, without any state change.
                applyEffect(Result2.Success(GiftCardContract.GiftCardEffect.ShowDatePickerEffect))
            }

            is GiftCardContract.GiftCardEvent.GiftAmountChangedEvent -> {
                applyResult(Result2.Success(OnAmountChangedResult(event.amount)))
            }

            is GiftCardContract.GiftCardEvent.PaymentMethodChangedEvent -> {
                applyResult(Result2.Success(PaymentChangeResult(event.paymentMethod)))
            }

            is GiftCardContract.GiftCardEvent.ResendClickedEvent -> {
                viewModelScope.launch {
                    loadAvailablePaymentMethods()
                }
            }

            is GiftCardContract.GiftCardEvent.SendEvent -> {
                // A fresh send drops the previous card token and any verification token, so only
                // the new data is used.
                tokenCardProvider.clear()
                voucherCode = null
                submitGift(event.giftSendData)
            }

            is GiftCardContract.GiftCardEvent.CreditCard3dsResultEvent -> {
                // A null result only resets the pending flag. A failed check shows its message as
                // an error. A passed check resends pendingGift only if this instance is the one
                // that showed the form.
                val result = event.result
                if (result != null) {
                    if (result.success) {
                        // threeDsPending is set in toEffect when a 3DS exception arrives, and a
                        // new instance starts with it false. A success delivered to a recreated
                        // view model is therefore logged and ignored instead of resending the
                        // gift.
                        if (threeDsPending) {
                            pendingGift?.let { submitGift(it) }
                        } else {
                            timber.log.Timber.Forest.w("Successful 3ds check ignored because view model was recreated")
                        }
                    } else {
                        applyEffect(
                            Result2.Success(
                                GiftCardContract.GiftCardEffect.ErrorEffect(
                                    toTextMessage(
                                        result.message
                                    )
                                )
                            )
                        )
                    }
                }
                // The flag is cleared on every outcome, so one 3DS form allows at most one
                // resubmission.
                threeDsPending = false
            }

            is GiftCardContract.GiftCardEvent.PaymentVerifiedByExternalProviderEvent -> {
                // submitGift reads voucherCode while building payment units before it launches the
                // send coroutine. Clearing the token on the next lines therefore does not affect
                // this submission. If pendingGift is null, nothing is sent.
                voucherCode = event.verificationToken

                pendingGift?.let { submitGift(it) }
                tokenCardProvider.clear()
                voucherCode = null
            }

            is GiftCardContract.GiftCardEvent.GooglePayInitializingResultEvent -> {
                // Only a disabled result changes the list. Example: with methods [card, Google
                // Pay], the state is rebuilt from [card], and updateForPaymentMethods stores that
                // filtered list and recomputes googlePayAvailable from it.
                googlePayAvailable = event.isEnabled
                if (!googlePayAvailable) {
                    val nonGooglePayList = paymentMethods.filter { !it.isGooglePay }
                    val state = updateForPaymentMethods(nonGooglePayList)
                    applyResult(
                        Result2.Success(
                            UpdateViewStateResult(
                                state
                            )
                        )
                    )
                }
            }

            GiftCardContract.GiftCardEvent.NoActionEvent, GiftCardContract.GiftCardEvent.GooglePayClickedEvent,
            GiftCardContract.GiftCardEvent.SendClickedEvent -> Unit
        }

    }

    /**
     * Converts a result into an optional one-off effect. Effects passed in directly are returned
     * as they are, known markers and errors get a matching effect, and anything else gives null.
     */
    override fun toEffect(result: Result2<*>): GiftCardContract.GiftCardEffect? {
        when (result) {
            is Result2.Success -> {
                return when (result.data) {
                    is GiftCardContract.GiftCardEffect -> {
                        result.data
                    }

                    is NoOpResult -> {
                        GiftCardContract.GiftCardEffect.NavigateBackEffect
                    }

                    is DismissResult, BackNavigationResult -> {
                        // DismissResult is matched by type and BackNavigationResult by equality;
                        // both give ShowLoadingEffect.
                        GiftCardContract.GiftCardEffect.ShowLoadingEffect
                    }

                    is GiftSendUseCase.GiftSendResult -> {
                        GiftCardContract.GiftCardEffect.ShowSuccessEffect
                    }

                    is PaymentMethodsRequestedResult -> {
                        GiftCardContract.GiftCardEffect.ShowCardListEffect
                    }

                    is GooglePayToggledResult -> {
                        GiftCardContract.GiftCardEffect.ChangePaymentEffect(googlePayAvailable)
                    }

                    else -> {
                        null
                    }
                }
            }

            is Result2.Error -> {
                // Errors are matched in order. Connection, server and missing loyalty program
                // errors give fixed effects, while the card validation and 3DS cases also change
                // fields.
                return when (result.exception) {
                    is ConnectionException -> {
                        GiftCardContract.GiftCardEffect.ShowPaymentFormEffect
                    }

                    is ServerException -> {
                        GiftCardContract.GiftCardEffect.ErrorEffect(toTextMessage(result.exception.errorDescription))
                    }

                    is InvalidProgramIdException -> {
                        GiftCardContract.GiftCardEffect.ErrorEffect(TextMessage.ResourceTextMessage(R.string.mgn_no_loyalty_configured_sendgift_error))
                    }

                    is CreditCardValidationException -> {
                        // The token is cleared before anything else, so any retry has to produce a
                        // new one.
                        tokenCardProvider.clear()

                        var verifyPaymentEffect: GiftCardContract.GiftCardEffect? = null
                        voucherCode = null

                        // Only a selected credit method leads to external verification. Otherwise
                        // verifyPaymentEffect stays null and the exception message is shown as an
                        // error.
                        currentState().let { state ->
                            state.paymentMethodViewState.paymentMethod?.let { paymentMethod ->
                                val isCredit = paymentMethod.isCredit
                                if (isCredit) {
                                    // The amount is the method's paidAmount, or zero if it is
                                    // null. The currency comes from settings and falls back to the
                                    // currency of the device's default locale. Missing location or
                                    // card ids become empty strings.
                                    verifyPaymentEffect =
                                        GiftCardContract.GiftCardEffect.VerifyPaymentByExternalProviderEffect(
                                            VerifyPaymentData(
                                                toCustomerData(state.customer),
                                                appSettings.squareLocationId ?: "",
                                                paymentMethod.externalProviderCardId ?: "",
                                                NumberFormatUtils.unboxOrZero(paymentMethod.paidAmount),
                                                appSettings.squareCurrency ?: Currency.getInstance(Locale.getDefault()).currencyCode
                                            )
                                        )
                                }
                            }
                        }

                        verifyPaymentEffect?.let {
                            tokenCardProvider.clear()
                        }

                        // The effect chosen here is the branch value, that is, either the
                        // verification request or an error with the exception's localized message.
                        verifyPaymentEffect ?: GiftCardContract.GiftCardEffect.ErrorEffect(
                            toTextMessage(
                                result.exception.localizedMessage ?: "Unknown Exception"
                            )
                        )
                    }

                    is CreditCard3dSecureException -> {
                        // This marks that this instance now waits for the 3DS result, which the
                        // CreditCard3dsResultEvent branch checks before resending.
                        threeDsPending = true
                        val e2: CreditCard3dSecureException = result.exception
                        val html = e2.htmlForm
                        val message = e2.message ?: ""
                        GiftCardContract.GiftCardEffect.Show3dsValidationFormEffect(
                            html,
                            message
                        )
                    }

                    else -> {
                        // Unmatched errors are logged and shown with their message, or a fixed
                        // text if there is none.
                        timber.log.Timber.Forest.e(result.exception)
                        GiftCardContract.GiftCardEffect.ErrorEffect(
                            toTextMessage(
                                result.exception.message ?: "Unknown error"
                            )
                        )
                    }
                }

            }

            else -> {
                return null
            }

        }
    }

    /**
     * Returns the live view state, or a default when none has been set yet. The default has a
     * placeholder customer, loading off, an empty payment method state, the current cardPics, the
     * Home step, and no assets.
     */
    fun currentState(): GiftCardContract.ViewState {
        return viewState.value
            ?: GiftCardContract.ViewState(
                false,
                Customer(-1),
                PaymentMethodViewState(),
                cardPics,
                true,
                0,
                "",
                "",
                "",
                0.0,
                0.0,
                "",
                "",
                SendGiftCardStep.Home,
                GiftCardContract.ViewState.CardAnimationState(),
                null,
                null
            )
    }



    /**
     * Folds a result into the next state, starting from currentState. Success data must match one
     * of the branches, because any unlisted type throws IllegalArgumentException. Errors only
     * clear loading, and any other Result2 variant turns loading on.
     */
    override fun toViewState(result: Result2<*>): GiftCardContract.ViewState {
        var state = currentState()

        when (result) {
            is Result2.Success -> {
                state = when (result.data) {
                    is UpdateViewStateResult -> result.data.state
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        val customer = result.data.customer

                        // Guests get no payment methods loaded. For other customers the load is
                        // launched as a side effect of building this state, and its results come
                        // back through applyResult.
                        if (!customer.isGuest){
                            viewModelScope.launch {
                                loadAvailablePaymentMethods()
                            }
                        }
                        state.copy(
                            isLoading = false,
                            customer = customer
                        )
                    }

                    is GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult -> {
                        val paymentMethodsOutcome = result.data
                        updateForPaymentMethods(paymentMethodsOutcome.paymentMethods)
                    }

                    is GetCardImageAssetsResult -> {
                        // Example: three assets move to CardChoice with the first one current. A
                        // single asset goes to Home. A null list counts as zero, so it goes to
                        // Home with no current asset.
                        val assets = result.data.digitalAssets
                        // with more than one card design the user picks one first
                        val step = if ((assets?.size ?: 0) > 1) SendGiftCardStep.CardChoice else SendGiftCardStep.Home
                        state.copy(
                            nextStep = step,
                            cardAssets = assets,
                            currentAsset = assets?.firstOrNull()
                        )
                    }

                    is SendGiftParamsUseCase.SendGiftParamsResult -> {
                        state.copy(
                            defaultAmount = result.data.defaultAmount
                        )
                    }

                    is CustomerCardsOutcome.CustomerCardsResult -> {
                        state.copy(
                            cardPics = result.data.cards
                        )
                    }
                    is UpdateCardPicsResult -> {
                        state.copy(
                            cardPics = result.data.cardPics
                        )
                    }
                    is PaymentChangeResult -> {
                        val paymentMethod = result.data.paymentMethod
                        state.copy(
                            isLoading = false,
                            paymentMethodViewState = state.paymentMethodViewState.copy(
                                paymentMethod = paymentMethod
                            )
                        )
                    }
                    is CardPreAnimationChosenResult -> {
                        // The animation starts from the tapped card's rect, with its second flag
                        // false.
                        val chosen = result.data
                        state.copy(
                            cardAnimation = state.cardAnimation.copy(chosen.cardUiRect, false),
                            currentAsset = chosen.digitalAsset
                        )
                    }
                    // Going back to Home clears the rect and sets the animation flag to true.
                    HomeStepRequestedResult -> {
                        state.copy(
                            nextStep = SendGiftCardStep.Home,
                            cardAnimation = state.cardAnimation.copy(null, true)
                        )
                    }
                    is GiftSendUseCase.GiftSendResult -> {
                        // The summary is built from pendingGift, not from the result data. The
                        // paid-with text joins card type and card number without a separator:
                        // "Visa" and "1234" give "Visa1234", and a null or empty number gives just
                        // "Visa". If no gift is pending, only loading is cleared.
                        val gift = pendingGift
                        if (gift != null) {
                            val subtitle = gift.paymentMethod.cardNumber
                            state.copy(
                                isLoading = false,
                                senderName = gift.senderName,
                                receiverName = gift.receiverName,
                                receiverEmail = gift.receiverEmail,
                                amount = gift.amount,
                                paidWith = "${gift.paymentMethod.cardType}${if (subtitle.isNullOrEmpty()) "" else subtitle}",
                                message = gift.message,
                                nextStep = SendGiftCardStep.Sent
                            )
                        } else {
                            state.copy(
                                isLoading = false
                            )
                        }
                    }
                    is DateSelectedResult -> {
                        state.copy(
                            daysOffset = result.data.offsetDays
                        )
                    }

                    is OnAmountChangedResult -> {
                        state.copy(
                            amount = result.data.amount
                        )
                    }

                    is NoOpResult,
                    DismissResult,
                    BackNavigationResult,
                    PaymentMethodsRequestedResult,
                    GooglePayToggledResult -> {
                        state
                    }

                    is CustomerSelectionResult -> {
                        // Example: with assets present the step becomes CardChoice, otherwise
                        // Home; in both cases the animation rect is cleared.
                        val step = if (!state.cardAssets.isNullOrEmpty()) SendGiftCardStep.CardChoice else SendGiftCardStep.Home
                        state.copy(
                            nextStep = step,
                            cardAnimation = state.cardAnimation.copy(null, false)
                        )
                    }

                    is ConfirmResult -> {
                        state.copy(
                            nextStep = SendGiftCardStep.CardChoice,
                            cardAnimation = state.cardAnimation.copy(null, false)
                        )
                    }

                    else -> {
                        throw IllegalArgumentException("Success is not handled for data = ${result.data}")
                    }

                }
            }

            is Result2.Error -> {
                state = state.copy(
                    isLoading = false
                )
            }
            else -> {
                state = state.copy(
                    isLoading = true
                )
            }
        }

        return state
    }


    /**
     * Stores the list, recomputes googlePayAvailable from the method types, and builds a state
     * with the chosen method. The new state is returned and not applied here; callers either
     * return it from toViewState or wrap it in UpdateViewStateResult.
     */
    private fun updateForPaymentMethods(paymentMethods: List<PaymentMethod>): GiftCardContract.ViewState {
        this.paymentMethods = paymentMethods

        this.googlePayAvailable = paymentMethods.any { it.paymentMethodType == PaymentMethodType.GooglePay }

        if (this.googlePayAvailable) {
            applyEffect(
                Result2.Success(
                    GiftCardContract.GiftCardEffect.ShowGiftSentEffect
                )
            )

        }
        // Read after the possible effect above, so the state copy starts from the latest view
        // state.
        var state = currentState()

        // A non-empty list replaces the whole payment view state. If every method has noRecords,
        // nothing is selected and the empty-state and reset-card flags are set. An empty list
        // keeps the current selection and only sets isListEmpty.
        state = if (paymentMethods.isNotEmpty()) {
            // the default method wins, else the first one that has records
            val current =
                paymentMethods.firstOrNull { it.isDefault && !it.noRecords }
                ?: paymentMethods.firstOrNull { !it.noRecords }
            // Example: for [A default with noRecords, B, C], A is skipped because it has no
            // records, and B is selected. If every method has noRecords, current is null and both
            // empty flags are set.
            state.copy(
                isLoading = false,
                paymentMethodViewState = PaymentMethodViewState(
                    paymentMethod = current,
                    isListEmpty = current == null,
                    hasNoValidPaymentToPay = current == null
                )
            )

        } else {
            // With nothing returned, the earlier selection is kept on purpose, and only the empty
            // flag changes.
            state.copy(
                isLoading = false,
                paymentMethodViewState = state.paymentMethodViewState.copy(
                    isListEmpty = true
                )
            )

        }
        return state
    }

    /**
     * Sends a gift using the payment method currently selected in state, not one carried in
     * giftParams. With no selection it returns without sending and without touching pendingGift.
     */
    private fun submitGift(giftParams: SendGiftCardParams) {
        val paymentUnits: List<PaymentData.PaymentUnit>
        val method = currentState().paymentMethodViewState.paymentMethod ?: return

        // A single unit covers the whole gift amount with the selected method. It is combined with
        // any Google Pay result and the current voucherCode, which is why callers set or clear
        // voucherCode before calling.
        paymentUnits = PaymentsManager.toPaymentUnits(
            listOf(
                PaymentsManager.CalcPaymentUnit(
                    method,
                    giftParams.amount,
                    true
                )
            ),
            giftParams.googlePayResult,
            voucherCode
        )


        val gift = SendGiftCardParams(
            giftParams.deliveryDate,
            giftParams.amount,
            giftParams.currencyType,
            giftParams.message,
            giftParams.senderEmail,
            giftParams.senderName,
            giftParams.receiverEmail,
            giftParams.receiverName,
            method,
            giftParams.asset,
            paymentUnits.first(),
            giftParams.googlePayResult

        )
        // Stored before the send starts, so every emission of the send flow, and a later 3DS or
        // verification resend, sees this gift.
        pendingGift = gift


        // Each emission of the send flow, including errors such as a 3DS request, goes through
        // applyResult to toViewState and toEffect.
        viewModelScope.launch {
            sendGiftUseCase(
                GiftSendUseCase.GiftSendRequest(
                    gift
                )
            ).collect {
                applyResult(it)
            }
        }
    }


    /**
     * The single result, success or error, goes to applyResult; a success sets defaultAmount in
     * the state.
     */
    private suspend fun loadDefaultSendGiftParams() {
        sendGiftParamsUseCase(Unit)
            .let(::applyResult)
    }

    /**
     * The field is set before the result is applied, so currentState's fallback already has the
     * cards. Any non-success result leaves an empty list.
     */
    private suspend fun loadCardPics() {
        val pics = cardPicsUseCase(Unit)
        cardPics = (pics as? Result2.Success)?.data.orEmpty()

        applyResult(
            Result2.Success(
                UpdateCardPicsResult(
                    this.cardPics
                )
            )
        )

    }

    /**
     * Every emission of the cached customer flow is applied; a customer result clears loading and
     * may start the payment method load.
     */
    private suspend fun loadCustomer() {
         cachedCustomerUseCase(Unit)
            .collect {
                applyResult(it)
            }
    }

    /**
     * Keeps only credit and Google Pay methods and asks for methods split by balances. Each
     * emitted result is applied, and successes are handled by updateForPaymentMethods through
     * toViewState.
     */
    private suspend fun loadAvailablePaymentMethods() {
        paymentMethodsUseCase(
            GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsRequest(
                filter = { method ->
                    method.isCredit || method.isGooglePay
                }, splitByBalances = true
            )
        ).collect { result ->
            applyResult(result)
        }

    }

}
