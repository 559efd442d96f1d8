/*
 * Opens the delivery-address editor on a saved address, hosted the way a screen hosts it, and
 * checks what the host receives. open() backs the app component with a proxy that answers the
 * settings, the IO dispatcher and a location listener, and constructs the application with it. It
 * then starts a Material-themed activity, adds Host, and shows the dialog as Host's child with the
 * address in its arguments. One test edits a field and saves. The other taps the back arrow and
 * checks that the dialog is gone and nothing was saved.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.di.SharedAppComponent
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.ui.DeliveryAddress
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The delivery-address editor: the address shows in its fields, and the saved edit reaches the screen that opened it. */
@RunWith(RobolectricTestRunner::class)
class EditDeliveryAddressDialogTest {

    /**
     * Keeps every address the editor hands back and ignores the flow data, so tests compare only
     * the addresses, in order.
     */
    class Host : Fragment(), EditDeliveryAddressDialog.OnDeliveryAddressSelectedListener {
        val saved = mutableListOf<DeliveryAddress>()
        override fun onDeliveryAddressSelected(flowData: EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData, deliveryAddress: DeliveryAddress) {
            saved += deliveryAddress
        }
    }

    /** The editor on a saved address, opened by [Host] as the delivery screen opens it. */
    private fun open(): Pair<Host, EditDeliveryAddressDialog> {
        val settings = TestBackend.appSettings()
        val listener = LocationDataSource2.LocationListener(ApplicationProvider.getApplicationContext())
        // The component's members the editor reaches: settings, io, the location listener; injections are no-ops.
        val component = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharedAppComponent::class.java)) { _, m, _ ->
            when (m.name) {
                "getSettings" -> settings
                "io" -> Dispatchers.IO
                "locationListener" -> listener
                else -> null
            }
        } as SharedAppComponent
        // Constructed before the dialog is shown; the instance itself is not kept.
        SharedApplication(ApplicationProvider.getApplicationContext(), component)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // Set before setup() runs onCreate, so the editor's views inflate under a Material
            // theme.
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
        val host = Host()
        // commitNow attaches Host immediately, so its child manager is ready for show().
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        // The address has no suite number, so a saved "4B" can only come from what the test types.
        val address = DeliveryAddress(streetName = "12 Main St", city = "Springfield", postalCode = "01101")
        EditDeliveryAddressDialog().apply {
            arguments = Bundle().apply {
                putParcelable("extra_flow_data", EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData.EditDeliveryAddressFlowData(address))
            }
        }.show(host.childFragmentManager, "edit")
        // Runs the pending show() transaction so the dialog and its view exist.
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up by tag, which also shows the dialog was actually added.
        return host to host.childFragmentManager.findFragmentByTag("edit") as EditDeliveryAddressDialog
    }

    @Test
    fun anEditedAddressIsHandedBack() {
        val (host, dialog) = open()
        val view = dialog.requireView()
        assertEquals("12 Main St", view.findViewById<EditText>(R.id.edit_street).text.toString())

        // The unit field's text arrives as the address's suiteNumber.
        view.findViewById<EditText>(R.id.et_unit_apt).setText("4B")
        view.findViewById<android.view.View>(R.id.btn_add_address).performClick()
        // Lets any work the click posted run before the host's list is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("4B"), host.saved.map { it.suiteNumber })
    }

    @Test
    fun theBackArrowClosesTheEditorWithoutSaving() {
        val (host, dialog) = open()
        // The arrow shows its icon (without one it had no height to tap).
        val back = dialog.requireView().findViewById<ImageView>(R.id.back_arrow)
        assertNotNull(back.drawable)
        TestBackend.click(back)
        shadowOf(Looper.getMainLooper()).idle()
        // Pairing the tag lookup with the saved list checks both in one assertion: the editor was
        // removed (null) and no address reached Host.
        assertEquals(null to emptyList<DeliveryAddress>(), host.childFragmentManager.findFragmentByTag("edit") to host.saved)
    }
}
