/*
 * Defines the vocabulary of the check-in view model: the events sent into it, a view state with
 * only a loading flag, and the effects it emits. The controller sends events through handleEvent,
 * and it observes effects and viewState from the ViewModelContract that this interface
 * parameterises with these three types. Several types override toString with shorter labels.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface CheckInContract : ViewModelContract<
    CheckInContract.CheckInEvent,
    CheckInContract.CheckInViewState,
    CheckInContract.CheckInViewEffect,
    > {
    sealed class CheckInEvent {
        object OnCloseEvent : CheckInEvent();

        data class OnScanCodeEvent constructor(val data: String) : CheckInEvent()

        /**
         * Prints with the label "OnInit", the same label that CheckInInput.OnInitInput uses.
         */
        data class OnInitEvent constructor(val flowData: CheckInFlowData) : CheckInEvent() {
            override fun toString(): String = "OnInit(flowData=$flowData)"
        }

        object OnBackEvent : CheckInEvent();

        data class NavigateToOrderReceiptEvent constructor(val tableOrder: TableOrder) : CheckInEvent()

        object OnRefreshEvent : CheckInEvent();

        data class PermissionStatusEvent constructor(
            val permission: String,
            val isAllowed: Boolean,
        ) : CheckInEvent()

    }

    data class CheckInViewState constructor(val isLoading: Boolean) {
        override fun toString(): String = "ViewState(isLoading=$isLoading)"
    }

    sealed class CheckInViewEffect {

        /**
         * Asks for the current camera permission status. RequestCameraPermissionEffect is the
         * effect that asks the user to grant it. Both default to the Android camera permission
         * string.
         */
        data class CheckCameraPermissionEffect constructor(
            val permission: String = "android.permission.CAMERA",
        ) : CheckInViewEffect() {
            override fun toString(): String = "CheckPermissionEffect(permission=$permission)"
        }

        /**
         * The message must be a CharSequenceTextMessage. The router-side ErrorEffect accepts any
         * TextMessage.
         */
        data class ShowErrorViewEffect constructor(val message: TextMessage.CharSequenceTextMessage) : CheckInViewEffect() {
            override fun toString(): String = "Error(message=$message)"
        }

        /**
         * Carries the table order and the customer name needed for the check-in receipt.
         */
        data class NavigateToCheckInReceiptEffect constructor(
            val tableOrder: TableOrder,
            val customerName: String,
        ) : CheckInViewEffect()

        object NavigateHomeViewEffect : CheckInViewEffect();

        data class RequestCameraPermissionEffect constructor(
            val permission: String = "android.permission.CAMERA",
        ) : CheckInViewEffect() {
            override fun toString(): String = "RequestPermissionEffect(permission=$permission)"
        }

        /**
         * The restaurant defaults to null. nextFlowData has no default and must be given, even
         * when it is null.
         */
        data class NavigateToOrderReceiptViewEffect constructor(
            val tableOrder: TableOrder,
            val restaurantId: Int,
            val restaurant: Location? = null,
            val nextFlowData: MainFlowData.ShowHistoryOrderFlowData?,
        ) : CheckInViewEffect() {
            override fun toString(): String =
                "NavigateToOrderReceiptEffect(tableOrder=$tableOrder, restaurantId=$restaurantId, " +
                    "restaurant=$restaurant, nextFlowData=$nextFlowData)"
        }

        object NavigateBackViewEffect : CheckInViewEffect();

        object CloseViewEffect : CheckInViewEffect()

    }
}
