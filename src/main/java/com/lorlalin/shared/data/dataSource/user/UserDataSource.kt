/*
 * Defines the customer-account data source and its implementation: sign-in and sign-up, profile
 * updates, payment and gift cards, delivery addresses, access codes, favourites, disputes,
 * curbside data and device tokens. Impl keeps the current customer and card list in memory. It
 * persists them through the customer cache, the session store and app settings, and publishes
 * changes through conflated broadcast channels and state flows that screens subscribe to. Most
 * operations first resolve the customer through initCustomer and call the remote API with that id.
 * They then pass the response to saveCustomer or to the card and address helpers, which update
 * memory, notify subscribers and persist. Many flow-returning methods hand their body to helper
 * functions or classes that receive this Impl, which is why several fields are internal.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.lorlalin.shared.data.dataSource.user

import android.graphics.Bitmap
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.resetPassword as resetPasswordFlow
import com.lorlalin.shared.data.dataSource.user.sendAuthCode as sendAuthCodeFlow
import com.lorlalin.shared.data.dataSource.user.reloadGiftCard as reloadGiftCardFlow
import app.api2.onFailure
import app.api2.onSuccess
import util.toPaymentCardBalance
import app.logging.Logger
import app.mapper.toUpdateRequest
import app.model.CustomerResponse
import app.model.OrderHistoryMapper
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.model.DisputeResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PlanMapper
import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.data.network.request.BillingAddressRequest
import com.lorlalin.shared.data.network.request.CardDetailsRequest
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.data.network.request.ChangePasswordRequest
import com.lorlalin.shared.data.network.request.CustomerSignUpRequest
import com.lorlalin.shared.data.network.request.CustomerOpenProviderSignUpRequest
import com.lorlalin.shared.data.network.request.CustomerUpdateRequest
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.GiftCardRequest
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CreditCard3dSecureForm
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.CustomerDeliveryPoint
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.data.ui.FCMTokenStatus
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.data.ui.FlagHolder
import com.lorlalin.shared.data.ui.GrabAndGoQrCode
import com.lorlalin.shared.data.ui.OrderHistory
import com.lorlalin.shared.data.ui.OrderItemDispute
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentDataMapper
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.data.ui.toCustomerCard
import mappers.toCurbsideData
import mappers.toOrderItemDisputes
import mappers.toRequest
import app.api2.Result2 as Result
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.mapSuccess
import app.model.OrderHistoryMapper.toOrderHistory
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.util.Date
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import app.promo.ShareWithFriendsResponse
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import com.lorlalin.shared.data.dataSource.user.sendGiftCard as sendGiftCardFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import mapping.toAddresses
import model.toCustomer
import app.model.toUiOrder
import org.joda.time.format.ISODateTimeFormat
import app.model.TransactionResponse
import app.model.PaymentMethodMapper
import com.lorlalin.shared.data.ui.PaymentMethod
import util.AvailabilityUtil
import kotlinx.coroutines.CancellationException

/**
 * Adds refreshUser, observeUser and logout from the two parent interfaces to the operations below,
 * so one Impl instance serves all three types.
 */
interface UserDataSource : UserDataSource2, UserDataSourceBase {
    suspend fun getObservableCustomerCards(): Flow<List<CustomerCard>>

    suspend fun verifyCredentials(password: String, phone: String): Boolean

    fun registerDeviceToken(deviceToken: String, payroll: Int, force: Boolean): Flow<Result2<*>>

    suspend fun observeDeliveryAddresses(forceRefresh: Boolean): Flow<Result2<List<DeliveryAddress>>>

    /**
     * Impl treats the argument as the id of a customer card and refreshes that card's cached
     * balances.
     */
    suspend fun getPaymentCardBalances(locationId: Int): List<PaymentCardBalance>

    fun getCustomerCards(forceRefresh: Boolean): Flow<Result2<List<CustomerCard>>>

    suspend fun deleteDeliveryAddress(addressId: Int): ArrayList<DeliveryAddress>

    fun updateCustomer(customer: Customer): Flow<Result2<*>>

    suspend fun updateDeliveryAddress(
        customerId: Int,
        address: DeliveryAddress,
    ): ArrayList<DeliveryAddress>

    fun startTransferMoney(data: TransferBalanceExceptionData)

    /**
     * Impl caches the result per id for as long as the instance lives.
     */
    suspend fun getDisputeReasons(orderId: Int): List<DisputeReason>

    /**
     * The asset argument reaches the gift-card request as the payment nonce, with null sent as an
     * empty string.
     */
    fun sendGiftCard(
        date: Date,
        amount: Double,
        currency: Currency,
        programId: Int,
        message: String,
        senderEmail: String,
        senderName: String,
        recipientEmail: String,
        recipientName: String,
        paymentUnit: PaymentData.PaymentUnit,
        asset: String?,
    ): Flow<Result2<CustomerCard>>

    fun resetPassword(email: String): Flow<Result2<String>>

    suspend fun getDeliveryAddresses(): List<DeliveryAddress>

    @Throws(UnsupportedEncodingException::class)
    fun setDeliveryPoint(deliveryPoint: CustomerDeliveryPoint?)

    suspend fun getGrabAndGoQrCode(paymentUnit: PaymentData.PaymentUnit?): GrabAndGoQrCode

    suspend fun clearCart()

        suspend fun editFavouriteOrderName(orderId: Int, name: String): OrderHistory

    fun getShareWithFriendsData(restaurantId: Int?, fromTime: Long?, toTime: Long?): Flow<Result2<ShareWithFriendsResponse>>

    suspend fun deleteCreditCard(cardId: Int): Customer

    suspend fun getCustomerByToken(token: String): Customer

    fun sendRestaurantFeedback(feedbackText: String, restaurantId: Int, orderId: Int, rating: Int): Flow<Result2<Boolean>>

    suspend fun subtractFromGiftCard(cardNumber: String, amount: Double)

    suspend fun signIn(email: String, password: String): Customer

    suspend fun persistSession()

    fun addFavoriteItem(itemId: Int): Flow<Result2<*>>

    fun signUpFlow(firstName: String, lastName: String, email: String, phone: String?, birthDate: String, password: String, zipCode: String, receiveTexts: Boolean, code: String?): Flow<Result2<Customer>>

    suspend fun submitDisputes(disputes: ArrayList<OrderItemDispute>): List<OrderItemDispute>

    suspend fun getObservableDeliveryAddresses(refresh: Boolean): Flow<Result2<List<DeliveryAddress>>>

    suspend fun addCustomerAccessCode(redemptionCode: String?): MutableList<AccessCode>

    suspend fun getCustomer(): Customer

    fun transferBalance(amount: Double, receiverCardId: Int, transferFromCardId: String): Flow<Result2<PaymentCardBalance?>>

    suspend fun setFavouriteOrder(orderType: Int, url: String?): OrderHistory

    suspend fun removeFavoriteOrder(orderId: Int)

    suspend fun addCardByToken(customerCardRequest: AddCardByTokenRequest?): Customer

    fun autoReloadGiftCard(cardId: Int, isEnabled: Boolean, autoReloadThreshold: Double, autoReloadAmount: Double, autoReloadValue: Int): Flow<Result2<CustomerCard>>

