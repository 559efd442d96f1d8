package com.lorlalin.shared.navigation

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import kotlinx.parcelize.Parcelize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routing.FlowHandler

@RunWith(RobolectricTestRunner::class)
class NavigationRouterTest {

    @Parcelize
    data class PageFlow(val page: String) : FlowData

    @Parcelize
    class OtherFlow : FlowData

    class PageActivity : Activity()

    private val factory = FlowIntentFactory.Builder(ApplicationProvider.getApplicationContext()).run {
        register(PageFlow::class.java, PageActivity::class.java, Intent.FLAG_ACTIVITY_SINGLE_TOP)
        FlowIntentFactory.FlowIntentFactoryImpl(factories)
    }

    @Test
    fun flowDataStartsItsActivityThroughTheNavigatorRule() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val navigator = Navigator("test", null)
        navigator.addRule(object : FlowHandler<PageFlow>(PageFlow::class.java) {
            override fun route(navigationRequest: TypedNavigationRequest<PageFlow>): NavigationRoute =
                NavigationRoute.StartIntent(factory.createIntent(navigationRequest.flow!!), NavigationFlags.ClearTop)
        })

        navigator.navigate(ActivityNavigator(activity), NavigationRequest(PageFlow::class.java, PageFlow("menu")))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PageActivity::class.java.name, started.component?.className)
        assertEquals(PageFlow("menu"), started.getParcelableExtra("extra_flow_data", PageFlow::class.java))
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags)
    }

    @Test
    fun unmatchedFlowFailsWithTheRulesTried() {
        val navigator = Navigator("test", null)
        navigator.addRule(object : FlowHandler<PageFlow>(PageFlow::class.java) {
            override fun route(navigationRequest: TypedNavigationRequest<PageFlow>) = NavigationRoute.EmptyRoute
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val error = runCatching {
            navigator.navigate(ActivityNavigator(activity), NavigationRequest(OtherFlow::class.java, OtherFlow()))
        }.exceptionOrNull()
        assertTrue(error!!.localizedMessage!!.contains("FlowHandler(${PageFlow::class.java.name})"))
        assertTrue(runCatching { factory.createIntent(OtherFlow()) }.exceptionOrNull() is IllegalArgumentException)
    }
}
