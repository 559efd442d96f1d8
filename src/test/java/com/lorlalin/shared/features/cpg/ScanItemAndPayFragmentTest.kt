package com.lorlalin.shared.features.cpg

import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.features.checkout.CheckoutFragment
import com.lorlalin.shared.features.checkout.CheckoutViewModel
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierViewModel
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.api2.Result2
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.cpg.beacon.RestaurantBeaconsFragment
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierActivity
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierFlowData
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.navigation.FlowData
import kotlinx.coroutines.flow.first
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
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
import java.util.UUID
import com.lorlalin.orderon.TestBackend.waitFor

/** Scan an item and pay, opened as the app opens it: a scanned barcode puts the location's item with that code in the basket. */
@RunWith(RobolectricTestRunner::class)
class ScanItemAndPayFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun aScannedCodeAddsItsItemToTheBasket() {
        // A signed-up customer (a guest's checkout asks to log in first).
        runBlocking { TestBackend.signUp(SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl, "pat.${UUID.randomUUID()}@example.com") }
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(OrderFlowData.ScanAndPayFlowData(101, "Maple Grill King St"))
        val controller = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup()
        val activity = controller.get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is ScanItemAndPayFragment } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ScanItemAndPayFragment>().single()

        // The camera reads the burger's barcode: the scanner hands the decoded code to the fragment's scan listener.
        ScanResultListener(fragment).barcodeResult(BarcodeResult(Result("0001010", null, null, BarcodeFormat.EAN_13), null))
        waitUntil { fragment.viewModel.viewState.value?.lastScannedItem != null }

        assertEquals("Classic burger", fragment.viewModel.viewState.value?.lastScannedItem?.name)
        // The result card shows the scanned item's price.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("$9.50", fragment.requireView().findViewById<android.widget.TextView>(R.id.item_price).text.toString())
        val basket = runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }
        assertEquals(listOf("Classic burger"), basket!!.orderItems.map { it.name })
        // The review button, with the item counted in the list's basket, opens the scan-and-pay order's checkout.
        waitUntil { (fragment.viewModel.viewState.value?.basketItemCount ?: 0) > 0 }
        TestBackend.click(fragment.requireView().findViewById<View>(R.id.btn_review))
        val summary = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(OrderSummaryFlowData.ScanItemAndPayFlowData(101), summary.getParcelableExtra<FlowData>("extra_flow_data"))
        controller.pause().stop().destroy() // the screen closes: the camera and its scanner stop
        // That checkout, once calculated with the order's offers, places the scan-and-pay order (the offers that it opens
        // first are declined).
        val order = Robolectric.buildActivity(OrderActivity::class.java, summary).setup()
        val checkout = waitFor { TestBackend.fragments(order.get().supportFragmentManager).filterIsInstance<CheckoutFragment>()
            .firstOrNull { it.view != null && (it.viewModel as CheckoutViewModel).predefinedDiscounts.isNotEmpty() } }
        val effects = ArrayList<Any?>()
        checkout.viewModel.effects.observeForever { effects.add(it) }
        TestBackend.click(checkout.requireView().findViewById(R.id.btn_place_order))
        TestBackend.click(waitFor { checkout.childFragmentManager.findFragmentByTag("OrderOffersBottomSheetDialogFragment_Tag")?.view }.findViewById(R.id.btn_no_thanks))
        val placed = waitFor { effects.filterIsInstance<CheckoutContract.CheckoutEffect.OrderPlacedEffect>().singleOrNull() }
        assertEquals(OrderType.ScanAndPayOrder, runBlocking { SharedApplication.INSTANCE.appComponent.restaurantRepository().getOrderDetails(101, placed.tableOrder.id!!) }.orderType)
        order.pause().stop().destroy()
    }

    /** A code typed into the enter-manually sheet goes the scanned code's way: the item with that code joins the basket. */
    @Test
    fun aTypedCodeAddsItsItemToTheBasket() {
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(OrderFlowData.ScanAndPayFlowData(101, "Maple Grill King St"))
        val controller = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup()
        val activity = controller.get()
        val fragment = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ScanItemAndPayFragment>().singleOrNull() }
        // Before a scan, the result card says that nothing is scanned (was the placeholder text's raw "%1${'$'}s").
        waitFor { TestBackend.texts(fragment.requireView()).firstOrNull { it == "No item scanned yet" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        fragment.requireView().findViewById<View>(R.id.btn_enter_manually).performClick()

        val sheet = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetManualCodeDialog>().singleOrNull()?.view }
        sheet.findViewById<android.widget.EditText>(R.id.edit_code).setText("0001010")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sheet.findViewById<View>(R.id.btn_add_code).performClick()

        waitFor { fragment.viewModel.viewState.value?.lastScannedItem }
        assertEquals("Classic burger", fragment.viewModel.viewState.value?.lastScannedItem?.name)
        val basket = runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }
        assertEquals(listOf("Classic burger"), basket!!.orderItems.map { it.name })
        controller.pause().stop().destroy()
    }

    /**
     * Scan and pay at the selected campus, whose locations are told apart by beacons: with the beacon permission refused,
     * the campus's beacons are listed, and the one picked opens scan-and-pay at its location.
     */
    @Test
    fun aPickedBeaconOpensScanAndPayAtItsLocation() {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            component.userDataSource().createGuest()
            component.brandRepository().selectBrand(1).first { it !is Result2.Loading }
        }
        val flow = LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData(OrderType.ScanAndPayOrder, null)
        val activity = Robolectric.buildActivity(LocationIdentifierActivity::class.java, component.flowIntentFactory().createIntent(flow)).setup().get()

        val ask = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetPermissionDialog>().singleOrNull() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        ask.requireView().findViewById<View>(R.id.btn_not_allow).performClick()

        val host = activity.supportFragmentManager.findFragmentById(R.id.location_identifier_host_fragment) as NavHostFragment
        val beacons = waitFor {
            host.childFragmentManager.fragments.filterIsInstance<RestaurantBeaconsFragment>().singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.beacon_list)?.takeIf { it.childCount > 0 }
        }
        assertEquals(1, beacons.childCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        beacons.getChildAt(0).performClick()

        val scan = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(101, (scan.getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData.ScanAndPayFlowData).restaurantId)
    }

    /**
     * A beacon found with Bluetooth on and the beacon permissions given: Harbor Noodles' counter beacon belongs to no store
     * of the selected brand (Maple Grill), so the app asks the server whose beacon it is (beacons/brands/search) and offers
     * that brand; confirmed, its store with the beacon opens scan and pay, and the ramen's barcode lands in the basket.
     */
    @Test
    fun aBeaconFoundPicksItsStoreAndAScannedItemLandsInTheBasket() {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            component.userDataSource().createGuest()
            component.brandRepository().selectBrand(1).first { it !is Result2.Loading }
        }
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(*LocationIdentifierViewModel.requiredPermissions())
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val flow = LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData(OrderType.ScanAndPayOrder, null)
        val activity = Robolectric.buildActivity(LocationIdentifierActivity::class.java, component.flowIntentFactory().createIntent(flow)).setup().get()

        // The scan has started: the counter beacon (iBeacon: Apple's id, the UUID, major 2, minor 1) is heard twice.
        val scans = waitFor { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.takeIf { it.isNotEmpty() } }
        val hex = "e2c56db5dffb48d2b060d0f5a71096e0"
        val record = byteArrayOf(2, 1, 6, 26, 0xFF.toByte(), 0x4C, 0, 2, 0x15) + ByteArray(16) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() } +
            byteArrayOf(0, 2, 0, 1, (-59).toByte())
        for (rssi in listOf(-70, -60)) scans.forEach {
            it.onScanResult(1, ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), rssi, 0))
        }
        val ask = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>().singleOrNull()?.dialog }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ask.findViewById<Button>(android.R.id.button1).performClick()

        val scan = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(201, (scan.getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData.ScanAndPayFlowData).restaurantId)
        val controller = Robolectric.buildActivity(MenuItemListActivity::class.java, scan).setup()
        val fragment = waitFor { controller.get().supportFragmentManager.fragments.filterIsInstance<ScanItemAndPayFragment>().singleOrNull() }
        ScanResultListener(fragment).barcodeResult(BarcodeResult(Result("0002010", null, null, BarcodeFormat.EAN_13), null))
        waitFor { fragment.viewModel.viewState.value?.lastScannedItem }
        val basket = runBlocking { component.basketRepository().getCurrentBasket() }
        assertEquals(201, basket!!.location.id)
        assertEquals(listOf("Shoyu ramen"), basket.orderItems.map { it.name })
        controller.pause().stop().destroy()
    }
}
