package com.lorlalin.shared.features.order.list.dialogs

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface AvailabilityListContract {

}
