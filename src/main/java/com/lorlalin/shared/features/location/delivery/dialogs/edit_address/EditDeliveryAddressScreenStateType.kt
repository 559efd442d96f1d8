/*
 * Chooses the edit-address dialog panel: map search or address details.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

enum class EditDeliveryAddressScreenStateType {
    MAP,
    ADDRESS
}
