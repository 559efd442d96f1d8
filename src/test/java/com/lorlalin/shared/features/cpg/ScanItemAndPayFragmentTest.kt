package com.lorlalin.shared.features.cpg

import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.order.MenuItemListActivity
import com.lorlalin.shared.features.order.OrderFlowData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Scan an item and pay, opened as the app opens it: a scanned barcode puts the location's item with that code in the basket. */
@RunWith(RobolectricTestRunner::class)
class ScanItemAndPayFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun aScannedCodeAddsItsItemToTheBasket() {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(OrderFlowData.ScanAndPayFlowData(101, "Maple Grill King St"))
        val controller = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup()
        val activity = controller.get()
        fun waitFor(done: () -> Boolean) {
            for (i in 0 until 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (done()) return
                Thread.sleep(20)
            }
        }
        waitFor { activity.supportFragmentManager.fragments.any { it is ScanItemAndPayFragment } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ScanItemAndPayFragment>().single()

        // The camera reads the burger's barcode: the scanner hands the decoded code to the fragment's scan listener.
        ScanResultListener(fragment).barcodeResult(BarcodeResult(Result("0001010", null, null, BarcodeFormat.EAN_13), null))
        waitFor { fragment.viewModel.viewState.value?.lastScannedItem != null }

        assertEquals("Classic burger", fragment.viewModel.viewState.value?.lastScannedItem?.name)
        val basket = runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }
        assertEquals(listOf("Classic burger"), basket!!.orderItems.map { it.name })
        controller.pause().stop().destroy() // the screen closes: the camera and its scanner stop
    }
}