    fun reloadGiftCard(cardId: Int, value: Double, paymentUnit: PaymentData.PaymentUnit): Flow<Result2<CustomerCard>>

    suspend fun clearCustomerData()

    suspend fun addCreditCard(creditCardData: CreditCardData): Customer

    suspend fun addCustomerCardByProgram(cardId: Int, requestBody: GiftCardRequest): CustomerCard

    fun getPaymentCards(forceRefresh: Boolean): Flow<*>

    fun setAsFavouriteLocation(deliveryId: Int): Flow<*>

    fun deleteFavoriteItem(cardId: Int): Flow<*>

    suspend fun deleteCustomerAccessCode(cardId: Int): List<AccessCode>

    suspend fun getPaymentMethods(splitByBalances: Boolean, brandId: Int?): List<PaymentMethod>

    fun getGiftForTransfer(cardProgramId: Int, cardNumber: String): Flow<*>

    suspend fun deleteGiftCard(giftCardId: Int): Customer

    suspend fun createGuest(): Customer

    fun sendAuthCode(phone: String): Flow<Result2<Boolean>>

    suspend fun getOrdersHistory(page: Int, pageSize: Int, onlyCompleted: Boolean): List<OrderHistory>

    suspend fun getCurbsideData(locationId: Int): CurbsideData?

    fun deleteFromFavouriteLocation(locationId: Int): Flow<*>

    suspend fun fetchPaymentCard(cardId: Int)

    suspend fun changePassword(currentPassword: String, newPassword: String): Customer

    suspend fun get3dSecureForm(request: CardPaymentRequest): CreditCard3dSecureForm

    suspend fun updatePaymentCards(cards: List<CustomerCard>?)

    /** Reloads the customer's cards from the server into the cache (after an order paid with a card). */
    suspend fun refreshCardCache()

    suspend fun getAvailablePaymentMethods(fetchMetadata: Boolean, includeZeroAmounts: Boolean, fetchCartCards: Boolean, customerId: Int?): ArrayList<PaymentMethod>

    suspend fun getAvailablePaymentMethods(storeId: Int, orderType: OrderType, cartMenuOnly: Boolean, excludeDisabled: Boolean, includeHidden: Boolean): ArrayList<PaymentMethod>

    suspend fun deleteCustomer(): FlagHolder

    suspend fun deleteDisputes(list: List<OrderItemDispute>): List<OrderItemDispute>

    suspend fun getCustomerAccessCodes(): List<AccessCode>

    fun update(customerId: Int, firstName: String, lastName: String, email: String, phone: String?, birthDate: String, password: String, zipCode: String, allowEmails: Boolean, allowSms: Boolean, allowNotifications: Boolean): Flow<Result2<Customer>>

    suspend fun changePasswordUnauthorized(username: String?, verificationCode: String?, newPassword: String?, saveToCache: Boolean): Customer

    fun getFavorites(): Flow<Result2<List<FavoriteOrderItem>>>

    suspend fun updateCurbsideData(cardId: Int, customerDeliveryId: Int, curbsideVehicle: String?, curbsideRegistrationNumber: String?, curbsideNote: String?): CurbsideData

    fun changeDeviceToken(deviceToken: String): Flow<Result2<Boolean>>

    suspend fun getObservableAccessCodes(): Flow<List<AccessCode>>

    suspend fun generateGiftCard(cardId: Int, request: GenerateCardRequest): CustomerCard

    fun checkAuthCode(phone: String, code: String): Flow<Result2<Boolean>>

    fun checkEmail(email: String): Flow<Result2<Boolean>>

    suspend fun addDeliveryAddress(address: DeliveryAddress?): ArrayList<DeliveryAddress>

    suspend fun subtractFromLoyaltyCard(cardId: String?, amount: Double)

    suspend fun deleteDeviceToken(): Boolean

    fun getOpenProviders(): Flow<Result2<List<OpenProvider>>>

    suspend fun addCurbsideData(customerId: Int, proxyParam: String?, name: String?, width: String?): CurbsideData

    fun signInExternal(provider: String, userId: String, accessToken: String, firstName: String, lastName: String, email: String): Flow<Result2<Customer>>

    suspend fun getTransactions(processor: Int, workspace: Int, type: Int, amount: Int): List<Transaction>

    /**
     * Dependencies: remote performs the network calls and customerCache holds the saved customer.
     * authStore persists the card list. appSettings keeps the device-token status, access codes,
     * auth token and barcode settings. barcodeGenerator renders card barcodes, and dispatcher maps
     * the menu item of each favourite.
     */
    class Impl(
        internal val authStore: UserSessionSource,
        internal val remote: UserDataSourceRemote,
        private val customerCache: CustomerCache,
        private val barcodeGenerator: BarcodeRenderer,
        internal val appSettings: AppSettings,
        private val dispatcher: OrderedItemMapper,
    ) : BaseDataSource(),
        UserDataSource {


        // isRetrieved separates "not loaded yet" from "loaded and the customer has none", so a
        // null curbsideData is cached as an answer too.
        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)


        // The in-memory current customer. It is null until the init coroutine or initCustomer sets
        // it, and an id of -1 makes initCustomer resolve it again. saveCustomer,
        // setDeliveryAddresses, setDeliveryPoint and clearCustomerData replace it.
        private var customer: Customer? = null


        private var isDataLoaded = false


        // Memory cache for getDeliveryAddresses. Null means not loaded and triggers a remote
        // fetch, while any list, even an empty one, is returned as is. clearCustomerData sets it
        // back to null.
        private var deliveryAddresses: List<DeliveryAddress>? = null


        // Being conflated, it gives each new subscriber from observeUser the latest customer at
        // once and then later ones. saveCustomer, the init block and clearCustomerData send to it.
        private val customerChannel = ConflatedBroadcastChannel<Customer>()


        // Holds the latest access-code list. getObservableAccessCodes seeds it from app settings
        // only while it has no value, and the add, delete and fetch methods push each new list.
        private val accessCodesChannel = ConflatedBroadcastChannel<List<AccessCode>>()


        private val stateFlow = MutableStateFlow<Result2<List<CustomerCard>>>(Result2.Loading)


        // The card list that subscribers see. It is a var because clearCustomerData swaps in a
        // fresh channel. Subscriptions opened earlier keep reading the old one, so screens must
        // call getObservableCustomerCards again after a reset to receive later lists.
        internal var cardsChannel = ConflatedBroadcastChannel<List<CustomerCard>>()


        // While this is true, getObservableCustomerCards does not start its own load and only
        // subscribes.
        internal val isRefreshing = AtomicBoolean(false)


        internal val mutex = Mutex()


        // Starts as not retrieved, so the first getCurbsideData call fetches from the server.
        private var cachedCurbsideData = CachedCurbsideData(null, false)


        // Favourite responses kept between calls. clearCustomerData empties it, and
        // convertToFavoriteOrdersItems turns its contents into screen items.
        internal val cachedFavourites = ArrayList<FavoriteOrderItemResponse>()


        // Keyed by the id passed to getDisputeReasons. clearCustomerData does not touch it, so
        // reasons stay cached across a reset.
        private val disputeReasonsCache = HashMap<Int, List<DisputeReason>>()


