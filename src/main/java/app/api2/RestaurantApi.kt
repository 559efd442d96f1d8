/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each suspending method stands
 * for one request whose verb and relative path come from its annotation. Retrofit builds the
 * implementation at runtime: @Path values fill the braces in the path, @Query values become URL
 * parameters, @Header values become request headers, and @Body objects are serialized by the
 * converter the Retrofit instance was built with. The response body is converted back into the
 * declared return type. The endpoints cover store discovery, customer accounts and sign-in,
 * payment cards and methods, addresses and curbside vehicles, menus, favorites, disputes and the
 * order lifecycle. Nothing here keeps state between calls.
 */
package app.api2

import app.model.AccessCodeResponse
import app.model.AutoReloadGiftCardRequest
import app.model.CardAmountRequest
import app.model.CheckEmailResponse
import app.model.CheckTempPasswordResponse
import app.model.ClientAppDetailsResponse
import app.model.CurbsideNotificationResponse
import app.model.CustomerCardResponse
import app.model.CustomerResponse
import app.model.DeletedResponse
import app.model.DeliveryAddressResponse
import app.model.DeliveryPoint2
import app.model.DisputeReasonResponse
import app.model.FaqGroupResponse
import app.model.GrabAndGoQrCodeResponse
import app.model.ItemAvailabilityCheckResponse
import app.model.LocationResponse
import app.model.MenuResponse
import app.model.MenuResponse2
import app.model.ModifierGroup
import app.model.OrderHistoryResponse
import app.model.OrderItemAvailabilityResponse
import app.model.PaymentCardBalanceResponse
import app.model.PaymentMethodResponse
import app.model.RewardsAndOffersResponse
import app.model.ScanResponse
import app.model.SimpleTableOrderResponse
import app.model.SuccessResponse
import app.model.TableOrderResponse
import app.model.TransactionResponse
import app.model.TransferBalanceRequest
import app.model.VehicleResponse
import app.model.store.BrandStatus
import app.model.store.OrderForm
import app.model.store.StoreDetails
import app.network.NetworkResponse
import app.error.ServerError
import app.promo.ShareWithFriendsResponse
import app.share.request.ShareWithFriendsRequest
import app.types2.UnitSingleton

