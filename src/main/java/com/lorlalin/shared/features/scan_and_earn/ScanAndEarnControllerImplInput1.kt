/*
 * A function object that pushes each controller event into impl.events, so the most recent event
 * becomes its value.
 */
package com.lorlalin.shared.features.scan_and_earn

internal class ScanAndEarnControllerImplInput1(private val impl: ScanAndEarnController.Impl) :
    (ScanAndEarnController.ScanAndEarnEvent) -> Unit {
    override fun invoke(input: ScanAndEarnController.ScanAndEarnEvent) {
        impl.events.value = input
    }
}