        // Runs on GlobalScope, so the constructor returns before the customer is loaded.
        // initCustomer may reach the server, and observeUser subscribers get a value only once
        // this send happens.
        init {
            // Loads the stored customer and publishes it to observers.
            GlobalScope.launch {
                customer = initCustomer()
                customerChannel.send(customer!!)
            }
        }


        // The first call, made while the channel has no value and no refresh runs, collects the
        // whole getCustomerCards(true) flow before returning, so it suspends until loading ends. A
        // failure sets customerCards to null and sends nothing, leaving the returned flow waiting
        // for a later list. Later calls skip the load and, since the channel is conflated, receive
        // the current list immediately.
        override suspend fun getObservableCustomerCards(): Flow<List<CustomerCard>> {
            if (cardsChannel.valueOrNull == null && !isRefreshing.get()) {
                getCustomerCards(forceRefresh = true).collect { cards ->
                    cards.onSuccess { customerCards = it }
                        .onFailure { customerCards = null }
                    customerCards?.let { cardsChannel.send(it) }
                }
            }
            return cardsChannel.openSubscription().consumeAsFlow()
        }


        // Memory copy of the customer's cards, which the balance and gift-card methods read and
        // change in place. Null means not loaded or cleared. Most writers also send it to
        // cardsChannel so subscribers stay in step.
        internal var customerCards: List<CustomerCard>? = null


        override suspend fun verifyCredentials(
            password: String,
            phone: String,
        ): Boolean = remote.checkTemporaryPassword(password, phone)


        // Inside run, customerId, token and isSentToServer belong to the stored token status.
        // Registration is skipped only when all five checks pass, so force=false always registers
        // again. Example: for stored customer 42 whose token "abc" was already sent, ("abc", 42,
        // true) skips, while ("abc", 42, false) or ("xyz", 42, true) registers.
        override fun registerDeviceToken(
            deviceToken: String,
            payroll: Int,
            force: Boolean
        ): Flow<Result2<*>> = appSettings.fcmToken.run {
            // The same token was already sent for this customer, so no new registration is needed.
            if (customerId == payroll && force && token != null && isSentToServer && token == deviceToken) {
                // The success value is the stored sent flag, not a server response.
                flow<Result<Boolean>> { registerDeviceTokenSkipBody(this@run, this) }
            } else {
                // Either body runs only when the returned flow is collected, not when this method
                // is called.
                flow<Result<Boolean>> { registerDeviceTokenBody(deviceToken, this) }
            }
        }


        // The cached favourite responses as the screens show them (DeleteFavoritesFunction, FavoriteOrderItemsMapper).
        internal fun convertToFavoriteOrdersItems(items: List<*>) = mapFavoriteOrderItems(items.filterIsInstance<FavoriteOrderItemResponse>())


        companion object {
            /**
             * This is declared as an extension on Impl inside the companion so it can reach the
             * private dispatcher and appSettings of a given instance.
             */
            private fun UserDataSource.Impl.mapFavoriteOrderItems(items: List<FavoriteOrderItemResponse>): ArrayList<FavoriteOrderItem> {
                return ArrayList(items
                    .map {
                        // Only the first digital asset is used, and a non-empty imageLink wins over
                        // imageUrl. The value is an empty string when there is no asset or neither
                        // link is set.
                        val imageUrl = it.menuItem.menuItem?.digitalAssets?.firstOrNull()?.let { asset ->
                            asset.imageLink.ifEmpty { asset.imageUrl }
                        } ?: ""
                        // Missing menu item and group ids fall back to -1, calories to 0, and
                        // restaurant and brand names to an empty string. The zero-calorie setting
                        // is read from app settings for every item.
                        FavoriteOrderItem(
                            it.id,
                            it.restaurantId,
                            it.menuItem.menuItemId ?: (-1),
                            dispatcher.map(it.menuItem),
                            imageUrl,
                            it.menuItem.getTotalPrice(),
                            calories = it.menuItem.price?.calCount ?: 0,
                            restaurantName = it.restaurantName ?: "",
                            brandName = it.brand?.name ?: "",
                            isDisplayZeroCalories = appSettings.showZeroCalories(),
                            parentGroupId = it.menuItem.menuItemGroupId ?: (-1),
                            orderMenuItemResponse = it.menuItem
                        )
                    })
            }
        }





        // Emits Loading, then either Success with the saved customer or the error result from
        // toErrorResult. CancellationException is rethrown so that cancelling the collector ends
        // the flow instead of being reported as an error. An empty password is sent as null. This
        // overload takes a non-null phone and a different parameter order from the interface's
        // update.
        fun update(
            id: Int,
            email: String,
            firstName: String,
            lastName: String,
            phoneNumber: String,
            birthDate: String,
            receiveEmails: Boolean,
            receiveTexts: Boolean,
            receivePushes: Boolean,
            zipCode: String,
            password: String,
        ): Flow<Result<Customer>> = flow {
            try {
                emit(Result.Loading)

                val updateRequest = CustomerUpdateRequest(
                    email = email,
                    first = firstName,
                    last = lastName,
                    phoneNumber = phoneNumber,
                    birthDate = birthDate,
                    receiveEmails = receiveEmails,
                    receiveTexts = receiveTexts,
                    receivePushes = receivePushes,
                    password = password.ifEmpty { null }
                )
                // Postal code and birth date are attached as settings after the request is built,
                // so the birth date goes out both as a field and as a setting.
                updateRequest.addPostalCodeSetting(zipCode)
                updateRequest.addBirthDateSetting(birthDate)

                val customerResponse: CustomerResponse = remote.updateCustomer(id, updateRequest)
                val customer: Customer = saveCustomer(customerResponse)
                emit(Result.Success(customer))
            } catch (e: CancellationException) {
                throw e
            } catch (exception: Exception) {
                emit(toErrorResult(exception))
            }
        }


        // Backs updateCustomer. Builds the request from the customer itself and follows the same
        // Loading, then Success or error sequence as the overload above, with cancellation
        // rethrown.
        fun update(customer: Customer): Flow<Result<Customer>> = flow {
            try {
                emit(Result.Loading)

                val updateRequest = customer.toUpdateRequest()
                val customerResponse: CustomerResponse = remote.updateCustomer(customer.id, updateRequest)
                // Keep the cached customer's token when the response carries none
                if (customerResponse.token.isNullOrBlank()) {
                    customerResponse.token = this@Impl.customer?.token
                }
                val updatedCustomer: Customer = saveCustomer(customerResponse)
                emit(Result.Success(updatedCustomer))
            } catch (e: CancellationException) {
                throw e
            } catch (exception: Exception) {
                emit(toErrorResult(exception))
            }
        }



        var cardsLoaded: Boolean = false

        var customerCardsChannel: Channel<List<CustomerCard>> = Channel(Channel.CONFLATED)


        override suspend fun editFavouriteOrderName(orderId: Int, name: String): OrderHistory {
            return remote.updateFavoriteOrder(orderId, name).toUiOrder(false)
        }


        // The collector is handed to getShareWithFriendsDataBody, which decides what is emitted;
        // nothing runs until collection.
        override fun getShareWithFriendsData(restaurantId: Int?, fromTime: Long?, toTime: Long?) = flow {
            getShareWithFriendsDataBody(restaurantId, fromTime, toTime, this)
        }


