package com.lorlalin.shared.data.dataSource.user

import app.model.OrderHistoryMapper
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.model.DisputeResponse
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.data.ui.OrderItemDispute
import com.lorlalin.shared.data.ui.PaymentCardBalance
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.atomic.AtomicBoolean

interface UserDataSource: UserDataSourceBase, UserDataSource2 {
    class Impl(
        private val authStore: UserSessionSource,
        private val remote: UserDataSourceRemote,
        private val customerCache: CustomerCache, private val appSettings: AppSettings,
        private val dispatcher: OrderedItemMapper,
        private val accessCodesChannel: Channel<List<AccessCode>>,
    ) : BaseDataSource(), UserDataSource {

        var customer: Customer? = null

        var isLoaded: Boolean = false

        var customerCards: List<CustomerCard>? = null

        // Latest delivery addresses result, exposed read-only to observers
        private val stateFlow = MutableStateFlow<Result2<List<DeliveryAddress>>>(Result2.Success(emptyList()))

        val isRefreshing = AtomicBoolean(false)

        var cachedCurbsideData: CachedCurbsideData? = null

        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)

        override fun addFavoriteItem(itemId: Int): Flow<Result2<Any>> {
            return toLoadingResultFlow {
                remote.addFavoriteItem(initCustomer().id, itemId)
            }
        }

        override suspend fun refreshUser(): Customer = initCustomer()

        override fun signUpFlow(firstName: String, lastName: String, email: String, phone: String?, birthDate: String, password: String, zipCode: String, receiveTexts: Boolean,
                                code: String?): Flow<Result2<Any>> {
            // The flow is cold, so the request runs again on every collection. A failure is not
            // wrapped in a result and reaches the collector as an exception.
            return flow {
                emit(Result2.Success(remote.signUp(firstName, lastName, email, phone, birthDate, password, zipCode, receiveTexts, code)))
            }
        }

        override suspend fun submitDisputes(disputes: ArrayList<OrderItemDispute>):
            List<OrderItemDispute> {
            val disputeResponseList = ArrayList<DisputeResponse>(disputes.size)
            for(z in disputes) {
                // A disputeId of zero or less is sent as null, e.g. 0 -> null and 7 -> 7.
                val disputeId = if(z.disputeId > 0) z.disputeId else null
                disputeResponseList.add(DisputeResponse(disputeId, z.customerId, z.tableOrderId,
                    z.orderItemId, z.reason))
            }
            val response = remote.setFavoriteOrder(disputeResponseList)
            return kotlinx.coroutines.channels.a_2.i0(response)
        }

        override suspend fun getObservableDeliveryAddresses(refresh: Boolean): Flow<Result2<List<DeliveryAddress>>> {
            // With refresh false, no request is made and the current state is returned. Before any
            // refresh, that is a Success with an empty list.
            when(refresh) {
                true -> {
                    try {
                        val deliveryAddresses = getDeliveryAddresses()
                        stateFlow.value = Result2.Success(deliveryAddresses)
                    } catch (e: Exception) {
                        // A failed load is stored in the state as an error result, not thrown to
                        // the caller.
                        stateFlow.value = toErrorResult(e)
                    }
                }
                else -> {}
            }
            return stateFlow.asStateFlow()
        }

        // Adds the redeemed access code to the saved list unless it is already there
        override suspend fun addCustomerAccessCode(redemptionCode: String?): MutableList<AccessCode> {
            val customer = initCustomer()
            val customerCardId = redemptionCode
            val response = remote.getAddress(customer.id, customerCardId)
            val accessCode = AccessCode(response.id, response.accessCode)
            var existingList = appSettings.accessCodes.toMutableList()
            val redemptionCodes = existingList.map { it.accessCode }
            // Duplicates are judged by the accessCode string, not the id. On a duplicate nothing
            // is saved or sent, and the stored list is still returned.
            if(!redemptionCodes.contains(accessCode.accessCode)) {
                existingList.add(accessCode)
                // The list is saved before it is sent, so anything reading appSettings after the
                // channel fires sees the new list.
                appSettings.accessCodes = existingList
                // This can suspend if the channel's buffer is full.
                accessCodesChannel.send(existingList)
            }
            return existingList
        }

        override suspend fun getCustomer(): Customer = initCustomer()

        override fun resetPassword(email: String): Flow<Result2<Any>> {
            return flow {
                emit(Result2.Success(remote.resetPassword(email)))
            }
        }

        override fun transferBalance(amount: Double, receiverCardId: Int, transferFromCardId: String): Flow<Result2<Any>> {
            return flow {
                emit(Result2.Success(remote.transferBalance(receiverCardId, amount, transferFromCardId)))
            }
        }

        override suspend fun setFavouriteOrder(orderType: Int, url: String?): OrderHistory {
            return OrderHistoryMapper.toOrderHistory(remote.setFavouriteOrder(orderType, url), false)
        }

        // Card operations
        override suspend fun addCardByToken(customerCardRequest: AddCardByTokenRequest?): Customer {
            val customer = initCustomer()
            return kotlinx.coroutines.channels.a_2.V(remote.updateAddress(customer.id, customerCardRequest))
        }

        // Payment card operations
        override suspend fun getPaymentCardBalances(customerCardId: Int): List<PaymentCardBalance> {
            val customer = initCustomer()
            val balanceResults = remote.getCartItems(customer.id, customerCardId)
            val balances = balanceResults.map { kotlinx.coroutines.channels.a_2.j0(it, null) }
            // When the card is not in the cached list, or no list is cached, the balances are
            // returned without saving anything.
            customerCards?.find { it.id == customerCardId } ?: return balances
            val cards = customerCards?.map {
                // Only the card with the matching id gets the new balances; every other card is
                // kept as the same instance.
                when(it.id == customerCardId) {
                    // The image is set again on the copy from the original card, so it stays the
                    // same after the balances are replaced.
                    true -> it.copy(balances = balances).also { copy -> copy.image = it.image }
                    else -> it
                }
            } ?: emptyList()
            saveCustomerCards(cards)
            return balances
        }
    }
}
