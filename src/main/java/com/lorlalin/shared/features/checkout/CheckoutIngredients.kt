/*
 * Holds nullable ingredient text grouped by all, added, removed, left half, right half and whole.
 */
package com.lorlalin.shared.features.checkout

data class CheckoutIngredients(
    val all: CharSequence?,
    val added: CharSequence?,
    val removed: CharSequence?,
    val leftHalf: CharSequence?,
    val rightHalf: CharSequence?,
    val whole: CharSequence?
) {
    /**
     * Leaves added and removed null.
     */
    constructor(all: String?, leftHalf: String?, rightHalf: String?, whole: String?) : this(
        all,
        null,
        null,
        leftHalf,
        rightHalf,
        whole
    )
}
