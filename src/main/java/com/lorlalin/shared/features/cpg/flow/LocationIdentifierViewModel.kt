/*
 * Drives the beacon-based location step for the current brand. Screen events launch use cases for
 * loading the brand, scanning beacons, switching campus and creating a basket, and their results
 * come back through applyResult to toViewState and toEffect. toViewState also starts the next
 * step: a loaded brand leads to a permission check or a default location, and a scanned beacon
 * goes to handleBeacon. handleBeacon either asks the user to confirm a location change or calls
 * identifyLocation, whose basket result becomes a navigation effect. flowData must be set by
 * OnInit before any path that reads it.
 */
package com.lorlalin.shared.features.cpg.flow

import android.Manifest
import android.os.Build
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCaseRequest
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCaseResult
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCaseRequest
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.cpg.beacon.CreateScanAndPayBasketRequest
import com.lorlalin.shared.features.cpg.beacon.CreateScanAndPayBasketResult
import com.lorlalin.shared.features.cpg.beacon.CreateScanAndPayBasketUseCase
import com.lorlalin.shared.features.cpg.beacon.LocationIdentifierManager
import com.lorlalin.shared.features.cpg.beacon.ScanBeaconDataUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result
import app.viewstate.CpgSelectionCollector
import app.viewstate.CpgStateCollector
import app.viewstate.ViewState

