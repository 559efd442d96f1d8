/*
 * Shows MessageDialogFragment in a Robolectric FragmentActivity and checks the order in which its
 * listener callbacks fire. Each test builds the fragment through FragmentFactory, sets its params
 * and a listener that appends a word per callback to a list, then shows it. The main looper is
 * idled after each step so the fragment transaction and the dialog's callbacks run before the next
 * line reads them. A positive-button click must produce "action null" then "dismissed", and a
 * cancel must produce "cancelled" then "dismissed"; in neither case is onConfirmed heard.
 */
package com.lorlalin.shared.features.checkout.dialogs.message

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.lorlalin.shared.presentation.text.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class MessageDialogFragmentTest {

    @Test
    fun buttonsReportToTheListenerAndDismissIsReported() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // An AppCompat theme is set because the AlertDialog used here is the appcompat one, whose
        // views need an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val heard = mutableListOf<String>()
        val builder = MessageDialogFragment.FragmentFactory()
        builder.params.message = TextMessage.CharSequenceTextMessage("Saved")
        builder.params.positiveButton = TextMessage.CharSequenceTextMessage("OK")
        builder.setListener(object : MessageDialog.Listener {
            override fun onConfirmed() { heard += "confirmed" }
            override fun onAction(actionId: Int?) { heard += "action $actionId" }
            override fun onCancelled() { heard += "cancelled" }
            override fun onDismissed() { heard += "dismissed" }
        })
        val fragment = builder.create() as MessageDialogFragment
        fragment.show(activity.supportFragmentManager, "msg")
        // Idling runs the pending show transaction, so fragment.dialog exists when it is read
        // next.
        shadowOf(Looper.getMainLooper()).idle()

        (fragment.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button is reported through onAction with a null id, not through
        // onConfirmed, and the dismissal follows it.
        assertEquals(listOf("action null", "dismissed"), heard)
    }

    @Test
    fun aCancelledDialogStillReportsItsDismissal() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val heard = mutableListOf<String>()
        val builder = MessageDialogFragment.FragmentFactory()
        // Here no positive button is set, because only the message is needed for a dialog that the
        // user cancels.
        builder.params.message = TextMessage.CharSequenceTextMessage("Saved")
        builder.setListener(object : MessageDialog.Listener {
            override fun onConfirmed() { heard += "confirmed" }
            override fun onAction(actionId: Int?) { heard += "action $actionId" }
            override fun onCancelled() { heard += "cancelled" }
            override fun onDismissed() { heard += "dismissed" }
        })
        val fragment = builder.create() as MessageDialogFragment
        fragment.show(activity.supportFragmentManager, "msg")
        shadowOf(Looper.getMainLooper()).idle()

        // The user backs out of the dialog.
        fragment.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // The cancel callback is heard before the dismissal.
        assertEquals(listOf("cancelled", "dismissed"), heard)
    }
}
