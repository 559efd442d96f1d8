package com.lorlalin.shared.app.settings

import com.lorlalin.shared.data.ui.ActiveCheckInOrderData
import com.lorlalin.shared.data.ui.ActiveCurbsideOrderData
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferBalanceExceptionData
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.DateTime

interface CustomerSettings : SettingsOperations {

    /**
     * Star-projected, so collectors see elements only as Any?.
     */
    val customerStateFlow: StateFlow<*>

    val isGuest: Boolean

    val isTermsAccepted: Boolean

    val isSignedIn: Boolean

    fun logout()

    fun clearCustomer()

    fun resetSession()

    fun setTransferRecipient(transferRecipient: TransferBalanceExceptionData)

    fun getTransferRecipient(): TransferBalanceExceptionData?

    var marketingOptIn: Boolean

    var isNotificationsEnabled: Boolean

    var loyaltyPoints: Int

    var isRememberMe: Boolean

    fun setLastSyncTime(lastSyncTime: DateTime)

    var authToken: String

    var restaurantId: Int

    /**
     * Nullable, so null (no choice recorded) is distinct from false.
     */
    var deliveryOptIn: Boolean?

    var checkoutFlowData: InitialCheckoutFlowData?

    var orderingPage: OrderingPage

    var selectedAddress: ActiveCheckInOrderData?

    fun clearCheckoutFlow()

    var paymentMethod: ActiveCurbsideOrderData?
}
