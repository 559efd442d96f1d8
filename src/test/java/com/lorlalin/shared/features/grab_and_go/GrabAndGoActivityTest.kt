package com.lorlalin.shared.features.grab_and_go

import android.os.Looper
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Grab & Go opened as the home opens it: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class GrabAndGoActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theAppOpensGrabAndGoOnItsPaymentSelection() {
        val flow = GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoFlowData
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow)
        assertEquals(GrabAndGoActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(GrabAndGoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val host = activity.supportFragmentManager.findFragmentById(com.lorlalin.orderon.R.id.grab_and_go_nav_host_fragment)!!
        val shown = host.childFragmentManager.fragments.filterIsInstance<GrabAndGoSelectPaymentFragment>()
        assertEquals(1, shown.size)
        // the payment methods came back from the server: the screen no longer loads
        assertFalse(activity.viewModel.viewState.value!!.isLoading)
    }
}
