package account

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer

/**
 * After signing in, the flow goes on when the customer has what the app requires; a customer
 * without a phone number where orders require one is sent to sign-up to add it.
 */
fun shouldNavigateAfterSignIn(customer: Customer, appSettings: AppSettings): Boolean =
    !(appSettings.isPhoneNumberRequiredForOrder && customer.phone.isNullOrBlank())
