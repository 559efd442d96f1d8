/*
 * Defines the remote side of user data access as a suspend interface plus a RetrofitImpl that
 * turns each call into exactly one request on RestaurantApi. Each method either forwards its
 * arguments, packs them into a request object (sometimes after mapping a PaymentUnit or formatting
 * a date), or reduces the API reply to one field such as exists, isValid or isSuccess. Many
 * methods reach an endpoint whose name differs from the method's own, so the network call, not the
 * method name, tells what a method does. RetrofitImpl keeps no state beyond the API client, so
 * within this class no call depends on an earlier one. Nothing here catches, so any exception
 * thrown by an API call reaches the caller.
 */
package com.lorlalin.shared.data.dataSource.user

import annotations.IdList
import app.api2.RestaurantApi
import app.error.ServerError
import com.lorlalin.shared.data.network.model.DisputeResponse
import app.model.CardAmountRequest
import app.model.AccessCodeResponse
import app.model.AutoReloadGiftCardRequest
import app.model.CustomerCardResponse
import app.model.CustomerResponse
import app.model.DeletedResponse
import app.model.DeliveryAddressResponse
import app.model.DisputeReasonResponse
import app.model.GrabAndGoQrCodeResponse
import app.model.OrderHistoryResponse
import app.model.PaymentCardBalanceResponse
import app.model.PaymentMethodResponse
import app.model.TransactionResponse
import app.model.TransferBalanceRequest
import app.model.VehicleResponse
import app.model.store.OrderForm
import app.network.NetworkResponse
import app.promo.ShareWithFriendsResponse
import app.share.request.ShareWithFriendsRequest
import com.lorlalin.shared.util.format2
import com.lorlalin.shared.data.network.model.OpenProvidersResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.data.network.request.CardDetailsRequest
import com.lorlalin.shared.data.network.request.ChangePasswordRequest
import com.lorlalin.shared.data.network.request.CheckAuthCodeRequest
import com.lorlalin.shared.data.network.request.CheckEmailRequest
import com.lorlalin.shared.data.network.request.CheckTemporaryPasswordRequest
import com.lorlalin.shared.data.network.request.CurbsideDataRequest
import com.lorlalin.shared.data.network.request.CustomerDeliveryAddressRequest
import com.lorlalin.shared.data.network.request.CustomerOpenProviderSignUpRequest
import com.lorlalin.shared.data.network.request.CustomerSignInRequest
import com.lorlalin.shared.data.network.request.CustomerSignUpRequest
import com.lorlalin.shared.data.network.request.CustomerUpdateRequest
import com.lorlalin.shared.data.network.request.FeedbackRequest
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.GiftCardRequest
import com.lorlalin.shared.data.network.request.OrderFavoriteRequest
import com.lorlalin.shared.data.network.request.OrderMenuItemIdRequest
import com.lorlalin.shared.data.network.request.Person
import com.lorlalin.shared.data.network.request.PaymentUnitRequest
import com.lorlalin.shared.data.network.request.RegisterTokenRequest
import com.lorlalin.shared.data.network.request.ReloadGiftCardRequest
import com.lorlalin.shared.data.network.request.ResetPasswordRequest
import com.lorlalin.shared.data.network.request.ResetPasswordRequest2
import com.lorlalin.shared.data.network.request.SendAuthCodeRequest
import com.lorlalin.shared.data.network.request.SendDigitalAssetRequest
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentDataMapper
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Date
import org.joda.time.DateTime

/**
 * Every member is a suspend function and must be called from a coroutine or another suspend
 * function. For named-argument calls made through this interface, Kotlin uses the parameter names
 * declared here, even where RetrofitImpl renames them in its override (for example eleventhParam
 * here against restaurantId there, or tenthParam against id).
 */
