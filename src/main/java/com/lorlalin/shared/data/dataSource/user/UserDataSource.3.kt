package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.FavouriteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import model.toCustomer
import model.toFavouriteOrder

interface UserDataSource : UserWriteDataSource, UserReadDataSource {

    class Impl(
        private val cardCache: CustomerCardCache,
        private val remote: UserDataSourceRemote,
        private val customerCache: CustomerCache,
        private val authStore: UserSessionSource
    ) : UserDataSource, BaseDataSource() {

        var cardsLoaded: Boolean = false
        var customerCards: List<CustomerCard>? = null
        private val customerChannel: Channel<Customer> = Channel(Channel.CONFLATED)
        private val accessCodesChannel: Channel<List<AccessCode>> = Channel(Channel.CONFLATED)
        var customerCardsChannel: Channel<List<CustomerCard>> = Channel(Channel.CONFLATED)
        private val isRefreshing = AtomicBoolean(false)

        data class CachedCurbsideData(
            val curbsideData: CurbsideData?,
            val isRetrieved: Boolean
        )

        override suspend fun editFavouriteOrderName(orderId: Int, name: String): FavouriteOrder {
            return remote.editFavouriteOrderName(orderId, name).toFavouriteOrder(false)
        }

        /**
         * The remote call runs on each collection, not when this function is called.
         */
        override fun getShareWithFriendsData(restaurantId: Int?, fromTime: Long?, toTime: Long?) = flow {
            emit(remote.getShareWithFriendsData(restaurantId, fromTime, toTime))
        }

        override suspend fun deleteCreditCard(cardId: Int): Customer {
            val customer = initCustomer()
            // Guests fail here with IllegalArgumentException before any remote call.
            require(!customer.isGuest) { "Customer should not be guest" }
            val response = remote.deleteCreditCard(customer.id, cardId)
            // The response carries no token, so the current one is kept
            return response.toCustomer().copy(token = customer.token)
        }

        /**
         * Each value from a conflated channel goes to only one collector, and a slow collector
         * sees just the latest customer.
         */
        override fun observeUser(): Flow<Customer> = customerChannel.receiveAsFlow()

        override suspend fun logout() {
            // The cached customer is cleared unless the refreshed customer was saved
            var clearCache = true
            try {
                val customer = customerCache.getCustomer()
                if (customer != null && !customer.isGuest) {
                    val userResponse = remote.fetchUserDetails(customer.id)
                    clearCustomerCache()
                    saveCustomer(userResponse)
                    clearCache = false
                }
            } finally {
                // This also runs when fetching or saving throws, so a failed refresh still clears
                // the cache.
                if (clearCache) {
                    clearCustomerCache()
                }
            }
        }

        override suspend fun getCustomerByToken(token: String): Customer {
            val userDetails = remote.getCustomerByToken(token)
            // A blank token falls back to the one used for the lookup, so the saved customer keeps
            // a usable token.
            if (userDetails.token.isNullOrBlank()) {
                userDetails.token = token
            }
            return saveCustomer(userDetails)
        }

        override fun sendRestaurantFeedback(feedbackText: String, restaurantId: Int, orderId: Int, rating: Int) = flow {
            emit(remote.sendRestaurantFeedback(restaurantId, orderId, rating, feedbackText))
        }

        override suspend fun subtractFromGiftCard(cardNumber: String, amount: Double) {
            // Cards are matched by the string form of their number. With no match the balance is
            // unchanged, but the list is still re-sent below. If no cards are loaded, nothing is
            // sent.
            customerCards?.firstOrNull { it.number.toString() == cardNumber }?.let { card ->
                card.balance -= amount
                cardCache.saveCard(card)
            }
            customerCards?.let { customerCardsChannel.send(it) }
        }

        override suspend fun signIn(email: String, password: String): Customer {
            val userResponse = remote.signIn(email, password)
            return saveCustomer(userResponse)
        }
    }
}
