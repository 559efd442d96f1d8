package com.lorlalin.shared.features.order

import android.os.Looper
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.order.list.MenuItemListFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A take-out order's menu, opened as the app opens it: the flow data through the app's own intent factory. */
@RunWith(RobolectricTestRunner::class)
class MenuItemListActivityTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun theAppOpensTheMenuListForATakeOutOrder() {
        val flow = OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = false)
        val intent = SharedApplication.INSTANCE.appComponent.flowIntentFactory().createIntent(flow)
        assertEquals(MenuItemListActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<MenuItemListFragment>()
        assertEquals(1, shown.size)
    }
}
