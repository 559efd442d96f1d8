/*
 * Holds the display data for a payment card and is Parcelable, so it can be passed between Android
 * components.
 */
package com.lorlalin.shared.presentation.widget

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentCardInfo(
    val title: String = "",
    val icon: Int = -1,
    val expiryDate: String? = null,
    val paymentBalances: List<Balance>? = null,
    val paidAmount: String? = null,
    val cardNumber: String? = null,
    val barCodeBitmap: Bitmap? = null,
    val imageUrl: String? = null,
) : Parcelable
