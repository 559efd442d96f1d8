/*
 * Registers a card by token and maps the progress of that work into screen state and one-off
 * effects. handleEvent receives AddCardByTokenEvent and starts the use case with the card's token.
 * Each Result2 is translated twice: toViewState yields a state that carries only the loading flag,
 * and toEffect yields an optional effect. Loading changes only the state. Success and error both
 * clear loading and may also produce an effect.
 */
package com.lorlalin.shared.features.payments.add

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import app.payment.PaymentFlow.CardResult.AddedCardDataResult

class AddPaymentMethodViewModel internal constructor(
    private val useCase: AddCardByTokenUseCase,
    val appSettings: AppSettings,
) : BaseViewModel<AddPaymentMethodEvent,AddPaymentMethodViewState,AddPaymentMethodEffect>()
{
    /**
     * The when is exhaustive over the sealed event class, so adding a new event subtype requires a
     * branch here.
     */
    override fun handleEvent( event: AddPaymentMethodEvent ) = when( event )
    {
        is AddPaymentMethodEvent.AddCardByTokenEvent -> {
            event.data.addCardByToken()
        }
    }
    
    /**
     * Loading produces no effect, success goes through handleSuccess, and failure goes through
     * handleError.
     */
    override fun toEffect( result: Result2<*> ): AddPaymentMethodEffect?
    {
        return when( result )
        {
            is Result2.Success -> handleSuccess( result.data )
            is Result2.Error -> handleError( result.exception )
            Result2.Loading -> null
        }
    }
    
    /**
     * isLoading is true only for Loading; Success and Error both produce isLoading = false.
     */
    override fun toViewState( result: Result2<*> ): AddPaymentMethodViewState
    {
        return when( result )
        {
            Result2.Loading -> onLoading()
            is Result2.Success -> onSuccess( result.data )
            is Result2.Error -> onError( result.exception )
        }
    }
    
    private fun onSuccess( result: Any? ): AddPaymentMethodViewState
    {
        val currentState = viewState.value
        
        // Only a card-by-token result is accepted as success data; any other data, a String for
        // example, throws IllegalArgumentException.
        return when( result )
        {
            is AddCardByTokenUseCase.AddCreditCardByTokenResult ->{
                AddPaymentMethodViewState(
                    isLoading = false
                )
            }
            
            else -> {
                throw IllegalArgumentException( "Unsupported result: $result" )
            }
        }
    }
    
    private fun onLoading(): AddPaymentMethodViewState
    {
        val currentState = viewState.value
        
        return AddPaymentMethodViewState(
            isLoading = true
        )
    }
    
    private fun onError(throwable: Throwable): AddPaymentMethodViewState
    {
        val currentState = viewState.value
        
        // The error state only clears loading; the message for the user comes from handleError as
        // an effect.
        return AddPaymentMethodViewState(
            isLoading = false
        )
    }
    
    @Suppress("FoldInitializerAndIfToElvis")
    private fun handleSuccess( result: Any? ): AddPaymentMethodEffect?
    {
        return when( result )
        {
            is AddCardByTokenUseCase.AddCreditCardByTokenResult ->
            {
                // The effect is created without digits, so last4digits stays null on this path.
                AddPaymentMethodEffect.OnCardAddedEffect()
            }
            
            is AddPaymentMethodEffect -> {
                // Data that is already an effect is passed through unchanged; any other data
                // produces no effect.
                result
            }
            
            else -> {
                null
            }
        }
    }
    
    private fun handleError( throwable: Throwable ): AddPaymentMethodEffect?
    {
        return when( throwable )
        {
            is ServerException -> {
                // Server errors show the server's errorDescription as text.
                AddPaymentMethodEffect.Error( message = TextMessage.CharSequenceTextMessage( throwable.errorDescription ) )
            }
            
            is ConnectionException -> {
                AddPaymentMethodEffect.ConnectionFailure
            }
            
            else -> {
                // Any other throwable shows its localized message, or "Unknown Exception" when
                // that message is null.
                AddPaymentMethodEffect.Error( message = TextMessage.CharSequenceTextMessage( charSequence = throwable.localizedMessage ?: "Unknown Exception" ) )
            }
        }
    }
    
    /**
     * As an extension on AddedCardDataResult, token here is the receiver's token. It is wrapped in
     * an AddCardByTokenRequest inside the use-case request.
     */
    fun AddedCardDataResult.addCardByToken()
    {
        // Sends the token of the card that the card-entry host added.
        launchFlowUseCase( useCase, AddCardByTokenUseCase.AddCreditCardByTokenRequest( AddCardByTokenRequest( token = token ) ) )
    }
}
