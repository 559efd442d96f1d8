package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.PrepareCreditCard3dSecureFormRequest
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.data.ui.CartItem
import com.lorlalin.shared.data.ui.CreditCard3dSecureForm
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.CustomerDeliveryPoint
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.DisputeForm
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.data.ui.FlagHolder
import com.lorlalin.shared.data.ui.GrabAndGoQrCode
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import com.lorlalin.shared.util.BarcodeRenderer
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Methods that return Flow<Result2<*>> deliver their result when the flow is collected. Suspend
 * methods return the value directly.
 */
interface UserDataSource : UserDataSource2, UserDataSourceBase {
    suspend fun getObservableCustomerCards(): Flow<List<CustomerCard>>

    suspend fun verifyCredentials(password: String, phone: String): Boolean

    fun registerDeviceToken(deviceToken: String, payroll: Int, force: Boolean): Flow<Result2<*>>

    suspend fun getCardDetails(locationId: Int, cardId: String): CreditCardData

    fun getOrderHistory(
        orderId: Int?,
        startDate: Long?,
        endDate: Long?,
    ): Flow<Result2<*>>

    suspend fun getCustomerInfo(customerId: Int): Serializable

    fun getCardHistory(
        cardId: String,
        locationId: Int,
        page: Int,
        pageSize: Int,
    ): Flow<Result2<*>>

    suspend fun reloadCard(cardId: String, amount: Double)

    fun getCardFlow(locationId: Int): Flow<Result2<*>>

    fun updateProfile(
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        birthday: String,
        gender: String,
        zipCode: String,
        subscribed: Boolean,
        password: String,
    ): Flow<Result2<*>>

    suspend fun updateFavoriteItems(items: ArrayList<FavoriteOrderItem>): Serializable

    suspend fun observeDeliveryAddresses(forceRefresh: Boolean): Flow<Result2<List<DeliveryAddress>>>

    suspend fun getCustomerCardBalance(cardId: String): Serializable

    fun getCustomerCardFlowByToken(token: String): Flow<Result2<*>>

    fun transferPaymentCardBalance(
        amount: Double,
        customerId: Int,
        transferFromCardId: String,
    ): Flow<Result2<*>>

    suspend fun refreshCardDetails(locationId: Int, cardId: String): CreditCardData

    suspend fun payWithCard(request: CardPaymentRequest): Serializable

    suspend fun getPaymentCardBalances(locationId: Int): List<PaymentCardBalance>

    fun getDeliveryQuote(
        locationId: Int,
        isDelivery: Boolean,
        latitude: Double,
        longitude: Double,
        addressId: Int,
    ): Flow<Result2<*>>

    fun addFunds(
        locationId: Int,
        amount: Double,
        paymentUnit: PaymentData.PaymentUnit,
    ): Flow<Result2<*>>

    suspend fun clearCustomerCache()

    suspend fun submitDispute(form: DisputeForm): Serializable

    suspend fun updateCustomerCard(
        locationId: Int,
        request: GenerateCardRequest,
    ): CustomerCard

    fun getCustomerCards(forceRefresh: Boolean): Flow<Result2<List<CustomerCard>>>

    fun getCardBalance(locationId: Int): Flow<Result2<*>>

    fun getRewards(locationId: Int): Flow<Result2<*>>

    suspend fun deleteDeliveryAddress(addressId: Int): Serializable

    fun updateCustomer(customer: Customer): Flow<Result2<*>>

    suspend fun updateDeliveryAddress(
        customerId: Int,
        address: DeliveryAddress,
    ): Serializable

    suspend fun getOrderSettings(forceRefresh: Boolean, locationId: Int?): Serializable

    fun getPaymentToken(
        locationId: Int,
        cardId: String,
    ): Flow<Result2<*>>

    fun makePayment(
        date: Date,
        amount: Double,
        currency: Currency,
        locationId: Int,
        cardId: String,
        cvv: String,
        orderId: String,
        description: String,
        email: String,
        paymentUnit: PaymentData.PaymentUnit,
        token: String,
    ): Flow<Result2<*>>

    suspend fun getCustomerCard(locationId: Int): Serializable

    fun requestVerificationCode(phone: String): Flow<Result2<*>>

    suspend fun setCardDefault(
        locationId: Int,
        cardId: Int,
        isDefault: Boolean,
    ): Serializable

    suspend fun getDisputeDetails(orderId: Int): Serializable

