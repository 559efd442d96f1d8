/*
 * Sends the Play services SMS Retriever broadcast with a success status and a message. It then
 * runs the main looper and checks that the app's receiver sent out the code "4821" as the "data"
 * extra of a com.lorlalin.ACTION_DATA_RECEIVED intent addressed to the app's own package.
 */
package com.lorlalin.shared.service.sms

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SMSBroadcastReceiverTest {

    @Test
    fun retrievedSmsCodeIsBroadcastToTheApp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.packageName)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your verification code: 4821 <#>")
        )
        // Robolectric delivers broadcasts on the main looper, so the receiver has run only after
        // idle.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The shadow records every broadcast sent; last picks the newest one with the app's
        // action.
        val sent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).broadcastIntents
            .last { it.action == "com.lorlalin.ACTION_DATA_RECEIVED" }
        assertEquals("4821", sent.getStringExtra("data"))
        assertEquals(context.packageName, sent.`package`)
    }
}
