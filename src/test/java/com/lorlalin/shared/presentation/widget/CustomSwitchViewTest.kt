/*
 * Builds a CustomSwitchView under the app theme, taps its motion layout once after the clock has
 * moved past the tap guard, and checks both the switch's checked state and what its listener
 * heard.
 */
package com.lorlalin.shared.presentation.widget

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomSwitchViewTest {

    @Test
    fun tapFlipsTheSwitchAndReportsTheNewState() {
        // The view is built under AppTheme, so its themed attributes resolve.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val switchView = CustomSwitchView(context, null)
        // Every value passed to the listener, in order, so one entry means exactly one report.
        val reported = mutableListOf<Boolean>()
        switchView.setOnChangeStateListener(object : CustomSwitchView.OnStateChangeListener {
            override fun onStateChanged(isChecked: Boolean) {
                reported += isChecked
            }
        })

        // The switch ignores taps within 800 ms of the last one (and of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The tap goes to the inner motion_layout view, not to the switch itself.
        switchView.findViewById<View>(R.id.motion_layout).performClick()

        // After one tap the switch reads false, and the listener got that same value once.
        assertEquals(false, switchView.checked)
        assertEquals(listOf(false), reported)
    }
}