import com.lorlalin.shared.data.network.model.DisputeResponse
import com.lorlalin.shared.data.network.model.NutritionResponse
import com.lorlalin.shared.data.network.model.OpenProvidersResponse
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.favorite.FavoriteOrderItemResponse
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.data.network.request.AppFlagsRequest
import com.lorlalin.shared.data.network.request.BeaconInfoRequest
import com.lorlalin.shared.data.network.request.BeaconOrderRequest
import com.lorlalin.shared.data.network.request.CalcTotalRequest
import com.lorlalin.shared.data.network.request.CardDetailsRequest
import com.lorlalin.shared.data.network.request.CardPaymentRequest
import com.lorlalin.shared.data.network.request.ChangePasswordRequest
import com.lorlalin.shared.data.network.request.CheckAuthCodeRequest
import com.lorlalin.shared.data.network.request.CheckEmailRequest
import com.lorlalin.shared.data.network.request.CheckTemporaryPasswordRequest
import com.lorlalin.shared.data.network.request.ClientAppTableCheckRequest
import com.lorlalin.shared.data.network.request.CreateOrderRequest
import com.lorlalin.shared.data.network.request.CurbsideDataRequest
import com.lorlalin.shared.data.network.request.CurbsideOrderRequest
import com.lorlalin.shared.data.network.request.CustomerDeliveryAddressRequest
import com.lorlalin.shared.data.network.request.CustomerOpenProviderSignUpRequest
import com.lorlalin.shared.data.network.request.CustomerSignInRequest
import com.lorlalin.shared.data.network.request.CustomerSignUpRequest
import com.lorlalin.shared.data.network.request.CustomerUpdateRequest
import com.lorlalin.shared.data.network.request.DeliveryAddressRequest
import com.lorlalin.shared.data.network.request.DeliveryOrderRequest
import com.lorlalin.shared.data.network.request.FeedbackRequest
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.network.request.GetMyCheckRequest
import com.lorlalin.shared.data.network.request.GetOrderOffersRequest
import com.lorlalin.shared.data.network.request.GiftCardRequest
import com.lorlalin.shared.data.network.request.ItemAvailabilityCheckRequest
import com.lorlalin.shared.data.network.request.OrderCheckInRequest
import com.lorlalin.shared.data.network.request.OrderFavoriteRequest
import com.lorlalin.shared.data.network.request.OrderItemsAvailabilityRequest
import com.lorlalin.shared.data.network.request.OrderMenuItemIdRequest
import com.lorlalin.shared.data.network.request.PaymentDataRequest
import com.lorlalin.shared.data.network.request.PaymentUnitRequest
import com.lorlalin.shared.data.network.request.RegisterTokenRequest
import com.lorlalin.shared.data.network.request.ReloadGiftCardRequest
import com.lorlalin.shared.data.network.request.ResetPasswordRequest
import com.lorlalin.shared.data.network.request.ResetPasswordRequest2
import com.lorlalin.shared.data.network.request.SendAuthCodeRequest
import com.lorlalin.shared.data.network.request.SendDigitalAssetRequest
import com.lorlalin.shared.data.network.request.TimeslotRequest

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RestaurantApi {

    /**
     * Sends the whole list of beacon readings as one serialized array body and reads back a list
     * of stores. An empty list is still serialized and sent.
     */
    @POST("beacons/brands/search")
    suspend fun searchBrands(@Body beaconList: List<BeaconInfoRequest>): List<StoreDetails>

    /**
     * Every parameter is nullable, and Retrofit leaves out any query parameter whose value is
     * null. Passing only brandId = 4 therefore requests clientapps/details?brandId=4 with no
     * coordinates or ingredient flag.
     */
    @GET("clientapps/details")
    suspend fun getRestaurantDetails(
        @Query("brandId") brandId: Int?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("includeIngredients") includeIngredients: Boolean?
    ): ClientAppDetailsResponse

    /**
     * The push token travels in the body here, while deleteDevice below sends it as a query
     * parameter, which Retrofit URL-encodes.
     */
    @PUT("customers/{customerId}/devices")
    suspend fun updateDevice(@Path("customerId") customerId: Int, @Body pushNotificationToken: RegisterTokenRequest): SuccessResponse

    @DELETE("customers/{customerId}/devices")
    suspend fun deleteDevice(@Path("customerId") customerId: Int, @Query("token") token: String): SuccessResponse

    @GET("customers/favoriteItems")
    suspend fun getFavoriteItems(): List<FavoriteOrderItemResponse>

    /**
     * None of the three favoriteItems methods puts a customerId in the path; only
     * deleteFavoriteItem carries an id, and that id is the favorite's own.
     */
    @POST("customers/favoriteItems")
    suspend fun addFavoriteItem(@Body orderItem: OrderMenuItemIdRequest): FavoriteOrderItemResponse

    @DELETE("customers/favoriteItems/{favoriteItemId}")
    suspend fun deleteFavoriteItem(@Path("favoriteItemId") favoriteItemId: Int): SuccessResponse

    @GET("clientapps/faq/topics")
    suspend fun getFaqTopics(): List<FaqGroupResponse>

    /**
     * distance, addressId and limit are non-null Ints, so they are always sent, and targetTime is
     * dropped when null. For example, distance=10, targetTime=null, addressId=3, limit=5 gives
     * locations/delivery?distance=10&addressId=3&limit=5. getDeliveryLocations uses the same path
     * with POST and a body, so the verb alone decides which operation the server runs.
     */
    @GET("locations/delivery")
    suspend fun getDeliveryOptions(
        @Query("distance") distance: Int,
        @Query("targetTime") targetTime: String?,
        @Query("addressId") addressId: Int,
        @Query("limit") limit: Int
    ): List<LocationResponse>

    @GET("locations/{locationId}/deliveryPoints")
    suspend fun getDeliveryPoints(@Path("locationId") locationId: Int): List<DeliveryPoint2>

    /**
     * The customer id goes in the path and the changed fields go in the body. The result is the
     * full CustomerResponse, not a success flag.
     */
    @PUT("customers/{customerId}/update")
    suspend fun updateCustomer(@Path("customerId") customerId: Int, @Body updateRequest: CustomerUpdateRequest): CustomerResponse

    /**
     * This uses the locations prefix, while getMenuItemByScanCode below uses the restaurants
     * prefix, even though both bind a path value named restaurantId. Copy each path exactly as
     * written.
     */
    @GET("locations/{restaurantId}/menuItems/{menuItemId}/nutritionFacts")
    suspend fun getNutritionFacts(
        @Path("restaurantId") restaurantId: Int,
        @Path("menuItemId") menuItemId: Int
    ): List<NutritionResponse>

    /**
     * scanCode is a String path value, which Retrofit URL-encodes by default. A code such as A/B
     * is sent as A%2FB and stays one path segment.
     */
    @GET("restaurants/{restaurantId}/menuItems/scancodes/{scanCode}")
    suspend fun getMenuItemByScanCode(
        @Path("restaurantId") restaurantId: Int,
        @Path("scanCode") scanCode: String
    ): ScanResponse

    /**
     * The balance flag is fixed inside the path literal, so customerId 12 always requests
     * customers/12/paymentCards?includeCardBalance=true. Callers cannot turn balances off through
     * this method.
     */
    @GET("customers/{customerId}/paymentCards?includeCardBalance=true")
    suspend fun getPaymentCards(@Path("customerId") customerId: Int): List<CustomerCardResponse>

    /**
     * Both the customer and the card are identified in the path. The auto-reload settings replace
     * the current ones through PUT, and the updated card comes back.
     */
    @PUT("customers/{customerId}/paymentCards/{cardId}/autoReload")
    suspend fun updateAutoReload(
        @Path("customerId") customerId: Int,
        @Path("cardId") cardId: Int,
        @Body autoReload: AutoReloadGiftCardRequest
    ): CustomerCardResponse

    /**
     * No customer or card id appears in the path; everything about the gift is carried in the
     * SendDigitalAssetRequest body.
     */
    @POST("paymentCards/sendGift")
    suspend fun sendGift(@Body sendGiftRequest: SendDigitalAssetRequest): CustomerCardResponse

    /**
     * Adds a card under a card program using the GiftCardRequest body. getCardFromProvider below
     * uses the same program path but a GenerateCardRequest body, and also fixes
     * includeCardBalance=true in its path.
     */
    @POST("customers/{customerId}/paymentCards/paymentCardPrograms/{programId}/add")
    suspend fun addPaymentCardFromProgram(
        @Path("customerId") customerId: Int, @Path("programId") programId: Int, @Body info: GiftCardRequest
    ): CustomerCardResponse

    @POST("customers/{customerId}/paymentCards/paymentCardPrograms/{programId}/cards/getFromProvider?includeCardBalance=true")
    suspend fun getCardFromProvider(
        @Path("customerId") customerId: Int,
        @Path("programId") programId: Int,
        @Body info: GenerateCardRequest
    ): CustomerCardResponse

    /**
     * Unlike the other card mutations, a reload returns a PaymentCardBalanceResponse rather than
     * the card itself.
     */
    @POST("customers/{customerId}/paymentCards/{cardId}/reload")
    suspend fun reloadPaymentCard(
        @Path("customerId") customerId: Int,
        @Path("cardId") cardId: Int,
        @Body info: ReloadGiftCardRequest
    ): PaymentCardBalanceResponse

    @GET("paymentCardPrograms/{programId}/customers/{customerId}/offers")
    suspend fun getPaymentCardProgramOffers(
        @Path("programId") programId: Int,
        @Path("customerId") customerId: Int,
        @Query("locationId") locationId: Int?
    ): RewardsAndOffersResponse

    /**
     * Path values are bound by name, not by position. That is why customerId can come first in the
     * parameters while restaurantId comes first in the path.
     */
    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/offers")
    suspend fun getOrderOffers(
        @Path("customerId") customerId: Int,
        @Path("restaurantId") restaurantId: Int,
        @Body request: GetOrderOffersRequest
    ): RewardsAndOffersResponse

    /**
     * Unlike most methods here, this returns NetworkResponse typed with the balance payload and
     * ServerError, and fetchPaymentCardBalance below does the same. Callers handle the outcome
     * through that wrapper, while the other methods return the body type directly.
     */
    @PUT("customers/{customerId}/paymentCards/{cardId}/transfer")
    suspend fun transferPaymentCard(
        @Path("customerId") customerId: Int, @Path("cardId") cardId: Int, @Body info: TransferBalanceRequest
    ): NetworkResponse<PaymentCardBalanceResponse, ServerError>

    @POST("customers/{customerId}/paymentCards/balance")
    suspend fun fetchPaymentCardBalance(
        @Path("customerId") customerId: Int,
        @Body cardInfo: CardAmountRequest
    ): NetworkResponse<PaymentCardBalanceResponse, ServerError>

    /**
     * offset and limit are nullable and are omitted when null, which lets the server use its
     * defaults. Asking for the third page of 10 means passing offset=20, limit=10, which gives
     * ...?offset=20&limit=10.
     */
    @GET("paymentCardPrograms/{programId}/customers/{customerId}/transactions")
    suspend fun getTransactions(
        @Path("programId") programId: Int,
        @Path("customerId") customerId: Int,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?
    ): List<TransactionResponse>

    @GET("customers/{customerId}/paymentCards/{cardId}/balances")
    suspend fun getPaymentCardBalances(
        @Path("customerId") customerId: Int, @Path("cardId") cardId: Int
    ): List<PaymentCardBalanceResponse>

    /**
     * DELETE returns a list of CustomerCardResponse rather than a single result, so callers get a
     * whole card list back from the removal.
     */
    @DELETE("customers/{customerId}/paymentCards/{cardId}/remove")
    suspend fun removePaymentCard(
        @Path("customerId") customerId: Int, @Path("cardId") cardId: Int
    ): List<CustomerCardResponse>

    /**
     * Query keys are sent exactly as written, so the includePaymentCardProgram parameter goes out
     * under the all-lowercase key includepaymentcardprogram. brandId is omitted when null, but the
     * two Boolean flags are always sent.
     */
    @GET("customers/{customerId}/paymentMethods")
    suspend fun getCustomerPaymentMethods(
        @Path("customerId") customerId: Int,
        @Query("includeBalances") includeBalances: Boolean,
        @Query("includepaymentcardprogram") includePaymentCardProgram: Boolean,
        @Query("brandId") brandId: Int?
    ): List<PaymentMethodResponse>

    /**
     * Whatever string is passed as userEmail is sent as the Authorization header of this single
     * request. customerInfo fills the include query parameter.
     */
    @GET("customers")
    suspend fun getCustomer(@Header("Authorization") userEmail: String, @Query("include") customerInfo: String): CustomerResponse

    // User Locations
    @GET("customers/{customerId}/addresses")
    suspend fun getAddresses(@Path("customerId") customerId: Int): List<DeliveryAddressResponse>

    /**
     * Each address mutation here (update, add, delete) returns the customer's address list as a
     * List<DeliveryAddressResponse>, not just the changed entry.
     */
    @PUT("customers/{customerId}/addresses/{addressId}")
    suspend fun updateAddress(
        @Path("customerId") customerId: Int, @Path("addressId") addressId: Int, @Body address: CustomerDeliveryAddressRequest
    ): List<DeliveryAddressResponse>

    @POST("customers/{customerId}/addresses")
    suspend fun addAddress(
        @Path("customerId") customerId: Int,
        @Body request: CustomerDeliveryAddressRequest
    ): List<DeliveryAddressResponse>

    @DELETE("customers/{customerId}/addresses/{addressId}")
    suspend fun deleteAddress(
        @Path("customerId") customerId: Int, @Path("addressId") addressId: Int
    ): List<DeliveryAddressResponse>

    @GET("customers/{customerId}/curbsides")
    suspend fun getCurbsides(@Path("customerId") customerId: Int): List<VehicleResponse>

    /**
     * Creating and updating a curbside vehicle share the CurbsideDataRequest body. The update adds
     * curbsideId to the path and uses PUT instead of POST.
     */
    @POST("customers/{customerId}/curbsides")
    suspend fun createCurbside(
        @Path("customerId") customerId: Int,
        @Body request: CurbsideDataRequest
    ): VehicleResponse

    @PUT("customers/{customerId}/curbsides/{curbsideId}")
    suspend fun updateCurbside(
        @Path("customerId") customerId: Int,
        @Path("curbsideId") curbsideId: Int,
        @Body request: CurbsideDataRequest
    ): VehicleResponse

    @POST("locations/delivery")
    suspend fun getDeliveryLocations(@Body deliveryAddressRequest: DeliveryAddressRequest): List<LocationResponse>

    // Authentication
    @PUT("customers/login")
    suspend fun login(@Body loginRequest: CustomerSignInRequest): CustomerResponse

    /**
     * signUp posts a CustomerSignUpRequest, while loginWithOperator puts a
     * CustomerOpenProviderSignUpRequest. Both return the same CustomerResponse as login.
     */
    @POST("customers/signup")
    suspend fun signUp(@Body signUpRequest: CustomerSignUpRequest): CustomerResponse

    @PUT("customers/oplogin")
    suspend fun loginWithOperator(@Body loginRequest: CustomerOpenProviderSignUpRequest): CustomerResponse

    @PUT("customers/{customerId}/logout?createGuest=true")
    suspend fun logout(@Path("customerId") customerId: Int): CustomerResponse

    /**
     * There are no parameters at all; Retrofit sends this POST with an empty body.
     */
    @POST("customers/guest")
    suspend fun createGuest(): CustomerResponse


    /**
     * reservationId is a String path value, unlike the Int ids elsewhere, and Retrofit URL-encodes
     * it before inserting it.
     */
    @DELETE("restaurants/{restaurantId}/customers/{customerId}/reservations/{reservationId}")
    suspend fun deleteReservation(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Path("reservationId") reservationId: String
    ): UnitSingleton

    @GET("clientapps/offers")
    suspend fun getOffers(
        @Query("includeIngredients") includeIngredients: Boolean?
    ): MenuResponse2

    /**
     * The same orders/{orderId}/favorite path serves three methods: PUT updates, POST adds and
     * DELETE removes. Each returns the OrderHistoryResponse for that order.
     */
    @PUT("orders/{orderId}/favorite")
    suspend fun updateFavoriteOrder(
        @Path("orderId") orderId: Int, @Body body: OrderFavoriteRequest
    ): OrderHistoryResponse

    @POST("orders/{orderId}/favorite")
    suspend fun addFavoriteOrder(@Path("orderId") orderId: Int, @Body body: OrderFavoriteRequest): OrderHistoryResponse

    @DELETE("orders/{orderId}/favorite")
    suspend fun deleteFavoriteOrder(@Path("orderId") orderId: Int): OrderHistoryResponse

    @HTTP(method = "DELETE", path = "disputes", hasBody = true)
    suspend fun deleteDisputes(@Body ids: List<Int>): UnitSingleton

    /**
     * The list is posted as one array body, and the server's list of DisputeResponse is read back.
     */
    @POST("disputes")
    suspend fun submitDisputes(@Body disputes: List<DisputeResponse>): List<DisputeResponse>

    @GET("disputes")
    suspend fun getDisputes(@Query("restaurantId") restaurantId: Int): List<DisputeReasonResponse>

    /**
     * Every parameter is non-null, so orderType and includeIngredients are always sent.
     * getOptionGroups below drops orderType when it is null.
     */
    @GET("locations/{restaurantId}/menus")
    suspend fun getMenus(
        @Path("restaurantId") restaurantId: Int,
        @Query("orderType") orderType: String,
        @Query("includeIngredients") includeIngredients: Boolean
    ): List<MenuResponse>

    @GET("locations/{restaurantId}/optionGroups")
    suspend fun getOptionGroups(
        @Path("restaurantId") restaurantId: Int, @Query("orderType") orderType: String?
    ): List<ModifierGroup>

    /**
     * Every filter is nullable, and null ones are dropped. Passing only filter = "x" and brandId =
     * "3" gives locations?filter=x&brandId=3, with no bounding box or customer position. brandId
     * is a String here, while other methods take it as an Int.
     */
    @GET("locations")
    suspend fun getLocations(
        @Query("filter") filter: String?,
        @Query("northeastLat") northeastLat: Double?,
        @Query("northeastLong") northeastLong: Double?,
        @Query("southwestLat") southwestLat: Double?,
        @Query("southwestLong") southwestLong: Double?,
        @Query("customerLat") customerLat: Double?,
        @Query("customerLong") customerLong: Double?,
        @Query("brandId") brandId: String?,
        @Query("includeFields") includeFields: String?
    ): List<LocationResponse>

    @GET("locations/{restaurantId}")
    suspend fun getRestaurant(@Path("restaurantId") restaurantId: Int): LocationResponse

    // Payment Methods
    @GET("locations/{restaurantId}/paymentmethods")
    suspend fun getPaymentMethods(
        @Path("restaurantId") restaurantId: Int,
        @Query("defaultOnly") defaultOnly: Boolean,
        @Query("orderType") orderType: OrderType,
        @Query("includeBalances") includeBalances: Boolean
    ): List<PaymentMethodResponse>

    /**
     * Posts the card payment data and reads back an OrderForm instead of a customer or order.
     */
    @POST("customers/{customerId}/cards/3DSform")
    suspend fun getThreeDsForm(
        @Path("customerId") customerId: Int, @Body cardInfo: CardPaymentRequest
    ): OrderForm

    /**
     * addCard sends raw card details, while addCardByToken further down sends a token request.
     * Both return the updated CustomerResponse.
     */
    @POST("customers/{customerId}/cards")
    suspend fun addCard(@Path("customerId") customerId: Int, @Body cardInfo: CardDetailsRequest): CustomerResponse

    @PUT("customers/{customerId}/changePassword")
    suspend fun changePassword(
        @Path("customerId") customerId: Int, @Body changePasswordRequest: ChangePasswordRequest
    ): CustomerResponse

    /**
     * The card to delete is identified only by path values, and the customer comes back
     * afterwards.
     */
    @DELETE("customers/{customerId}/cards/{cardId}")
    suspend fun deleteCard(@Path("customerId") customerId: Int, @Path("cardId") cardId: Int): CustomerResponse

    /**
     * Removes the customer and returns a DeletedResponse rather than a CustomerResponse.
     */
    @DELETE("customers/{customerId}")
    suspend fun deleteCustomer(@Path("customerId") customerId: Int): DeletedResponse

    @POST("customers/checkEmail")
    suspend fun checkEmail(@Body emailRequest: CheckEmailRequest): CheckEmailResponse

    @POST("customers/checkTempPassword")
    suspend fun checkTempPassword(@Body data: CheckTemporaryPasswordRequest): CheckTempPasswordResponse

    /**
     * verifyTwoFactor and sendTwoFactorCode use separate request types, one for the code being
     * checked and one for asking that a code be sent.
     */
    @POST("customers/2fa/verify")
    suspend fun verifyTwoFactor(@Body codeData: CheckAuthCodeRequest): UnitSingleton

    @POST("customers/2fa/send")
    suspend fun sendTwoFactorCode(@Body codeRequest: SendAuthCodeRequest): UnitSingleton

    /**
     * The request types cross the names here: updatePassword sends ResetPasswordRequest, while
     * resetPassword below sends ResetPasswordRequest2. Pass the type each signature declares.
     */
    @PUT("customers/resetPasswordUpdate")
    suspend fun updatePassword(@Body passwordData: ResetPasswordRequest): CustomerResponse

    @POST("customers/resetPassword")
    suspend fun resetPassword(@Body emailData: ResetPasswordRequest2): UnitSingleton

    /**
     * The response body is converted straight to a Boolean.
     */
    @POST("customers/{customerId}/restaurantFeedback")
    suspend fun submitRestaurantFeedback(
        @Path("customerId") customerId: Int, @Body feedback: FeedbackRequest
    ): Boolean

    /**
     * The body parameter is named isActive but has the type AppFlagsRequest. The response is a
     * list of BrandStatus rather than a single brand.
     */
    @PUT("customers/{customerId}/brands/{brandId}/favorite")
    suspend fun updateFavoriteBrand(
        @Path("customerId") customerId: Int,
        @Path("brandId") brandId: Int,
        @Body isActive: AppFlagsRequest
    ): List<BrandStatus>

    /**
     * There is no body, so Retrofit sends this POST empty. Both favorite-restaurant methods return
     * List<Any>, so callers get elements with no declared type.
     */
    @POST("customers/{customerId}/restaurants/{restaurantId}/favorite")
    suspend fun addFavoriteRestaurant(@Path("customerId") customerId: Int, @Path("restaurantId") restaurantId: Int): List<Any>

    @DELETE("customers/{customerId}/restaurants/{restaurantId}/favorite")
    suspend fun deleteFavoriteRestaurant(@Path("customerId") customerId: Int, @Path("restaurantId") restaurantId: Int): List<Any>

    @POST("customers/{customerId}/shareWithFriends")
    suspend fun shareWithFriends(
        @Path("customerId") customerId: Int, @Body shareRequest: ShareWithFriendsRequest
    ): ShareWithFriendsResponse

    /**
     * The caller supplies the whole Authorization header value for this request.
     */
    @GET("clientapps/openidproviders")
    suspend fun getOpenIdProviders(@Header("Authorization") authorization: String): OpenProvidersResponse

    @GET("customers/{customerId}/accessCodes")
    suspend fun getAccessCodes(@Path("customerId") customerId: Int): List<AccessCodeResponse>

    /**
     * The access code travels as a URL-encoded query parameter of a POST that has no body.
     */
    @POST("customers/{customerId}/accessCodes")
    suspend fun addAccessCode(
        @Path("customerId") customerId: Int,
        @Query("accessCode") accessCode: String
    ): AccessCodeResponse

    /**
     * The code to remove is chosen by its numeric id in the path, not by the code string that
     * addAccessCode takes. The response is read as a Boolean.
     */
    @DELETE("customers/{customerId}/accessCodes/{accessCodeId}")
    suspend fun deleteAccessCode(@Path("customerId") customerId: Int, @Path("accessCodeId") accessCodeId: Int): Boolean

    @POST("customers/{customerId}/cards/token")
    suspend fun addCardByToken(
        @Path("customerId") customerId: Int,
        @Body addCardByTokenRequest: AddCardByTokenRequest
    ): CustomerResponse

    /**
     * The delivery, quick and takeout order methods post to sibling paths under the same
     * restaurant and customer, each with its own request type, and all return a
     * TableOrderResponse.
     */
    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/delivery")
    suspend fun createDeliveryOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Body order: DeliveryOrderRequest
    ): TableOrderResponse

    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/quick")
    suspend fun createQuickOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Body order: CreateOrderRequest
    ): TableOrderResponse

    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/takeout")
    suspend fun createTakeoutOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Body order: CurbsideOrderRequest
    ): TableOrderResponse

    /**
     * There is no body, so Retrofit sends this POST empty. The path names the restaurant and the
     * order but no customer.
     */
    @POST("restaurants/{restaurantId}/orders/{orderId}/sync")
    suspend fun syncOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("orderId") orderId: Int
    ): TableOrderResponse

    /**
     * The flag is passed as fetchRestaurantInfo but sent under the query key restaurantDetails. It
     * is non-null, so it is always present.
     */
    @GET("restaurants/{restaurantId}/orders/{orderId}")
    suspend fun getOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("orderId") orderId: Int,
        @Query("restaurantDetails") fetchRestaurantInfo: Boolean
    ): TableOrderResponse

    /**
     * All three ids go in the path and the payment data goes in the body.
     */
    @PUT("restaurants/{restaurantId}/customers/{customerId}/orders/{orderId}/pay")
    suspend fun payOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Path("orderId") orderId: Int,
        @Body payInfo: PaymentDataRequest
    ): TableOrderResponse

    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/scanandpay")
    suspend fun scanAndPay(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Body data: BeaconOrderRequest
    ): TableOrderResponse

    /**
     * The timeslot is posted with only the restaurant and customer in the path; no order id
     * appears in it.
     */
    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/timeslot")
    suspend fun setOrderTimeslot(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Body timeslotRequest: TimeslotRequest
    ): TableOrderResponse

    @PUT("restaurants/{restaurantId}/orders/{orderId}/checkIn")
    suspend fun checkInOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("orderId") orderId: Int,
        @Body orderCheckInRequest: OrderCheckInRequest?
    ): TableOrderResponse

    @PUT("restaurants/{restaurantId}/orders/{orderId}/curbsideNotification")
    suspend fun sendCurbsideNotification(
        @Path("restaurantId") restaurantId: Int,
        @Path("orderId") orderId: Int,
    ): CurbsideNotificationResponse

    /**
     * Cancelling uses the locations prefix, unlike the restaurants prefix of the other order
     * calls, and sends no body.
     */
    @PUT("locations/{restaurantId}/orders/{orderId}/cancel")
    suspend fun cancelOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("orderId") orderId: Int
    ): TableOrderResponse

    /**
     * Posts a list of item checks for one location and returns one list of results.
     * getAvailability below instead sends a single OrderItemsAvailabilityRequest.
     */
    @POST("locations/{locationId}/checkAvailability")
    suspend fun checkAvailability(
        @Path("locationId") locationId: Int, @Body checkInfo: List<ItemAvailabilityCheckRequest>
    ): List<ItemAvailabilityCheckResponse>

    @POST("locations/{restaurantId}/orders/availability")
    suspend fun getAvailability(
        @Path("restaurantId") restaurantId: Int, @Body itemsAvailabilityRequest: OrderItemsAvailabilityRequest
    ): List<OrderItemAvailabilityResponse>

    /**
     * The fixed applyDiscounts=true stays in the literal, and the availability flag is appended
     * after it. restaurantId 5, customerId 7 and false give
     * restaurants/5/customers/7/orders/calculate?applyDiscounts=true&CheckItemsAvailability=false,
     * with the key's capital C kept.
     */
    @POST("restaurants/{restaurantId}/customers/{customerId}/orders/calculate?applyDiscounts=true")
    suspend fun calculateOrder(
        @Path("restaurantId") restaurantId: Int,
        @Path("customerId") customerId: Int,
        @Query("CheckItemsAvailability") checkItemsAvailability: Boolean,
        @Body order: CalcTotalRequest
    ): SimpleTableOrderResponse


    /**
     * Both path values are Strings and are URL-encoded. The external restaurant id is not the Int
     * restaurantId used by the other order endpoints.
     */
    @PUT("restaurants/{externalRestaurantId}/checks/{checkId}/payments")
    suspend fun payCheck(
        @Path("externalRestaurantId") externalRestaurantId: String,
        @Path("checkId") checkId: String,
        @Body paymentRequest: GetMyCheckRequest
    ): TableOrderResponse

    /**
     * The parameter excludeHistoryItems is sent under the query key favoritesOnly. Each nullable
     * parameter is left out when null, so passing only offset=0 and limit=20 gives
     * customers/{id}/orders/all?offset=0&limit=20.
     */
    @GET("customers/{customerId}/orders/all")
    suspend fun getOrders(
        @Path("customerId") customerId: Int,
        @Query("numOrderItems") numOrderItems: Int?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("addQtyToItemName") addQtyToItemName: Boolean?,
        @Query("favoritesOnly") excludeHistoryItems: Boolean?,
    ): List<OrderHistoryResponse>

    @POST("customers/qrcode")
    suspend fun createQrCode(@Body request: PaymentUnitRequest): GrabAndGoQrCodeResponse

    @POST("clientapps/checks")
    suspend fun createCheck(@Body request: ClientAppTableCheckRequest): TableOrderResponse

    /**
     * checkId is a String path value while seatingId is an Int. The items are posted as a list
     * body, and the order comes back.
     */
    @POST("restaurants/{restaurantId}/orders/{checkId}/seatings/{seatingId}/items")
    suspend fun updateItems(
        @Path("restaurantId") restaurantId: Int,
        @Path("checkId") checkId: String,
        @Path("seatingId") seatingId: Int,
        @Body orderItems: List<OrderMenuItemResponse>
    ): TableOrderResponse

    /**
     * offset and limit are required, and the other filters default to null, which leaves them out
     * of the URL. getBrands(0, 20) requests clientapps/brands?offset=0&limit=20, and the orderType
     * argument is sent under the key orderBy.
     */
    @GET("clientapps/brands")
    suspend fun getBrands(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("brandName") brandName: String? = null,
        @Query("latitude") latitude: Double? = null,
        @Query("longitude") longitude: Double? = null,
        @Query("orderBy") orderType: String? = null
    ): List<StoreDetails>
}