    fun observeDeliveryPoint(locationId: Int): Flow<Result2<*>>

    suspend fun removeCustomerCard(locationId: Int)

    suspend fun login(phone: String, password: String): Customer

    suspend fun getCreditCard3dSecureForm(request: PrepareCreditCard3dSecureFormRequest): CreditCard3dSecureForm

    suspend fun saveCustomerCards(cards: List<CustomerCard>)

    suspend fun fetchOrderSettings(
        isDelivery: Boolean,
        isPickup: Boolean,
        isCurbside: Boolean,
        locationId: Int?,
    ): Serializable

    fun startTransferMoney(data: TransferBalanceExceptionData)

    suspend fun getMenuForOrderType(
        restaurantId: Int,
        orderType: OrderType,
        includeModifiers: Boolean,
        includeImages: Boolean,
        forceRefresh: Boolean,
    ): Serializable

    suspend fun getFlags(): FlagHolder

    suspend fun updateCartItems(cartItems: List<CartItem>): List<CartItem>

    suspend fun getAccessCodes(): List<AccessCode>

    suspend fun getOrderDetails(orderId: Int): Serializable

    fun registerCustomer(
        locationId: Int,
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        password: String,
        birthday: String,
        zipCode: String,
        subscribed: Boolean,
        acceptedTerms: Boolean,
        smsOptIn: Boolean,
    ): Flow<Result2<*>>

    suspend fun createCustomer(
        phone: String,
        email: String,
        password: String,
        subscribed: Boolean,
    ): Customer

    suspend fun getDisputeReasons(orderId: Int): List<DisputeReason>

    fun getCustomerFlow(): Flow<Result2<*>>

    suspend fun sendGiftCard(
        locationId: Int,
        amount: Int,
        recipientName: String,
        recipientEmail: String,
        message: String,
    ): Serializable

    fun resetPassword(email: String): Flow<Result2<*>>

    suspend fun syncCustomer(): Any?

    suspend fun addCustomerCard(
        locationId: Int,
        request: AddCardByTokenRequest,
    ): CustomerCard

    suspend fun getDeliveryAddresses(): List<DeliveryAddress>

    suspend fun saveDeliveryAddress(address: DeliveryAddress): Serializable

    /**
     * Kotlin has no checked exceptions. This annotation only declares the exception for Java
     * callers.
     */
    @Throws(UnsupportedEncodingException::class)
    suspend fun hasSavedCardToken(): Boolean

    fun refreshCustomerFlow(): Flow<Result2<*>>

    suspend fun createPaymentCard(
        locationId: Int,
        cardNumber: String,
        cardHolder: String,
        expiryDate: String,
    ): Serializable

    fun setDeliveryPoint(deliveryPoint: CustomerDeliveryPoint)

    fun checkEmailAvailability(email: String): Flow<Result2<*>>

    suspend fun rateOrder(
        orderId: Int,
        foodRating: Int,
        serviceRating: Int,
        deliveryRating: Int,
    ): Serializable

    suspend fun withdrawFromCard(cardId: String, amount: Double)

    fun verifyPhone(phone: String, code: String): Flow<Result2<*>>

    suspend fun getGrabAndGoQrCode(paymentUnit: PaymentData.PaymentUnit): GrabAndGoQrCode

    suspend fun clearCart()

