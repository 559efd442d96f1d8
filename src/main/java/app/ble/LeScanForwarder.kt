package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

/**
 * LeScanCallback is deprecated, so the warning is suppressed for this class.
 */
@Suppress("DEPRECATION")
class LeScanForwarder(
    private val scanner: BeaconScanner
) : BluetoothAdapter.LeScanCallback {
    /**
     * A null scan record or a failed parse is dropped; the rssi is passed through, with distance
     * fixed at 0.0.
     */
    override fun onLeScan(
        device: BluetoothDevice?,
        rssi: Int,
        scanRecord: ByteArray?
    ) {
        scanRecord
            ?.let { record ->
                scanner
                    .parser
                    .parseScanRecord(
                        scanRecord = record,
                        rssi = rssi,
                        distance = 0.0
                    )
                    ?.let {
                        scanner.publishResult(it)
                    }
            }
    }
}
