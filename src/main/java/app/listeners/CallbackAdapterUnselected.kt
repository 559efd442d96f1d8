package app.listeners

import android.view.View
import android.widget.ImageButton
import app.logging.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.shawnlin.numberpicker.NumberPicker
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.lorlalin.shared.features.registration.signup.SignUpFragment
import com.lorlalin.shared.util.FabAnimations
import com.lorlalin.socialhub.google.GoogleExternalAuthStrategy
import j6.s_2
import app.listeners.j_2
import s9.t_2

/**
 * One adapter serves several listener interfaces. kind picks the branch where a method has more
 * than one, and owner and extra are cast inside each method, so a mismatched pair fails with
 * ClassCastException only when that callback fires.
 */
class CallbackAdapterUnselected(val kind: Int, val owner: Any, val extra: Any) :
    r6.a_2.a_3<Any?>, g6.g_2, NumberPicker.d, si.d, OnCompleteListener<Any?> {
    override fun a(): Any? {
        val _owner = owner as j_2
        val _extra = extra as s_2
        return _owner.c.R(_extra)
    }

    override fun e(visible: Boolean) {
        when(kind) {
            else -> {
                val _owner = owner as SignUpFragment
                val _extra = extra as View
                if (visible) {
                    FabAnimations.showFab(_owner.binding.btnNext, _extra)
                } else {
                    FabAnimations.hideFab(_owner.binding.btnNext, _extra)
                }
                return
            }
        }

    }

    override fun d(newValue: Int) {
        val _owner = owner as FilterMenuBottomSheetDialog
        val fn = extra as () -> Any?
        val dHolder = _owner.dayHoldersList[newValue - 1]
        _owner.setDayPartValues(dHolder.dayParts)
        // Only the first day part's times are applied, and an empty dayParts list throws here.
        _owner.setTimeValues(dHolder.dayParts[0].times)
        Logger.forest.log("Day onChange Event")
        // While isUpdating is set, the change is applied to the dialog but the callback is not
        // invoked.
        if (!_owner.isUpdating) fn.invoke()
    }

    override fun f(reason: Exception?) {
        val _owner = owner as com.google.android.gms.tasks.TaskCompletionSource
        val _extra = extra as t_2
        // A non-null reason goes to c. Only a null reason passes extra on to d.
        if (reason != null) {
            _owner.c(reason)
        } else {
            _owner.d(_extra)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val _owner = owner as GoogleExternalAuthStrategy
        val _extra = extra as androidx.appcompat.app.AppCompatActivity
        GoogleExternalAuthStrategy.handleSignInResult(_owner, _extra, task)
    }
}
