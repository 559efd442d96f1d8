package com.lorlalin.shared.data.brands

import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.data.ui.GeoCoordinate
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import app.api2.Result2 as Result

/**
 * UseCase that optionally fetches the device's current coordinates, then calls
 * `brandRepo.refreshSelectedBrand(...)` with them.
 */
class RefreshSelectedBrandUseCase(
    internal val locationDataSource: LocationDataSource2.LocationListener,
    private val brandRepo: BrandRepository,
    internal val dispatcher2: CoroutineDispatcher,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<RefreshSelectedBrandUseCaseRequest, RefreshSelectedBrandUseCaseResult>(dispatcher) {

    override fun execute(
        parameters: RefreshSelectedBrandUseCaseRequest
    ): Flow<Result<RefreshSelectedBrandUseCaseResult>> {
        // Coordinates are only looked up when location is enabled and permitted; otherwise null is used
        val coordinatesFlow: Flow<GeoCoordinate?> = if (locationDataSource.isLocationEnabled() && locationDataSource.hasLocationPermission()) {
            // The location checks above run when execute is called. The coordinate lookup itself
            // waits until the flow is collected.
            flow { emitCurrentCoordinates(this) }
        } else {
            // Emitting one null keeps the refresh going without coordinates rather than skipping
            // it.
            flowOf(null)
        }

        // Each value from coordinatesFlow is passed to refreshSelectedBrand together with the
        // request's forceRefresh flag.
        val brandFlow = coordinatesFlow.flatMapConcat { coordinates ->
            brandRepo.refreshSelectedBrand(
                coordinates = coordinates,
                forceRefresh = parameters.forceRefresh
            )
        }

        // The repository's brand info gives the selected and the closest brand.
        return brandFlow.mapSuccess { brandPair ->
            RefreshSelectedBrandUseCaseResult(
                selectedBrand = brandPair.brand,
                closestBrand = brandPair.closestBrand
            )
        }
    }
}