interface UserDataSourceRemote {
    suspend fun createCustomer(firstName: String, lastName: String, email: String): CustomerResponse
    suspend fun checkEmail(email: String): Boolean
    suspend fun login(email: String, password: String): CustomerResponse
    suspend fun checkTemporaryPassword(email: String, temporaryPassword: String): Boolean
    suspend fun getOpenProviders(deviceId: String): OpenProvidersResponse
    suspend fun loginWithOperator(request: CustomerOpenProviderSignUpRequest): CustomerResponse
    suspend fun getCurrentCustomer(): CustomerResponse
    suspend fun deleteCustomer(customerId: Int): DeletedResponse
    suspend fun getAddress(customerId: Int, zipCode: String): AccessCodeResponse
    suspend fun getAddresses(customerId: Int, request: CustomerDeliveryAddressRequest): List<DeliveryAddressResponse>
    suspend fun getSavedAddresses(customerId: Int): List<DeliveryAddressResponse>
    suspend fun deleteAddress(customerId: Int, paymentMethodId: Int): List<DeliveryAddressResponse>
    suspend fun getOrdersPage(customerId: Int, offset: Int, sessionRequest: CustomerDeliveryAddressRequest): List<DeliveryAddressResponse>
    suspend fun addAddress(customerId: Int, customerDeliveryAddressId: Int, appStoreId: String?, route: String?, receiptNumberFormatId: String?): VehicleResponse
    suspend fun getDeliveryOptions(directionId: Int, serviceId: Int?, customerId: Int, paymentMethodId: Int, isSupport: Boolean ): List<OrderHistoryResponse>
    suspend fun getQuote(directionId: Int, customerId: Int, isSupport: Boolean, let: Double, second: Double, paymentMethodId: Int):  CustomerCardResponse
    suspend fun getDisputes(customerId: Int): List<DisputeReasonResponse>
    suspend fun deleteDisputes(@IdList disputes: List<Int>)
    suspend fun updatePassword(request: CustomerSignUpRequest): CustomerResponse
    suspend fun revokeToken(restartCount: String)
    suspend fun checkAuthCode(email: String, it: String): Boolean
    suspend fun sendAuthCode(email: String): Boolean
    suspend fun isPaymentValid(customerId: Int, customerPaymentMethodId: Int): Boolean
    suspend fun updateCustomer(customerId: Int, request: CustomerUpdateRequest): CustomerResponse

    suspend fun getLocations(sixthParam: Int, locationId: Long?, customerId: Long?): ShareWithFriendsResponse
    suspend fun getDeliveryPoints(buildVersion: String): CustomerResponse
    suspend fun updateDeliverySettings(deliveryPointId: Int, isSelected: Int, price: Int, defaultPrice: Int, seventhParam: String): Boolean
    suspend fun registerDeviceToken(customerId: Int, deviceToken: String): Boolean
    /**
     * The annotation only affects Java callers, since Kotlin has no checked exceptions;
     * RetrofitImpl repeats it on its override.
     */
    @Throws(UnsupportedEncodingException::class)
    suspend fun deleteDeviceToken(customerId: Int, deviceToken: String): Boolean
    /**
     * The positional order of these parameters is not the order in which RetrofitImpl places them
     * into SendDigitalAssetRequest, so check the implementation before reordering or swapping any
     * of the String arguments.
     */
    suspend fun createPayment(time: Date, customerId: Double, createdAt: Currency,
                              currencyCode: Int, type: String, amount: String,
                              eighthParam: String, ninthParam: String, merchantId: String,
                              description: PaymentData.PaymentUnit, customerIp: String): CustomerCardResponse
    suspend fun getStoreInfo(customerId: Int, request: CardPaymentRequest): OrderForm
    suspend fun setFavoriteOrder(ninthParam: List<DisputeResponse>): List<DisputeResponse>
    suspend fun getFavoriteItem(tenthParam: Int): FavoriteOrderItemResponse
    suspend fun getFavorites(): List<FavoriteOrderItemResponse>
    suspend fun deleteFavoriteItem(id: Int): Boolean
    suspend fun getCategories(customerId: Int, restaurantId: Int, flag1: Int, flag2: Int): List<TransactionResponse>
    suspend fun addFavoriteRestaurant(customerId: Int, eleventhParam: Int): List<Any>
    suspend fun deleteFavoriteRestaurant(customerId: Int, customerFavoriteRestaurantId: Int): List<Any>
    suspend fun getOrders(customerId: Int, includeFavoriteOrders: Boolean, includeFavoriteItems: OrderType, includeOtherRestaurants: Boolean): List<PaymentMethodResponse>
    suspend fun updateFavoriteOrder(id: Int, name: String): OrderHistoryResponse
    suspend fun addFavoriteOrder(customerId: Int, name: String): OrderHistoryResponse
    suspend fun deleteFavoriteOrder(id: Int)
    suspend fun createDelivery(deliveryId: Int, deliveryOptionId: String?, appStoreId: String?, route: String?): VehicleResponse
    suspend fun getAccount(customerId: Int, oldPassword: ChangePasswordRequest): CustomerResponse
    suspend fun getCartItems(customerId: Int, directionId: Int): List<PaymentCardBalanceResponse>
    suspend fun getCartResult(customerId: Int, directionId: Int, request: TransferBalanceRequest): NetworkResponse<PaymentCardBalanceResponse, ServerError>
    suspend fun updateAccountPreferences(customerId: Int, card: CardDetailsRequest): CustomerResponse
    suspend fun addCardByToken(customerId: Int, cardDetails: AddCardByTokenRequest): CustomerResponse
    suspend fun addPayment(customerId: Int, customerPaymentMethodId: Int, trayId: Double, unitPrice: PaymentData.PaymentUnit): PaymentCardBalanceResponse
    suspend fun fetchUserDetails(customerId: Int): CustomerResponse