        // The guest check throws IllegalArgumentException before any request is sent. The updated
        // customer is only returned, not saved to the cache or sent to observers.
        override suspend fun deleteCreditCard(cardId: Int): Customer {
            val customer = initCustomer()
            require(!customer.isGuest) { "Customer should not be guest" }
            val response = remote.deleteCard(customer.id, cardId)
            // The response carries no token, so the current one is kept
            return response.toCustomer().copy(token = customer.token)
        }


        // Each call opens a separate subscription, and the conflated channel replays the latest
        // customer to it first.
        override fun observeUser(): Flow<Customer> = customerChannel.openSubscription().receiveAsFlow()


        // Order matters: the fresh details are fetched before clearCustomerData wipes state, then
        // saved back, so a signed-in customer is reloaded rather than dropped. If the fetch or the
        // save throws, finally still clears the data and the exception reaches the caller. A
        // missing or guest cached customer is simply cleared.
        override suspend fun logout() {
            // The cached customer is cleared unless the refreshed customer was saved
            var clearCache = true
            try {
                val customer = customerCache.getCustomer()
                if (customer != null && !customer.isGuest) {
                    val userResponse = remote.fetchUserDetails(customer.id)
                    clearCustomerData()
                    saveCustomer(userResponse)
                    clearCache = false
                }
            } finally {
                if (clearCache) {
                    clearCustomerData()
                }
            }
        }


        // remote.getDeliveryPoints is called with the token. A response with a blank token gets
        // the one passed in, so saveCustomer stores that token as the auth token in app settings.
        override suspend fun getCustomerByToken(token: String): Customer {
            val userDetails = remote.getDeliveryPoints(token)
            if (userDetails.token.isNullOrBlank()) {
                userDetails.token = token
            }
            return saveCustomer(userDetails)
        }


        // Emits a single Success with the remote result. It emits no Loading state and catches
        // nothing, so a failure reaches the collector as an exception.
        override fun sendRestaurantFeedback(feedbackText: String, restaurantId: Int, orderId: Int, rating: Int) = flow {
            emit(Result2.Success(remote.updateDeliverySettings(initCustomer().id, restaurantId, orderId, rating, feedbackText)))
        }


        // The matched card is changed in place and only that card is persisted; the whole list is
        // then resent so observers see the new balance. No lower bound is applied: 25.0 minus 30.0
        // leaves -5.0. When no card matches, the list is still resent unchanged.
        override suspend fun subtractFromGiftCard(cardNumber: String, amount: Double) {
            customerCards?.firstOrNull { it.number == cardNumber }?.let { card ->
                card.totalAmount -= amount
                authStore.saveCustomerCard(card)
            }
            customerCards?.let { cardsChannel.send(it) }
        }


        // saveCustomer caches the customer, copies its token into app settings and publishes it to
        // observeUser subscribers.
        override suspend fun signIn(email: String, password: String): Customer {
            val userResponse = remote.login(email, password)
            return saveCustomer(userResponse)
        }

        // signIn already keeps the customer and its token; this stores the cached customer again.
        override suspend fun persistSession() {
            // Does nothing while no customer is in memory.
            customer?.let { customerCache.saveCustomer(it) }
        }


        // Reset to false by clearCustomerData.
        var isLoaded: Boolean = false


        override fun addFavoriteItem(itemId: Int): Flow<Result2<*>> {
            return toLoadingResultFlow {
                remote.getFavoriteItem(itemId)
            }
        }


        // Not a forced reload: when the in-memory customer has an id other than -1, it is returned
        // without contacting the server.
        override suspend fun refreshUser(): Customer = initCustomer()


        // Through signUp's parameters, code reaches the request as existingLoyaltyCardNumber and
        // receiveTexts as receiveEmails. Exceptions from signUp are not caught, so they end the
        // flow with an exception.
        override fun signUpFlow(firstName: String, lastName: String, email: String, phone: String?, birthDate: String, password: String, zipCode: String, receiveTexts: Boolean,
                                code: String?): Flow<Result2<Customer>> {
            return flow {
                emit(Result2.Success(signUp(firstName, lastName, email, phone, birthDate, password, zipCode, receiveTexts, code)))
            }
        }


        // A dispute id of zero or less is sent as null, while positive ids go as they are: 0
        // becomes null and 17 stays 17. The list goes to remote.setFavoriteOrder, and the response
        // is mapped back to disputes.
        override suspend fun submitDisputes(disputes: ArrayList<OrderItemDispute>):

            List<OrderItemDispute> {
            val disputeResponseList = ArrayList<DisputeResponse>(disputes.size)
            for(z in disputes) {
                val disputeId = if(z.disputeId > 0) z.disputeId else null
                disputeResponseList.add(DisputeResponse(disputeId, z.customerId, z.tableOrderId,
                    z.orderItemId, z.reason))
            }
            val response = remote.setFavoriteOrder(disputeResponseList)
            return response.toOrderItemDisputes()
        }


        // With refresh true, getDeliveryAddresses still returns the in-memory list when one
        // exists, so the server is reached only when no list is cached. Failures are stored in the
        // state as an error result rather than thrown. With refresh false, the current state is
        // returned as is, which may still be Loading. All callers share the same state flow.
        override suspend fun getObservableDeliveryAddresses(refresh: Boolean): Flow<Result2<List<DeliveryAddress>>> {
            when(refresh) {
                true -> {
                    try {
                        val deliveryAddresses = getDeliveryAddresses()
                        deliveryAddressesState.value = Result2.Success(deliveryAddresses)
                    } catch (e: Exception) {
                        deliveryAddressesState.value = toErrorResult(e)
                    }
                }
                else -> {}
            }
            return deliveryAddressesState.asStateFlow()
        }


        override suspend fun observeDeliveryAddresses(forceRefresh: Boolean) = getObservableDeliveryAddresses(forceRefresh)


        // Adds the redeemed access code to the saved list unless it is already there
        override suspend fun addCustomerAccessCode(redemptionCode: String?): MutableList<AccessCode> {
            val customer = initCustomer()
            val customerCardId = redemptionCode
            val response = remote.getAddress(customer.id, customerCardId.orEmpty())
            val accessCode = AccessCode(response.id, response.code)
            var existingList = appSettings.customerAccessCodes.toMutableList()
            val redemptionCodes = existingList.map { it.code }
            if(!redemptionCodes.contains(accessCode.code)) {
                existingList.add(accessCode)
                appSettings.saveAccessCodes(ArrayList(existingList))
                accessCodesChannel.send(existingList)
            }
            return existingList
        }


        // Same as refreshUser: the in-memory customer is returned once it is resolved.
        override suspend fun getCustomer(): Customer = initCustomer()


        override fun resetPassword(email: String): Flow<Result2<String>> = resetPasswordFlow(email)


        // TransferBalanceFlow receives this Impl and the collector, and emits the results.
        override fun transferBalance(amount: Double, receiverCardId: Int, transferFromCardId: String): Flow<Result2<PaymentCardBalance?>> {
            return flow {
                TransferBalanceFlow(this@Impl, receiverCardId, amount, transferFromCardId)(this)
            }
        }


