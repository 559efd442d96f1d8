package app.beacon

import beacon.BeaconInfo
import java.util.UUID

/** Parses iBeacon advertisements out of BLE scan records. */
class BeaconParser {

    /**
     * The record must reach past startByte+23, or indexing throws ArrayIndexOutOfBoundsException.
     */
    fun parseScanRecord(scanRecord: ByteArray, txPower: Int, rssi: Double): BeaconInfo? {
        var startByte = 2
        var patternFound = false

        // look for the iBeacon magic string
        while (startByte <= 5) {
            // Marker bytes 0x02, 0x15 may start at offsets 2 to 5.
            if (scanRecord[startByte + 2].toInt() and 0xFF == 0x02 && //Identifies an iBeacon
                scanRecord[startByte + 3].toInt() and 0xFF == 0x15
            ) { //Identifies correct data length
                patternFound = true
                break
            }
            startByte++
        }

        if (!patternFound) {
            //This is not an iBeacon
            return null
        }

        val uuidBytes = ByteArray(16)
        // UUID begins right after the two marker bytes.
        System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16)

        val hexString = bytesToHex(uuidBytes)

        //Here is your UUID
        val uuid =
            hexString.substring(0, 8) +
                    "-" + hexString.substring(8, 12) +
                    "-" + hexString.substring(12, 16) +
                    "-" + hexString.substring(16, 20) +
                    "-" + hexString.substring(20, 32)

        //Here is your Major value
        val major = (scanRecord[startByte + 20].toInt() and 0xFF) * 0x100 + (scanRecord[startByte + 21].toInt() and 0xFF)

        //Here is your Minor value
        val minor = (scanRecord[startByte + 22].toInt() and 0xFF) * 0x100 + (scanRecord[startByte + 23].toInt() and 0xFF)

        // An rssi of 0 yields -1.0 instead of a distance.
        var distance: Double = 0.0
        //Get true distance value
        //tx is power value in relation to 1m distance
        distance = if (rssi == 0.0) {
            -1.0
        } else {
            // A txPower of 0 gives an infinite or NaN ratio, not an exception.
            val ratio: Double = rssi / txPower
            if (ratio < 1.0) {
                Math.pow(ratio, 10.0)
            } else {
                // Example: rssi -70, txPower -59 gives ratio 1.186 and distance about 3.46.
                Math.pow(ratio, 7.7095) * 0.89976 + 0.111
            }
        }

        // Minor is passed before major.
        return BeaconInfo(UUID.fromString(uuid), minor, major, distance);
    }

    companion object {
        private val hexArray = "0123456789ABCDEF".toCharArray()

        fun bytesToHex(bytes: ByteArray): String {
            val hexChars = CharArray(bytes.size * 2)
            var v: Int
            for (j in bytes.indices) {
                // Masking stops sign extension, so byte -1 becomes 255 and prints "FF".
                v = bytes[j].toInt() and 0xFF
                hexChars[j * 2] = hexArray[v.ushr(4)]
                hexChars[j * 2 + 1] = hexArray[v and 0x0F]
            }
            return String(hexChars)
        }
    }

}
