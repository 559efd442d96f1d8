package com.lorlalin.shared.features.splash

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {

    data class NoNeedAppDataResult(val customer: Customer)

    private fun onInit() {
        viewModelScope.launch {
            // Holds the splash for 2000 ms before the migration check starts.
            delay(2000)
            checkIsMigrationRequiredFromOldApp()
        }

    }

    private fun checkIsMigrationRequiredFromOldApp() {
        viewModelScope.launch {
            // Without a legacy token the legacy data is cleared
            if (settings.getLegacyData().getToken().isNullOrBlank()) {
                settings.clearLegacyData()
            }

            // Runs whether or not the legacy data was cleared.
            launchMigrationFlow()

        }
    }

    private fun createTheGuest() {
        viewModelScope.launch {
            // Every emitted result is applied, not only the last one.
            customerUseCase.invokeFlow(Unit).collect { result ->
                applyResult(result)
            }
        }
    }

    private fun gatherAppData(customer: Customer) {
        viewModelScope.launch {
            customerFromDeviceUseCase.invokeFlow(GetOffersUseCase.GetOffersRequest(true))
                .collect { result ->
                    if (result is Result2.Error) {
                        // A failed fetch drops the guest flag only for guest customers.
                        if (customer.isGuest) {
                            settings.clearGuestFlag()
                        }
                        // If getting the needed data failed, the customer is still passed on
                        applyResult(Result2.Success(NoNeedAppDataResult(customer)))
                    } else {
                        applyResult(result)
                    }
                }
        }
    }
}
