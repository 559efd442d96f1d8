package com.lorlalin.shared.util

import android.content.res.ColorStateList
import android.content.res.TypedArray

// Styled-attribute reads of the checkout sections (CheckoutLocationViewImpl).

/** A text appearance attribute must name a resource. */
fun ensureAttribute(a: TypedArray, index: Int) {
    require(a.getResourceId(index, 0) != 0) { "attribute $index is not a resource" }
}

/** The attribute's colour list; a plain colour becomes a one-colour list. */
fun colorStateList(a: TypedArray, index: Int): ColorStateList =
    a.getColorStateList(index) ?: ColorStateList.valueOf(a.getColor(index, 0))

// The same reads in the receiver form (CheckoutTimeViewImpl).
fun TypedArray.requireAttribute(index: Int) = ensureAttribute(this, index)

fun TypedArray.getColorStates(index: Int) = colorStateList(this, index)

/** The attribute must be set (CheckoutCouponCodeViewImpl). */
fun TypedArray.checkAttribute(index: Int) {
    require(hasValue(index)) { "Attribute not defined in set." }
}
