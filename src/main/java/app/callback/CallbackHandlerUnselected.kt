package app.callback

import android.content.Context
import android.content.Intent
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.a_2
import concurrent.TaskExecutor
import continuation.ResultContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import platform.SdkVersion
import java.util.Date

/**
 * The kinds of CallbackHandler that nothing constructs (Firebase Messaging and Remote Config task
 * callbacks), moved here as written; out of the build.
 * One callback type serves several roles. `kind` picks the branch in `then`, and `first` and
 * `second` are cast to whatever that branch expects, so a mismatched pair throws
 * ClassCastException.
 */
class CallbackHandlerUnselected(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : OnCompleteListener<Any?>, Continuation<Any?, Any?> {
    override fun onComplete(task: Task<Any?>) {
        (first as MenuView).onTaskComplete(second as Intent)
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            1 -> {
                val context = first as Context
                val failedIntent = second as Intent
                // Only on Android O or later, and only when the task yields 402, is the intent
                // handed to bindAndProcess. In every other case the original task is returned
                // unchanged.
                return if (SdkVersion.isAtLeastO() &&
                    task.m() as Int == 402
                ) {
                    MenuItemDetailsEffect.bindAndProcess(context, failedIntent)
                        .i(TaskExecutor(1), ResultContinuation(5))
                } else task
            }
            else -> {
                val firebaseRemoteConfig = first as a_2
                val startTimeMillis = second as Date
                if (task.q()) {
                    val metadata = firebaseRemoteConfig.g
                    // Both keys are written under the metadata lock, so another writer cannot
                    // interleave between the status and the time.
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", startTimeMillis.time).apply()
                    }
                } else {
                    val e = task.l()
                    // A failed task with no exception records nothing. Throttling is recorded
                    // separately from other failures.
                    if (e != null) {
                        if (e is FirebaseRemoteConfigFetchThrottledException) {
                            firebaseRemoteConfig.g.d()
                        } else {
                            firebaseRemoteConfig.g.c()
                        }
                    }
                }
                // The incoming task is returned, so later continuations see its result and not a
                // new one.
                return task
            }
        }
    }
}
