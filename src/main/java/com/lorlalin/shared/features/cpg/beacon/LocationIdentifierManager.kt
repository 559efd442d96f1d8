/*
 * Wraps a BeaconScanner in a cold flow that turns each scan result into a DeviceInfo or into this
 * interface's own error types. Each collection of subscribe starts a scan, logs every item, and
 * reports scan failures as an Error item instead of throwing them. stopScanning works on the same
 * scanner instance, so it halts whatever scan that Impl last started.
 */
package com.lorlalin.shared.features.cpg.beacon

import android.content.Context
import app.api2.Result2
import app.ble.BeaconScanner
import app.logging.Logger
import com.lorlalin.beacon.BeaconSdk
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.CancellationException

interface LocationIdentifierManager {

    fun subscribe(
        context: Context,
        uuidListToSubscribe: ArrayList<UUID>
    ): Flow<Result2<DeviceInfo>>

    fun stopScanning()

    class Impl : LocationIdentifierManager{
        // One scanner per Impl, shared by every subscribe collection and by stopScanning.
        private val scanner = BeaconScanner()

        override fun subscribe(
            context: Context,
            uuidListToSubscribe: ArrayList<UUID>
        ): Flow<Result2<DeviceInfo>> = flow {
            // Set when emit throws, so the outer catch can tell a failure in the collector apart
            // from a scan failure.
            var downstreamFailed = false
            try {
                scanner.startScan2(context, uuidListToSubscribe).mapNotNull { result2 ->
                    when (result2) {
                        is Result2.Success -> Result2.Success(
                            DeviceInfo(
                                result2.data.uuid,
                                result2.data.minor,
                                result2.data.major,
                                result2.data.distance
                            )
                        )
                        is Result2.Error -> {
                            // Translate SDK failures into this manager's own exception types
                            val error = result2.exception
                            // Only the three known SDK exceptions are swapped; any other exception
                            // passes through unchanged. Any result that is neither Success nor
                            // Error becomes Loading.
                            when (error) {
                                is BeaconSdk.NoBlueToothException -> Result2.Error(NoBlueToothException())
                                is BeaconSdk.BlueToothNotEnabledException -> Result2.Error(BlueToothNotEnabledException())
                                is BeaconSdk.BeaconNotFoundException -> Result2.Error(BeaconNotFoundException())
                                else -> Result2.Error(error)
                            }
                        }
                        else -> Result2.Loading
                    }
                }.collect {
                    Logger.tag("BeaconData")
                    Logger.d("Collect $it")
                    try {
                        emit(it)
                    } catch (e: Throwable) {
                        downstreamFailed = true
                        throw e
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the collector ends the flow instead of being
                // reported as an Error item.
                throw e
            } catch (e: Exception) {
                // An exception raised downstream must propagate, because emitting again after it
                // would break flow exception transparency.
                if (downstreamFailed) throw e
                emit(Result2.Error(e))
            }
        }


        override fun stopScanning() {
            scanner.handler.removeCallbacks(scanner.timeoutRunnable)
            scanner.bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanner.scanCallback)
        }

    }

    data class DeviceInfo(val uuid: UUID, val minor: Int, val major: Int, val distance: Double)
    class NoBlueToothException : Exception()
    class BlueToothNotEnabledException : Exception()
    class NoPermissionsException : Exception()
    class BeaconNotFoundException : Exception()
}
