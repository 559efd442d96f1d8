/*
 * Immutable mobile pay screen state: a loading flag plus an optional barcode image and number,
 * both null by default.
 */
package com.lorlalin.shared.features.mobile_pay

import android.graphics.Bitmap

data class MobilePayState(
	val isLoading: Boolean = false,

	val barcode: Bitmap? = null,
	val number: String? = null,
) {
	// Printed under the short name "State"
	override fun toString() = "State(isLoading=$isLoading, barcode=$barcode, number=$number)"
}
