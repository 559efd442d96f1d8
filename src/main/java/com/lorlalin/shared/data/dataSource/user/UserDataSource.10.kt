package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.CustomerDeliveryPoint
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.data.ui.GrabAndGoQrCode
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentDataMapper
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.util.CollectionUtils
import helpers.ListHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.a_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import app.logging.Logger
import org.joda.time.format.ISODateTimeFormat as g_2
import response.TransactionData
import java.io.UnsupportedEncodingException
import java.util.concurrent.atomic.AtomicBoolean

interface UserDataSource : UserDataSource2, UserDataSourceBase {

    /**
     * Every lateinit field must be set before its first use, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    class Impl constructor() : BaseDataSource(), UserDataSource {

        lateinit var remote: UserDataSourceRemote
        lateinit var authStore: UserSessionSource
        lateinit var customerCache: CustomerCache
        lateinit var dispatcher: OrderedItemMapper
        lateinit var appSettings: AppSettings
        lateinit var disputeReasonsCache: HashMap<Int, List<DisputeReason>>
        lateinit var mutex: Mutex
        var customer: Customer? = null
        var cachedCurbsideData: CachedCurbsideData? = null
        var customerCards: List<CustomerCard>? = null
        lateinit var accessCodesChannel: Channel<List<AccessCode>>
        lateinit var isRefreshing: AtomicBoolean
        var isLoaded: Boolean = false
        lateinit var cardsChannel: Channel<List<CustomerCard>>

        /**
         * isRetrieved tells a fetched null apart from a value never fetched.
         */
        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)

        /**
         * Cold flow: the remote check runs again on every collection.
         */
        override fun checkAuthCode(phone: String, code: String): Flow<Customer> = flow {
            emit(remote.checkAuthCode(phone, code))
        }

        override fun checkEmail(email: String): Flow<Boolean> = flow {
            emit(remote.checkEmail(email))
        }

        override suspend fun addDeliveryAddress(address: DeliveryAddress?): ArrayList<DeliveryAddress> {
            val response =
                remote.addDeliveryAddress(initCustomer().id, a_2.Y(address))
            val list = ListHelper.toArrayList(response)
            // The cache takes the full list the server returns, not just the added address.
            setDeliveryAddresses(list)
            return list
        }

        override suspend fun subtractFromLoyaltyCard(cardId: String?, amount: Double) {
            // Cards match by id as a string, and the card is changed in place, so the list sent
            // below carries the new balance. For example, 100.0 points minus 30.0 leaves 70.0.
            // With no cached list or no match, no balance changes.
            customerCards?.let { cards ->
                cards.find { it.id.toString() == cardId }
                    ?.let { card ->
                        val amountTransact = card.totalAmountInPoints - amount
                        card.totalAmountInPoints = amountTransact
                        authStore.saveCustomerCard(card)
                    }
            }
            // The whole cached list is sent even when no card matched.
            customerCards?.let {
                cardsChannel.send(it)
            }
        }

        // Only a token that was registered with the server is deleted there.
        @Throws(UnsupportedEncodingException::class)
        override suspend fun deleteDeviceToken(): Boolean {
            appSettings.getFcmToken().token?.let {
                if (appSettings.getFcmToken().isRegistered) {
                    val customer = initCustomer()
                    // The stored token status is replaced before the server call, so it stays
                    // replaced even if that call throws.
                    appSettings.setFcmTokenStatus(FCMTokenStatus(customer.id))
                    Logger.forest.log("Firebase Delete Token")
                    return remote.deleteDeviceToken(customer.id, it)
                }
            }
            // With no token, or one never registered, there is nothing to delete on the server, so
            // this counts as success.
            return true
        }

        override fun getOpenProviders(): Flow<List<String>> = flow {
            emit(remote.getOpenProviders())
        }

        override suspend fun addCurbsideData(customerId: Int, proxyParam: String?, name: String?, width: String?): CurbsideData {
            val result = remote.createDelivery(customerId, proxyParam, name, width)
            val requestData = a_2.U(result)
            cachedCurbsideData =
                CachedCurbsideData(curbsideData = requestData, isRetrieved = true)
            return requestData
        }

        override fun setDeliveryPoint(deliveryPoint: CustomerDeliveryPoint?) {
            // Nothing happens while no customer is cached. Otherwise the point is appended to a
            // copy, with no check for duplicates.
            customer = customer?.let {
                it.copy(
                    deliveryPoints = it.deliveryPoints + CollectionUtils.listOfItem(
                        deliveryPoint
                    )
                )
            }
        }

        /**
         * This clears the cards both from memory and from the session store.
         */
        override suspend fun clearCart() {
            customerCards = null
            authStore.clearCustomerCards()
        }

        override suspend fun getGrabAndGoQrCode(paymentUnit: PaymentData.PaymentUnit?): GrabAndGoQrCode {
            val formRequest = PaymentDataMapper.toOrderRequest(paymentUnit)
            val response = remote.orders(formRequest)
            return GrabAndGoQrCode(response.success, response.processingMessage, response.result)
        }

        override fun signInExternal(provider: String, userId: String, accessToken: String, firstName: String, lastName: String, email: String): Flow<Customer> = flow {
            emit(remote.signInExternal(provider, userId, accessToken, firstName, lastName, email))
        }

        override suspend fun getTransactions(processor: Int, workspace: Int, type: Int, amount: Int): List<Transaction> {
            val response = remote.getCategories(processor, workspace, type, amount)
            return response.map { toTransaction(it) }
        }

        private fun toTransaction(orderRsp: TransactionData): Transaction {
            val dateTime = g_2.dateTimeParser().parseDateTime(orderRsp.transactionTime)
            return Transaction(orderRsp.id,
                dateTime,
                orderRsp.operationType,
                orderRsp.operationName,
                orderRsp.totalAmount,
                orderRsp.totalAvailableAmount,
                orderRsp.totalAmountInPoints,
                orderRsp.totalAvailableAmountInPoints,
                orderRsp.isCommit,
                orderRsp.isCancel,
                orderRsp.isTransfer,
                orderRsp.isBatch)
        }
    }

}
