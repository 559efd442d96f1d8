/*
 * Defines the receipt screen's contract as a ViewModelContract that pairs one Model state with the
 * ReceiptEvent inputs the view sends back.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.graphics.Bitmap
import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.data.ui.TableOrder
import app.viewmodel.ViewModelContract

interface ReceiptContract : ViewModelContract<ReceiptContract.Model, ReceiptContract.ReceiptEvent> {

    /**
     * Snapshot of everything the receipt screen shows; the nullable fields may be absent, while
     * orderState and the flags must always be set.
     */
    data class Model(
            val isLoading: Boolean,
            val customerName: String?,
            val tagLine: String?,
            val showRateApp: Boolean,
            val isRequiredCheckIn: Boolean,
            val isRateAppExpandable: Boolean,
            val isApexLockerEnabled: Boolean,
            val orderState: ApexLockerOrderState,
            val pickupCode: String?,
            val barcode: Bitmap?,
            val offerEntryNum: Int?,
            val orderId: String?,
            val processingMessage: String?,
            val defaultHeadlineMessageText: String?,
            val showTime: Boolean,
            val tableOrder: TableOrder?
    )

    /**
     * Sealed, so a when over ReceiptEvent can cover every case without an else branch, and a new
     * subclass must be handled in each such when.
     */
    sealed class ReceiptEvent
    {
        object OnCloseFeedbackEvent: ReceiptEvent()
        // Carries the rating chosen when the feedback panel is expanded.
        data class OnExpandFeedbackEvent( val rating: Int): ReceiptEvent()
        // feedbackText is a CharSequence, so styled text from an input field can be passed without
        // first turning it into a String.
        data class SubmitFeedbackEvent( val rating: Int, val feedbackText: CharSequence): ReceiptEvent()
        object RetryClickEvent: ReceiptEvent()
        // This rating is a Float, while the other feedback events carry an Int rating.
        data class SubmitRatingChangedEvent(val currentRating: Float): ReceiptEvent()
    }
}
