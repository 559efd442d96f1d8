/*
 * Reloads a gift card by posting a payment for the signed-in customer, then emits Loading followed
 * by either the updated card or an error result. If the card is already in the customerCards
 * cache, the matching plan's balance and the card total are updated. The updated card is then
 * saved to authStore, put into the cache and sent on cardsChannel. Otherwise the card is built
 * from the response alone and nothing is cached.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentData
import app.api2.Result2 as Result
import util.toPaymentCardBalance
import kotlinx.coroutines.flow.flow

internal fun UserDataSource.Impl.reloadGiftCard(
    cardId: Int,
    amount: Double,
    paymentUnit: PaymentData.PaymentUnit
) =
    flow<Result<CustomerCard>> {
        emit(Result.Loading)
        val result: Result<CustomerCard> = try {
            val customer = initCustomer()
            var cardUi: CustomerCard? = null
            val response = remote.addPayment(customer.id, cardId, amount, paymentUnit)
            // The cached card is looked up by the response balance's cardId, not by the cardId
            // argument.
            val balance = response.toPaymentCardBalance(null)
            val oldCard = customerCards?.find { it.id == balance.cardId }
            if (oldCard != null) {
                val newList = oldCard.balances?.map {
                    // Only the balance whose plan id matches the response's is updated; when both
                    // plans are null, the ids also match.
                    if (it.plan?.id == balance.plan?.id) {
                        it.copy(
                            totalAmount = balance.totalAmount,
                            totalAvailableAmount = balance.totalAvailableAmount
                        )
                    } else {
                        it
                    }
                }
                cardUi = oldCard.copy(
                    balances = newList
                )
            }
            if (cardUi != null) {
                cardUi!!.totalAmount = balance.totalAmount
                authStore.saveCustomerCard(cardUi!!)
                // Filtering out the old entry and appending the new one moves the card to the end
                // of the list.
                customerCards =
                    customerCards?.filter { it.id != balance.cardId }.orEmpty() + cardUi!!
                // Sent to the cards' observers, as every other change of the cache is: a card list read before the
                // reload (the use case's own) would otherwise stay their last word on the card.
                customerCards?.let { cardsChannel.send(it) }
                Result.Success(cardUi!!)
            } else {
                // The card is not cached yet, so it is built from the response alone
                cardUi = CustomerCard(
                    id = response.cardId,
                    number = response.cardNumber,
                    false,
                    0.0,
                    0.0,
                    0,
                    cardType = try {
                        // An unknown card type name makes valueOf throw, so the card falls back to
                        // UNDEFINED instead of failing the reload.
                        CardType.valueOf(response.cardType)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CardType.UNDEFINED
                    },
                    defaultCardFlag = response.defaultCardFlag,
                    null,
                    totalAmount = response.totalAmount,
                    0.0,
                    false,
                    "",
                    currencyCode = response.currencyCode
                )
                Result.Success(cardUi!!)
            }
        } catch (e: Exception) {
            e.toErrorResult()
        }
        emit(result)


    }
