package com.lorlalin.shared.features.scan_and_earn

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.wiring.SharedApplication
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dine_in.DineInCheckoutFragment
import com.lorlalin.shared.features.checkout.dine_in.DineInCheckoutViewModel
import com.lorlalin.shared.features.scan_and_earn.scanner.BarcodeScannerFragment
import com.lorlalin.shared.features.scan_and_earn.scanner.BarcodeScannerViewImpl
import com.lorlalin.shared.features.scan_and_earn.scanner.ScanResultHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.SignedCalls
import stubs.server.int
import stubs.server.str
import java.util.UUID
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Scan and earn: the table check's code, read by the scanner, opens that check's dine-in checkout. */
@RunWith(RobolectricTestRunner::class)
class ScanAndEarnTest {

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    private inline fun <reified T : Fragment> FragmentActivity.find(): T? =
        all(supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull()

    /** The scan-and-earn screen, opened with the scan-a-check flow, reads [code] with its camera scanner. */
    private fun scan(code: String): Activity {
        TestBackend.startApp()
        val component = SharedApplication.INSTANCE.appComponent
        // A signed-up customer with a credit card, signed in to the app (a guest is asked to log in before a checkout).
        val api = SignedCalls()
        val email = "t${UUID.randomUUID()}@example.com"
        val guest = api.obj("POST", "customers/guest", "")
        val customer = api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw","ReceiveEmails":false}""", guest.str("SessionToken"))
        api.obj("POST", "customers/${customer.int("Id")}/cards", """{"Pan":"4111111111111111","ExpDate":"1230","CVD":"123"}""", customer.str("SessionToken"))
        runBlocking { component.userDataSource().signIn(email, "pw") }
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val intent = component.flowIntentFactory().createIntent(ScanAndEarnActivity.ScanAndEarnFlowData.ScanCheckFlowData)
        val activity = Robolectric.buildActivity(ScanAndEarnActivity::class.java, intent).setup().get()
        waitFor { activity.find<BarcodeScannerFragment>()?.view != null }
        val scanner = activity.find<BarcodeScannerFragment>()!!.requireView().findViewById<BarcodeScannerViewImpl>(R.id.view_barcode_scanner)
        // The barcode view's decoder hands its result to the scanner's callback.
        ScanResultHandler(scanner).barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null))
        return activity
    }

    @Test
    fun aScannedTableCheckOpensItsDineInCheckout() {
        val scan = scan("MG101-T5")
        waitFor { shadowOf(scan).peekNextStartedActivity() != null }
        val intent = shadowOf(scan).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, intent?.component?.className)
        val flow = intent.getParcelableExtra<OrderSummaryFlowData>("extra_flow_data") as OrderSummaryFlowData.DineInScanOrderSummaryFlowData
        assertEquals(101, flow.restaurantId)
        val order = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        waitFor { order.find<DineInCheckoutFragment>()?.view != null }
        val checkout = order.find<DineInCheckoutFragment>()
        assertTrue("${order.supportFragmentManager.fragments}", checkout?.view != null)
        // The dine-in checkout loads the scanned check as its table order.
        val model = checkout!!.viewModel as DineInCheckoutViewModel
        waitFor { model.findTableOrder() != null }
        assertEquals(flow.tableOrder!!.posOrderId, model.findTableOrder()?.posOrderId)
    }
}
