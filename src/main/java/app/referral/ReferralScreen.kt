/*
 * Declares the referral share screen's boundary: a caller binds it to a view and a lifecycle
 * owner, then sends actions through the function getInput returns. Effects come back through an
 * EffectListener's callback.
 */
package app.referral

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.refer.ReferFriendViewImpl

/**
 * Referral share screen contract.
 */
interface ReferralScreen {
    sealed class ScreenAction {
        object Load : ScreenAction()
    }

    sealed class ScreenEffect {
        object Finish : ScreenEffect()
        object Dismiss : ScreenEffect()
        object Close : ScreenEffect()
        data class Error(val message: String) : ScreenEffect()
        data class NavigateShareCode(
            val text: String?,
            val subject: String?,
            val title: String,
            val chooserTitle: String?,
        ) : ScreenEffect() {
            /**
             * Shorter form for callers with no subject; it fills subject with an empty string
             * rather than null.
             */
            constructor(text: String?, title: String, chooserTitle: String?) :
                this(text, "", title, chooserTitle)
        }
    }

    fun bindLifecycle(view: ReferFriendViewImpl, lifecycleOwner: LifecycleOwner): Unit
    fun getInput(): (ScreenAction) -> Unit

    interface EffectListener {
        val outputCallback: (ScreenEffect) -> Unit
    }
}