        override suspend fun removeFavoriteOrder(orderId: Int) = remote.deleteFavoriteOrder(orderId)

        // A null url is sent as an empty string.
        override suspend fun setFavouriteOrder(orderType: Int, url: String?): OrderHistory {
            return OrderHistoryMapper.toOrderHistory(remote.addFavoriteOrder(orderType, url.orEmpty()), false)
        }


        // Card operations
        override suspend fun addCardByToken(customerCardRequest: AddCardByTokenRequest?): Customer {
            // A null request fails with NullPointerException after the customer is resolved. The
            // mapped customer is returned without being saved or published.
            val customer = initCustomer()
            return remote.addCardByToken(customer.id, customerCardRequest!!).toCustomer()
        }


        // Payment card operations
        override suspend fun getPaymentCardBalances(customerCardId: Int): List<PaymentCardBalance> {
            val customer = initCustomer()
            val balanceResults = remote.getCartItems(customer.id, customerCardId)
            val balances = balanceResults.map { it.toPaymentCardBalance(null) }
            customerCards?.find { it.id == customerCardId } ?: return balances
            val cards = customerCards?.map {
                when(it.id == customerCardId) {
                    // image is set on the copy explicitly so the rendered barcode carries over to
                    // the replacement card.
                    true -> it.copy(balances = balances).also { copy -> copy.image = it.image }
                    else -> it
                }
            } ?: emptyList()
            // Publishes the new list to cardsChannel and persists it through authStore.
            updatePaymentCards(cards)
            return balances
        }


        private val atomicFlag = AtomicBoolean()


        override fun autoReloadGiftCard(
            cardId: Int,
            isEnabled: Boolean,
            autoReloadThreshold: Double,
            autoReloadAmount: Double,
            autoReloadValue: Int
        ) = flow<Result<CustomerCard>> {
            AutoReloadGiftCardFlow(this@Impl, cardId, isEnabled, autoReloadThreshold, autoReloadAmount, autoReloadValue)(this)
        }


        override fun reloadGiftCard(cardId: Int, value: Double, paymentUnit: PaymentData.PaymentUnit) = reloadGiftCardFlow(cardId, value, paymentUnit)


        // Resets every cached piece of customer state and publishes the empty values.
        override fun updateCustomer(customer: Customer) = update(customer)


        // Card data is cleared from the session store and memory. cardsChannel first gets an empty
        // list and is then replaced, so the next getObservableCustomerCards finds no value and
        // loads again. The customer becomes an empty Customer() and is published. Curbside data
        // and delivery addresses are marked not loaded, so they are fetched anew. Because
        // accessCodesChannel now holds an empty list rather than no value,
        // getObservableAccessCodes will not reseed it from settings. deliveryAddressesState and
        // the dispute reasons cache keep their values.
        override suspend fun clearCustomerData() {
            authStore.clearCustomerCards()
            customerCache.hasCustomer()
            accessCodesChannel.trySend(emptyList())
            customerCards = null
            cardsChannel.trySend(emptyList())
            cardsChannel = ConflatedBroadcastChannel()
            cachedFavourites.clear()
            customer = Customer()
            appSettings.clearKeyPoint()
            customerChannel.trySend(customer!!)
            cachedCurbsideData = CachedCurbsideData(null, false)
            isLoaded = false
            deliveryAddresses = null
        }


        // The guest check throws IllegalArgumentException before the request is built. The
        // response's customer gets the current token copied in and is returned without being saved
        // or published.
        override suspend fun addCreditCard(creditCardData: CreditCardData): Customer {
            val customer = initCustomer()
            if (customer.isGuest) {
                throw IllegalArgumentException("Customer should not be guest")
            }
            val request = CardDetailsRequest(
                cardHolderName = creditCardData.cardHolderName,
                cardNumber = creditCardData.cardNumber,
                expDate = creditCardData.expiryMonth + creditCardData.expiryYear,
                cvv = creditCardData.cvv,
                address = BillingAddressRequest(
                    streetName = creditCardData.address,
                    city = creditCardData.city,
                    province = creditCardData.province,
                    country = creditCardData.country,
                    postalCode = creditCardData.postalCode,
                ),
            )
            return remote.updateAccountPreferences(customer.id, request)
                .toCustomer().copy(token = customer.token)
        }


        // addNewCustomerCardToCache renders the barcode when enabled, then updates memory,
        // subscribers and the session store.
        override suspend fun addCustomerCardByProgram(cardId: Int, requestBody: GiftCardRequest): CustomerCard {
            val customer = initCustomer()
            val response = remote.updateCartItem(customer.id, cardId, requestBody)
            val card = response.toCustomerCard()
            addNewCustomerCardToCache(card)
            return card
        }


        @OptIn(InternalCoroutinesApi::class)
        override fun getCustomerCards(forceRefresh: Boolean) = paymentCardsFlow(forceRefresh)

        // toList collects the entire flow and discards the values, so this returns only once the
        // load completes. Any exception from the flow propagates to the caller.
        override suspend fun refreshCardCache() { getCustomerCards(true).toList() }


        // Emits the raw remote.getOrderPage result once for the resolved customer.
        override fun getPaymentCards(forceRefresh: Boolean) = flow {
            val customer = initCustomer()
            emit(remote.getOrderPage(customer.id))
        }


        // Emits the raw remote result once; failures reach the collector as exceptions.
        override fun setAsFavouriteLocation(deliveryId: Int) = flow {
            val customer = initCustomer()
            emit(remote.addFavoriteRestaurant(customer.id, deliveryId))
        }


        // The success value is cast to List<*> before DeleteFavoritesFunction maps it, so a
        // non-list value throws ClassCastException inside the flow.
        override fun deleteFavoriteItem(cardId: Int) =
            toLoadingResultFlow { DeleteFavoriteItemAction(this, cardId)() }.mapSuccess {
                DeleteFavoritesFunction(this@Impl)(it as List<*>)
            }


        // The code whose id equals cardId is dropped locally only when remote.isPaymentValid
        // returns true. Either way the list is saved to app settings and sent to subscribers, so a
        // false result republishes the unchanged list.
        override suspend fun deleteCustomerAccessCode(cardId: Int): List<AccessCode> {
            val customer = initCustomer()
            val isSuccess = remote.isPaymentValid(customer.id, cardId)
            val accessCodes = ArrayList(appSettings.customerAccessCodes)
            if (isSuccess) {
                accessCodes.removeAll { it.id == cardId }
            }
            appSettings.saveAccessCodes(accessCodes)
            accessCodesChannel.trySend(accessCodes)
            return accessCodes
        }


        // The server returns the full address list, which setDeliveryAddresses puts into the state
        // flow, the memory cache and the customer.
        override suspend fun updateDeliveryAddress(
            cardId: Int,
            deliveryAddress: DeliveryAddress
        ): ArrayList<DeliveryAddress> {
            val customer = initCustomer()
            val addresses = remote.getOrdersPage(customer.id, cardId, deliveryAddress.toRequest()).toAddresses()
            setDeliveryAddresses(addresses)
            return addresses
        }


