package com.lorlalin.shared.data.ui

import java.util.Locale

enum class HalfModifier {
    LEFT,
    RIGHT,
    WHOLE;

    /**
     * Matching ignores case by upper-casing with the root locale.
     */
    companion object {
        /**
         * Parses the specified [text] to return the corresponding [HalfModifier] instance. If the
         * value is unknown, returns `null` instead of throwing an exception.
         *
         * @param text the string to parse
         * @return an instance of [HalfModifier] matching the [text] parameter or
         * `null` if the specified [text] is not valid
         */
        fun parseOrNull(text: String?): HalfModifier? {
            // A null text becomes an empty name, which valueOf rejects, so null input also yields
            // null.
            return try {
                HalfModifier.valueOf(text?.uppercase(Locale.ROOT) ?: "")
            } catch (e: Exception) {
                null
            }
        }
    }
}
