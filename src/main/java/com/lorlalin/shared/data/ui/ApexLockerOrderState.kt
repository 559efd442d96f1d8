package com.lorlalin.shared.data.ui

/**
 * Locker order states with their raw [state] values.
 */
enum class ApexLockerOrderState(val state: String){
    Created("Created"),
    Delivered("Delivered"),
    /**
     * The state string differs from the entry name here, so match on state.
     */
    PickedUp("Pickedup"),
    LockedDown("Lockeddown"),
    Reclaimed("Reclimed"),
    Canceled("Canceled")
}
