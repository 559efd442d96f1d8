/*
 * Defines the screen's contract. UI events go to the view model's handleEvent. The view model
 * answers with view states that carry only a loading flag, and with one-shot effects for
 * permissions, scanning, errors and navigation.
 */
package com.lorlalin.shared.features.scan_and_earn

import android.Manifest
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface ScanAndEarnContract : ViewModelContract<ScanAndEarnContract.Event, ScanAndEarnContract.ViewState, ScanAndEarnContract.Effect> {
    /**
     * Loading is the only state shown; the view model sets it true only while a use case reports
     * Loading.
     */
    data class ViewState(
            val isLoading : Boolean = false,
    )

    sealed class Event{
        /**
         * The flow data decides the first effect: a camera permission check for scanning, or
         * opening the checks history.
         */
        data class OnInit(val flowData: ScanAndEarnActivity.ScanAndEarnFlowData) : Event()
        object RequestPermissionEvent : Event()
        /**
         * The view model acts on this only for the camera permission when it is granted; a denial
         * produces no effect.
         */
        data class PermissionStatusEvent(val permission : String, val isAllowed: Boolean) : Event()
        data class OnScanCodeEvent(val data : String) : Event()
        object RetryConnectionEvent : Event()
        object CloseEvent : Event()
        object BackEvent : Event()
        data class NavigateToReceiptEvent(val tableOrder : TableOrder, val customerName : String) : Event()
        data class NavigateToCheckEvent(val tableOrder : TableOrder) : Event()
        data class NavigateToReceiptFromHistoryEvent(val tableOrder : TableOrder) : Event()
    }

    sealed class Effect{
        /**
         * Both permission effects default to the camera permission, the only one this screen asks
         * for.
         */
        data class RequestPermissionEffect(val permission: String = Manifest.permission.CAMERA) : Effect()
        data class CheckPermissionEffect(val permission : String = Manifest.permission.CAMERA) : Effect()
        object StartScanEffect : Effect()
        object ShowNoConnectionEffect : Effect()
        data class Error(val message : TextMessage) : Effect()
        data class NavigateToCheckEffect(val tableOrder : TableOrder) : Effect()
        data class NavigateToReceiptEffect(val tableOrder : TableOrder, val customerName: String) : Effect()
        object NavigateToChecksHistoryEffect : Effect()
        object NavigateBackEffect : Effect()
        data class NavigateToReceiptFromHistoryEffect(val tableOrder: TableOrder) : Effect()
        /**
         * The view model fills this with the exception message, or an empty string when that is
         * null.
         */
        data class NavigateToScanErrorEffect(val message: String?) : Effect()

        object ShowHomeEffect : Effect()

        object OpenDashboardEffect : Effect()
    }
}
