/*
 * Calls showNotification with a title, a text and an intent. It reads the posted notification back
 * from the shadow NotificationManager and checks the texts, the content intent's extra and flag,
 * and that exactly one channel exists.
 */
package com.lorlalin.shared.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.shared.util.NotificationUtils.showNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationUtilsTest {

    @Test
    fun pushMessageBecomesANotificationThatOpensItsFlow() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val flowIntent = Intent(context, Activity::class.java).putExtra("deeplink", "orders/42")

        context.showNotification("Order ready", "Pick it up at the counter", flowIntent)

        val manager = context.getSystemService(NotificationManager::class.java)
        // Looks the notification up under id 997, the id the test expects showNotification to post
        // under.
        val notification = shadowOf(manager).getNotification(997)
        assertEquals("Order ready", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Pick it up at the counter", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        // savedIntent is Robolectric's record of the intent inside the PendingIntent, so its
        // extras and flags can be read.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals("orders/42", opened.getStringExtra("deeplink"))
        // Masks out every other flag, so only FLAG_ACTIVITY_CLEAR_TOP must be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Exactly one channel: showing the notification created a channel and did not add a second
        // one.
        assertEquals(1, shadowOf(manager).notificationChannels.size)
    }
}
