package com.lorlalin.shared.util.device

/**
 * Pairs each device operation mode with a fixed integer status from one to six.
 */
enum class DeviceOperationMode(val status: Int) {
    VERIFIED(1),
    EMULATOR(2),
    ROOTED(3),
    ROOTED_EMULATOR(4),
    MONKEY_MODE(5),
    DEBUGGER_ATTACHED(6)
}
