/*
 * Runs an action only if over 500 ms have passed since the last run; dropped calls don't reset
 * that time.
 */
package com.lorlalin.shared.util

import kotlin.Function0
import kotlin.Unit

class ClickThrottle {
    private var lastClickTime: Long = 0L

    fun invokeIfAllowed(action:Function0<Unit>) {
        if (System.currentTimeMillis() - lastClickTime > 500) { // 500ms delay
            lastClickTime = System.currentTimeMillis()
            action()
        }
    }
}
