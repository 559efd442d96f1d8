/*
 * Wraps a single label as a request body written under the key Label; equality, hash and string
 * all come from that label alone.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

class OrderFavoriteRequest(
    @SerializedName("Label")
    private val label: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderFavoriteRequest) return false

        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        return label.hashCode()
    }

    override fun toString(): String {
        return "FavoriteOrderRequest(label=$label)"
    }
}