class LocationIdentifierViewModel(
    val brandsUseCase: GetCurrentBrandUseCase,
    val scanBeaconUseCase: ScanBeaconDataUseCase,
    val locationIdentifierUseCase: CreateScanAndPayBasketUseCase,
    val campusUseCase: SelectBrandUseCase,
    val appSettings: AppSettings,
): BaseViewModel<LocationIdentifierEvent, ViewState, LocationIdentifierEffect>() {

    /**
     * Set only by OnInit, so reading it earlier throws because it is lateinit. Only the
     * ScanLocationIdentifierForCurrentBrandFlowData variant gives this class a preset location;
     * every other variant acts as "no preset location".
     */
    lateinit var flowData: LocationIdentifierFlowData

    companion object {
        /**
         * Returns the permissions scanning needs: fine location alone below API S, and fine
         * location plus BLUETOOTH_SCAN from S on. The permission events are checked against this
         * same array.
         */
        fun requiredPermissions(): Array<String> {
            return when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
                else -> arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                )
            }
        }
    }

    override fun handleEvent(event: LocationIdentifierEvent) {
        when (event) {
            is LocationIdentifierEvent.OnInit -> {
                // Stored before launching, because the brand result handled later in toViewState
                // reads flowData.
                flowData = event.flowData
                // Loads the current brand; its GetCurrentBrandUseCaseResult is handled in
                // toViewState.
                launchFlowUseCase(brandsUseCase, GetCurrentBrandUseCaseRequest, collector = CpgSelectionCollector(this))
            }
            is LocationIdentifierEvent.OnPermissionGrantedEvent -> {
                // Scanning starts only if every listed permission is one of requiredPermissions.
                // An empty list also passes, because all is true on an empty collection.
                if (event.permissions.all {
                        requiredPermissions().contains(it)
                    }) {
                    // Same scan start as the successful branch of CheckPermissionsResultEvent
                    // below.
                    launchFlowUseCase(scanBeaconUseCase, ScanBeaconDataUseCase.ScanBeaconDataRequest, collector = CpgStateCollector(this))
                }
            }
            is LocationIdentifierEvent.OnPermissionDeniedEvent -> {
                if (event.permissions.all {
                        requiredPermissions().contains(it)
                    }) {
                    // Saved in settings so that a later brand load in toViewState skips the
                    // permission check and goes straight to the default location.
                    appSettings.beaconPermissionsDenied().set(true)
                    // A null result means createLocationChoice has already chosen a default
                    // location itself, so no further effect is needed here.
                    val effect = createLocationChoice()
                    if (effect != null) {
                        applyEffect(Result.Success(effect))
                    }
                }
            }
            is LocationIdentifierEvent.CheckPermissionsResultEvent -> {
                // Scans only when the permissions match and the check reports them allowed; in
                // every other case it asks for the full required set.
                if (event.permissions.all {
                        requiredPermissions().contains(it)
                    } && event.isAllowed) {
                    launchFlowUseCase(scanBeaconUseCase, ScanBeaconDataUseCase.ScanBeaconDataRequest, collector = CpgStateCollector(this))
                } else {
                    applyEffect(
                        Result.Success(
                            LocationIdentifierEffect.RequestPermissionsEffect(
                                requiredPermissions()
                            )
                        )
                    )
                }
            }
            is LocationIdentifierEvent.OnBeaconSelectedEvent -> {
                handleBeacon(event.beaconData)
            }
            is LocationIdentifierEvent.ChangeLocationEvent -> {
                // The basket is created for the location the user chose, not for the beacon's own
                // restaurant.
                identifyLocation(event.beaconLocation.id, event.beaconData)
            }
            is LocationIdentifierEvent.ChangeCampusEvent -> {
                // The collector keeps event.beaconInfo so that the CampusChangedResult branch of
                // toViewState can find the matching beacon in the new brand.
                launchFlowUseCase(campusUseCase, SelectBrandUseCaseRequest(event.brand.storeId), collector = CampusChangedCollector(this, event.beaconInfo))
            }
        }
    }

    /**
     * Creates the basket for the given restaurant and passes every emitted result to applyResult.
     * A success becomes NavigateToScanFragmentEffect in toEffect and clears loading in
     * toViewState.
     */
    fun identifyLocation(restaurantId: Int, beaconData: BeaconData) {
        launchFlowUseCase(
            locationIdentifierUseCase,
            CreateScanAndPayBasketRequest(restaurantId, beaconData),
            collector = object : FlowCollector<Result<CreateScanAndPayBasketResult>> {
                override suspend fun emit(value: Result<CreateScanAndPayBasketResult>) {
                    applyResult(value)
                }
            }
        )
    }

    /**
     * Handles the case where no beacon decided the location. If the brand flag
     * OrderFlow.BeaconRequired is set and beacons are known, it returns an effect that lists them.
     * Otherwise it picks a default location as a side effect and returns null.
     */
    fun createLocationChoice(): LocationIdentifierEffect.ShowAvailableBeaconsEffect? {
        val state = currentViewState()
        val requiresBeacon = state.currentBrand?.let { selectedBrand ->
            selectedBrand.settings?.let { settings ->
                settings.data.get("OrderFlow.BeaconRequired")?.let { value ->
                    when {
                        // The flag counts as set for exactly "1" or any text containing "true".
                        // For example, "1" and "true" give true, while "0" or a blank value give
                        // false.
                        value.isNotBlank() && (value == "1" || value.contains("true")) -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                } ?: false
            }
        } ?: false

        val location = flowData.takeIf { it is LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData }?.let { it as? LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData }?.location

        // Prefers the beacons of the preset location. An empty or missing list falls back to all
        // location items of the current brand.
        val beacons = location?.beacons?.takeIf {
            it.isNotEmpty()
        } ?: state.currentBrand?.collectLocationItems().orEmpty()

        if (requiresBeacon && beacons.isNotEmpty()) {
            return LocationIdentifierEffect.ShowAvailableBeaconsEffect(beacons)
        } else {
            val brand = currentViewState().currentBrand
            if (brand != null) {
                selectDefaultLocation(brand)
            }
            return null
        }
    }

    /**
     * Maps results to one-off effects; null means the result only changes state. The
     * ChangeLocationEffect branch returns the same object that the general
     * LocationIdentifierEffect branch would return.
     */
    override fun toEffect(result: Result<*>): LocationIdentifierEffect? {
        when (result) {
            is Result.Success -> {
                when (result.data) {
                    is LocationIdentifierEffect.ChangeLocationEffect -> {
                        return result.data as LocationIdentifierEffect
                    }
                    is CreateScanAndPayBasketResult -> {
                        // A created basket leads to scanning at the basket's own location.
                        return LocationIdentifierEffect.NavigateToScanFragmentEffect(
                            locationId = result.data.basket.location.id,
                            locationName = result.data.basket.location.name,
                        )
                    }
                    is LocationIdentifierEffect -> {
                        return result.data
                    }
                }
            }
            is Result.Error -> when (result.exception) {
                is ServerException -> {
                    return LocationIdentifierEffect.ErrorEffect(
                        message = TextMessage.CharSequenceTextMessage(
                            result.exception.errorDescription
                        )
                    )
                }
                is ConnectionException -> {
                    return LocationIdentifierEffect.DismissEffect
                }
                is LocationIdentifierManager.NoPermissionsException -> {
                    // Missing permissions become a request for the full required set, the same as
                    // the CheckPermissionsResultEvent fallback.
                    return  LocationIdentifierEffect.RequestPermissionsEffect(requiredPermissions())
                }
                is LocationIdentifierManager.NoBlueToothException -> {
                    return LocationIdentifierEffect.ShowLoadingEffect
                }
                is LocationIdentifierManager.BlueToothNotEnabledException -> {
                    return LocationIdentifierEffect.HideLoadingEffect
                }
                is LocationIdentifierManager.BeaconNotFoundException -> {
                    // A missing beacon is treated like denied permissions: the user sees the
                    // beacon list, or a default location is chosen and no effect is shown.
                    return createLocationChoice()
                }
                is ScanBeaconDataUseCase.BeaconBelongsToOtherCampusException -> {
                    // A beacon from another campus offers a switch to that brand when the brand is
                    // known. Without a brand, it falls back the same way as a missing beacon.
                    val exception = result.exception
                    val brand = exception.getBrand()
                    if (brand != null) {
                        return LocationIdentifierEffect.ChangeCampusEffect(
                            brand,
                            exception.getBeaconInfo()
                        )
                    } else {
                        return createLocationChoice()
                    }
                }
                else -> {
                    // Any other exception shows its localized message, or a fixed text when that
                    // message is null.
                    return LocationIdentifierEffect.ErrorEffect(
                        message = TextMessage.CharSequenceTextMessage(
                            result.exception.localizedMessage ?: "Unknown Exception"
                        )
                    )
                }
            }
            else -> {}
        }
        return null
    }

    data class UpdateViewStateResult(val viewState: ViewState)
    data class CampusChangedResult(val selectedBrand: SelectedBrand?, val beaconInfo: BeaconInfo)

    /**
     * Several branches also start the next step through applyResult, applyEffect or handleBeacon,
     * so this is not a pure mapping from result to state.
     */
    override fun toViewState(result: Result<*>): ViewState {
        /**
         * This is a snapshot taken at entry. The brand, beacon and campus branches read
         * currentViewState again after their side effects instead of using it.
         */
        val state = currentViewState()
        return when (result) {
            is Result.Success -> {
                when (result.data) {
                    is UpdateViewStateResult -> {
                        result.data.viewState
                    }
                    is GetCurrentBrandUseCaseResult -> {
                        val brandResult = result.data
                        val viewState = currentViewState().copy(
                            currentBrand = brandResult.currentBrand
                        )
                        // Sends the state with the new brand back through applyResult. The
                        // UpdateViewStateResult branch above returns it unchanged as the new
                        // state.
                        applyResult(Result.Success(UpdateViewStateResult(viewState)))
                        val hasBeacons = viewState.currentBrand?.settings?.data?.get("OrderFlow.HasProximityBeacons")?.let { value ->
                            value.isNotBlank() && (value == "1" || value.contains("true"))
                        } ?: false
                        val beaconRequired = viewState.currentBrand?.settings?.data?.get("OrderFlow.BeaconRequired")?.let { value ->
                            value.isNotBlank() && (value == "1" || value.contains("true"))
                        } ?: false

                        if (!hasBeacons || appSettings.beaconPermissionsDenied().get() == true) {
                            // No beacons, or beacon permissions were denied: fall back to the location list
                            val selectedBrand = viewState.currentBrand
                            if (selectedBrand != null) {
                                selectDefaultLocation(selectedBrand)
                            }
                        } else {
                            applyEffect(
                                Result.Success(
                                    LocationIdentifierEffect.CheckPermissionsEffect(requiredPermissions())
                                )
                            )
                        }
                        // Reads the state again after the calls above and clears loading.
                        currentViewState().copy(
                            isLoading = false
                        )
                    }
                    is ScanBeaconDataUseCase.ScanBeaconDataResult -> {
                        val beaconData = result.data.beaconData
                        // A scanned beacon goes through the same location check as a beacon the
                        // user picked.
                        handleBeacon(beaconData)
                        currentViewState().copy(
                            isLoading = false
                        )
                    }
                    is CreateScanAndPayBasketResult -> {
                        return state.copy(
                            isLoading = false
                        )
                    }
                    is CampusChangedResult -> {
                        // Looks among the new brand's location items for the one that matches the
                        // stored beacon info. With no match, or no brand, nothing is started and
                        // the current state is returned as it is.
                        val beaconData = result.data.selectedBrand?.collectLocationItems().orEmpty().firstOrNull {
                            it.matches(result.data.beaconInfo)
                        }
                        if (beaconData != null) {
                            handleBeacon(beaconData)
                        }
                        return currentViewState()
                    }
                    else -> {
                        // Any success payload without a branch here throws, so each new result
                        // type routed to this view model needs its own branch.
                        throw IllegalArgumentException("Success is not handled for data = ${result.data}")
                    }
                }
            }
            is Result.Error -> state.copy(
                isLoading = false
            )
            is Result.Loading -> state.copy(
                isLoading = true
            )
        }
    }

    /**
     * Before any state has been published, falls back to a fresh state with loading off.
     */
    fun currentViewState(): ViewState {
        return viewState.value ?: ViewState(isLoading = false)
    }

    /**
     * Chooses where to go when no beacon decides it. A preset location from flowData wins.
     * Otherwise the brand locations whose preferences report isScanAndPayOrder are counted:
     * exactly one goes straight to scanning, several open the location picker, and zero emit
     * nothing.
     */
    fun selectDefaultLocation(brand: SelectedBrand) {
        val locations = brand.locations.filter {
            val preferences = it.preferences
            preferences?.isScanAndPayOrder() == true
        }
        val flowData = flowData.takeIf { it is LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData }?.let { it as? LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData }
        val location = flowData?.location
        if (location != null) {
            applyEffect(
                Result.Success(
                    LocationIdentifierEffect.NavigateToScanFragmentEffect(
                        locationId = location.id,
                        locationName = location.name
                    )
                )
            )
        } else if (locations.size == 1) {
            applyEffect(
                Result.Success(
                    LocationIdentifierEffect.NavigateToScanFragmentEffect(
                        locationId = locations.first().id,
                        locationName = locations.first().name
                    )
                )
            )
        } else if (locations.size > 1) {
            applyEffect(
                Result.Success(
                    LocationIdentifierEffect.NavigateToSelectLocationEffect(
                        currentBrand = brand
                    )
                )
            )
        }
    }

    /**
     * Routes a beacon to a basket or to a confirmation. Example: preset location 5 and beacon
     * restaurant 7, with 7 among the brand's locations, gives ChangeLocationEffect(location 5,
     * location 7, data). If 7 is not among them, or there is no preset location, or the IDs are
     * equal, it calls identifyLocation(7, data).
     */
    fun handleBeacon(data: BeaconData) {
        val flowData = flowData.takeIf { it is LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData }?.let { it as? LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData }
        val location = flowData?.location
        val restaurantId = data.restaurantId
        val currentBrand = currentViewState().currentBrand
        if (currentBrand != null && location != null && location.id != restaurantId) {
            val beaconLocation =
                currentBrand.locations.firstOrNull { it.id == restaurantId }
            if (beaconLocation != null) {
                applyEffect(
                    Result.Success(
                        LocationIdentifierEffect.ChangeLocationEffect(
                            location,
                            beaconLocation,
                            data,
                        )
                    )
                )
                // Returning here delays basket creation until ChangeLocationEvent brings back the
                // user's choice.
                return
            }
        }
        identifyLocation(restaurantId, data)
    }
}
