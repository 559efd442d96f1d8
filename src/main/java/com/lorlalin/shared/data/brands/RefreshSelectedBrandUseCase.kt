package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.CoroutineUtils
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import app.api2.Result2 as Result

/**
 * UseCase that optionally fetches the device's current coordinates, then calls
 * `brandRepo.refreshSelectedBrand(...)` with them.
 */
class RefreshSelectedBrandUseCase(
    private val locationDataSource: LocationDataSource2.LocationListener,
    private val brandRepo: BrandRepository,
    private val dispatcher2: CoroutineDispatcher,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<RefreshSelectedBrandUseCaseRequest, RefreshSelectedBrandUseCaseResult>(dispatcher) {

    override fun execute(
        parameters: RefreshSelectedBrandUseCaseRequest
    ): Flow<Result<RefreshSelectedBrandUseCaseResult>> {
        // Coordinates are only looked up when location is enabled and permitted; otherwise null is used
        val coordinatesFlow = if (locationDataSource.isLocationEnabled() && locationDataSource.hasLocationPermission()) {
            // The location checks above run when execute is called. The coordinate lookup itself
            // waits until the flow is collected.
            flow { emit(locationDataSource.getCurrentCoordinates()) }
        } else {
            // Emitting one null keeps the refresh going without coordinates rather than skipping
            // it.
            flowOf(null)
        }

        // Each value from coordinatesFlow is passed to refreshSelectedBrand together with the
        // request's forceRefresh flag.
        val brandFlow = CoroutineUtils.flatMapEach({ coordinates ->
            brandRepo.refreshSelectedBrand(
                coordinates = coordinates,
                forceRefresh = parameters.forceRefresh
            )
        }, coordinatesFlow)

        // The repository pair maps first to selectedBrand and second to closestBrand.
        return CoroutineUtils.prepare(brandFlow.onStart {
        }).mapSuccess { brandPair ->
            RefreshSelectedBrandUseCaseResult(
                selectedBrand = brandPair.first,
                closestBrand = brandPair.second
            )
        }
    }
}
