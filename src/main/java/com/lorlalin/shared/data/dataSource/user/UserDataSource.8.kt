package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PlanMapper
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.data.ui.FlagHolder
import com.lorlalin.shared.data.ui.OrderItemDispute
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.MutableStateFlow
import mapping.toAddresses
import response.toPaymentMethods
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

interface UserDataSource : UserDataSource2, UserDataSourceBase {

    /**
     * Every lateinit field must be assigned before any method runs. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    class Impl : BaseDataSource(), UserDataSource {

        private val disputeReasonsCache: HashMap<Int, List<DisputeReason>> = HashMap()

        private val isRefreshing = AtomicBoolean(false)

        private lateinit var remote: UserDataSourceRemote

        private lateinit var stateFlow: MutableStateFlow<SchedulerDestination?>

        private lateinit var authStore: UserSessionSource

        private lateinit var appSettings: AppSettings

        private lateinit var customerCache: CustomerCache

        private lateinit var customerChannel: ConflatedBroadcastChannel<Customer>

        private lateinit var accessCodesChannel: ConflatedBroadcastChannel<List<AccessCode>>

        private var isLoaded = false

        private var customerCards: List<CustomerCard>? = null

        private var customer: Customer? = null

        private lateinit var cardsChannel: ConflatedBroadcastChannel<List<CustomerCard>>

        private lateinit var localSource: UserDataSourceLocal

        override suspend fun getAvailablePaymentMethods(fetchMetadata: Boolean, includeZeroAmounts: Boolean, fetchCartCards: Boolean, customerId: Int?): PaymentMethods? {
            val customer = initCustomer()
            val obrOrderItems = remote.getOrderItems(customer.id, includeZeroAmounts, fetchCartCards, customerId)

            // Enrich CustomerCard objects with plan information from the payment response
            val enrichedCards = cardsChannel.valueOrNull?.map { card ->
                val cardResponse = obrOrderItems.firstOrNull { it.cardId == card.id }
                // Missing response fields fall back to defaults: cardId becomes -1, cardType
                // becomes "Unknown" and amounts become 0.0. Each plan is mapped with the program
                // id of its card's response.
                val enrichedInventories = cardResponse?.balances?.map { inventory ->
                    PaymentCardBalance(
                        inventory.cardId ?: -1,
                        inventory.cardExternalId,
                        inventory.cardNumber ?: "",
                        inventory.cardName,
                        inventory.cardType ?: "Unknown",
                        null,
                        inventory.defaultCardFlag ?: false,
                        inventory.totalAmount ?: 0.0,
                        inventory.totalAmountInPoints ?: 0.0,
                        inventory.totalAvailableAmount ?: 0.0,
                        inventory.totalAvailableAmountInPoints ?: 0.0,
                        inventory.plan?.let { PlanMapper.toPlan(it, cardResponse.programId) }
                    )
                }
                // Cards with no matching response entry, or with null balances, pass through
                // unchanged and keep their current isLoading value.
                enrichedInventories?.let { card.copy(isLoading = false, inventory = it) } ?: card
            }

            // If no card list has been sent yet, valueOrNull is null and nothing is sent.
            // Otherwise subscribers get the same cards with balances filled in.
            enrichedCards?.let { cardsChannel.send(it) }
            return obrOrderItems.toPaymentMethods(fetchMetadata, haveCachedItems = false)
        }

        override fun startTransferMoney(data: TransferBalanceExceptionData) {
            appSettings.transferSettings().setTransferData(data)
        }

        override suspend fun getAvailablePaymentMethods(storeId: Int, orderType: OrderType, cartMenuOnly: Boolean, excludeDisabled: Boolean, includeHidden: Boolean): PaymentMethods? {
            val result = remote.getOrders(storeId, cartMenuOnly, orderType, excludeDisabled)
            return result.toPaymentMethods(true, includeHidden)
        }

        override suspend fun deleteCustomer(): FlagHolder {
            // Reads the cached customer rather than calling initCustomer, so with no cached
            // customer this returns a false flag without any remote call.
            val c = customerCache.getCustomer()
            if (c != null) {
                val cartSummary = remote.getCartSummary(c.id)
                return FlagHolder(cartSummary.isDeleted)
            }
            return FlagHolder(false)
        }

        override suspend fun deleteDisputes(list: List<OrderItemDispute>): List<OrderItemDispute> {
            // Returns the list it was given, whatever the remote call returns.
            val ids = list.map { it.disputeId }
            remote.deleteFavorites(ids)
            return list
        }

        override suspend fun getCustomerAccessCodes(): List<AccessCode> {
            val customer = initCustomer()
            val deliveryPoints = remote.getOrderHistory(customer.id)
                .map { AccessCode(it.id, it.accessCode) }
            // The codes are stored in settings before they are broadcast, so a listener reacting
            // to the channel can already read them from settings.
            appSettings.setAccessCodes(deliveryPoints)
            accessCodesChannel.send(deliveryPoints)
            return deliveryPoints
        }

        override suspend fun deleteDeliveryAddress(addressId: Int): Any? {
            val customer = initCustomer()
            // The list returned by the remote call replaces the stored delivery addresses.
            val addresses = remote.getSavedCards(customer.id, addressId).toAddresses()
            setDeliveryAddresses(addresses)
            return addresses
        }

        data class CachedCurbsideData(
            val curbsideData: CurbsideData?,
            val isRetrieved: Boolean
        )
    }

}
