/*
 * Lets one object serve many callback interfaces. Every callback casts target to the type it
 * expects; onRefresh, execute and onFocusChanged also branch on kind, while the rest ignore it.
 * The casts are unchecked, so pairing a kind with a target of another type throws
 * ClassCastException only when that callback fires.
 */
package app.ui.listeners

import analytics.AnalyticsEventProxy
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.features.checkout.CheckoutViewImpl
import com.lorlalin.shared.features.checkout.widget.CheckoutCouponCodeViewImpl
import com.lorlalin.shared.features.giftcard.view.RangeDatePicker
import com.lorlalin.shared.features.payments.cards.external.ClientCardWebFragment
import com.lorlalin.shared.features.registration.reset.ResetPasswordFragment
import com.lorlalin.shared.util.FabAnimations
import com.lorlalin.socialhub.openid.base.LoginRemoteWebFragment
import events.BundleEventListener
import focus.FocusListener
import java.util.concurrent.CountDownLatch
import scheduling.ContextRescheduler
import store.EventStorage
import sync.SyncGuard
import work.TaskBridge

// Shared callback implementation; [kind] selects which target type the callbacks act on.
class ViewCallbackHandler(val kind: Int, val target: Any) : SyncGuard.CriticalBlock<Any?>,
    BundleEventListener, OnCompleteListener<Any?>, Continuation<Any?, Any?>, SwipeRefreshLayout.OnRefreshListener,
    FocusListener, NumberPicker.d {

    /**
     * Any kind other than 7 or 10 is treated as the login web fragment.
     */
    override fun onRefresh() {
        when (kind) {
            7 -> (target as CheckoutViewImpl).sendEvent(CheckoutContract.Event.ToggleGooglePayEvent)
            10 -> (target as ClientCardWebFragment).webView.reload()
            else -> (target as LoginRemoteWebFragment).webView.reload()
        }
    }

    /**
     * Kind 1 returns the result of cleanUp. Any other kind reschedules each active context with
     * the argument 1 and returns null.
     */
    override fun execute(): Any? =
        when (kind) {
            1 -> (target as EventStorage).cleanUp()
            else ->
                with(target as ContextRescheduler) {
                    store.activeContexts().forEach {
                        scheduler.schedule(it, 1)
                    }
                    null
                }
        }

    override fun onComplete(task: Task<Any?>) {
        // Completes the pending result with null whenever the task finishes, without checking
        // whether it succeeded, failed or was cancelled.
        with(target as TaskBridge.Pending) {
            result.complete(null)
        }
    }

    override fun onEvent(bundle: Bundle?) {
        with(target as AnalyticsEventProxy) { listener.onEvent(bundle) }
    }

    /**
     * newValue is treated as 1-based: with newValue 3, acceptableDates[2] gives the selected days.
     * If the current picker's displayed number paired with those days is not allowed, the picker
     * moves. For example, with combinations [(1,7),(2,14)] and 14 days, it goes to value 2.
     */
    override fun d(newValue: Int) = with(target as RangeDatePicker) {
        val acceptableSelectedDays = acceptableDates[newValue - 1] as Int
        if (!acceptableCombinations.contains(binding.valuePicker.displayedValues[binding.valuePicker.value - 1].toInt() to acceptableSelectedDays)) {
            // Jump to the first combination that allows the selected days, or 0 if none does
            binding.valuePicker.value = acceptableCombinations.indexOfFirst { it.second == acceptableSelectedDays } + 1
        }
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        when (kind) {
            // Kind 8 delegates to the coupon view. Otherwise the reset button animation runs only
            // when fabReset is present.
            8 -> CheckoutCouponCodeViewImpl.onFocusChange(target as CheckoutCouponCodeViewImpl, hasFocus)
            else -> (target as ResetPasswordFragment).run {
                binding.fabReset?.let { fabReset ->
                    if (hasFocus) {
                        FabAnimations.showFab(binding.btnReset, fabReset)
                    } else {
                        FabAnimations.hideFab(binding.btnReset, fabReset)
                    }
                }
            }
        }
    }

    /**
     * Releases one waiter on the latch whatever the task's outcome, and the null return becomes
     * the continuation's result.
     */
    override fun then(task: Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        return null
    }
}
