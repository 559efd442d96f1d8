package validation

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer

/**
 * Whether a signed-in customer holds the data the app asks for: a phone number when the settings
 * require one.
 */
fun isCustomerValid(customer: Customer, settings: AppSettings): Boolean =
    !settings.isPhoneNumberRequiredForOrder || !customer.phone.isNullOrBlank()
