package app.wiring

import android.content.Context
import android.content.DialogInterface
import com.lorlalin.shared.features.checkout.CheckoutNavigator
import com.lorlalin.shared.util.NavigationUtils

/**
 * Click listener shared by several dialogs; [kind] selects which dialog it serves
 * and [target] holds the object that handles the click.
 */
class PickupDialogListener(
    private val kind: Int,
    private val target: Any?
) : DialogInterface.OnClickListener {
    /**
     * kind decides how target is cast; a target of the wrong type or a null target throws at the
     * cast.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            1 -> {
                val navigator = target as CheckoutNavigator
                openStoreListing(navigator)
            }
            // The splash dialog's button is a lambda in SplashActivity.
            else -> {}
        }
    }

    companion object {
        private fun openStoreListing(navigator: CheckoutNavigator) {
            // A fragment that is not attached has no context, and the store listing is then
            // skipped.
            val context: Context? = navigator.fragment.context
            if (context != null) {
                NavigationUtils.openPlayStoreListing(context)
            }
        }
    }
}
