package app.orders

import kotlinx.coroutines.flow.Flow

/**
 * Supplies the user properties that analytics dispatchers attach to events.
 */
interface UserPropertyCollector {
    val userPropertyFlow: Flow<UserProperty>
}
