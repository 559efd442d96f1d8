/*
 * Defines the message types for the transfer-money view model: the inputs that drive it, the
 * one-off effects it emits and the state it holds. The interface extends ViewModelContract with
 * these three types as its input, state and effect parameters. Any implementer therefore takes
 * TransferMoneyInput and exposes TransferMoneyState and TransferMoneyEffect.
 * TransferMoneyPresenterImpl keeps the view model as this type and passes it to
 * Binder.dispatchEvent.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface TransferMoneyContract : ViewModelContract<TransferMoneyContract.TransferMoneyInput, TransferMoneyContract.TransferMoneyState, TransferMoneyContract.TransferMoneyEffect> {
    
    sealed class TransferMoneyInput {
        
        /**
         * A plain class whose hand-written equals, hashCode and toString use only card, so two
         * events that carry equal cards compare and hash alike.
         */
        class ViewCreatedEvent(val card: CustomerCard) : TransferMoneyInput() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ViewCreatedEvent) return false

                return card == other.card

            }

            override fun toString(): String {
                return "ViewCreatedEvent(card=$card)"
            }

            override fun hashCode(): Int {
                return card.hashCode()
            }
        }
        
        data class OnTokenSelectedEvent(val token: String) : TransferMoneyInput()
        
        /**
         * The inputs that take no parameters are objects, so each has a single instance and they
         * compare by identity.
         */
        object OnBackPressedInput : TransferMoneyInput()
        
        object OnCloseClickedInput : TransferMoneyInput()
        
        object OnScanClickedInput : TransferMoneyInput()
        
        object OnConfirmClickedInput : TransferMoneyInput()
    }
    
    sealed class TransferMoneyEffect {
        object ShowLoadingEffect : TransferMoneyEffect()
        object ShowSuccessEffect : TransferMoneyEffect()
        object ShowCardNotFoundEffect : TransferMoneyEffect()
        object DismissEffect : TransferMoneyEffect()
        
        /**
         * As a data class, its equality and copy cover all four fields, including both Double
         * amounts.
         */
        data class ReturnUpdatedCardEffect(
            val customer: Customer,
            val card: CustomerCard,
            val amount: Double,
            val transferAmount: Double
        ) : TransferMoneyEffect()
        
        /**
         * Equality, hash and string form depend only on message, which is its single field.
         */
        data class TransferErrorEffect(val message: String) : TransferMoneyEffect() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is TransferErrorEffect) return false

                return message == other.message
            }

            override fun toString(): String {
                return "TransferErrorEffect(message=$message)"
            }

            override fun hashCode(): Int {
                return message.hashCode()
            }
        }
        
        /**
         * errCode defaults to null, so this effect can be built from a message alone.
         */
        data class ErrorEffect(
            val message: String,
            val errCode: String? = null
        ) : TransferMoneyEffect()
    }
    
    /**
     * As a data class, its equality includes uuid, so two states that differ only in uuid are not
     * equal. The fields giftCard, cardToTransferFrom and cardIdError may each be null.
     */
    data class TransferMoneyState(
        val isLoading: Boolean,
        val giftCard: CustomerCard?,
        val cardRequiredLengths: Set<Int>,
        val cardToTransferFrom: PaymentCardBalance?,
        val cardIdError: TextMessage?,
        val uuid: String
    )
}
