/*
 * Checks how the deep-link parser reads a link: the actionId query parameter picks the
 * CallToActionData, and numeric path segments fill in a location. Each link goes through Uri.parse
 * first, which is why the Robolectric runner is needed. Broken links fall back to CallToHome,
 * while a link with no actionId gives null.
 */
package com.lorlalin.shared.features.landing.deep_links

import android.net.Uri
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.main.CallToActionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkParserTest {

    private val parser = DeepLinkParser.DeepLinkParserImpl(TestBackend.appSettings())

    private fun parse(link: String) = parser.parse(Uri.parse(link))

    @Test
    fun actionIdPicksTheScreenAndThePathGivesTheLocation() {
        assertEquals(CallToActionData.CallToMobilePay, parse("https://app.example/?actionId=NavigateToMobilePay"))
        // The fourth segment "delivery" picks the delivery order type; the third segment "x" is
        // not checked by this case.
        assertEquals(
            CallToActionData.CallToLocation(3, 17, OrderType.DeliveryOrder),
            parse("https://app.example/3/17/x/delivery?actionId=NavigateToLocation")
        )
        // Two segments: the location's take-out menu.
        assertEquals(
            CallToActionData.CallToLocation(3, 17, OrderType.TakeOutOrder),
            parse("https://app.example/3/17?actionId=NavigateToLocation")
        )
    }

    @Test
    fun brokenLinksOpenHomeAndLinksWithoutActionOpenNothing() {
        // "three" is not a number, so the location cannot be read and the result is home.
        assertEquals(CallToActionData.CallToHome, parse("https://app.example/three/17?actionId=NavigateToLocation"))
        // A single path segment is too short for a menu link, so this also falls back to home.
        assertEquals(CallToActionData.CallToHome, parse("https://app.example/3?actionId=NavigateToMenu"))
        // With no actionId the parser returns null, not the home fallback.
        assertNull(parse("https://app.example/3/17"))
    }
}
