/*
 * Turns a location lookup result into the first check-in step. An error, a null restaurant, or a
 * QR check-in setting that is absent or for which Location.parseBooleanSetting returns true leads
 * to a camera permission check. Any other setting value submits an empty barcode at once. Loading
 * emissions do nothing.
 */
package com.lorlalin.shared.features.check_in

import com.lorlalin.shared.data.network.model.SettingName
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class CheckInLocationCollector<T>(private val viewModel: CheckInViewModel): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: the collector assumes each emitted T is a Result of
        // GetLocationByIdResult.
        val result = value as Result<GetLocationByIdUseCase.GetLocationByIdResult>
        when (result) {
            is Result.Error -> viewModel.applyEffect(Result.Success(CheckInContract.CheckInViewEffect.CheckCameraPermissionEffect()))
            is Result.Loading -> {}
            is Result.Success -> {
                val restaurant = result.data.restaurant
                val qrSetting = restaurant?.findSettingValue(SettingName.CheckInQRCodeRequired, null)
                if (qrSetting == null || Location.parseBooleanSetting(qrSetting)) {
                    // QR code required (or not configured): check camera permission before scanning
                    viewModel.applyEffect(Result.Success(CheckInContract.CheckInViewEffect.CheckCameraPermissionEffect()))
                } else {
                    viewModel.submitBarcode("")
                }
            }
        }
    }
}
