package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.channels.l_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.h_2
import util.AvailabilityUtil
import java.util.concurrent.atomic.AtomicBoolean

interface UserDataSource: UserDataSource2, UserDataSourceBase {
    class Impl(
        authStore: UserSessionSource,
        remote: UserDataSourceRemote,
        customerCache: CustomerCache,
        appSettings: AppSettings,
        dispatcher: OrderedItemMapper,
        accessCodesChannel: l_2<List<AccessCode>>,
        cardsChannel: l_2<List<CustomerCard>>,
        isRefreshing: AtomicBoolean,
        disputeReasonsCache: HashMap<Int, List<DisputeReason>>
    ) : BaseDataSource(), UserDataSource {
        private var customer: Customer? = null
        private var isLoaded = false
        private var deliveryAddresses: List<DeliveryAddress>? = null
        private var cachedCurbsideData: CachedCurbsideData? = null

        private val authStore: UserSessionSource = authStore
        private val remote: UserDataSourceRemote = remote
        private val customerCache: CustomerCache = customerCache
        private val appSettings: AppSettings = appSettings
        private val dispatcher: OrderedItemMapper = dispatcher

        private var cardsChannel: l_2<List<CustomerCard>> = cardsChannel

        private val accessCodesChannel: l_2<List<AccessCode>> =
            accessCodesChannel
        private val isRefreshing: AtomicBoolean = isRefreshing

        private val disputeReasonsCache = disputeReasonsCache

        /**
         * isRetrieved tells "fetched, but the server had no curbside data" (curbsideData null)
         * apart from "not fetched yet".
         */
        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)

        /**
         * The flow is cold, so the remote update runs only when collected. The emitted customer is
         * the one passed through saveCustomer, so the cache holds the updated profile.
         */
        override fun update(
            customerId: Int,
            firstName: String,
            lastName: String,
            email: String,
            phone: String?,
            birthDate: String,
            password: String,
            zipCode: String,
            allowEmails: Boolean,
            allowSms: Boolean,
            allowNotifications: Boolean
        ) = flow {
            emit(
                saveCustomer(
                    remote.update(
                        password,
                        email,
                        firstName,
                        lastName,
                        phone,
                        birthDate,
                        allowEmails,
                        allowSms,
                        allowNotifications,
                        customerId,
                        zipCode
                    )
                )
            )
        }

        override suspend fun changePasswordUnauthorized(
            username: String?,
            verificationCode: String?,
            newPassword: String?,
            saveToCache: Boolean
        ): Customer {
            val requestMapped = remote.changePasswordUnauthorized(
                username,
                verificationCode,
                newPassword
            )
            // With saveToCache false the result is mapped and returned, leaving the cached
            // customer unchanged.
            return if(saveToCache) saveCustomer(requestMapped)
            else {
                kotlinx.coroutines.channels.a_2.V(requestMapped)
            }
        }

        override suspend fun getDisputeReasons(paymentCardId: Int): List<DisputeReason> {
            // Reasons are fetched once per id and kept for the lifetime of this data source
            if(disputeReasonsCache[paymentCardId] == null) {
                // An empty list is stored too, so an id with no reasons is not requested again.
                disputeReasonsCache[paymentCardId] =
                    remote.getDisputeReasons(paymentCardId).map { DisputeReason(it.reason) }
            }

            return disputeReasonsCache[paymentCardId] ?: emptyList()
        }

        override fun getFavorites() =
            requestFlow {
                remote.getFavoriteItems(initCustomer().id, true)
            }.mapSuccess { favorites -> favorites }

        override suspend fun updateCurbsideData(
            cardId: Int,
            customerDeliveryId: Int,
            curbsideVehicle: String?,
            curbsideRegistrationNumber: String?,
            curbsideNote: String?
        ): CurbsideData {
            return kotlinx.coroutines.channels.a_2.U(
                remote.updateCurbsideData(
                    cardId,
                    customerDeliveryId,
                    curbsideVehicle,
                    curbsideRegistrationNumber,
                    curbsideNote
                )
            ).apply {
                // The updated value is recorded as retrieved, so the cache reflects what was just
                // sent.
                cachedCurbsideData = CachedCurbsideData(
                    this,
                    true
                )
            }
        }

        /**
         * Nothing is sent until the returned flow is collected.
         */
        override fun changeDeviceToken(deviceToken: String) =
            flow { emit(remote.changeDeviceToken(deviceToken)) }

        override suspend fun getObservableAccessCodes(): Flow<List<AccessCode>> {
            val allowRefresh = false

            // Seed the channel with the access codes stored in the app settings
            if(accessCodesChannel.b() == null) {
                accessCodesChannel.B(appSettings.accessCodes)
            }

            if(allowRefresh) getCachedDeliveryPoints()

            return h_2(accessCodesChannel)
        }

        override suspend fun generateGiftCard(
            cardId: Int,
            request: GenerateCardRequest
        ): CustomerCard {
            // The customer is resolved before the remote call because its id is part of the
            // request.
            val customer = initCustomer()

            return kotlinx.coroutines.channels.a_2.W(
                remote.generateGiftCard(
                    customer.id,
                    cardId,
                    request
                )
            ).also { newCard ->
                addNewCustomerCardToCache(newCard)
            }
        }

        override suspend fun getDeliveryAddresses(): List<DeliveryAddress> {
            // initCustomer runs on every call, even when the addresses are already held.
            val customerId = initCustomer().id
            val addresses = deliveryAddresses

            // Once loaded, the list is reused for the lifetime of this instance, including an
            // empty list.
            if (addresses != null) {
                return addresses
            }

            setDeliveryAddresses(AvailabilityUtil.toDeliveryAddresses(remote.getSavedAddresses(customerId)))
            // Falls back to an empty list if setDeliveryAddresses left the field null.
            return deliveryAddresses ?: emptyList()
        }
    }
}
