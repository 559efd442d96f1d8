package com.lorlalin.shared.features.rateApp

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.RatingBar
import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.SignedCalls
import java.time.Duration

/** The in-app rating of an order (the receipt's rating panel) and the store listing that a good rating leads to. */
@RunWith(RobolectricTestRunner::class)
class RateAppFromReceiptTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    @Test
    fun aGoodRatingOfAnOrderAsksForTheStoreRatingAndOpensTheStoreListing() {
        val activity = SignedCalls().receiptOfAPlacedBurger()
        // past the receipt's first model and the buttons' tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Five stars, sent: the order is rated well, so the receipt asks for a rating on the store.
        val rate = activity.findViewById<RateAppExpandableView>(R.id.rate_app)
        rate.findViewById<RatingBar>(R.id.rating_bar).rating = 5f
        rate.findViewById<View>(R.id.btnSubmit).performClick()
        val prompt = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<MessageDialogFragment>().firstOrNull()?.dialog }
        prompt.findViewById<Button>(android.R.id.button1).performClick()

        val store = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}"), store.data)
    }
}
