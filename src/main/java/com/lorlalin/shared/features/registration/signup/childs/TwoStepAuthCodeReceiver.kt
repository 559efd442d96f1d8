/*
 * Fills the two-step code fragment's digit fields from a broadcast, then moves sign-up on to the
 * next page. Only codes of four, five or six characters are used, with one character per field.
 */
package com.lorlalin.shared.features.registration.signup.childs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpEvent

class TwoStepAuthCodeReceiver(private val fragment: TwoStepAuthCodeFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing data extra does nothing.
        intent?.getStringExtra("data")?.let { msg ->
            when (msg.length) {
                // "1234" fills digit1 to digit4 with 1, 2, 3 and 4, and leaves digit5 and digit6
                // as they were.
                4 -> fragment.binding.apply {
                    digit1.setText(msg[0].toString())
                    digit2.setText(msg[1].toString())
                    digit3.setText(msg[2].toString())
                    digit4.setText(msg[3].toString())
                }
                5 -> fragment.binding.apply {
                    digit1.setText(msg[0].toString())
                    digit2.setText(msg[1].toString())
                    digit3.setText(msg[2].toString())
                    digit4.setText(msg[3].toString())
                    digit5.setText(msg[4].toString())
                }
                6 -> fragment.binding.apply {
                    digit1.setText(msg[0].toString())
                    digit2.setText(msg[1].toString())
                    digit3.setText(msg[2].toString())
                    digit4.setText(msg[3].toString())
                    digit5.setText(msg[4].toString())
                    digit6.setText(msg[5].toString())
                }
                else -> return@let
            }
            // This runs after the setText calls, so buildCodeState sees the new digits; codes of
            // any other length returned early and never reach this point.
            fragment.viewModel.handleEvent(
                SignUpEvent.GotoNextPageEvent(
                    NavigationPage.TwoFactorCode,
                    fragment.buildCodeState()
                )
            )
        }
    }
}
