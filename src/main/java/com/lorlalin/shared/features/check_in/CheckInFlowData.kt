/*
 * Parcelable start data for check-in, read by the Activity from the intent extra
 * "extra_flow_data".
 */
package com.lorlalin.shared.features.check_in

import android.os.Parcelable
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class CheckInFlowData : FlowData, Parcelable {
  @Parcelize
  data class ScanCheckInBarcodeFlowData(val restaurantId: Int, val orderId: Int) : CheckInFlowData(), Parcelable
}
