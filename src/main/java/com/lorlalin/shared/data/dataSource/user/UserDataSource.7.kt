package com.lorlalin.shared.data.dataSource.user

import app.model.CustomerResponse
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.data.network.request.ChangePasswordRequest
import com.lorlalin.shared.data.network.request.CustomerSignUpRequest
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CreditCard3dSecureForm
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DisputeReason
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A data source to communicate with the server
 */
interface UserDataSource : UserDataSource2, UserDataSourceBase {

    class Impl(
        private val remote: UserDataSourceRemote,
        private val authStore: UserSessionSource,
        private val appSettings: AppSettings,
        private val customerCache: CustomerCache,
        private val dispatcher: OrderedItemMapper
    ) : BaseDataSource(), UserDataSource {

        private var customer: Customer? = null

        /**
         * Capacity 1 with DROP_OLDEST means send never suspends and a newer value replaces an
         * unread one, so collectors only see the latest state.
         */
        private val customerChannel = Channel<Customer>(1, BufferOverflow.DROP_OLDEST)
        private val accessCodesChannel = Channel<List<AccessCode>>(1, BufferOverflow.DROP_OLDEST)
        private var cardsChannel = Channel<List<CustomerCard>>(1, BufferOverflow.DROP_OLDEST)

        private val isRefreshing: AtomicBoolean = AtomicBoolean(false)

        private var customerCards: List<CustomerCard>? = null

        private val mutex = Mutex()

        private val disputeReasonsCache = hashMapOf<Int, List<DisputeReason>>()

        suspend fun removeCustomerCardFromCache(cardId: Int) {
            // A null cache becomes an empty list here, so after this call the cache is never null.
            // An unknown id leaves the list unchanged, but it is still re-sent and saved.
            customerCards = customerCards.orEmpty().filter { it.id != cardId }.toMutableList()
            customerCards?.let { cardsChannel.send(it) }
            authStore.saveCustomerCards(customerCards)
        }

        override suspend fun fetchPaymentCard(cardId: Int) {
            remote.deleteSavedCard(cardId)
        }

        override suspend fun changePassword(currentPassword: String, newPassword: String): Customer {
            // Fails with IllegalArgumentException before any remote call when no customer is
            // loaded or its id is -1.
            require(customer != null && customer?.id != -1) { "Customer should not be null or with invalid id" }
            val response = remote.getAccount(
                customer!!.id, changePasswordRequest = ChangePasswordRequest(
                    currentPassword = currentPassword,
                    newPassword = newPassword
                )
            )
            return saveCustomer(response)
        }

        override suspend fun get3dSecureForm(request: CardPaymentRequest): CreditCard3dSecureForm {
            val customer = initCustomer()
            require(customer.isGuest.not()) { "Customer should not be guest" }
            val orderForm = remote.getStoreInfo(customer.id, request)
            // With no flag and a form of "  ", this gives an empty-looking form and proceeds.
            val htmlForm = orderForm.htmlForm.orEmpty()
            // Without an explicit flag, proceed only when no form was returned
            val proceedWithoutForm = orderForm.proceedWithoutForm ?: orderForm.htmlForm.isNullOrBlank()
            return CreditCard3dSecureForm(htmlForm, proceedWithoutForm)
        }

        private suspend fun saveCustomer(remoteCustomer: CustomerResponse): Customer {
            val newCustomer = kotlinx.coroutines.channels.a_2.V(remoteCustomer)
            // The stored customer and auth token come from the value the cache returns, while the
            // channel receives the mapped value before caching.
            this.customer = customerCache.saveCustomer(newCustomer)
            appSettings.customerSettings.authToken = customer?.token
            customerChannel.send(newCustomer)
            // The processing message is attached only to the returned copy; the cached customer
            // and the one sent to the channel do not carry it.
            return customer!!.copy(processingMessage = remoteCustomer.processingMessage)
        }

        override suspend fun updatePaymentCards(cards: List<CustomerCard>?) {
            // A null list clears the cache and sends nothing to the channel, but null is still
            // passed to the session store.
            customerCards = cards
            customerCards?.let { cardsChannel.send(it) }
            authStore.saveCustomerCards(cards)
        }

        suspend fun signUp(
            firstName: String?,
            lastName: String?,
            email: String,
            cellPhone: String?,
            dateOfBirth: String?,
            password: String?,
            zipCode: String?,
            isOmnisendSubscribe: Boolean,
            processingMessage: String?
        ): Customer {
            val response = remote.updatePassword(
                CustomerSignUpRequest(
                    email,
                    firstName,
                    lastName,
                    cellPhone,
                    zipCode,
                    dateOfBirth,
                    processingMessage,
                    password,
                    isOmnisendSubscribe
                )
            )
            return saveCustomer(response)
        }

        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)
    }
}
