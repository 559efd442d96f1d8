package com.lorlalin.shared.util

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
    var lastClickTime = 0L
    final override fun onClick(v: View) {
        // Debounce the users clicks
        val now = SystemClock.uptimeMillis()
        val elapsedClickTime = now - lastClickTime
        // Ignored clicks still reset the timer, so steady rapid tapping keeps being suppressed.
        lastClickTime = now
        // If less than 800ms has elapsed, kill the click event
        if (elapsedClickTime < 800L) {
            return
        }

        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(v: View?)
}
