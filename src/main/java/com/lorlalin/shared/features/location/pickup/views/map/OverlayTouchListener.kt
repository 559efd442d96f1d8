package com.lorlalin.shared.features.location.pickup.views.map

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.lorlalin.shared.presentation.Runnable_Action

/**
 * The map overlay's touch listener: a touch runs the host's action (when the host has one) and
 * goes on to the map below.
 */
class OverlayTouchListener(private val action: Runnable_Action?) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            action?.run()
        }
        return false
    }
}
