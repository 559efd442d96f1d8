package com.lorlalin.shared.data.dataSource.user

import android.graphics.Bitmap
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.util.BarcodeRenderer
import dto.toOrderHistory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

interface UserDataSource : UserDataSource2, UserDataSourceBase {

    class Impl(
        val cardCache: CustomerCardCache,
        val remote: UserDataSourceRemote,
        val customerCache: CustomerCache,
        val barcodeRenderer: BarcodeRenderer,
        val settings: AppSettings,
        val userDataStore: UserDataStore,
    ) : BaseDataSource(), UserDataSource {

        var customer: Customer? = null
        var isDataLoaded: Boolean = false
        var customerCards: List<CustomerCard>? = null
        var deliveryAddressList: List<DeliveryAddress>? = null
        val deliveryAddressesState = MutableStateFlow<Result2<List<DeliveryAddress>>>(Result2.Loading)
        lateinit var customerCardsChannel: Channel<List<CustomerCard>>
        val isUpdating = AtomicBoolean()
        lateinit var cachedCurbsideData: CachedCurbsideData
        val disputeReasonsCache = HashMap<Int, List<DisputeReason>>()

        data class CachedCurbsideData(
            val curbsideData: CurbsideData?,
            val isRetrieved: Boolean,
        )

        suspend fun addNewCustomerCardToCache(card: CustomerCard) {
            if (settings.isCardBarcodeEnabled) {
                card.barcodeImage = renderBarcode(card.number)
            }
            // plus() builds a new list, so a list already sent on the channel is never changed
            // afterwards.
            val cards = (customerCards ?: emptyList()).plus(card)
            customerCards = cards
            // customerCardsChannel is lateinit and must be set before the first card is added.
            // Memory is updated first, then listeners, then disk.
            customerCardsChannel.send(cards)
            cardCache.saveCards(cards)
        }

        override fun getGiftForTransfer(id: Int, cardId: String) = flow {
            emit(remote.getGiftForTransfer(id, cardId))
        }

        fun renderBarcode(value: String): Bitmap? {
            val params = settings.barcodeParams
            return barcodeRenderer.render(value, params)
        }

        override fun sendGiftCard(
            deliveryDate: Date,
            amount: Double,
            currencyType: Currency,
            templateId: Int,
            message: String,
            senderEmail: String,
            senderName: String,
            receiverEmail: String,
            receiverName: String,
            paymentUnit: PaymentData.PaymentUnit,
            paymentNonce: String?,
        ) = flow {
            emit(
                remote.sendGiftCard(
                    deliveryDate,
                    amount,
                    currencyType,
                    templateId,
                    message,
                    senderEmail,
                    senderName,
                    receiverEmail,
                    receiverName,
                    paymentUnit,
                    paymentNonce,
                )
            )
        }

        override suspend fun deleteGiftCard(giftCardId: Int): Customer {
            // Guests are rejected before any network call is made.
            require(customer != null && !customer!!.isGuest) { "Customer should not be null or guest" }
            val customerId = customer!!.id
            remote.deleteGiftCard(customerId, giftCardId)
            // The cache changes only after the remote delete returns; if that call throws, the
            // cached gift cards stay as they were.
            removeGiftCardFromCache(giftCardId)
            return customer!!
        }

        suspend fun initCustomer(): Customer {
            val current = customer
            // An id of -1 marks a customer that is not loaded yet; any other id is reused without
            // touching the cache or the network.
            if (current != null && current.id != -1) {
                return customer!!
            }
            val cached = customerCache.getCustomer()
            val customerId = settings.authData.customerId
            // A cached customer with a positive id wins. With no stored customerId there is
            // nothing to fetch, so the cached, current or a blank Customer is used instead.
            if (cached != null && cached.id > 0 || customerId == null) {
                customer = cached ?: customer ?: Customer()
                return customer!!
            }
            // Falls back to the current or an empty customer when loading fails
            customer = try {
                getCustomerById(customerId)
            } catch (e: Exception) {
                customer ?: Customer()
            }
            return customer!!
        }

        override suspend fun createGuest(): Customer {
            val response = remote.createGuest()
            return saveCustomerResponse(response)
        }

        override fun sendAuthCode(phone: String) = flow {
            emit(remote.sendAuthCode(phone))
        }

        override suspend fun getOrdersHistory(
            page: Int,
            pageSize: Int,
            onlyCompleted: Boolean,
        ): List<OrderHistory> {
            val current = customer
            // Same -1 rule as initCustomer: the history needs a loaded customer.
            require(current != null && current.id != -1) { "Customer should not be null or with invalid id" }
            val companyId = settings.companyId
            val orders = remote.getOrdersHistory(customer!!.id, companyId, page, pageSize, onlyCompleted)
            return orders.map { toOrderHistory(it, onlyCompleted) }
        }

        fun setDeliveryAddresses(addresses: ArrayList<DeliveryAddress>) {
            deliveryAddressesState.value = Result2.Success(addresses)
            deliveryAddressList = addresses
            // If there is no customer yet, only the state flow and the list are updated.
            customer = customer?.copy(deliveryAddresses = addresses)
        }

        override suspend fun getCurbsideData(locationId: Int): CurbsideData? {
            // Once a lookup has run, its result is returned for every later call, whatever
            // locationId is passed. cachedCurbsideData is lateinit, so it must be assigned before
            // the first call.
            if (cachedCurbsideData.isRetrieved) {
                return cachedCurbsideData.curbsideData
            }
            val data = remote.getCurbsideData(locationId)
                .map { kotlinx.coroutines.channels.a_2.U(it) }
                .firstOrNull()
            // isRetrieved is set even when the response was empty, so a null result is cached and
            // not fetched again.
            cachedCurbsideData = CachedCurbsideData(data, true)
            return cachedCurbsideData.curbsideData
        }

        override fun deleteFromFavouriteLocation(locationId: Int) = flow {
            emit(remote.deleteFromFavouriteLocation(locationId))
        }
    }
}
