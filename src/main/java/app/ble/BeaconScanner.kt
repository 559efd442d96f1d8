/*
 * Scans for Bluetooth LE advertisements, turns each scan record into a BeaconInfo through the
 * parser, and publishes the matching beacons into one shared StateFlow. startScan2 checks the
 * adapter, resets the state to Loading, stores the UUID filter, arms a 10 s stop on the main
 * looper and starts the scan. Both scanCallback and the forwarder in els feed publishResult. The
 * timeout can only stop a scan after startScan2 has set bluetoothAdapter.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.beacon.BeaconParser
import app.api2.Result2
import beacon.BeaconInfo
import com.lorlalin.beacon.BeaconSdk
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

class BeaconScanner {
    val parser = BeaconParser()
    val els = LeScanForwarder(this)
    /**
     * Created once per scanner, so every startScan2 call returns a view of this same flow, and a
     * collector from an earlier call also sees later results and errors.
     */
    val state = MutableStateFlow<Result2<BeaconInfo>>(Result2.Loading)
    var uuidList = arrayListOf<UUID>()
    var bluetoothAdapter: BluetoothAdapter? = null
    val handler = Handler(Looper.getMainLooper())
    /**
     * Reads bluetoothAdapter when it fires, not when it is posted; while the adapter is null, the
     * ?. calls make it do nothing.
     */
    val timeoutRunnable = Runnable {
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(
            callbackType: Int,
            result: ScanResult
        ) {
            super.onScanResult(callbackType, result)
            val scanRecord = result.scanRecord
            // Results that carry no scan record are dropped.
            if (scanRecord != null) {
                // Falls back to -55 when the transmit power is not reported
                val txPower =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) result.txPower
                                         .let {
                                             if (it == ScanResult.TX_POWER_NOT_PRESENT) {
                                                 -55
                                             } else {
                                                 it
                                             }
                                         } else scanRecord.txPowerLevel
                                         .let { if (it == Int.MIN_VALUE) -55 else it }
                // The parser gets the raw advertisement bytes; a null return is dropped, so only
                // parsed beacons reach the UUID filter.
                parser
                    .parseScanRecord(
                        scanRecord = scanRecord.bytes,
                        txPower = txPower,
                        rssi = result.rssi.toDouble()
                    )
                    ?.let {
                        publishResult(it)
                    }
            }
        }
    }

    /**
     * An empty uuidList accepts every beacon. The pending timeout stays, so the scan still stops
     * 10 s after it started. StateFlow skips a value equal to the current one.
     */
    fun publishResult(result: BeaconInfo) {
        if (uuidList.isEmpty() || uuidList.contains(result.uuid)) {
            state.value = Result2.Success(result)
        }
    }

    fun startScan2(
        context: Context,
        uuidListToSubscribe: List<UUID>
    ): StateFlow<Result2<BeaconInfo>> {
        bluetoothAdapter =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // With no adapter, or with Bluetooth off, only an Error is published; uuidList, any
        // pending timeout and any running scan are left as they were.
        if (bluetoothAdapter == null) {
            state.value = Result2.Error(BeaconSdk.NoBlueToothException())
        } else
            if (!bluetoothAdapter!!.isEnabled) {
                state.value = Result2.Error(BeaconSdk.BlueToothNotEnabledException())
            } else {
                state.value = Result2.Loading
                uuidList = ArrayList(uuidListToSubscribe)
                // Clearing the old timeout first makes each call restart the 10 s window: calls at
                // 0 s and 4 s stop the scan at 14 s, not at 10 s.
                handler.removeCallbacks(timeoutRunnable)
                handler.postDelayed(timeoutRunnable, 10000L)
                // No filters or scan settings are passed, so every advertisement reaches
                // scanCallback and UUID filtering happens only in publishResult.
                bluetoothAdapter!!.bluetoothLeScanner.startScan(
                    scanCallback
                )
            }

        return state.asStateFlow()

    }

}
