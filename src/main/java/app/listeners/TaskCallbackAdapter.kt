/*
 * Bundles several callback interfaces into one class: a task continuation, a completion listener,
 * a keyboard visibility hook and two interfaces that `a()` and `e()` implement. Each callback
 * casts `owner` and `extra` to the types its case needs, so constructing it with mismatched
 * objects ends in a ClassCastException when the callback fires. `kind` picks the branch only in
 * `a()` and `onComplete()`; `e()` and `then()` run the same code for every kind.
 */
package app.listeners

import android.content.IntentSender
import android.util.Log
import android.view.View
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlalin.googlepay.GooglePayCheckOut
import com.lorlalin.googlepay.GooglePayError
import com.lorlalin.googlepay.GooglePayResult
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.util.FabAnimations
import j6.s_2
import app.listeners.j_2
import app.callback.y_2

class TaskCallbackAdapter(val kind: Int, val owner: Any, val extra: Any) :
    r6.a_2.a_3<Any?>, Continuation<Any?, Any?>, OnCompleteListener<Any?>, si.d {
    override fun a(): Any? {
        // Kind 0 returns whatever the owner's call yields for `extra`; every other kind returns
        // null after handling the map.
        return when (kind) {
            0 -> {
                val _owner = owner as j_2
                val _extra = extra as s_2
                _owner.c.y(_extra)
            }
            else -> {
                val _owner = owner as j_2
                val _extra = extra as Map<String, Int>
                _owner.run {
                    // Each entry's Int count is widened to Long and reported with its key under
                    // the INVALID_PAYLOD reason; an empty map reports nothing.
                    _extra.forEach { entry ->
                        this.i.f(
                            entry.value.toLong(),
                            LogEventDropped.Reason.INVALID_PAYLOD,
                            entry.key
                        )
                    }
                }
                null
            }
        }
    }

    /**
     * For example, visible = true shows the floating view over btnSubmit, and false hides it
     * again.
     */
    override fun e(visible: Boolean) {
        val _owner = owner as SignInFragment
        val _extra = extra as View
        if (visible) {
            FabAnimations.showFab(_owner.binding.btnSubmit, _extra)
        } else {
            FabAnimations.hideFab(_owner.binding.btnSubmit, _extra)
        }

    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            3 -> {
                val _owner = owner as GooglePayCheckOut.CheckOutHost
                val _extra = extra as ((Any?) -> Unit)
                try {
                    // A failed task carrying an ApiException rethrows it here. A null result skips
                    // both callbacks, so the caller is never told.
                    val result = task.getResult(ApiException::class.java) as Boolean?
                    result?.apply {
                        if (this) {
                            // show Google Pay as payment option
                            if (_owner.showPayButton) {
                                // The button appears only when the host asks for it, but Success
                                // is still delivered either way.
                                _owner.payButton.visibility = View.VISIBLE
                            }
                            _extra(GooglePayResult.Success(true))
                        } else {
                            Log.e("Error", "Unfortunately, Google Pay is not available on this device")
                            _extra(GooglePayResult.Failure(GooglePayError.NotAvailable))
                        }
                    }
                } catch (exception: ApiException) {
                    // A warning is logged, and the caller receives a not-available failure.
                    Log.w("isReadyToPay failed", exception)
                    _extra(GooglePayResult.Failure(GooglePayError.NotAvailable))
                }
            }

            else -> {
                // In the other kinds, `owner` runs on success and `extra` receives the sender
                // needed to resolve a failure.
                val _owner = owner as () -> Any?
                val _extra = extra as ((IntentSender) -> Any?)
                try {
                    val result = task.getResult(ApiException::class.java) as x7.c_2
                    _owner.invoke()
                } catch (exception: ApiException) {
                    // Only RESOLUTION_REQUIRED is handled. Other status codes, failed casts and
                    // send errors end here without notifying either function.
                    when (exception.statusCode) {
                        CommonStatusCodes.RESOLUTION_REQUIRED ->
                            try {
                                val exceptionWithResolution = exception as ResolvableApiException
                                _extra(
                                    exceptionWithResolution.resolution.intentSender,
                                )
                            } catch (e: IntentSender.SendIntentException) {
                            } catch (e: ClassCastException) {
                            }
                    }
                }
            }
        }

    }

    override fun then(task: Task<Any?>): Any? {
        val _owner = owner as y_2
        val _extra = extra as String
        // The key is removed while the owner's monitor is held.
        synchronized(_owner) {
            _owner.b.remove(_extra)
        }
        // The incoming task is returned unchanged, so the chained step sees the original outcome.
        return task
    }
}
