/*
 * Takes the "data" string extra from a received broadcast and places its characters one per field
 * in the verification fragment's digit fields. It then asks the fragment to submit the code.
 */
package com.lorlalin.shared.features.profile.twofactor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SmsCodeReceiver(
    private val fragment: CodeVerificationFragment
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra gives null here, and nothing further happens.
        val dataOfMessage = intent?.getStringExtra("data")
        // The characters are copied as they are, with no check that they are digits. For example,
        // "482913" puts "4" in digit1 and "3" in digit6.
        dataOfMessage?.also { dataOfMessage ->
            when (dataOfMessage.length) {
                // One character goes into each field for 4, 5 or 6 characters. Any other length
                // leaves the fields as they are and submits nothing.
                4 -> {
                    fragment.binding.apply {
                        digit1.setText(dataOfMessage[0].toString())
                        digit2.setText(dataOfMessage[1].toString())
                        digit3.setText(dataOfMessage[2].toString())
                        digit4.setText(dataOfMessage[3].toString())
                    }
                }
                5 -> {
                    fragment.binding.apply {
                        digit1.setText(dataOfMessage[0].toString())
                        digit2.setText(dataOfMessage[1].toString())
                        digit3.setText(dataOfMessage[2].toString())
                        digit4.setText(dataOfMessage[3].toString())
                        digit5.setText(dataOfMessage[4].toString())
                    }
                }
                6 -> {
                    fragment.binding.apply {
                        digit1.setText(dataOfMessage[0].toString())
                        digit2.setText(dataOfMessage[1].toString())
                        digit3.setText(dataOfMessage[2].toString())
                        digit4.setText(dataOfMessage[3].toString())
                        digit5.setText(dataOfMessage[4].toString())
                        digit6.setText(dataOfMessage[5].toString())
                    }
                }
                else -> return@also
            }
            // This runs only after a 4, 5 or 6 character fill, so the fields already hold the
            // received code when submission starts.
            fragment.submitCode()
        }
    }
}