    suspend fun getOrderPage(customerId: Int): List<CustomerCardResponse>
    suspend fun deleteCard(customerId: Int, customerCardId: Int): CustomerResponse
    suspend fun removePaymentCard(customerId: Int, customerPaymentMethodId: Int): List<CustomerCardResponse>
    suspend fun getOrderItems(customerId: Int, startDate: Boolean, endDate: Boolean, page: Int?): List<PaymentMethodResponse>
    suspend fun updateCart(customerId: Int, directionId: Int, request: GenerateCardRequest): CustomerCardResponse
    suspend fun updateCartItem(customerId: Int, customerOrderId: Int, customerOrderItemListRequest: GiftCardRequest): CustomerCardResponse
    suspend fun submitOrder(customerOrderRequest: PaymentUnitRequest): GrabAndGoQrCodeResponse
    suspend fun getAccessCodes(customerId: Int): List<AccessCodeResponse>
    suspend fun getCustomer(customerId: Int): CustomerResponse
    suspend fun getCountries(customerId: Int): List<VehicleResponse>
    suspend fun submitPaymentCard(customerId: Int, request: CardAmountRequest): NetworkResponse<PaymentCardBalanceResponse, ServerError>


    /**
     * Built around the one RestaurantApi it is given. Every override makes a single network call,
     * with at most one request object built before it and one field read after it; there is no
     * caching or retrying.
     */
    class RetrofitImpl(
        private val network: RestaurantApi,
    ): UserDataSourceRemote{


        // The reply of deleteDisputes is discarded, so a caller learns of a failure only if the
        // API call throws.
        override suspend fun deleteDisputes(disputes: List<Int>) {
            network.deleteDisputes(disputes)
        }

        // The list from getDisputes is returned exactly as the API gives it, with no filtering or
        // sorting here.
        override suspend fun getDisputes(customerId: Int): List<DisputeReasonResponse> {
            return network.getDisputes(customerId)
        }

        // run { true } ignores the verifyTwoFactor reply, so this method returns true whenever the
        // call completes and never returns false; any other outcome can only surface as an
        // exception from the call.
        override suspend fun checkAuthCode(email: String, it: String): Boolean {
            return network.verifyTwoFactor(
                CheckAuthCodeRequest(email, it),
            ).run { true }
        }

        // Packs firstName, lastName and email, in that order, into a ResetPasswordRequest and
        // sends it through network.updatePassword; the CustomerResponse from that call is returned
        // unchanged.
        override suspend fun createCustomer(firstName: String, lastName: String, email: String): CustomerResponse {
            return network.updatePassword(
                ResetPasswordRequest(firstName, lastName, email),
            )
        }

        // Only the exists flag of the checkEmail reply is returned; the rest of the response is
        // dropped.
        override suspend fun checkEmail(email: String): Boolean {
            return network.checkEmail(
                CheckEmailRequest(email)
            ).exists
        }

        override suspend fun login(email: String, password: String): CustomerResponse {
            // The credentials go into a CustomerSignInRequest in email, password order, and the
            // API's CustomerResponse is returned without being kept here.
            return network.login(
                CustomerSignInRequest(email, password)
            )
        }

        // The Boolean is the response's IsValid field.
        override suspend fun checkTemporaryPassword(email: String, temporaryPassword: String): Boolean {
            return network.checkTempPassword(
                CheckTemporaryPasswordRequest(email, temporaryPassword)
            ).isValid
        }

        override suspend fun getOpenProviders(deviceId: String): OpenProvidersResponse {
            // deviceId is passed with a "Bearer " prefix as the only argument: a deviceId of "abc"
            // is sent as "Bearer abc".
            return network.getOpenIdProviders(
                "Bearer $deviceId",
            )
        }

        // The sign-up request is handed to the API untouched; no field is checked or filled in
        // here.
        override suspend fun loginWithOperator(request: CustomerOpenProviderSignUpRequest): CustomerResponse {
            return network.loginWithOperator(
                request,
            )
        }

        // The Boolean reflects isSuccess on the response, not whether the item was present
        // beforehand.
        override suspend fun deleteFavoriteItem(id: Int): Boolean {
            return network.deleteFavoriteItem(
                id,
            ).isSuccess
        }

        override suspend fun sendAuthCode(email: String): Boolean {
            // Works the same way as checkAuthCode: let { true } discards the sendTwoFactorCode
            // reply, so the result is true on every normal return and false is never produced.
            return network.sendTwoFactorCode(
                SendAuthCodeRequest(email),
            ).let { true }
        }

        // No customer id is passed from here, so which favorites come back is decided by the API
        // client and server, not by this method.
        override suspend fun getFavorites(): List<FavoriteOrderItemResponse> {
            return network.getFavoriteItems()
        }

        // Calls addFavoriteItem, wrapping the menu item id in an OrderMenuItemIdRequest, and
        // returns the favorite item the API answers with.
        override suspend fun getFavoriteItem(id: Int): FavoriteOrderItemResponse {
            return network.addFavoriteItem(OrderMenuItemIdRequest(id))
        }

        override suspend fun getCurrentCustomer(): CustomerResponse {
            // Calls network.createGuest with no customer id or token from this method and returns
            // the customer it answers with.
            return network.createGuest()
        }

        override suspend fun deleteCustomer(customerId: Int): DeletedResponse {
            // The DeletedResponse is returned untouched; nothing is cleared locally by this
            // method.
            return network.deleteCustomer(customerId)
        }

        override suspend fun addFavoriteRestaurant(customerId: Int, restaurantId: Int): List<Any> {
            // Both ids go to the API in the same order; the untyped List<Any> reply is passed on
            // for the caller to interpret.
            return network.addFavoriteRestaurant(customerId, restaurantId)
        }

        override suspend fun deleteFavoriteRestaurant(customerId: Int, customerFavoriteRestaurantId: Int): List<Any> {
            return network.deleteFavoriteRestaurant(customerId, customerFavoriteRestaurantId)
        }

        override suspend fun getOrders(customerId: Int, includeFavoriteOrders: Boolean, includeFavoriteItems: OrderType, includeOtherRestaurants: Boolean): List<PaymentMethodResponse> {
            // All four arguments go to getPaymentMethods in the same order; includeFavoriteItems
            // is an OrderType value and is forwarded as such, not as a Boolean.
            return network.getPaymentMethods(customerId, includeFavoriteOrders, includeFavoriteItems, includeOtherRestaurants)
        }

        override suspend fun updateFavoriteOrder(id: Int, name: String): OrderHistoryResponse {
            // The new name is wrapped in an OrderFavoriteRequest. Here the favorite order is
            // picked by its own id, while addFavoriteOrder below is keyed by the customer id.
            return network.updateFavoriteOrder(id, OrderFavoriteRequest(name))
        }

        override suspend fun addFavoriteOrder(customerId: Int, name: String): OrderHistoryResponse {
            return network.addFavoriteOrder(customerId, OrderFavoriteRequest(name))
        }

        // The API reply is discarded, so there is no result for the caller to check.
        override suspend fun deleteFavoriteOrder(id: Int) {
            network.deleteFavoriteOrder(id)
        }

        // Sends the whole ChangePasswordRequest received as oldPassword to changePassword for that
        // customer and returns the resulting customer.
        override suspend fun getAccount(customerId: Int, oldPassword: ChangePasswordRequest): CustomerResponse {
            return network.changePassword(customerId, oldPassword)
        }

        // directionId is passed as the second argument of getPaymentCardBalances, after the
        // customer id.
        override suspend fun getCartItems(customerId: Int, directionId: Int): List<PaymentCardBalanceResponse> {
            return network.getPaymentCardBalances(customerId, directionId)
        }

        // The NetworkResponse from transferPaymentCard is returned without inspection, so telling
        // a PaymentCardBalanceResponse outcome from a ServerError one is left to the caller.
        override suspend fun getCartResult(customerId: Int, directionId: Int, request: TransferBalanceRequest): NetworkResponse<PaymentCardBalanceResponse, ServerError> {
            return network.transferPaymentCard(customerId, directionId, request)
        }

        // Sends the card details through network.addCard and returns the customer from its reply.
        override suspend fun updateAccountPreferences(customerId: Int, card: CardDetailsRequest): CustomerResponse {
          return network.addCard(customerId, card)
        }

        override suspend fun addCardByToken(customerId: Int, cardDetails: AddCardByTokenRequest): CustomerResponse {
            return network.addCardByToken(customerId, cardDetails)
        }

        // trayId and unitPrice, after conversion by PaymentDataMapper.toPaymentUnitRequest, become
        // the two fields of a ReloadGiftCardRequest, which is sent to reloadPaymentCard for the
        // given customer and payment method.
        override suspend fun addPayment(customerId: Int, customerPaymentMethodId: Int, trayId: Double, unitPrice: PaymentData.PaymentUnit): PaymentCardBalanceResponse {
            return network.reloadPaymentCard(customerId, customerPaymentMethodId,
                ReloadGiftCardRequest(trayId, PaymentDataMapper.toPaymentUnitRequest(unitPrice)))
        }

        // Logs the customer out on the server, which answers with a new guest customer.
        override suspend fun fetchUserDetails(customerId: Int): CustomerResponse {
            return network.logout(customerId)
        }

        // Returns the cards from getPaymentCards for the customer exactly as the API lists them.
        override suspend fun getOrderPage(customerId: Int): List<CustomerCardResponse> {
            return network.getPaymentCards(customerId)
        }

        override suspend fun deleteCard(customerId: Int, customerCardId: Int): CustomerResponse {
            // Both ids go to deleteCard in the same order, and the CustomerResponse from that call
            // is returned.
            return network.deleteCard(customerId, customerCardId)
        }

        override suspend fun removePaymentCard(customerId: Int, customerPaymentMethodId: Int): List<CustomerCardResponse> {
            // The list from removePaymentCard is handed back as is.
            return network.removePaymentCard(customerId, customerPaymentMethodId)
        }

        override suspend fun getOrderItems(customerId: Int, startDate: Boolean, endDate: Boolean, page: Int?): List<PaymentMethodResponse> {
            // startDate and endDate are Booleans and are forwarded in those positions as flags. A
            // null page is passed through as null rather than being replaced by a default.
            return network.getCustomerPaymentMethods(customerId, startDate, endDate, page)
        }

        override suspend fun updateCart(customerId: Int, directionId: Int, request: GenerateCardRequest): CustomerCardResponse {
            // Calls getCardFromProvider with the customer id, then directionId, then the
            // GenerateCardRequest.
            return network.getCardFromProvider(customerId, directionId, request)
        }

        override suspend fun updateCartItem(customerId: Int, customerOrderId: Int, customerOrderItemListRequest: GiftCardRequest): CustomerCardResponse {
            // customerOrderId and the GiftCardRequest go to addPaymentCardFromProgram unchanged.
            return network.addPaymentCardFromProgram(customerId, customerOrderId, customerOrderItemListRequest)
        }

        override suspend fun getDeliveryOptions(directionId: Int, serviceId: Int?, customerId: Int, paymentMethodId: Int, isSupport: Boolean): List<OrderHistoryResponse> {
            // The fifth API argument is fixed to true, and isSupport follows it as the sixth, so
            // callers cannot change that fixed value through this method.
            return network.getOrders(directionId, serviceId, customerId, paymentMethodId, true, isSupport)
        }

        override suspend fun deleteAddress(customerId: Int, paymentMethodId: Int): List<DeliveryAddressResponse> {
            // paymentMethodId is passed as the second argument of deleteAddress, and the list that
            // call returns is handed back as is.
            return network.deleteAddress(customerId, paymentMethodId)
        }

        override suspend fun getQuote(directionId: Int, customerId: Int, isSupport: Boolean, let: Double, second: Double, paymentMethodId: Int): CustomerCardResponse {
            // directionId and customerId are the first two arguments of updateAutoReload.
            // isSupport, let, second and paymentMethodId are packed, in that order, into an
            // AutoReloadGiftCardRequest.
            return network.updateAutoReload(directionId, customerId, 
                AutoReloadGiftCardRequest(isSupport, let, second, paymentMethodId)
            )
        }

        override suspend fun setFavoriteOrder(ninthParam: List<DisputeResponse>): List<DisputeResponse> {
            // The dispute list goes to submitDisputes, and the API's list comes back unchanged.
            return network.submitDisputes(ninthParam)
        }

        override suspend fun isPaymentValid(customerId: Int, customerPaymentMethodId: Int): Boolean {
            // Returns the Boolean from deleteAccessCode directly, with customerPaymentMethodId as
            // its second argument.
            return network.deleteAccessCode(customerId, customerPaymentMethodId)
        }

        override suspend fun updateCustomer(customerId: Int, request: CustomerUpdateRequest): CustomerResponse {
            return network.updateCustomer(customerId, request)
        }

        override suspend fun updateDeliverySettings(deliveryPointId: Int, isSelected: Int, price: Int, defaultPrice: Int, seventhParam: String): Boolean {
            // FeedbackRequest takes the values in a different order from this method's parameters:
            // seventhParam, price, defaultPrice, then isSelected. Example: calling (5, 1, 40, 30,
            // "ok") sends FeedbackRequest("ok", 40, 30, 1) for point 5, and the API's Boolean is
            // returned as is.
            return network.submitRestaurantFeedback(
                deliveryPointId,
                FeedbackRequest(seventhParam, price, defaultPrice, isSelected),
            )
        }

        override suspend fun getDeliveryPoints(buildVersion: String): CustomerResponse {
            // buildVersion gets the "Bearer " prefix, and the fixed "DeliveryPoints" value is
            // added as the second argument, the same one getCustomer below sends.
            return network.getCustomer(
                "Bearer $buildVersion",
                "DeliveryPoints",
            )
        }

        override suspend fun registerDeviceToken(customerId: Int, deviceToken: String): Boolean {
            // The token travels inside a RegisterTokenRequest and is passed raw, unlike in
            // deleteDeviceToken; only the isSuccess flag of the reply is returned.
            return network.updateDevice(
                customerId,
                RegisterTokenRequest(deviceToken),
            ).isSuccess
        }

        // Kotlin callers are not forced to catch this exception; the declaration only shows up for
        // Java callers.
        @Throws(UnsupportedEncodingException::class)
        override suspend fun deleteDeviceToken(customerId: Int, deviceToken: String): Boolean {
            // The token is URL-encoded as UTF-8 form data before it is passed, so spaces and
            // characters such as slashes are escaped: "a b/c" becomes "a+b%2Fc". The reply is
            // reduced to its isSuccess flag.
            return network.deleteDevice(
                customerId,
                URLEncoder.encode(deviceToken, StandardCharsets.UTF_8.toString()),
            ).isSuccess
        }

        override suspend fun getAddress(customerId: Int, zipCode: String): AccessCodeResponse {
            // zipCode is forwarded as the second argument of addAccessCode, and the single
            // AccessCodeResponse is returned.
            return network.addAccessCode(customerId, zipCode)
        }

        override suspend fun getAddresses(customerId: Int, request: CustomerDeliveryAddressRequest): List<DeliveryAddressResponse> {
            // Posts the CustomerDeliveryAddressRequest to addAddress and returns the list the API
            // sends back.
            return network.addAddress(customerId, request)
        }

        // The three text slots of CurbsideDataRequest take appStoreId, route and
        // receiptNumberFormatId in that order; the id is left out.
        override suspend fun addAddress(customerId: Int, customerDeliveryAddressId: Int, appStoreId: String?, route: String?, receiptNumberFormatId: String?): VehicleResponse {

            return network.updateCurbside(
                customerId,
                customerDeliveryAddressId,
                CurbsideDataRequest(
                    vehiclePlate = appStoreId,
                    vehicleMake = route,
                    otherDetails = receiptNumberFormatId,
                ),
            )
        }

        // Here the same three text slots of CurbsideDataRequest take deliveryOptionId, appStoreId
        // and route, with no id, and the request goes to createCurbside rather
        // than updateCurbside.
        override suspend fun createDelivery(deliveryId: Int, deliveryOptionId: String?, appStoreId: String?, route: String?): VehicleResponse {
            return network.createCurbside(deliveryId, CurbsideDataRequest(
                vehiclePlate = deliveryOptionId,
                vehicleMake = appStoreId,
                otherDetails = route,
            ))
        }

        override suspend fun updatePassword(request: CustomerSignUpRequest): CustomerResponse {
            // Posts the CustomerSignUpRequest to signUp and returns the resulting customer.
            return network.signUp(request)
        }

        // Either id may be null and is forwarded as is: locationId fills companyBrandId and customerId
        // fills restaurantId.
        override suspend fun getLocations(sixthParam: Int, locationId: Long?, customerId: Long?): ShareWithFriendsResponse {
           return network.shareWithFriends(
               sixthParam, ShareWithFriendsRequest(
                  companyBrandId = locationId,
                   restaurantId = customerId,
               )
           )
        }



        override suspend fun getOrdersPage(customerId: Int, offset: Int, sessionRequest: CustomerDeliveryAddressRequest): List<DeliveryAddressResponse> {
            // offset is passed as the second argument of updateAddress, between the customer id
            // and the request.
            return network.updateAddress(customerId, offset, sessionRequest)
        }

        override suspend fun getSavedAddresses(customerId: Int): List<DeliveryAddressResponse> {
            // Returns the customer's addresses from getAddresses without filtering.
            return network.getAddresses(customerId)
        }

        // Joda's DateTime takes the instant of time in the default time zone. The pattern handed
        // to format2 has no zone offset and no fraction of a second, so the sent time carries
        // neither.
        override suspend fun createPayment(time: Date, customerId: Double,
                                           createdAt: Currency, currencyCode: Int,
                                           type: String, amount: String,
                                           eighthParam: String, ninthParam: String,
                                           merchantId: String,
                                           description: PaymentData.PaymentUnit,
                                           customerIp: String): CustomerCardResponse {
            // Values go into SendDigitalAssetRequest by position: currencyCode, customerId (a
            // Double), type, the mapped description, Person(merchantId, ninthParam),
            // Person(eighthParam, amount), the formatted time, the name of createdAt, then
            // customerIp. Swapping two String parameters still compiles but sends the values in
            // the wrong fields.
            return network.sendGift(
             SendDigitalAssetRequest(
                 currencyCode,
                 customerId,
                 type,
                 PaymentDataMapper.toPaymentUnitRequest(description),
                 Person(merchantId, ninthParam),
                 Person(eighthParam, amount),
                 DateTime(time).format2("yyyy-MM-dd'T'HH:mm:ss"),
                 createdAt.name,
                 customerIp,
             )
            )
        }

        override suspend fun revokeToken(restartCount: String) {
            // restartCount is the only value in ResetPasswordRequest2, and the reply of
            // resetPassword is discarded.
            network.resetPassword(
                 ResetPasswordRequest2(restartCount,),
            )
        }

        override suspend fun getCountries(customerId: Int): List<VehicleResponse> {
           // Returns the list from getCurbsides for the customer as is.
           return network.getCurbsides(customerId)
        }

        override suspend fun getStoreInfo(customerId: Int, request: CardPaymentRequest): OrderForm {
            // Sends the CardPaymentRequest to getThreeDsForm and returns the OrderForm it answers
            // with.
            return network.getThreeDsForm(customerId, request)
        }

        override suspend fun getCategories(customerId: Int, restaurantId: Int, flag1: Int, flag2: Int): List<TransactionResponse> {
            // flag1 and flag2 are forwarded in order as the third and fourth arguments of
            // getTransactions.
            return network.getTransactions(customerId, restaurantId, flag1, flag2)
        }

        override suspend fun getCustomer(customerId: Int): CustomerResponse {
            // No endpoint takes the id: GET customers answers the customer whose session token
            // the request carries (a blank Authorization gets the session's bearer).
            return network.getCustomer("", "DeliveryPoints")
        }

        override suspend fun getAccessCodes(customerId: Int): List<AccessCodeResponse> {
            return network.getAccessCodes(customerId)
        }

        override suspend fun submitOrder(customerOrderRequest: PaymentUnitRequest): GrabAndGoQrCodeResponse {
            // Posts the PaymentUnitRequest to createQrCode; no customer id is passed from this
            // method.
            return network.createQrCode(customerOrderRequest)
        }

        override suspend fun submitPaymentCard(customerId: Int, request: CardAmountRequest): NetworkResponse<PaymentCardBalanceResponse, ServerError> {
            // As in getCartResult, the NetworkResponse from fetchPaymentCardBalance is returned
            // without inspection, so handling a ServerError outcome is left to the caller.
            return network.fetchPaymentCardBalance(customerId, request)
        }
    }

}