    /**
     * This class keeps customer, cards, addresses, favourites and dispute reasons in memory for
     * its own lifetime, alongside the local and remote sources.
     */
    class Impl(
        private val localSource: UserSessionSource,
        private val networkSource: UserDataSourceRemote,
        private val customerStorage: CustomerCache,
        private val barcodeGenerator: BarcodeRenderer,
        private val settings: AppSettings,
        private val itemConverter: OrderedItemMapper,
    ) : BaseDataSource(),
        UserDataSource {

        // The isRetrieved flag separates "fetched, and there was no curbside data" from "not
        // fetched yet". A null curbsideData alone cannot show that.
        data class CachedCurbsideData(val curbsideData: CurbsideData?, val isRetrieved: Boolean)

        private var customer: Customer? = null

        private var isDataLoaded = false

        private var deliveryAddresses: List<DeliveryAddress>? = null

        // A conflated channel keeps only the latest customer. Each new subscriber first gets that
        // value, then later updates.
        private val customerChannel = ConflatedBroadcastChannel<Customer>()

        private val accessCodesChannel = ConflatedBroadcastChannel<List<AccessCode>>()

        // Starts as Loading, so collectors see a loading state before any card result exists.
        private val stateFlow = MutableStateFlow<Result2<List<CustomerCard>>>(Result2.Loading)

        // valueOrNull is null until the first card list is sent. getObservableCustomerCards uses
        // that to decide whether to fetch.
        private var cardsChannel = ConflatedBroadcastChannel<List<CustomerCard>>()

        // This is read in getObservableCustomerCards to avoid starting a second fetch while one is
        // marked as running.
        private val isRefreshing = AtomicBoolean(false)

        private val mutex = Mutex()

        // The value (null, false) marks curbside data as not retrieved yet.
        private var cachedCurbsideData = CachedCurbsideData(null, false)

        private val cachedFavourites = ArrayList<FavoriteOrderItem>()

        private val disputeReasonsCache = HashMap<Int, List<DisputeReason>>()

        init {
            // Loads the stored customer and publishes it to observers.
            GlobalScope.launch {
                // This runs asynchronously on GlobalScope. Until it finishes, customer stays null
                // for any reader of this instance.
                customer = loadCustomer()
                customerChannel.send(customer!!)
            }
        }

        override suspend fun getObservableCustomerCards(): Flow<List<CustomerCard>> {
            // Fetches only when no card list has been published yet and no refresh is flagged.
            // Otherwise the channel's latest value is replayed to the new collector without a
            // network call.
            if (cardsChannel.valueOrNull == null && !isRefreshing.get()) {
                // collect suspends until the getCustomerCards flow completes, so the caller waits
                // for the whole fetch before it gets the flow back. A result that is neither
                // success nor failure leaves customerCards as it was.
                getCustomerCards(forceRefresh = true).collect { cards ->
                    cards.onSuccess { customerCards = it }
                        .onFailure { customerCards = null }
                    // A failure sets customerCards to null, so nothing is sent and valueOrNull
                    // stays null. The next call then tries the fetch again.
                    customerCards?.let { cardsChannel.send(it) }
                }
            }
            return cardsChannel.asFlow()
        }

        // This holds the last card result collected in getObservableCustomerCards. It is null
        // after a failed fetch.
        private var customerCards: List<CustomerCard>? = null

        override suspend fun verifyCredentials(
            password: String,
            phone: String,
        ): Boolean = networkSource.checkTemporaryPassword(password, phone)

        override fun registerDeviceToken(
            deviceToken: String,
            payroll: Int,
            force: Boolean
        ): Flow<Result2<*>> = settings.getDeviceTokenInfo().run {
            // The same token was already sent for this customer, so no new registration is needed.
            if (customerId == payroll && force && token != null && isSentToServer && token == deviceToken) {
                // The success value is the stored device token info itself, not a server response,
                // so collectors get a different payload on this path.
                flow { emit(Result2.Success(this@run)) }
            } else {
                // The flow is cold. The network registration runs once per collection, not when
                // this method is called.
                flow { emit(networkSource.registerDeviceToken(deviceToken)) }
            }
        }

        companion object {
            /**
             * This is declared as an extension on Impl inside the companion so it can reach the
             * private itemConverter and settings of a given instance.
             */
            private fun UserDataSource.Impl.mapFavoriteOrderItems(items: List<FavoriteOrderItemResponse>): ArrayList<FavoriteOrderItem> {
                // Copies the mapped list into an ArrayList to match the return type.
                return ArrayList(items
                    .map {
                        // Only the first digital asset is used, and imageLink wins over imageUrl.
                        // The value is an empty string when there is no asset or neither link is
                        // set.
                        val imageUrl = it.menuItem.menuItem?.digitalAssets?.firstOrNull()?.let { asset ->
                            asset.imageLink ?: asset.imageUrl
                        } ?: ""
                        // Missing ids become -1, a missing calorie count becomes 0, and missing
                        // names become empty strings. The calorie setting is read once per item
                        // while mapping, so a later change to it does not update items already
                        // mapped.
                        FavoriteOrderItem(
                            it.id,
                            it.restaurantId,
                            it.menuItem.menuItemId ?: (-1),
                            itemConverter.map(it.menuItem),
                            imageUrl,
                            it.menuItem.totalPrice,
                            it.menuItem.price?.calCount ?: 0,
                            it.restaurantName ?: "",
                            it.brand?.name ?: "",
                            settings.showCalories(),
                            it.menuItem.menuItemGroupId ?: (-1),
                            it.menuItem
                        )
                    })
            }
        }
    }
}
