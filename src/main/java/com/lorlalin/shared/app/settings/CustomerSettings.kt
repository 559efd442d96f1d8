package com.lorlalin.shared.app.settings

import com.lorlalin.shared.data.ui.ActiveCheckInOrderData
import com.lorlalin.shared.data.ui.ActiveCurbsideOrderData
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.DateTime

/**
 * The signed-in customer's stored state: session token, last restaurant, active curbside and
 * check-in orders, checkout flow and transfer recipient.
 */
interface CustomerSettings : SettingsOperations {
    val customerStateFlow: StateFlow<DateTime?>
    fun setLastSyncTime(value: DateTime?)
    var isDeliveryAvailable: Boolean
    val loyaltyPoints: Int
    fun setLoyaltyPoints(loyaltyPoints: Int)
    val restaurantId: Int
    fun setRestaurantId(restaurantId: Int)
    val marketingOptIn: Boolean?
    fun setMarketingOptIn(optIn: Boolean)
    fun setDeliveryOptIn(optIn: Boolean?)
    val isSignedIn: Boolean
    val isBiometricEnabled: Boolean
    fun setNotificationsEnabled(value: Boolean)
    val isTermsAccepted: Boolean
    var orderingPage: OrderingPage
    fun clearCheckoutFlow()
    var paymentMethod: ActiveCurbsideOrderData?
    var selectedAddress: ActiveCheckInOrderData?
    /** The session token the server gave at sign-in; sent as the Bearer authorization. */
    var authToken: String?
    fun resetSession()
    fun logout()
    var checkoutFlowData: InitialCheckoutFlowData?
    val hasCompletedOnboarding: Boolean
    fun clearCustomer()
    var recipient: TransferBalanceExceptionData?
    val isGuest: Boolean
}
