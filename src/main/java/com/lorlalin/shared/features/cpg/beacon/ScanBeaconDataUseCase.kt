/*
 * Runs one beacon scan as a flow and maps the chosen beacon to a location item of the current
 * brand. execute subscribes to the identifier manager for the configured UUIDs and adds each
 * detection to a list shared with a 7-second timer. A second detection settles on the nearer of
 * the two. If the timer ends first, it reports that no beacon was found or uses the most recently
 * added one. Either path calls onBeaconFound, which stops scanning and emits the matched item or
 * an exception naming the brand the beacon maps to.
 */
package com.lorlalin.shared.features.cpg.beacon

import android.content.Context
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.features.cpg.beacon.LocationIdentifierManager.DeviceInfo
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import app.logging.Logger
import app.api2.Result2
import app.model.store.StoreDetails
import java.util.UUID

class ScanBeaconDataUseCase(
    private val context: Context,
    private val brandRepository: BrandRepository,
    locationIdentifierManager: LocationIdentifierManager.Impl,
    private val appSettings: AppSettings,
    dispatcher: kotlinx.coroutines.CoroutineDispatcher
) : FlowUseCase<ScanBeaconDataUseCase.ScanBeaconDataRequest, ScanBeaconDataUseCase.ScanBeaconDataResult>(dispatcher) {

    private val locationIdentifierManager: LocationIdentifierManager = locationIdentifierManager

    /**
     * Emitted when the scanned beacon matches no location item of the current brand; brand can be
     * null.
     */
    class BeaconBelongsToOtherCampusException(
        private val brand: StoreDetails?,
        private val beaconInfo: BeaconInfo
    ) :
        Exception() {
        fun getBeaconInfo(): BeaconInfo {
            return beaconInfo
        }

        fun getBrand(): StoreDetails? {
            return brand
        }
    }

    object ScanBeaconDataRequest

    data class ScanBeaconDataResult(val beaconData: BeaconData)

    override fun execute(parameters: ScanBeaconDataRequest): Flow<Result2<ScanBeaconDataResult>> {
        return channelFlow {

            try {

                // Emitted first, so collectors see the scan start before any detection or error.
                trySend(Result2.Loading)

                val beaconUuids = appSettings.beaconDeviceUuids

                val beacons = mutableListOf<DeviceInfo>()

                // The timer runs beside the collect below in the same channelFlow scope, and both
                // read the beacons list. If nothing arrived within 7000 ms it stops scanning and
                // emits BeaconNotFoundException.
                val job = launch {
                    Logger.tag("Beacon SDK")
                    Logger.debug("Timer started")
                    delay(7000)
                    Logger.tag("Beacon SDK")
                    Logger.debug("Timer finished beacons " + beacons.size)

                    if (beacons.isEmpty()) {
                        locationIdentifierManager.stopScanning()
                        trySend(Result2.Error(LocationIdentifierManager.BeaconNotFoundException()))
                    } else {
                        // use the last added found beacon
                        onBeaconFound(beacons.last())
                    }
                }

                // A malformed UUID string makes UUID.fromString throw before subscribing, and the
                // catch below emits it as a failure.
                val beaconUUIDs = beaconUuids.map { UUID.fromString(it) }

                locationIdentifierManager.subscribe(
                    context = context,
                    uuidListToSubscribe = ArrayList(beaconUUIDs)
                )
                    .collect { result ->
                        when (result) {
                            is Result2.Success -> {

                                Logger.tag("Beacon SDK")
                                Logger.debug("beacon found " + result.data)

                                beacons.add(result.data)

                                // The equality check fires only on the second detection. For
                                // example, with distances 3.2 and 1.5 the beacon at 1.5 is chosen.
                                if (beacons.size == 2) {
                                    // find the closest of the found beacons
                                    val beacon = beacons.minByOrNull {
                                        it.distance
                                    } ?: beacons.last()

                                    // The timer is cancelled and joined before handling, so it
                                    // cannot also call onBeaconFound for the same scan.
                                    job.cancel()
                                    job.join()
                                    onBeaconFound(beacon)
                                }
                            }

                            is Result2.Error -> {
                                trySend(Result2.Error(result.exception))
                            }

                            Result2.Loading -> {
                                trySend(Result2.Loading)
                            }
                        }
                    }
            } catch (e: Exception) {
                // Cancelling children stops the pending timer, so it cannot emit after the
                // failure.
                coroutineContext.cancelChildren()
                trySend(e.toFailure())
                locationIdentifierManager.stopScanning()
            }
        }
    }

    /**
     * The ProducerScope receiver lets results go into the same channel that execute's flow emits
     * from.
     */
    private suspend fun ProducerScope<Result2<ScanBeaconDataResult>>.onBeaconFound(beacon: DeviceInfo) {

        val brand = brandRepository.getCurrentBrand()

        locationIdentifierManager.stopScanning()

        val beaconInfo = BeaconInfo(beacon.major, beacon.minor, beacon.uuid.toString())
        Logger.tag("Beacon SDK")
        Logger.debug("Beacon found $beaconInfo")

        // The first location item whose matches accepts the beacon's major, minor and UUID wins. A
        // null brand gives an empty list and so no match.
        val beaconData = brand?.collectLocationItems().orEmpty().firstOrNull { beaconData ->
            beaconData.matches(beaconInfo)
        }

        Logger.tag("Beacon SDK")
        Logger.debug("Beacon Data found $beaconData")

        if (beaconData != null) {
            // The matched item is updated in place with the measured distance before it is
            // emitted.
            beaconData.distance = beacon.distance

            trySend(
                Result2.Success(
                    data = (ScanBeaconDataResult(beaconData = beaconData))
                )
            )
        } else {
            // look up the brand the beacon belongs to
            val brand = brandRepository.mapBrands(listOf(beaconInfo)).first()

            trySend(Result2.Error(
                exception = BeaconBelongsToOtherCampusException(
                    brand = brand,
                    beaconInfo = beaconInfo
                )
            ))
        }
    }
}
