package app.callbacks2

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.ExternalPaymentObject
import app.content.ContentPayload
import app.content.ContentViews
import app.functions.Function2
import app.listeners.MenuView
import app.state.StateSource
import app.sync.SyncGuard
import app.toggle.ToggleListener
import com.google.firebase.abt.AbtException
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.checkout.dialogs.SharedOrderTimePickerDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.AcceptTermsAndConditionsViewModel
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.migration.flow.MigrationFragment
import com.lorlalin.shared.util.FabAnimations
import com.lorlalin.socialhub.openid.base.LoginWebFragment
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import org.json.JSONException
import s9.a0_2
import s9.t_2

/**
 * One object serves many callback interfaces. Each method casts target to the type it expects, so
 * pairing a kind or target with the wrong callback throws ClassCastException. kind is read only by
 * onComplete and then.
 */
class MultiCallbackUnselected(val kind: Int, val target: Any):
    CardholderData,
    FragmentResultListener,
    SyncGuard.CriticalSection,
    OnCompleteListener<Any?>,
    Continuation<Any?, Any?>,
    NumberPicker.d,
    ActivityResultCallback<ActivityResult>,
    StateSource.Listener,
    ToggleListener,
    SwipeRefreshLayout.OnRefreshListener {

    override fun execute(): Any? {
        (target as MenuView).run {
            this.store.clear()
        }

        return null
    }

    /**
     * The result code and data are ignored; every result sends ResultReturned.
     */
    override fun onActivityResult(result: ActivityResult) {
        val e = target as SendToKitchenDialog
        e.run {
            this.viewModel.onEvent(AcceptTermsAndConditionsViewModel.ResultReturned)
        }
    }

    /**
     * The arguments reach the function in swapped order: string first, bundle second.
     */
    override fun c(bundle: Bundle?, s: String) {
        val e = target as Function2
        e.invoke(s, bundle)
    }

    override fun d(i: Int) {
        val e = target as SharedOrderTimePickerDialog
        e.run {
            // i is 1-based here, so 3 selects dayHoldersList[2]. Passing 0 throws. dayParts must
            // not be empty, since its first label is used.
            val holder = dayHoldersList[i - 1]
            updateDayPartPicker(holder.dayParts)
            updateTimePicker(holder.dayParts[0].label)
        }
    }

    /**
     * Both buttons are shown or hidden together so they stay in step.
     */
    override fun e(visible: Boolean) {
        val e = target as MigrationFragment
        if (visible) {
            FabAnimations.showFab(e.binding.btnNext, e.binding.btnCircleNext)
        } else {
            FabAnimations.hideFab(e.binding.btnNext, e.binding.btnCircleNext)
        }
    }

    /**
     * Returns true only when receiveContent returns null. Returns false when it returns anything
     * else or when the permission request fails.
     */
    fun commitContent(contentInfo: ContestEvent, flags: Int, opts: Bundle?): Boolean {
        val view: View = target as View
        var extras = opts
        // flag 1: the content URI needs a read permission grant
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                contentInfo.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // Unwrapped only after the permission request succeeded.
            val info = contentInfo.impl.unwrap() as InputContentInfo
            // Copies the bundle so the caller's opts is never changed.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val impl: ContestEvent.ReorderResult = contentInfo.impl
        val clip = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
        // source 2: content inserted by an input method
        val source: ContentPayload.Builder = when {
            Build.VERSION.SDK_INT >= 31 -> ContentPayload.PlatformBuilder(clip, 2)
            else -> ContentPayload.CompatBuilder(clip, 2)
        }
        source.setLinkUri(impl.getLinkUri())
        source.setExtras(extras)
        return ContentViews.receiveContent(view, source.build()) == null
    }


    /**
     * Runs whether the task succeeded or failed. Every kind other than 5 cancels the future
     * without interrupting it if it is already running.
     */
    override fun onComplete(task: Task<Any?>) {
        val e = target
        when(kind) {
            5 -> ExternalPaymentObject.finishIntent(e as Intent)
            else -> (e as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onRefresh() {
        val e = target as LoginWebFragment
        e.webView.reload()
    }

    /**
     * Kinds 3 and the default return a Boolean. Kind 4 falls through and returns null.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            3 -> {
                val e = target as a0_2
                return e.run {
                    if (task.isSuccessful) {
                        val report = task.result as t_2
                        val f = o2.f_2.c
                        f.n("Crashlytics report successfully enqueued to DataTransport: " + report.c())
                        val reportFile: File = report.b()
                        // A failed delete is only logged; the result is still true.
                        if (reportFile.delete()) {
                            f.n("Deleted report file: " + reportFile.path)
                        } else {
                            f.B("Crashlytics could not delete report file: " + reportFile.path, null)
                        }
                        true
                    } else {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Crashlytics report could not be enqueued to DataTransport",
                            task.exception
                        )
                        false
                    }
                }
            }
            4 -> {
                val e = target as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                val executor: ExecutorService = s9.c0_2.a
                if (task.isSuccessful) {
                    e.setResult(task.result)
                } else {
                    // Throws NullPointerException if a failed task carries no exception.
                    val exception: Exception = Objects.requireNonNull(task.exception)
                    e.setException(exception)
                }
            }
            else -> {
                val e = target as eb.a_2
                return e.run {
                    if (!task.isSuccessful) {
                        false
                    } else {
                        val cache = this.c
                        synchronized(cache) {
                            cache.c = Tasks.e(null)
                        }
                        cache.b.a()
                        // A null result is logged but still reported as success.
                        if (task.result != null) {
                            val experiments = (task.result as fb.d).d
                            val abTesting = this.a
                            // Experiments are pushed only when this.a is set. Parse and update
                            // errors are logged and do not change the true result.
                            if (abTesting != null) {
                                try {
                                    abTesting.b(eb.a_2.b(experiments))
                                } catch (ex: JSONException) {
                                    Log.e(
                                        "FirebaseRemoteConfig",
                                        "Could not parse ABT experiments from the JSON response.",
                                        ex
                                    )
                                } catch (ex: AbtException) {
                                    Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", ex)
                                }
                            }
                        } else {
                            Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
                        }
                        true
                    }
                }
            }
        }

        return null
    }
}
