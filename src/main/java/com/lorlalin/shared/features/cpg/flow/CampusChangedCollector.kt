/*
 * Bridges a brand-selection flow back into the view model: a successful result is replaced by a
 * CampusChangedResult that pairs its selected brand with the beacon info given at construction,
 * and every other result is forwarded as it is.
 */
package com.lorlalin.shared.features.cpg.flow

import com.lorlalin.shared.data.brands.SelectBrandUseCaseResult
import com.lorlalin.shared.data.ui.BeaconInfo
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class CampusChangedCollector<T>(val viewModel: LocationIdentifierViewModel, val beaconInfo: BeaconInfo) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        value.let { t ->
            when (t) {
                is Result.Success<*> -> {
                    val brand = (t.data as SelectBrandUseCaseResult).selectedBrand
                    viewModel.applyResult(Result.Success(LocationIdentifierViewModel.CampusChangedResult(brand, beaconInfo)))
                }
                else -> viewModel.applyResult(t as Result<*>)
            }
        }
    }
}
