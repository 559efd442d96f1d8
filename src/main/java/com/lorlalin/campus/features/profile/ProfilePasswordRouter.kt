/*
 * Sends change-password outcomes to the BaseFragment attached last. Messages become warning
 * dialogs, and close pops that fragment's navigation back stack. attachFragment stores the
 * fragment and registers a callback on its parent fragment manager that clears the stored
 * reference when the fragment's view is destroyed. Every action does nothing while no fragment is
 * stored.
 */
package com.lorlalin.campus.features.profile

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.profile.password.ChangePasswordNavigator
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.CoroutineUtils
import javax.inject.Inject
import app.logging.Logger

class ProfilePasswordRouter @Inject constructor(
    private val resources: Resources
) : ChangePasswordNavigator {
    private var fragment: BaseFragment? = null

    override fun showProgress() {
        fragment?.showNoInternetDialog()
    }

    override fun attachFragment(fragment: BaseFragment) {
        this.fragment = fragment
        // The false flag limits the callback to fragments held directly by this manager, not
        // nested ones.
        fragment.parentFragmentManager.registerFragmentLifecycleCallbacks(
            object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                // Drops the bound fragment when this callback fires for it
                override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                    // Compares against the fragment captured at attach time, so each callback
                    // removes itself once its own fragment's view ends.
                    if (f === fragment) fm.unregisterFragmentLifecycleCallbacks(this)
                    // The field is cleared only if it still holds f, so an older fragment's view
                    // ending keeps a newer attachment.
                    if (f === this@ProfilePasswordRouter.fragment) {
                        Logger.i("UnbindFor $f")
                        this@ProfilePasswordRouter.fragment = null
                    }
                }
            },
            false
        )
    }

    override fun close() {
        fragment?.let { CoroutineUtils.findNavController(it).popBackStack() }
    }

    override fun showMessage(message: String?) {
        // A null message shows the unknown-error string instead.
        fragment?.showMessageDialog(
            IconType.WARNING,
            message ?: resources.getString(R.string.mgn_error_msg_unknown_error),
            resources.getString(R.string.mgn_label_ok),
            null
        )
    }

    override fun hideProgress() {
        if (fragment != null) {
            close()
        }
    }
}
