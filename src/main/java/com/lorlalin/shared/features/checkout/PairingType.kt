/*
 * Marks whether a pairing points at one menu item or at a menu item group.
 */
package com.lorlalin.shared.features.checkout

enum class PairingType {
    PAIRING_MENU_ITEM,
    PAIRING_MENU_ITEM_GROUP
}
