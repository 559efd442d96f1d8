/*
 * Shows the confirm-location dialog inside a bare host fragment and checks which host callback
 * each button reaches. open() builds a component proxy that answers only the settings, constructs
 * the application with it, and starts a Material-themed activity. It then attaches Host and shows
 * the dialog as Host's child, with location 7 in its arguments. Each test clicks one button, lets
 * the main looper run, and reads the strings Host recorded.
 */
package com.lorlalin.shared.features.location.confirm

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.di.SharedAppComponent
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.ui.Location
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** History's "confirm your preferred location" dialog: the location shows, and each button reaches the host. */
@RunWith(RobolectricTestRunner::class)
class ConfirmLocationDialogTest {

    /**
     * Records each callback as one string naming the call and the location id, such as "selected
     * 7", so one list comparison checks both which method ran and with which location.
     */
    class Host : Fragment(), ConfirmLocationDialogFragment.Callback {
        val heard = mutableListOf<String>()
        override fun onLocationSelected(location: Location) { heard += "selected ${location.id}" }
        override fun onLocationConfirmed(location: Location) { heard += "confirmed ${location.id}" }
    }

    private fun open(): Pair<Host, ConfirmLocationDialogFragment> {
        val settings = TestBackend.appSettings()
        // The component's members the dialog reaches: the settings and the base injection (no-op).
        val component = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharedAppComponent::class.java)) { _, m, _ ->
            if (m.name == "getSettings") settings else null
        } as SharedAppComponent
        // Its value is not kept; it is constructed before the dialog is shown.
        SharedApplication(ApplicationProvider.getApplicationContext(), component)
        val host = Host()
        val started = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The theme is set before setup() runs onCreate, so views inflated later resolve
            // Material attributes against it.
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
        // commitNow attaches the host at once, so its childFragmentManager can take the dialog
        // below.
        started.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val dialog = ConfirmLocationDialogFragment().apply {
            arguments = Bundle().apply {
                // Location id 7 is what both tests expect to find in the host's record.
                putParcelable("extra_flow_data", ConfirmLocationDialogFragment.ConfirmLocationFlowData.ShowPredefinedLocationFlowData(Location(id = 7, name = "North Hall")))
            }
        }
        // Shown through the host's child manager, the dialog has Host as its parent fragment.
        dialog.show(host.childFragmentManager, "confirm")
        // show() commits its transaction later; idling the main looper runs it so requireView()
        // finds the inflated view.
        shadowOf(Looper.getMainLooper()).idle()
        return host to dialog
    }

    @Test
    fun confirmingThePreferredLocationHandsItToTheHost() {
        val (host, dialog) = open()
        val view = dialog.requireView()
        assertEquals("North Hall", view.findViewById<TextView>(R.id.location_name).text.toString())
        view.findViewById<android.view.View>(R.id.btn_confirm_location).performClick()
        // Runs any work the click posted before the record is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("selected 7"), host.heard)
    }

    @Test
    fun findingAnotherLocationOpensTheHostsSelection() {
        val (host, dialog) = open()
        dialog.requireView().findViewById<android.view.View>(R.id.btn_find_location).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The find-location button is recorded as onLocationConfirmed for location 7.
        assertEquals(listOf("confirmed 7"), host.heard)
    }
}