        // splitByBalances goes to the overload's fetchMetadata, includeZeroAmounts and
        // fetchCartCards are both true, and brandId fills that overload's customerId parameter.
        override suspend fun getPaymentMethods(
            splitByBalances: Boolean,
            brandId: Int?
        ) = getAvailablePaymentMethods(
            splitByBalances, true, true,
            brandId
        )


        // Starts as Loading. setDeliveryAddresses moves it to Success and
        // getObservableDeliveryAddresses moves it to an error; clearCustomerData leaves it
        // unchanged.
        val deliveryAddressesState = MutableStateFlow<Result2<List<DeliveryAddress>>>(Result2.Loading)

        val isUpdating = AtomicBoolean()


        // The card is appended without checking ids, so adding the same card twice yields two
        // entries. The barcode is rendered only when card barcodes are enabled in settings.
        suspend fun addNewCustomerCardToCache(card: CustomerCard) {
            if (appSettings.isCardBarcodeEnabled) {
                card.image = renderBarcode(card.number)
            }
            val cards = (customerCards ?: emptyList()).plus(card)
            customerCards = cards
            // Memory is updated first, then listeners, then disk.
            cardsChannel.send(cards)
            authStore.saveCustomerCards(cards)
        }


        override fun getGiftForTransfer(cardProgramId: Int, cardNumber: String) = flow<Result2<Any?>> {
            this.getGiftForTransfer(this@Impl, cardProgramId, cardNumber)
        }


        // Reads barcodeParams on each call, so a settings change applies to the next card. The
        // renderer may return null.
        fun renderBarcode(value: String): Bitmap? {
            val params = appSettings.barcodeParams
            return barcodeGenerator.renderBitmap(value, params)
        }


