package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Customer
import app.api2.Result2

// Runs for every upstream result, whatever its state.
internal suspend fun CreateExternalCustomerUseCase.reloadCachedDeliveryPoints(result: Result2<Customer>) {
    // The result itself is never read; only the caching setting decides.
    if (appSettings.isCachingEnabled()) {
        userRepository.getDeliveryAddresses()
    }
}
