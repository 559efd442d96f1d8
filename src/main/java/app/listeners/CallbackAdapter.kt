package app.listeners

import android.view.View
import com.lorlalin.shared.features.registration.signup.SignUpFragment
import com.lorlalin.shared.util.FabAnimations
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * The merged adapter's one constructed kind: the sign-up screen's keyboard listener (kind 4), which
 * swaps the next button for the floating one while the keyboard is open. The kinds nothing
 * constructs stand in CallbackAdapterUnselected.kt, out of the build.
 */
class CallbackAdapter(val kind: Int, val owner: Any, val extra: Any) : KeyboardVisibilityEventListener {

    override fun onVisibilityChanged(visible: Boolean) {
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
}
