/*
 * Drives the check-in screen. Events from the view arrive in handleEvent, use-case results are
 * passed to applyResult, and the view model's own effects are wrapped in Result.Success and passed
 * to applyEffect. The toEffect and toViewState overrides map those Result values to one-off
 * effects and a loading flag. OnInitEvent stores the flow data and starts a location lookup, and
 * its collector either asks for the camera or submits an empty barcode. A scanned or empty barcode
 * then goes to the check-in use case.
 */
package com.lorlalin.shared.features.check_in

import android.Manifest
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.check_in.CheckInOrderUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class CheckInViewModel(private val checkInUseCase: CheckInOrderUseCase,
                       private val locationUseCase: GetLocationByIdUseCase,
                       private val appSetting: AppSettings) : BaseViewModel<CheckInContract.CheckInEvent, CheckInContract.CheckInViewState, CheckInContract.CheckInViewEffect>(), CheckInContract {

    /**
     * Set only by OnInitEvent. submitBarcode and NavigateToOrderReceiptEvent read it, and reading
     * it before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var flowData: CheckInFlowData

    override fun handleEvent(event: CheckInContract.CheckInEvent) {
        when (event) {
            is CheckInContract.CheckInEvent.OnInitEvent -> {
                flowData = event.flowData

                // Only the scan flow data variant starts a lookup; any other CheckInFlowData
                // starts nothing here.
                when (val fd = flowData) {
                    is CheckInFlowData.ScanCheckInBarcodeFlowData -> {
                        // CheckInLocationCollector reads the lookup result and calls back into
                        // this view model through applyEffect or submitBarcode.
                        launchFlowUseCase(locationUseCase,
                                GetLocationByIdUseCase.GetLocationByIdRequest(fd.restaurantId, false), CheckInLocationCollector(this))
                    }
                }
            }
            is CheckInContract.CheckInEvent.PermissionStatusEvent -> {
                // A granted camera permission emits NavigateBackViewEffect. A denial, or a result
                // for any other permission, emits RequestCameraPermissionEffect.
                if (Manifest.permission.CAMERA == event.permission && event.isAllowed)
                    applyEffect(Result.Success(CheckInContract.CheckInViewEffect.NavigateBackViewEffect))
                else
                    applyEffect(Result.Success(CheckInContract.CheckInViewEffect.RequestCameraPermissionEffect()))
            }
            CheckInContract.CheckInEvent.OnBackEvent -> applyEffect(Result.Success(CheckInContract.CheckInViewEffect.NavigateBackViewEffect))
            CheckInContract.CheckInEvent.OnCloseEvent -> applyEffect(Result.Success(CheckInContract.CheckInViewEffect.NavigateHomeViewEffect))
            is CheckInContract.CheckInEvent.OnScanCodeEvent -> {
                submitBarcode(event.data)
            }
            CheckInContract.CheckInEvent.OnRefreshEvent -> {
                applyEffect(Result.Success(CheckInContract.CheckInViewEffect.NavigateHomeViewEffect))
            }
            is CheckInContract.CheckInEvent.NavigateToOrderReceiptEvent -> {
                when (val fd = flowData) {
                    is CheckInFlowData.ScanCheckInBarcodeFlowData -> {
                        // The receipt effect carries ShowHistoryOrderFlowData as the flow to open
                        // next.
                        val showHistoryFlowData = MainFlowData.ShowHistoryOrderFlowData
                        applyEffect(Result.Success(CheckInContract.CheckInViewEffect.NavigateToOrderReceiptViewEffect(event.tableOrder,
                                fd.restaurantId, nextFlowData = showHistoryFlowData)))
                    }
                }
            }
        }
    }

    /**
     * Public so that CheckInLocationCollector can submit an empty barcode when no QR code is
     * required. Non-scan flow data sends nothing, and every emitted result is handed to
     * applyResult.
     */
    fun submitBarcode(barcode: String) {

        when (val fd = flowData) {
            is CheckInFlowData.ScanCheckInBarcodeFlowData -> {
                launchFlowUseCase(checkInUseCase,
                        CheckInOrderUseCase.CheckInOrderRequest(
                                fd.restaurantId, fd.orderId, barcode),
                        FlowCollector { applyResult(it) })
            }
        }
    }

    /**
     * Effects that this view model wraps in Result.Success pass through unchanged. A check-in
     * result becomes a receipt navigation effect, and any other success payload yields no effect.
     */
    override fun toEffect(result: Result<*>): CheckInContract.CheckInViewEffect? {
        return when (result) {
            is Result.Success -> {
                when (val pdta = result.data) {
                    is CheckInContract.CheckInViewEffect.NavigateHomeViewEffect -> pdta
                    is CheckInContract.CheckInViewEffect.CheckCameraPermissionEffect -> pdta
                    is CheckInContract.CheckInViewEffect.NavigateBackViewEffect -> pdta
                    is CheckInContract.CheckInViewEffect.RequestCameraPermissionEffect -> pdta

                    is CheckInOrderUseCase.CheckInOrderResult -> {
                        // A null first name becomes an empty string.
                        CheckInContract.CheckInViewEffect.NavigateToCheckInReceiptEffect(pdta.tableOrder, pdta.customer.first ?: "")
                    }
                    is CheckInContract.CheckInViewEffect.NavigateToOrderReceiptViewEffect -> pdta

                    else -> null
                }
            }
            is Result.Error -> {
                // Server errors show the server's description and connection errors close the
                // screen. Any other exception shows its localized message, or the fixed text when
                // that message is null.
                when (result.exception) {
                    is ServerException -> {
                        CheckInContract.CheckInViewEffect.ShowErrorViewEffect(
                                TextMessage.CharSequenceTextMessage(result.exception.errorDescription))
                    }
                    is ConnectionException -> {
                        CheckInContract.CheckInViewEffect.CloseViewEffect
                    }
                    else -> {
                        CheckInContract.CheckInViewEffect.ShowErrorViewEffect(
                                TextMessage.CharSequenceTextMessage(result.exception.localizedMessage ?: "Unknown Exception"))
                    }
                }
            }

            else -> null
        }
    }

    /**
     * Loading maps to true, and errors and check-in results map to false. Any other success
     * payload throws IllegalArgumentException.
     */
    override fun toViewState(result: Result<*>): CheckInContract.CheckInViewState {
        return when (result) {
            is Result.Success -> {
                when (val pdta = result.data) {
                    is CheckInOrderUseCase.CheckInOrderResult -> {
                        // A completed check-in invalidates the rewards config held in AppSettings.
                        appSetting.rewardsConfig.invalidate()

                        val tableOrder = pdta.tableOrder
                        CheckInContract.CheckInViewState(false)
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = $pdta")
                }
            }
            is Result.Error -> CheckInContract.CheckInViewState(false)
            is Result.Loading -> CheckInContract.CheckInViewState(true)
        }
    }
}
