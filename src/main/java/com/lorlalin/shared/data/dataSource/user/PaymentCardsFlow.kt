package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource.Impl
import com.lorlalin.shared.data.ui.CustomerCard
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.toCustomerCard
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull

    /**
     * Emits Loading, then cached cards when allowed, then fetched cards. distinctUntilChanged
     * emits consecutive equal results only once.
     */
    @InternalCoroutinesApi
    internal fun Impl.paymentCardsFlow(forceRefresh: Boolean): Flow<Result2<List<CustomerCard>>> = flow {
        try {
            emit(Result2.Loading)
            isRefreshing.set(true)
            val stored = customerCards
            val isStored = stored != null
            val cards = if (isStored) stored!!
            else dataStore.getCustomerCards()
            // Without forceRefresh, in-memory cards end the flow here, even an empty list. Cards
            // from dataStore are emitted only when non-empty, and the remote fetch still follows.
            if ((isStored || cards.isNotEmpty()) && !forceRefresh) {
                if (isStored) {
                    if (settings.fetchImages()) {
                        cards.forEach {
                            // Only cards without an image get one loaded, so existing bitmaps are
                            // kept.
                            if (it.image == null) it.image = loadBitmap(it.number)
                        }
                    }
                    cardsChannel.send(cards)
                    emit(Result2.Success(cards))
                    return@flow
                }
                emit(Result2.Success(cards))
            }
            val customerId = initCustomer().id
            val customerCardsDto = remote.getOrderPage(customerId)
            val customerCards = customerCardsDto.map { it.toCustomerCard() }
            if (settings.fetchImages()) {
                customerCards.forEach {
                    it.image = loadBitmap(it.number)
                }
            }
            // Saved to dataStore and kept in memory, so a later call without forceRefresh returns
            // these cards without a remote request.
            dataStore.saveCustomerCards(customerCards)
            this@paymentCardsFlow.customerCards = customerCards
            cardsChannel.send(customerCards)
            emit(Result2.Success(customerCards))
            isRefreshing.set(false)
        } catch (e: Exception) {
            emit(toErrorResult(e))
        }
    }.mapNotNull { result ->
        when (result) {
            is Result2.Success -> {
                // Cleared on every success, including cached results emitted before the remote
                // fetch.
                isRefreshing.set(false)
                if (settings.fetchImages()) getSuccessMapped(result)
                else result
            }
            else -> result
        }
    }.distinctUntilChanged().flowOn(dispatchers.io)
