package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.request.BillingAddressRequest
import com.lorlalin.shared.data.network.request.CardDetailsRequest
import com.lorlalin.shared.data.network.request.GiftCardRequest
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.util.mapSuccess
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.V
import kotlinx.coroutines.channels.W
import kotlinx.coroutines.channels.Y
import kotlinx.coroutines.channels.l_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import util.toArrayList

interface UserDataSource : UserDataSourceBase, UserDataSourceExtras {

    class Impl(
        private val authStore: AuthStore,
        private val remote: UserDataSourceRemote,
        private val customerCache: CustomerCache,
        private val appSettings: AppSettings,
        private val dispatcher: OrderedItemMapper,
    ) : BaseDataSource(), UserDataSource {

        private var customer: Customer? = null

        private var isLoaded = false

        private var customerCards: MutableList<CustomerCard>? = null

        private var deliveryAddresses: MutableList<DeliveryAddress>? = null

        private val customerChannel = l_2<Customer>()

        private val accessCodesChannel = l_2<List<AccessCode>>()

        private val stateFlow = MutableStateFlow<Any?>(null)

        private var cardsChannel = l_2<List<CustomerCard>>()

        private val atomicFlag = AtomicBoolean()

        private val mutex = Mutex()

        private var cachedCurbsideData = CachedCurbsideData(null, false)

        private val cachedFavourites = ArrayList<Any>()

        /**
         * A null curbsideData with isRetrieved true is kept apart from the initial (null, false)
         * state, which clearCustomerData restores.
         */
        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)

        override fun autoReloadGiftCard(
            cardId: Int,
            isEnabled: Boolean,
            autoReloadThreshold: Double,
            autoReloadAmount: Double,
            autoReloadValue: Int
        ) = flow {
            // Inside a cold flow, so initCustomer and the remote call run on each collection and
            // not when this method is called.
            val customer = initCustomer()
            emit(
                remote.autoReloadGiftCard(
                    customer.id, cardId, isEnabled, autoReloadThreshold, autoReloadAmount, autoReloadValue
                )
            )
        }

        override fun reloadGiftCard(cardId: Int, value: Double, paymentUnit: PaymentData.PaymentUnit) = flow {
            val customer = initCustomer()
            emit(remote.reloadGiftCard(customer.id, cardId, value, paymentUnit))
        }

        // Resets every cached piece of customer state and publishes the empty values.
        override suspend fun clearCustomerData() {
            authStore.clearCustomerCards()
            customerCache.hasCustomer()
            accessCodesChannel.B(emptyList())
            customerCards = null
            cardsChannel.B(emptyList())
            // The empty list goes to the current instance before the field is replaced, so
            // anything still holding the old one sees the cleared value, while later users get a
            // fresh instance.
            cardsChannel = l_2()
            cachedFavourites.clear()
            // An empty Customer rather than null is stored and published, so the !! two lines down
            // cannot fail.
            customer = Customer()
            appSettings.clear()
            customerChannel.B(customer!!)
            cachedCurbsideData = CachedCurbsideData(null, false)
            isLoaded = false
            deliveryAddresses = null
        }

        override suspend fun addCreditCard(creditCardData: CreditCardData): Customer {
            val customer = initCustomer()
            // Card storage is refused for guests before any request is built or sent.
            if (customer.isGuest) {
                throw IllegalArgumentException("Customer should not be guest")
            }
            val request = CardDetailsRequest(
                nameOnCard = creditCardData.cardHolderName,
                creditcardNo = creditCardData.cardNumber,
                expiryDate = creditCardData.expiryMonth + creditCardData.expiryYear,
                CCV2 = creditCardData.cvv,
                address = BillingAddressRequest(
                    firstName = creditCardData.address,
                    city = creditCardData.city,
                    state = creditCardData.province,
                    countryId = creditCardData.country,
                    zipCode = creditCardData.postalCode,
                    selected = true,
                ),
            )
            return remote.updateAccountPreferences(customer.id, request)
                .V().copy(token = customer.token)
        }

        override suspend fun addCustomerCardByProgram(cardId: Int, requestBody: GiftCardRequest): CustomerCard {
            val customer = initCustomer()
            val response = remote.updateCartItem(customer.id, cardId, requestBody)
            val card = response.W()
            // The new card is cached before it is returned, so callers and the cache hold the same
            // card.
            addNewCustomerCardToCache(card)
            return card
        }

        override fun getPaymentCards(forceRefresh: Boolean) = flow {
            val customer = initCustomer()
            emit(remote.getPaymentCards(customer.id, forceRefresh))
        }

        override fun setAsFavouriteLocation(deliveryId: Int) = flow {
            val customer = initCustomer()
            emit(remote.setAsFavouriteLocation(customer.id, deliveryId))
        }

        override fun deleteFavoriteItem(cardId: Int) =
            mapSuccess(toLoadingResultFlow { remote.deleteFavoriteItem(initCustomer().id, cardId) }) {
                deleteFavorites()
            }

        override suspend fun deleteCustomerAccessCode(cardId: Int): List<AccessCode> {
            val customer = initCustomer()
            // Codes are removed only when this check returns true; otherwise the unchanged list is
            // still saved, published and returned.
            val isSuccess = remote.isPaymentValid(customer.id, cardId)
            // ArrayList(...) copies, so removeAll changes this list and not the one appSettings
            // returned.
            val accessCodes = ArrayList(appSettings.getAccessCodes())
            if (isSuccess) {
                accessCodes.removeAll { it.id == cardId }
            }
            appSettings.saveAccessCodes(accessCodes)
            accessCodesChannel.B(accessCodes)
            return accessCodes
        }

        override fun update(customer: Customer) = flow {
            val current = initCustomer()
            emit(remote.update(current.id, customer))
        }

        override suspend fun updateDeliveryAddress(
            cardId: Int,
            deliveryAddress: DeliveryAddress
        ): List<DeliveryAddress> {
            val customer = initCustomer()
            val addresses = remote.getOrdersPage(customer.id, cardId, deliveryAddress.Y()).toArrayList()
            // The returned list replaces the stored addresses outright, and the same instance is
            // handed back.
            setDeliveryAddresses(addresses)
            return addresses
        }

        override suspend fun getDeliveryOptions(
            isMember: Boolean,
            customTip: Int?
        ) = fetchOrderSettings(
            isMember, true, true,
            customTip
        )
    }
}
