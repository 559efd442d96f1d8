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
     * A null scan record or a failed parse is dropped; the rssi goes in as the transmit power with
     * a measured rssi of 0.0, so the distance comes out as -1.0.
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
                        txPower = rssi,
                        rssi = 0.0
                    )
                    ?.let {
                        scanner.publishResult(it)
                    }
            }
    }
}
