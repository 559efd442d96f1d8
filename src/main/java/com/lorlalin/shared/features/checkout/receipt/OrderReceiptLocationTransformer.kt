/*
 * Turns `ReceiptFeature.State` into the location card model on the receipt and maps the card's
 * events back. `stateToView` picks the title from the order type, falling back to take-out when it
 * is null. It picks `message` and `message2` from the raw order type. So a state with no order
 * type gets a pickup title, the short address as `message` and an empty `message2`. Of the card's
 * events, only dismissal becomes a store event, and none becomes a router effect.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType.DeliveryOrder
import com.lorlalin.shared.data.network.model.OrderType.InRestaurantQuickOrder
import com.lorlalin.shared.data.network.model.OrderType.InRestaurantTableOrder
import com.lorlalin.shared.data.network.model.OrderType.ScanAndPayOrder
import com.lorlalin.shared.data.network.model.OrderType.SelfCheckoutOrder
import com.lorlalin.shared.data.network.model.OrderType.TakeOutOrder
import com.lorlalin.shared.data.network.model.OrderType.TimeSlotOrder
import com.lorlalin.shared.data.ui.Address
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRowView.ReceiptMessageEvent
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRowView.ReceiptMessageEvent.ReceiptMessageDismissed
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRowView.ReceiptMessageModel
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptRouter.ReceiptEffect

class OrderReceiptLocationTransformer(val resources: Resources) {
  /**
   * A null state yields no model.
   */
  val stateToView: (ReceiptFeature.State?) -> ReceiptMessageModel? = { state ->
    state?.let {
      // The take-out fallback applies only to the title; the two message branches below switch on
      // the nullable `state.orderType`.
      val orderType = state.orderType ?: TakeOutOrder
      val curbsideData = state.curbsideData
      val title = when(orderType) {
        TimeSlotOrder, DeliveryOrder -> resources.getString(R.string.mgn_order_receipt_time_slot_delivery_from_label)
        TakeOutOrder -> if (curbsideData != null) {
          resources.getString(R.string.mgn_order_receipt_curbside_pickup_location_label)
        } else {
          resources.getString(R.string.mgn_order_receipt_pickup_location_label)
        }
        ScanAndPayOrder -> resources.getString(R.string.mgn_order_receipt_lbl_scan_and_pay_location)
        InRestaurantQuickOrder -> resources.getString(R.string.mgn_order_receipt_pickup_location_label)
        InRestaurantTableOrder -> resources.getString(R.string.mgn_order_receipt_dine_in_location_label)
        SelfCheckoutOrder -> resources.getString(R.string.mgn_order_receipt_self_checkout_location_title)
      }

      val storeLocation = state.location

      // Without a location, the null case and scan-and-pay show "N/A", while the other types show
      // an empty name.
      val message = when (state.orderType) {
        null -> storeLocation?.address?.let { Address.formatShortAddress(it, 7) } ?: "N/A"
        TimeSlotOrder, DeliveryOrder,
        TakeOutOrder,
        InRestaurantQuickOrder,
        InRestaurantTableOrder,
        SelfCheckoutOrder -> storeLocation?.name.orEmpty()
        ScanAndPayOrder -> storeLocation?.name ?: "N/A"
      }

      val message2 = when (state.orderType) {
        TimeSlotOrder, DeliveryOrder, InRestaurantQuickOrder -> storeLocation?.address?.let { Address.formatShortAddress(it, 7) } ?: "N/A"
        TakeOutOrder -> {
          val addressString = storeLocation?.address?.let { Address.formatShortAddress(it, 7) } ?: "N/A"

          // `curbsideDetails` is non-null exactly when `curbsideData` is; the second check below
          // lets the compiler smart-cast both.
          val curbsideDetails = curbsideData?.run {
            listOf(
              carPlateNumber,
              carMakeAndColor,
              otherDetails
            )
          }

          val curbsideDetailsFormatted = if (curbsideData != null && curbsideDetails != null) {
            // Blank parts are dropped and the rest are joined with ", ". For example, plate
            // "AB12", a blank make and other "Blue door" give "AB12, Blue door" under the car info
            // label, because the plate is set.
            val curbsideDetailsString = curbsideDetails.filter {
              !it.isNullOrBlank()
            }.joinToString()

            with(curbsideData) {
              when {
                // If license plate provided, license plate info always shown
                !carPlateNumber.isNullOrBlank() -> resources.getString(R.string.mgn_checkout_curbside_car_info_label)
                // If car description provided but not license plate, car info label shown
                !carMakeAndColor.isNullOrBlank() -> resources.getString(R.string.mgn_checkout_curbside_car_info_label)
                // If neither provided but another supplied, car-side info label is shown
                !otherDetails.isNullOrBlank() -> resources.getString(R.string.mgn_checkout_curbside_carbside_info_label)
                else -> null
              }
            }?.let {
              "${it}\n$curbsideDetailsString"
            } ?: ""

          } else {
            // Without curbside data, only the address is shown. With curbside data whose fields
            // are all blank, the result above is "" rather than null, and it still takes the
            // joined branch below.
            null
          }

          if (curbsideDetailsFormatted != null) {
            "${addressString}\n\n${curbsideDetailsFormatted}"
          } else {
            addressString
          }
        }
        ScanAndPayOrder -> {
          // Falls back to "" rather than "N/A", so with no address and no beacon `message2` is
          // blank, and the message view hides it.
          val addressString = storeLocation?.address?.let { Address.formatShortAddress(it, 7) } ?: ""
          val beaconName = state.beaconName
          // The beacon line, with its leading newline, is added only for a non-blank beacon name.
          val beaconString = if (beaconName.isNullOrBlank()) {
            null
          } else {
            val formatString = resources.getString(R.string.mgn_chekout_checkout_location_beacon_name_label, beaconName)
            "\n$formatString"
          }

          "$addressString${beaconString ?: ""}"
        }
        InRestaurantTableOrder -> {
          val addressString = storeLocation?.address?.let { Address.formatShortAddress(it, 7) } ?: "N/A"
          val tableReference = state.tableReference
          val tableReferenceString = if (tableReference == null) {
            ""
          } else {
            // The table number is filled into the format string with `String.format`, using the
            // default locale, and appended on its own line.
            val formatString = resources.getString(R.string.mgn_paycheck_pickup_location_table_number)
            "\n${String.format(formatString, tableReference)}"
          }

          "${addressString}${tableReferenceString}"
        }
        // An empty `message2` hides the secondary line in the message view.
        SelfCheckoutOrder, null -> ""
      }

      ReceiptMessageModel(
        title = title,
        message = message,
        message2 = message2,
        iconResId = R.drawable.ic_checkout_location_pin
      )
    }
  }

  /**
   * Card events never produce a router effect.
   */
  val viewEventToOutput: (ReceiptMessageEvent?) -> ReceiptEffect? = { null }

  val viewEventToStoreEvent: (ReceiptMessageEvent?) -> ReceiptFeature.Event? = { viewEvent ->
    when(viewEvent) {
      // Dismissal, a tap on the card's icon, is treated as a back click.
      ReceiptMessageDismissed -> ReceiptFeature.Event.OnBackClickedEvent
      null -> null
    }
  }
}
