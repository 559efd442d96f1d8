/*
 * Runs the scan-and-earn screen. handleEvent turns UI events into effects or launches use-case
 * flows, and toViewState and toEffect map each Result to a loading flag and an optional one-shot
 * effect. On init the cached customer is loaded into the customer field. A later scan result reads
 * that field to decide whether the receipt can be opened. Plain effects are wrapped in
 * Result.Success, and toEffect's Effect branch returns them unchanged.
 */
package com.lorlalin.shared.features.scan_and_earn

import android.Manifest
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase
import com.lorlalin.shared.features.checkout.dine_in.PrepareDineInScanCheckOrderResponse
import com.lorlalin.shared.features.checkout.dine_in.PrepareDineInScanCheckOrderUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2 as Result

class ScanAndEarnViewModel(
    private val getOrderDetailsByCheckScanCodeUseCase: GetOrderDetailsByCheckScanCodeUseCase,
    private val getCachedCustomerUseCase: GetCachedCustomerUseCase,
    prepareDineInScanCheckOrderUseCase: PrepareDineInScanCheckOrderUseCase,
    private val appSetting: AppSettings
) : BaseViewModel<ScanAndEarnContract.Event, ScanAndEarnContract.ViewState, ScanAndEarnContract.Effect>(), ScanAndEarnContract {

    /**
     * Written asynchronously by CustomerCollector and read in toEffect; it stays null until the
     * cached-customer flow emits a Success.
     */
    var customer: Customer? = null

    override fun handleEvent(event: ScanAndEarnContract.Event) {
        when(event){
            is ScanAndEarnContract.Event.OnInit ->{
                // Only the first effect depends on the flow data; the customer lookup below starts
                // in both cases.
                when(event.flowData){
                    ScanAndEarnActivity.ScanAndEarnFlowData.ScanCheckFlowData -> {
                        applyEffect(Result.Success(ScanAndEarnContract.Effect.CheckPermissionEffect()))
                    }
                    ScanAndEarnActivity.ScanAndEarnFlowData.ChecksHistoryFlowData -> {
                        applyEffect(Result.Success(ScanAndEarnContract.Effect.NavigateToChecksHistoryEffect))
                    }
                }
                val customerCollector = CustomerCollector<Result<Any>>(this)
                launchFlowUseCase(getCachedCustomerUseCase, Unit, customerCollector)
            }
            is ScanAndEarnContract.Event.PermissionStatusEvent -> {
                // This is a substring test on the CAMERA constant rather than an equality check,
                // so any permission string contained in it matches.
                if (Manifest.permission.CAMERA.contains(event.permission)){
                    if (event.isAllowed){
                        applyEffect(Result.Success(ScanAndEarnContract.Effect.StartScanEffect))
                    }
                }
            }
            is ScanAndEarnContract.Event.RetryConnectionEvent -> {
                // Retrying after ShowNoConnectionEffect simply restarts scanning; the scanned code
                // is not resent.
                applyEffect(Result.Success(ScanAndEarnContract.Effect.StartScanEffect))
            }
            is ScanAndEarnContract.Event.CloseEvent -> {
                applyEffect(Result.Success(ScanAndEarnContract.Effect.NavigateBackEffect))
            }
            is ScanAndEarnContract.Event.RequestPermissionEvent -> {
                applyEffect(Result.Success(ScanAndEarnContract.Effect.RequestPermissionEffect()))
            }
            is ScanAndEarnContract.Event.BackEvent -> {
                applyEffect(Result.Success(ScanAndEarnContract.Effect.NavigateBackEffect))
            }
            is ScanAndEarnContract.Event.OnScanCodeEvent -> {
                // The raw scanned text is sent as the lookup key with no checks on it here.
                val request = GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeRequest(event.data)
                val resultCollector = ResultCollector<Result<Any>>(this)
                // ResultCollector hands each emission of this flow, including Loading and Error,
                // unchanged to applyResult.
                launchFlowUseCase(getOrderDetailsByCheckScanCodeUseCase, request, resultCollector)
            }
            is ScanAndEarnContract.Event.NavigateToReceiptEvent -> {
                applyEffect(Result.Success(ScanAndEarnContract.Effect.NavigateToReceiptEffect(event.tableOrder, event.customerName)))
            }
            is ScanAndEarnContract.Event.NavigateToCheckEvent -> {
                applyEffect(Result.Success(ScanAndEarnContract.Effect.NavigateToCheckEffect(event.tableOrder)))
            }
            is ScanAndEarnContract.Event.NavigateToReceiptFromHistoryEvent -> {
                applyEffect(Result.Success(ScanAndEarnContract.Effect.NavigateToReceiptFromHistoryEffect(event.tableOrder)))
            }
        }
    }

    override fun toViewState(result: Result<*>): ScanAndEarnContract.ViewState {
        return when (result) {
            is Result.Success -> {
                // Only the two order result types are accepted as Success data; any other payload
                // throws IllegalArgumentException instead of producing a state.
                when (val data = result.data) {
                    is GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeResult -> ScanAndEarnContract.ViewState(isLoading = false)
                    is PrepareDineInScanCheckOrderResponse -> ScanAndEarnContract.ViewState(isLoading = false)
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result.Error -> ScanAndEarnContract.ViewState(isLoading = false)
            is Result.Loading -> ScanAndEarnContract.ViewState(isLoading = true)
        }
    }

    override fun toEffect(result: Result<*>): ScanAndEarnContract.Effect? {

        return when(result){
            is Result.Success -> {
                val data = result.data
                when {
                    data is GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanCodeResult -> {
                        val tableOrder = data.tableOrder
                        // Example: a scanned order that is not payable under the app settings
                        // always goes to the check screen. A payable one goes to the receipt only
                        // when a customer is cached, using its first value or "" when that is
                        // null.
                        if (!tableOrder.isPayable(appSetting)) {
                            return ScanAndEarnContract.Effect.NavigateToCheckEffect(tableOrder)
                        } else {
                            // The customer arrives from a separate flow started at init, so a scan
                            // that resolves before that flow succeeds takes no action.
                            customer?.also {
                                return ScanAndEarnContract.Effect.NavigateToReceiptEffect(tableOrder, it.first ?: "")
                            }
                        }
                        // No cached customer yet: nothing to show
                        null
                    }
                    // A prepared dine-in order always opens the check screen, with no payability
                    // or customer test.
                    data is PrepareDineInScanCheckOrderResponse -> {
                        return ScanAndEarnContract.Effect.NavigateToCheckEffect(data.tableOrder)
                    }
                    // Effects that handleEvent wrapped in Result.Success are returned as they are;
                    // any other unknown data gives no effect.
                    data is ScanAndEarnContract.Effect -> data
                    else -> null
                }
            }
            is Result.Error -> {
                // Server errors show their description; connection loss shows the no-connection
                // prompt. A scan lookup failure opens the scan error screen, and anything else
                // shows its localized message or "Unknown Exception".
                when (val ex = result.exception) {
                    is ServerException -> {
                        ScanAndEarnContract.Effect.Error(TextMessage.CharSequenceTextMessage(ex.errorDescription))
                    }
                    is ConnectionException -> {
                        ScanAndEarnContract.Effect.ShowNoConnectionEffect
                    }
                    is GetOrderDetailsByCheckScanCodeUseCase.GetOrderDetailsByCheckScanException -> {
                        ScanAndEarnContract.Effect.NavigateToScanErrorEffect(ex.message ?: "")
                    }
                    else -> {
                        ScanAndEarnContract.Effect.Error(
                            TextMessage.CharSequenceTextMessage(ex.localizedMessage ?: "Unknown Exception")
                        )
                    }
                }
            }
            else -> {
                // Loading yields no effect; it only changes the view state.
                null
            }
        }
    }
}
