/*
 * Three constants without SerializedName, so Gson matches their names exactly.
 */
package com.lorlalin.shared.data.network.model

enum class DisplayedOnType {
    All,
    Home,
    Offers
}
