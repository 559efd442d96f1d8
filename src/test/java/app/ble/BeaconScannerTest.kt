/*
 * Drives BeaconScanner under Robolectric. startScan2 returns a state holder that starts as
 * Loading, scan results are fed straight into the scanner's scanCallback, and the shadow adapter's
 * enabled flag and the main looper's clock decide the error and stop paths. Each test builds a
 * fresh scanner.
 */
package app.ble

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import com.lorlalin.beacon.BeaconSdk
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BeaconScannerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The subscribed UUID; the same value is written into the advertisement, so the record matches
     * the subscription.
     */
    private val uuid = UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0")

    // Flags, then manufacturer data: Apple id, iBeacon marker 0x02 0x15, uuid, major 1, minor 2, tx -59.
    private fun iBeaconRecord(): ByteArray {
        // The UUID's 32 hex digits, read two at a time, become its 16 bytes in order.
        val hex = uuid.toString().replace("-", "")
        val uuidBytes = ByteArray(16) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        return byteArrayOf(2, 1, 6, 26, 0xFF.toByte(), 0x4C, 0, 2, 0x15) + uuidBytes +
            byteArrayOf(0, 1, 0, 2, (-59).toByte())
    }

    @Test
    fun subscribedIBeaconIsPublished() {
        shadowOf(adapter).setEnabled(true)
        val scanner = BeaconScanner()
        val state = scanner.startScan2(context, listOf(uuid))
        assertEquals(Result2.Loading, state.value)

        val record = ScanRecord.parseFromBytes(iBeaconRecord())
        // Calling the callback directly hands the scanner a result without any hardware scan; -70
        // is the received signal strength.
        scanner.scanCallback.onScanResult(1, ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -70, 0))

        val beacon = (state.value as Result2.Success).data
        assertEquals(uuid, beacon.uuid)
        assertEquals(1, beacon.major)
        assertEquals(2, beacon.minor)
        assertTrue(beacon.distance > 0)
    }

    @Test
    fun scanStopsTenSecondsAfterStartEvenAfterABeacon() {
        shadowOf(adapter).setEnabled(true)
        val scanner = BeaconScanner()
        scanner.startScan2(context, listOf(uuid))
        val record = ScanRecord.parseFromBytes(iBeaconRecord())
        scanner.scanCallback.onScanResult(1, ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -70, 0))

        // Ten seconds of main-looper time run the scanner's delayed stop. An empty callback list
        // on the shadow LE scanner shows the scan ended even though a beacon had already been
        // found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    @Test
    fun bluetoothOffIsAnError() {
        // With the adapter off, startScan2's state is already an Error when it returns, without
        // any scan result.
        shadowOf(adapter).setEnabled(false)
        val state = BeaconScanner().startScan2(context, listOf(uuid))
        assertTrue((state.value as Result2.Error).exception is BeaconSdk.BlueToothNotEnabledException)
    }
}
