/*
 * Listens for the SMS Retriever result broadcast and acts on its status. On success it pulls a
 * numeric code out of the message and sends it to this app only, under its own action. On timeout
 * it only logs, and any other status is ignored.
 */
package com.lorlalin.shared.service.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.logging.Logger

class SMSBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE).toString()
                    // Extract the one-time code from the message and broadcast it.
                    val code = Regex(": (\\d+)").find(message)?.groupValues?.get(1)
                    // Example: the message "Your code: 4821" yields "4821". With no match, code is
                    // null and the extra carries null.
                    val broadcastIntent = Intent("com.lorlalin.ACTION_DATA_RECEIVED")
                    // Setting the package limits delivery of the code to receivers inside this
                    // app.
                    broadcastIntent.setPackage(context.packageName)
                    broadcastIntent.putExtra("data", code)
                    context.sendBroadcast(broadcastIntent)
                    // The log records only whether a code was found, never its digits.
                    Logger.log("sms retrieve ${if (code == null) "no code" else "code received"}")
                }
                CommonStatusCodes.TIMEOUT -> {
                    // Waiting for SMS timed out
                    Logger.log("sms retrieve timeout")
                }
            }
        }
    }
}
