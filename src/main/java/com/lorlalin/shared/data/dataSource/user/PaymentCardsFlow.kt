/*
 * Produces a flow of the customer's payment cards, preferring the in-memory copy, then the stored
 * copy, and otherwise fetching them from the remote source. Fetched cards are saved to the auth
 * store and the in-memory field, published on cardsChannel and emitted as Success. When barcodes
 * are enabled, cards without an image get one rendered from their number. isRefreshing is set
 * while work runs and cleared on success or error.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource.Impl
import com.lorlalin.shared.data.ui.CustomerCard
import kotlinx.coroutines.InternalCoroutinesApi
import com.lorlalin.shared.data.ui.toCustomerCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.CancellationException

    @InternalCoroutinesApi
    internal fun Impl.paymentCardsFlow(forceRefresh: Boolean): Flow<Result2<List<CustomerCard>>> = flow {
        try {
            emit(Result2.Loading)
            isRefreshing.set(true)
            val stored = customerCards
            val isStored = stored != null
            val cards = if (isStored) stored!!
            else authStore.getCustomerCards()
            // Without a forced refresh, an in-memory copy (even an empty one) or a non-empty
            // stored list is served locally. An in-memory copy ends the flow here. Stored cards
            // are emitted and then still refreshed from the remote.
            if ((isStored || cards.isNotEmpty()) && !forceRefresh) {
                if (isStored) {
                    if (appSettings.isCardBarcodeEnabled) {
                        cards.forEach {
                            if (it.image == null) it.image = renderBarcode(it.number)
                        }
                    }
                    cardsChannel.send(cards)
                    emit(Result2.Success(cards))
                    return@flow
                }
                emit(Result2.Success(cards))
            }
            // Reached on a forced refresh, when nothing was cached, or after stored cards were
            // emitted.
            val customerId = initCustomer().id
            val customerCardsDto = remote.getOrderPage(customerId)
            val customerCards = customerCardsDto.map { it.toCustomerCard() }
            if (appSettings.isCardBarcodeEnabled) {
                customerCards.forEach {
                    it.image = renderBarcode(it.number)
                }
            }
            authStore.saveCustomerCards(customerCards)
            this@paymentCardsFlow.customerCards = customerCards
            cardsChannel.send(customerCards)
            emit(Result2.Success(customerCards))
            isRefreshing.set(false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            isRefreshing.set(false)
            emit(toErrorResult(e))
        }
    }.mapNotNull { result ->
        when (result) {
            is Result2.Success -> {
                // Every Success clears isRefreshing, which covers the early in-memory return that
                // skips the clear at the end of the try.
                isRefreshing.set(false)
                if (appSettings.isCardBarcodeEnabled) getSuccessMapped(result)
                else result
            }
            else -> result
        }
    }.distinctUntilChanged().flowOn(Dispatchers.IO)

    // Draws the barcode of each card that has none yet.
    private fun Impl.getSuccessMapped(result: Result2.Success<List<CustomerCard>>) = result.also {
        it.data.forEach { card -> if (card.image == null) card.image = renderBarcode(card.number) }
    }
