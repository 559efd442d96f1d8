/*
 * Serves as two unrelated callbacks, and what first, second and third hold depends on which method
 * runs. d sets the filter dialog's time values from two number pickers, while then stores a
 * fetched messaging token and broadcasts it when it changed. Each method casts the fields to its
 * own types, so an instance built for one path throws ClassCastException on the other.
 */
package app.callback

import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import app.functions.NoArgFunction
import app.logging.Logger
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.a_2
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.SuccessContinuation

class TokenFetchCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?
) : SuccessContinuation<Any?, Any?>, NumberPicker.d {
    override fun d(value: Int) {
        val filterMenuBottomSheetDialog = first as FilterMenuBottomSheetDialog
        val viewHolder = second as FilterMenuBottomSheetDialog.ViewHolder
        val timeChanged = third as NoArgFunction
        // Both picker values are 1-based, hence the minus ones: dayPicker 2 and value 3 read
        // dayHoldersList[1].dayParts[2]; a value past either list throws
        // IndexOutOfBoundsException.
        filterMenuBottomSheetDialog.setTimeValues(filterMenuBottomSheetDialog.dayHoldersList[viewHolder.dayPicker.value - 1].dayParts[(value - 1)].day_part)
        Logger.Forest.log("DayParts onChange Event")
        if (!filterMenuBottomSheetDialog.userInteracted) {
            timeChanged.invoke()
        }
    }

    override fun then(result: Any?): Task<Any?> {
        val firebaseMessagingInstance = first as FirebaseMessaging
        val senderId = second as String
        val cachedInfo = third as a_2.a_3?
        val token = result as String
        val senderIdCache: a_2 = FirebaseMessaging.c(firebaseMessagingInstance.d)
        val firebaseApp = firebaseMessagingInstance.a
        firebaseApp.a()
        // subtype is empty when firebaseApp.b equals "[DEFAULT]", otherwise the result of d(); it
        // prefixes the preference key.
        val subtype = if ("[DEFAULT]" == firebaseApp.b) "" else firebaseApp.d()
        val firebaseInstanceId = firebaseMessagingInstance.j.a()
        // Locking senderIdCache serializes this write with other code that locks the same object;
        // a null entry writes nothing.
        synchronized(senderIdCache) {
            val entryTime = System.currentTimeMillis()
            val entry: String? =
                a_2.a_3.a(entryTime, token, firebaseInstanceId)
            if (entry != null) {
                val editor: SharedPreferences.Editor = senderIdCache.a.edit()
                // Key example: subtype "" and senderId "42" give "|T|42|*"; commit writes
                // synchronously on the calling thread.
                editor.putString("$subtype|T|$senderId|*", entry)
                editor.commit()
            }
        }
        // The new-token intent is built only when nothing was cached or the cached value differs
        // from the token, and then only for the "[DEFAULT]" app.
        if (cachedInfo == null || token != cachedInfo.a
        ) {
            val firebaseApp = firebaseMessagingInstance.a
            firebaseApp.a()
            if ("[DEFAULT]" == firebaseApp.b) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    firebaseApp.a()
                    Log.d(
                        "FirebaseMessaging",
                        "Invoking onNewToken for app: " + firebaseApp.b
                    )
                }
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", token)
                MenuItemDetailsEffect(firebaseMessagingInstance.d)
                    .process(intent)
            }
        }
        // Returns an already completed task holding the token, whichever branch ran above.
        return com.google.android.gms.tasks.Tasks.forResult(token)
    }

}
