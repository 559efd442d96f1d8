/*
 * Lists the two kinds of offer: raffles and contests.
 */
package com.lorlalin.shared.data.network.model

enum class OfferType {
    Raffle,
    Contest;
}