        // Parameters are renamed here: asset arrives as paymentNonce and is sent as an empty
        // string when null.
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
        ) = sendGiftCardFlow(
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
                    paymentNonce.orEmpty(),
                )


        // Unlike most methods, this one does not call initCustomer. It requires the in-memory
        // customer to be present and not a guest, and otherwise throws IllegalArgumentException.
        // The card leaves the cache only after the remote call succeeds, and the in-memory
        // customer is returned unchanged.
        override suspend fun deleteGiftCard(giftCardId: Int): Customer {
            require(customer != null && !customer!!.isGuest) { "Customer should not be null or guest" }
            val customerId = customer!!.id
            remote.removePaymentCard(customerId, giftCardId)
            removeCustomerCardFromCache(giftCardId)
            return customer!!
        }


        // Resolution order: a memory customer with an id other than -1 is returned as is.
        // Otherwise the cached customer is used when its id is positive or when the token status
        // holds no positive customer id; failing both, the customer is fetched and saved. The
        // condition groups as (cached has a positive id) || (no stored id). Example: with memory
        // and cache empty, stored id 42 fetches customer 42, while stored id 0 yields an empty
        // Customer().
        suspend fun initCustomer(): Customer {
            val current = customer
            if (current != null && current.id != -1) {
                return customer!!
            }
            val cached = customerCache.getCustomer()
            val customerId = appSettings.fcmToken.customerId.takeIf { it > 0 }
            if (cached != null && cached.id > 0 || customerId == null) {
                customer = cached ?: customer ?: Customer()
                return customer!!
            }
            // Falls back to the current or an empty customer when loading fails
            customer = try {
                saveCustomer(remote.getCustomer(customerId))
            } catch (e: Exception) {
                customer ?: Customer()
            }
            return customer!!
        }


        // The guest returned by the server becomes the current customer through saveCustomer,
        // token included.
        override suspend fun createGuest(): Customer {
            val response = remote.getCurrentCustomer()
            return saveCustomer(response)
        }


        override fun sendAuthCode(phone: String) = sendAuthCodeFlow(phone)


        // Requires the in-memory customer to be resolved (not null, id not -1) and throws
        // IllegalArgumentException otherwise; it does not call initCustomer. companyId comes from
        // app settings, and each order is mapped with the onlyCompleted flag.
        override suspend fun getOrdersHistory(
            page: Int,
            pageSize: Int,
            onlyCompleted: Boolean,
        ): List<OrderHistory> {
            val current = customer
            require(current != null && current.id != -1) { "Customer should not be null or with invalid id" }
            val companyId = appSettings.companyId
            val orders = remote.getDeliveryOptions(customer!!.id, companyId, page, pageSize, onlyCompleted)
            return orders.map { toOrderHistory(it, onlyCompleted) }
        }


        // Keeps three copies of the address list in step: the state flow, the memory cache and the
        // customer's own list. The customer copy is skipped when no customer is in memory, and
        // nothing is written to the customer cache.
        fun setDeliveryAddresses(addresses: ArrayList<DeliveryAddress>) {
            deliveryAddressesState.value = Result2.Success(addresses)
            deliveryAddresses = addresses
            customer = customer?.copy(deliveryAddresses = addresses)
        }


        // The first result, even null, is returned on later calls until clearCustomerData resets
        // it. Only the first curbside entry from the server is kept.
        override suspend fun getCurbsideData(locationId: Int): CurbsideData? {
            if (cachedCurbsideData.isRetrieved) {
                return cachedCurbsideData.curbsideData
            }
            // The saved cars are the customer's (customers/{customerId}/curbsides), not the location's.
            val data = remote.getCountries(initCustomer().id)
                .map { it.toCurbsideData() }
                .firstOrNull()
            cachedCurbsideData = CachedCurbsideData(data, true)
            return cachedCurbsideData.curbsideData
        }


        override fun deleteFromFavouriteLocation(locationId: Int) = flow {
            emit(remote.deleteFavoriteRestaurant(initCustomer().id, locationId))
        }


        // A null list is treated as empty, so afterwards the list is non-null and is sent to
        // subscribers before being persisted.
        suspend fun removeCustomerCardFromCache(cardId: Int) {
            customerCards = customerCards.orEmpty().filter { it.id != cardId }.toMutableList()
            customerCards?.let { cardsChannel.send(it) }
            authStore.saveCustomerCards(customerCards.orEmpty())
        }


        // Calls remote.deleteCard with the resolved customer and the card id, and ignores the
        // response. Neither the card list nor the customer is updated.
        override suspend fun fetchPaymentCard(cardId: Int) {
            remote.deleteCard(initCustomer().id, cardId)
        }


        // Requires an in-memory customer whose id is not -1, without calling initCustomer. The
        // response replaces the current customer through saveCustomer.
        override suspend fun changePassword(currentPassword: String, newPassword: String): Customer {
            require(customer != null && customer?.id != -1) { "Customer should not be null or with invalid id" }
            val response = remote.getAccount(
                customer!!.id, ChangePasswordRequest(
                    oldPassword = currentPassword,
                    newPassword = newPassword
                )
            )
            return saveCustomer(response)
        }


        override suspend fun get3dSecureForm(request: CardPaymentRequest): CreditCard3dSecureForm {
            val customer = initCustomer()
            require(customer.isGuest.not()) { "Customer should not be guest" }
            val orderForm = remote.getStoreInfo(customer.id, request)
            // orEmpty turns a null form into an empty string. Example: proceedWithoutForm null
            // with htmlForm "   " yields proceed true, while proceedWithoutForm false stays false
            // even with no form.
            val htmlForm = orderForm.htmlForm.orEmpty()
            // Without an explicit flag, proceed only when no form was returned
            val proceedWithoutForm = orderForm.proceedWithoutForm ?: orderForm.htmlForm.isNullOrBlank()
            return CreditCard3dSecureForm(htmlForm, proceedWithoutForm)
        }


        // Central write path for server customers. The cache's returned value becomes the
        // in-memory customer, its token goes into app settings as the auth token, and the freshly
        // mapped customer is sent to observers. processingMessage is copied only onto the returned
        // value, not onto the stored or published one.
        internal suspend fun saveCustomer(remoteCustomer: CustomerResponse): Customer {
            val newCustomer = remoteCustomer.toCustomer()
            this.customer = customerCache.saveCustomer(newCustomer)
            appSettings.customerSettings.authToken = customer?.token
            customerChannel.send(newCustomer)
            return customer!!.copy(processingMessage = remoteCustomer.processingMessage)
        }


        override suspend fun updatePaymentCards(cards: List<CustomerCard>?) {
            // A null list clears the cache and sends nothing to the channel, and the session store
            // gets an empty list.
            customerCards = cards
            customerCards?.let { cardsChannel.send(it) }
            authStore.saveCustomerCards(cards.orEmpty())
        }


        // processingMessage is sent as existingLoyaltyCardNumber and isOmnisendSubscribe as
        // receiveEmails; a null password goes out as an empty string. The created customer becomes
        // current through saveCustomer.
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
                    email = email,
                    first = firstName,
                    last = lastName,
                    phoneNumber = cellPhone,
                    postalCode = zipCode,
                    birthDate = dateOfBirth,
                    existingLoyaltyCardNumber = processingMessage,
                    receiveEmails = isOmnisendSubscribe,
                    password = password.orEmpty()
                )
            )
            return saveCustomer(response)
        }


        // Only cards already present in cardsChannel are enriched, and when the channel has no
        // value nothing is sent. The enriched list goes to the channel but customerCards is not
        // updated, so memory and subscribers can differ until the next card write. The returned
        // methods are mapped from the same response.
        override suspend fun getAvailablePaymentMethods(fetchMetadata: Boolean, includeZeroAmounts: Boolean, fetchCartCards: Boolean, customerId: Int?): ArrayList<PaymentMethod> {
            val customer = initCustomer()
            val obrOrderItems = remote.getOrderItems(customer.id, includeZeroAmounts, fetchCartCards, customerId)

            // Enrich CustomerCard objects with plan information from the payment response
            val enrichedCards = cardsChannel.valueOrNull?.map { card ->
                val cardResponse = obrOrderItems.firstOrNull { it.cardId == card.id }
                // Missing fields fall back: card id to -1, number to empty, type to "Unknown", the
                // default flag to false and amounts to 0.0. The plan is mapped with the response's
                // program id.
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
                // unchanged.
                enrichedInventories?.let { card.copy(balances = it) } ?: card
            }

            enrichedCards?.let { cardsChannel.send(it) }
            return PaymentMethodMapper.toPaymentMethods(obrOrderItems, fetchMetadata, false)
        }


        override fun startTransferMoney(data: TransferBalanceExceptionData) {
            // The data is only stored in customer settings for later reading; nothing is sent to
            // the server.
            appSettings.customerSettings.recipient = data
        }


        // Needs no customer. The remote call takes cartMenuOnly before orderType. The mapper is
        // asked for metadata, and includeHidden is passed through to it.
        override suspend fun getAvailablePaymentMethods(storeId: Int, orderType: OrderType, cartMenuOnly: Boolean, excludeDisabled: Boolean, includeHidden: Boolean): ArrayList<PaymentMethod> {
            val result = remote.getOrders(storeId, cartMenuOnly, orderType, excludeDisabled)
            return PaymentMethodMapper.toPaymentMethods(result, true, includeHidden)
        }


        // Reads the customer from the cache rather than memory, and with none cached returns false
        // without a request. Local customer data is not cleared here.
        override suspend fun deleteCustomer(): FlagHolder {
            val c = customerCache.getCustomer()
            if (c != null) {
                val cartSummary = remote.deleteCustomer(c.id)
                return FlagHolder(cartSummary.isDeleted)
            }
            return FlagHolder(false)
        }


        // All ids are sent, including zero or negative ones, and the input list is returned
        // unchanged once the call succeeds.
        override suspend fun deleteDisputes(list: List<OrderItemDispute>): List<OrderItemDispute> {
            val ids = list.map { it.disputeId }
            remote.deleteDisputes(ids)
            return list
        }


        // The server list replaces the stored codes entirely and is sent to subscribers.
        override suspend fun getCustomerAccessCodes(): List<AccessCode> {
            val customer = initCustomer()
            val deliveryPoints = remote.getAccessCodes(customer.id)
                .map { AccessCode(it.id, it.code) }
            appSettings.saveAccessCodes(ArrayList(deliveryPoints))
            accessCodesChannel.send(deliveryPoints)
            return deliveryPoints
        }


        // As in updateDeliveryAddress, the server returns the remaining list, which replaces every
        // local copy.
        override suspend fun deleteDeliveryAddress(addressId: Int): ArrayList<DeliveryAddress> {
            val customer = initCustomer()
            val addresses = remote.deleteAddress(customer.id, addressId).toAddresses()
            setDeliveryAddresses(addresses)
            return addresses
        }


        // Unlike the Impl-only overload, this one emits no Loading state and catches nothing, so
        // errors reach the collector as exceptions. It uses the given customerId rather than the
        // in-memory customer. An empty password is sent as null, and postal code and birth date
        // are attached as settings.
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
        ): Flow<Result<Customer>> = flow {
            emit(Result.Success(
                saveCustomer(
                    remote.updateCustomer(
                        customerId,
                        CustomerUpdateRequest(
                            email = email,
                            first = firstName,
                            last = lastName,
                            phoneNumber = phone,
                            birthDate = birthDate,
                            receiveEmails = allowEmails,
                            receiveTexts = allowSms,
                            receivePushes = allowNotifications,
                            password = password.ifEmpty { null }
                        ).apply {
                            addPostalCodeSetting(zipCode)
                            addBirthDateSetting(birthDate)
                        }
                    )
                ))
            )
        }


        // Null arguments are sent as empty strings. With saveToCache false, the mapped customer is
        // returned without touching memory, cache, token or observers.
        override suspend fun changePasswordUnauthorized(
            username: String?,
            verificationCode: String?,
            newPassword: String?,
            saveToCache: Boolean
        ): Customer {
            val requestMapped = remote.createCustomer(
                username.orEmpty(),
                newPassword.orEmpty(),
                verificationCode.orEmpty()
            )
            return if(saveToCache) saveCustomer(requestMapped)
            else {
                requestMapped.toCustomer()
            }
        }


        override suspend fun getDisputeReasons(paymentCardId: Int): List<DisputeReason> {
            // Reasons are fetched once per id and kept for the lifetime of this data source
            if(disputeReasonsCache[paymentCardId] == null) {
                // An empty list is stored too, so the server is not asked again for an id that
                // returned no reasons.
                disputeReasonsCache[paymentCardId] =
                    remote.getDisputes(paymentCardId).map { DisputeReason(it.reason) }
            }

            return disputeReasonsCache[paymentCardId] ?: emptyList()
        }


        // getFavoriteItems(true) supplies the items, and FavoriteOrderItemsMapper turns them into
        // screen items inside the loading result flow.
        override fun getFavorites() =
            loadingResultFlow {
                FavoriteOrderItemsMapper(this).invoke(getFavoriteItems(true))
            }


        // The result is cached as retrieved, so the next getCurbsideData returns it without a
        // request.
        override suspend fun updateCurbsideData(
            cardId: Int,
            customerDeliveryId: Int,
            curbsideVehicle: String?,
            curbsideRegistrationNumber: String?,
            curbsideNote: String?
        ): CurbsideData {
            return remote.addAddress(
                    cardId,
                    customerDeliveryId,
                    curbsideVehicle,
                    curbsideRegistrationNumber,
                    curbsideNote
                ).toCurbsideData().apply {
                cachedCurbsideData = CachedCurbsideData(
                    this,
                    true
                )
            }
        }


        override fun changeDeviceToken(deviceToken: String) =
            flow<Result<Boolean>> { ChangeDeviceTokenFlow(this@Impl, deviceToken)(this) }


        // Each call opens a new subscription, which starts with the current list once the channel
        // holds one.
        override suspend fun getObservableAccessCodes(): Flow<List<AccessCode>> {
            val allowRefresh = false

            // Seed the channel with the access codes stored in the app settings
            if(accessCodesChannel.valueOrNull == null) {
                accessCodesChannel.trySend(appSettings.customerAccessCodes)
            }

            if(allowRefresh) getCustomerAccessCodes()

            return accessCodesChannel.openSubscription().consumeAsFlow()
        }


        // Uses the same cache path as addCustomerCardByProgram: the new card gets a barcode when
        // enabled and is then appended, published and persisted.
        override suspend fun generateGiftCard(
            cardId: Int,
            request: GenerateCardRequest
        ): CustomerCard {
            val customer = initCustomer()

            return remote.updateCart(
                    customer.id,
                    cardId,
                    request
                ).toCustomerCard().also { newCard ->
                addNewCustomerCardToCache(newCard)
            }
        }


        // initCustomer runs even on a cache hit. An empty list from the server is cached like any
        // other, so it is not fetched again until clearCustomerData.
        override suspend fun getDeliveryAddresses(): List<DeliveryAddress> {
            val customerId = initCustomer().id
            val addresses = deliveryAddresses

            if (addresses != null) {
                return addresses
            }

            setDeliveryAddresses(remote.getSavedAddresses(customerId).toAddresses())
            return deliveryAddresses ?: emptyList()
        }


        override fun checkAuthCode(phone: String, code: String): Flow<Result2<Boolean>> = flow {
            CheckAuthCodeCollector(this@Impl, phone, code)(this)
        }


        override fun checkEmail(email: String): Flow<Result2<Boolean>> = flow { CheckEmailCollector(this@Impl, email)(this) }


        // A null address throws NullPointerException. The response holds the full list, which
        // replaces the local copies.
        override suspend fun addDeliveryAddress(address: DeliveryAddress?): ArrayList<DeliveryAddress> {
            val response =
                remote.getAddresses(initCustomer().id, address!!.toRequest())
            val list = response.toAddresses()
            setDeliveryAddresses(list)
            return list
        }


        // Cards are matched by comparing the text of their id with cardId, so a null cardId
        // matches nothing. Example: card 7 with 100 points, cardId "7" and amount 30 leaves 70
        // points, persisted for that card alone. The list is resent to subscribers whether or not
        // a card matched.
        override suspend fun subtractFromLoyaltyCard(cardId: String?, amount: Double) {
            customerCards?.let { cards ->
                cards.find { it.id.toString() == cardId }
                    ?.let { card ->
                        val amountTransact = card.totalAmountInPoints - amount
                        card.totalAmountInPoints = amountTransact
                        authStore.saveCustomerCard(card)
                    }
            }
            customerCards?.let {
                cardsChannel.send(it)
            }
        }


        // Only a token that was registered with the server is deleted there.
        @Throws(UnsupportedEncodingException::class)
        override suspend fun deleteDeviceToken(): Boolean {
            // The stored token status is reset to a new one for the customer before the remote
            // call, so the local token is dropped even if deletion fails. With no token, or one
            // never sent, it returns true without a request.
            appSettings.fcmToken.token?.let {
                if (appSettings.fcmToken.isSentToServer) {
                    val customer = initCustomer()
                    appSettings.fcmToken = FCMTokenStatus(customer.id)
                    Logger.forest.log("Firebase Delete Token")
                    return remote.deleteDeviceToken(customer.id, it)
                }
            }
            return true
        }


        override fun getOpenProviders() = openProvidersFlow()


        // Uses the given customerId directly and caches the result as retrieved for
        // getCurbsideData.
        override suspend fun addCurbsideData(customerId: Int, proxyParam: String?, name: String?, width: String?): CurbsideData {
            val result = remote.createDelivery(customerId, proxyParam, name, width)
            val requestData = result.toCurbsideData()
            cachedCurbsideData =
                CachedCurbsideData(curbsideData = requestData, isRetrieved = true)
            return requestData
        }


        // A null point leaves the list unchanged, and nothing happens while no customer is in
        // memory. The change stays in memory only.
        override fun setDeliveryPoint(deliveryPoint: CustomerDeliveryPoint?) {
            customer = customer?.let {
                it.copy(
                    deliveryPoints = it.deliveryPoints + listOfNotNull(deliveryPoint)
                )
            }
        }


        // The card list is cleared in memory and in the session store, but cardsChannel is not
        // notified, so subscribers keep the last list.
        override suspend fun clearCart() {
            customerCards = null
            authStore.clearCustomerCards()
        }


        // requireNotNull throws IllegalArgumentException for a null payment unit before any
        // request is made.
        override suspend fun getGrabAndGoQrCode(paymentUnit: PaymentData.PaymentUnit?): GrabAndGoQrCode {
            val formRequest = PaymentDataMapper.toPaymentUnitRequest(requireNotNull(paymentUnit))
            val response = remote.submitOrder(formRequest)
            return GrabAndGoQrCode(response.success, response.processingMessage, response.result)
        }


        override fun signInExternal(provider: String, userId: String, accessToken: String, firstName: String, lastName: String, email: String): Flow<Result2<Customer>> = flow {
            SignInExternalFlow(provider, userId, accessToken, firstName, lastName, email, this@Impl)(this)
        }


        override suspend fun getTransactions(processor: Int, workspace: Int, type: Int, amount: Int): List<Transaction> {
            val response = remote.getCategories(processor, workspace, type, amount)
            return response.map { toTransaction(it) }
        }


        // Joda's ISO parser throws IllegalArgumentException for text it cannot parse, which fails
        // the whole getTransactions call.
        private fun toTransaction(orderRsp: TransactionResponse): Transaction {
            val dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(orderRsp.transactionTime)
            return Transaction(orderRsp.id,
                dateTime,
                orderRsp.operationType.orEmpty(),
                orderRsp.operationName.orEmpty(),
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
