package app.orders

import kotlinx.coroutines.flow.Flow

/**
 * Collects the customer, brand and device properties that analytics events are sent with.
 */
interface UserPropertyCollector {
    val userPropertyFlow: Flow<UserProperty>
}
