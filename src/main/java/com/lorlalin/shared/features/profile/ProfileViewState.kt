/*
 * Holds only the basket item count; equality and hash depend only on that count, so two states
 * with equal counts compare equal.
 */
package com.lorlalin.shared.features.profile

class ProfileViewState(val basketItemCount : Int = 0) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileViewState) return false

        return basketItemCount == other.basketItemCount
    }

    override fun hashCode(): Int {
        return basketItemCount
    }

    override fun toString(): String {
        return "ViewState(basketItemCount=$basketItemCount)"
    }
}
