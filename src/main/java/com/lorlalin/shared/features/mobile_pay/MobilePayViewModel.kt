/*
 * Drives the mobile pay dialog from the customer code use case. On creation it starts collecting
 * the use case's flow. A result with a stored card and a bitmap becomes a barcode state, and any
 * other result becomes a close request. toViewState maps results into screen state, and toEffect
 * maps them into one-off effects.
 */
package com.lorlalin.shared.features.mobile_pay

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.launch

class MobilePayViewModel(
    private val useCase: GetCustomerCodeUseCase,
) : BaseViewModel<MobilePayResult, MobilePayState, MobilePayEffect>() {

    init {
        // Collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            useCase(Unit)
                .mapSuccess { result ->
                    // Show the barcode only when a card is stored; otherwise close the screen
                    if (result.isHasCardInVault && result.barcode != null) {
                        // For example, the use case's fallback sets the flag to true, so a
                        // rendered code still shows. A null code gives a null bitmap, so the
                        // screen closes.
                        applyResult(Result2.Success(ShowBarcodeResult(result.barcode, result.number)))
                    } else {
                        applyEffect(Result2.Success(CloseRequest))
                    }
                }.collect { applyResult(it) }
        }
    }

    override fun handleEvent(event: MobilePayResult) {
        // An Empty event closes the dialog through ErrorEffect.
        if (event == MobilePayResult.Empty) {
            applyEffect(Result2.Success(ErrorRequest))
        }
    }

    override fun toViewState(result: Result2<*>): MobilePayState {
        // The current values are kept so that Loading, Error and non-barcode results leave the
        // shown barcode and number unchanged.
        val number = viewState.value?.number
        val code = viewState.value?.barcode
        return when (result) {
            is Result2.Success<*> -> when (val data = result.data) {
                is ShowBarcodeResult -> MobilePayState(
                    isLoading = false,
                    barcode = data.code,
                    number = data.number,
                )
                else -> MobilePayState(
                    isLoading = false,
                    barcode = code,
                    number = number,
                )
            }
            is Result2.Error -> MobilePayState(
                isLoading = false,
                barcode = code,
                number = number,
            )
            Result2.Loading -> MobilePayState(
                isLoading = true,
                barcode = code,
                number = number,
            )
        }
    }

    /**
     * Only the two marker objects become effects; barcode results and every Loading or Error
     * result give null.
     */
    override fun toEffect(result: Result2<*>): MobilePayEffect? {
        return when (result) {
            is Result2.Success<*> -> when (result.data) {
                CloseRequest -> MobilePayEffect.CloseEffect
                ErrorRequest -> MobilePayEffect.ErrorEffect
                else -> null
            }
            is Result2.Error -> null
            Result2.Loading -> null
        }
    }

    /**
     * The payload for a barcode to show; number is the customer code and may be null.
     */
    data class ShowBarcodeResult(
        val code: Bitmap,
        val number: String?,
    )

    /**
     * Marker data that toEffect turns into CloseEffect.
     */
    object CloseRequest

    object ErrorRequest
}
