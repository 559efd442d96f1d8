/*
 * Declares the transfer-money view: a ViewModelContract that renders TransferMoneyModel and emits
 * TransferMoneyViewEvent. It also has setCardNumber, which CardNumberObserver calls with scanned
 * numbers. The event and model classes use hand-written value equality, so instances with equal
 * fields compare and hash alike.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.presentation.text.TextMessage
import app.viewmodel.ViewModelContract

interface TransferMoneyView: ViewModelContract<TransferMoneyView.TransferMoneyModel, TransferMoneyView.TransferMoneyViewEvent> {
    fun setCardNumber(number: String)

    sealed class TransferMoneyViewEvent {
        // A plain class whose equals, hashCode and toString use only token.
        class OnCardConfirmed(val token: String) : TransferMoneyViewEvent() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is OnCardConfirmed) return false

                return token == other.token
            }

            override fun hashCode(): Int {
                return token.hashCode()
            }

            override fun toString(): String {
                return "OnCardConfirmed(token=$token)"
            }
        }

        // TransferMoneyClickListener sends OnScanClicked on every click.
        object OnScanClicked: TransferMoneyViewEvent()
        object OnCancelClicked: TransferMoneyViewEvent()
        object OnBackClicked: TransferMoneyViewEvent()
        object OnNextClicked: TransferMoneyViewEvent()

    }

    /**
     * A plain class whose equals and hashCode both cover all five fields, which keeps the two
     * consistent. Unlike TransferMoneyState it has no uuid, and its card field has the same type
     * as the state's giftCard.
     */
    class TransferMoneyModel(
        val isLoading: Boolean,
        val card: CustomerCard?,
        val cardRequiredLengths: Set<Int>,
        val cardToTransferFrom: PaymentCardBalance?,
        val cardIdError: TextMessage?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TransferMoneyModel) return false

            if(isLoading != other.isLoading) return false
            if(card != other.card) return false
            if(cardRequiredLengths != other.cardRequiredLengths) return false
            if(cardToTransferFrom != other.cardToTransferFrom) return false
            if(cardIdError != other.cardIdError) return false

            return true
        }
        override fun toString(): String {
            return "Model(isLoading=$isLoading, card=$card, cardRequiredLengths=$cardRequiredLengths, cardToTransferFrom=$cardToTransferFrom, cardIdError=$cardIdError)"
        }

        override fun hashCode(): Int {
            // Starts at 1 or 0 for isLoading, then folds in each field as 31 * result plus that
            // field's hash, with null counting as 0. For isLoading true, an empty set and all
            // nullable fields null, the steps give 1, 31, 961, 29791 and 923521.
            var result = if (isLoading) 1 else 0
            result = 31 * result + (card?.hashCode() ?: 0)
            result = 31 * result + cardRequiredLengths.hashCode()
            result = 31 * result + (cardToTransferFrom?.hashCode() ?: 0)
            result = 31 * result + (cardIdError?.hashCode() ?: 0)
            return result
        }
    }
}
