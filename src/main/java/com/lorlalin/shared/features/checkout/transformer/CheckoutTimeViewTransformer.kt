/*
 * Maps the checkout time section of the store state to a screen state, and maps screen events to
 * flow outputs or store events. The screen state depends first on whether the time is still
 * loading and then on the order type, and getTimeLabel picks the section title for each type. Text
 * comes from Android string resources. Times come from the relative time formatter and from the
 * context's date formatter, which is taken at construction.
 */
package com.lorlalin.shared.features.checkout.transformer

import android.content.Context
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutFlow
import com.lorlalin.shared.features.checkout.CheckoutScreen
import com.lorlalin.shared.features.checkout.RelativeTimeFormatter
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.getDateFormatter

class CheckoutTimeViewTransformer(
    context: Context,
    val timeFormatter: RelativeTimeFormatter
) {
    val resources: Resources = context.resources
    val dateFormatter: DateFormatter = context.run { getDateFormatter() }

    /**
     * A null state gives null. While loading, table and scan-and-pay orders hide the section and
     * every other type shows a loading state with its label. A self-checkout order therefore gets
     * a loading state with an empty label.
     */
    val stateToView: (CheckoutState?) -> CheckoutScreen.ScreenState? = { state ->
        if (state == null) null else state.timeState.run {
            val type = orderType
            if (isLoading) {
                when (type) {
                    OrderType.InRestaurantTableOrder, OrderType.ScanAndPayOrder -> CheckoutScreen.ScreenState.EmptyScreenState
                    else -> CheckoutScreen.ScreenState.LoadingScreenState(getTimeLabel(state))
                }
            } else {
                val checkoutTime = targetTime

                when (type) {
                    // Once loading is done, self-checkout and table orders show nothing, and
                    // scan-and-pay falls through to the simple state below.
                    OrderType.SelfCheckoutOrder, OrderType.InRestaurantTableOrder -> CheckoutScreen.ScreenState.EmptyScreenState
                    // Carries the formatted target time, the last order time put into the order-by
                    // message, and the delivery point. If either time is missing, its text is
                    // null.
                    OrderType.TimeSlotOrder -> CheckoutScreen.ScreenState.TimeSlotScreenState(
                        getTimeLabel(state),
                        checkoutTime?.let { timeFormatter.formatTime(it) },
                        lastOrderTime?.let { dateFormatter.formatTimeWithDayPart(it) }
                            ?.let {
                                resources.getString(R.string.mgn_checkout_order_by, it)
                            },
                        deliveryPoint
                    )
                    OrderType.InRestaurantQuickOrder -> {
                        // If the location has a quick-order duration setting, it fills the
                        // description template. A missing location or setting falls back to the
                        // default description.
                        val quickOrderTimeDescription = location?.findSettingValue(SettingName.QuickOrderDuration, OrderType.InRestaurantQuickOrder)
                            ?.let {
                                resources.getString(R.string.mgn_quick_order_time_description).format(
                                    it
                                )
                            }
                            ?: resources.getString(R.string.mgn_order_type_selection_quick_description_default)

                        // The last flag is true only when the check-in setting contains "QRCode".
                        // With no location, this flag and the check-in requirement are both false.
                        CheckoutScreen.ScreenState.QuickOrderScreenState(
                            getTimeLabel(state),
                            quickOrderTimeDescription,
                            tableReference,
                            location?.isQuickOrdersRequireCheckIn() ?: false,
                            location?.findSettingValue(SettingName.QuickOrderLocation, OrderType.InRestaurantQuickOrder),
                            location?.findSettingValue(SettingName.CheckIn, OrderType.InRestaurantQuickOrder)?.contains(
                                "QRCode"
                            ) ?: false
                        )
                    }
                    else -> {
                        // Delivery, take-out and scan-and-pay orders end up here, and the edit
                        // button shows only when the time is not custom.
                        val showEditButton =
                            !isCustom && type != OrderType.TimeSlotOrder
                        // A required check-in takes priority, so its message replaces the time
                        // even when a target time exists.
                        val subTitle = if (isCheckInRequired) {
                            resources.getString(
                                R.string.mgn_order_receipt_check_in_message
                            )
                        } else if (checkoutTime != null) {
                            timeFormatter.formatTime(checkoutTime)
                        } else {
                            null
                        }
                        // The divider needs a target time, no check-in requirement and a time the
                        // user can change.
                        val showDivider =
                            !isLoading && checkoutTime != null && !isCheckInRequired && canChangeTime
                        CheckoutScreen.ScreenState.SimpleScreenState(
                            getTimeLabel(state),
                            showEditButton,
                            subTitle,
                            showDivider
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the empty-table event produces a flow output, the loading output. The when covers null
     * and every event type, so a new event type will not compile until it is mapped here.
     */
    val viewEventToOutput: (CheckoutScreen.ScreenEvent?) -> CheckoutFlow.CheckoutOutput? = { viewEvent ->
        when (viewEvent) {
            is CheckoutScreen.ScreenEvent.TableReferenceChangedEvent, CheckoutScreen.ScreenEvent.EmptyScreenEvent, is CheckoutScreen.ScreenEvent.PhoneNumberChangedEvent, null -> null
            CheckoutScreen.ScreenEvent.EmptyTableEvent -> CheckoutFlow.CheckoutOutput.ShowLoadingOutput
        }
    }

    /**
     * A null phone number is passed on as an empty string. Dismissing the empty screen becomes the
     * dialog-dismissed event.
     */
    val viewEventToStoreEvent: (CheckoutScreen.ScreenEvent?) -> CheckoutEvent? = { viewEvent ->
        when (viewEvent) {
            is CheckoutScreen.ScreenEvent.TableReferenceChangedEvent -> CheckoutEvent.TableReferenceChangedEvent(
                viewEvent.tableReference
            )
            is CheckoutScreen.ScreenEvent.PhoneNumberChangedEvent -> CheckoutEvent.PhoneNumberChangedEvent(
                viewEvent.phoneNumber.orEmpty()
            )
            CheckoutScreen.ScreenEvent.EmptyTableEvent, null -> null
            CheckoutScreen.ScreenEvent.EmptyScreenEvent -> CheckoutEvent.OnDialogDismissedEvent
        }
    }

    /**
     * In the take-out case, pay-check wording comes first, then curbside, then pickup.
     */
    fun getTimeLabel(state: CheckoutState): String {
        return state.timeState.run {
            when (orderType) {
                OrderType.TimeSlotOrder -> resources.getString(R.string.mgn_checkout_time_slot_delivery_time)
                OrderType.DeliveryOrder -> resources.getString(R.string.mgn_checkout_estimated_delivery_time)
                OrderType.TakeOutOrder -> if (state.isPayCheck) {
                    resources.getString(R.string.mgn_paycheck_time_section_title)
                } else if (isCurbsideFlow) {
                    resources.getString(R.string.mgn_checkout_estimated_curbside_time)
                } else {
                    resources.getString(R.string.mgn_checkout_estimated_pickup_time)
                }
                OrderType.InRestaurantQuickOrder, OrderType.ScanAndPayOrder -> resources.getString(
                    R.string.mgn_checkout_quick_order_time
                )
                // These types get an empty title, matching the sections hidden for them once
                // loading is done.
                OrderType.SelfCheckoutOrder, OrderType.InRestaurantTableOrder -> ""
            }
        }
    }
}
