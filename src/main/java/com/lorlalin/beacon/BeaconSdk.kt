/*
 * Namespaces three exceptions for missing Bluetooth, disabled Bluetooth or an unfound beacon.
 */
package com.lorlalin.beacon

class BeaconSdk {
    class NoBlueToothException : Exception()
    class BlueToothNotEnabledException : Exception()
    class BeaconNotFoundException : Exception()
}
