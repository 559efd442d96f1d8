/*
 * Models the two kinds of suggestion the prediction adapter can show: an address identified by a
 * place id with up to three text parts, and a saved location. Equality and hashing are written out
 * by hand over every field. PredictionAdapter.getItemId depends on this equality, because it looks
 * up items by equality rather than by identity.
 */
package com.lorlalin.shared.presentation.adapter

import com.lorlalin.shared.data.ui.Location

sealed class PredictionItem {

    class AddressSuggestion(
        val placeId: String,
        val fullText: String?,
        val primaryText: String?,
        val secondaryText: String?
    ) : PredictionItem() {

        /**
         * All four fields must match, so the same placeId with different text counts as a
         * different item.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddressSuggestion) return false

            if (placeId != other.placeId) return false
            if (fullText != other.fullText) return false
            if (primaryText != other.primaryText) return false
            if (secondaryText != other.secondaryText) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the fields with factor 31, and a null field adds 0. This stays consistent
            // with equals.
            var result = placeId.hashCode()
            result = 31 * result + (fullText?.hashCode() ?: 0)
            result = 31 * result + (primaryText?.hashCode() ?: 0)
            result = 31 * result + (secondaryText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SuggestionAddress(placeId=$placeId, fullText=$fullText, primaryText=$primaryText, secondaryText=$secondaryText)"
        }
    }

    class LocationSuggestion(
        val location: Location
    ) : PredictionItem() {

        /**
         * Equality is whatever Location's own equals gives.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocationSuggestion) return false

            if (location != other.location) return false

            return true
        }

        override fun hashCode(): Int {
            return location.hashCode()
        }

        override fun toString(): String {
            return "SuggestionLocation(location=$location)"
        }
    }
}
