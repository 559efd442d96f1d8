package com.lorlalin.shared.features.checkout.dialogs.message

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.lorlalin.shared.features.landing.deep_links.BaseMainActivity
import com.lorlalin.shared.features.landing.deep_links.DeepLinkEvent
import com.lorlalin.shared.features.registration.BaseRegistrationActivity
import com.lorlalin.shared.util.bundleOf

// Shared dialog click handler; kind selects what is done with target
class ButtonClickListener(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // kind must match the runtime type of target, or the cast throws ClassCastException on
        // click. Kinds 2 and 3 are unchecked function casts, so a wrong shape fails only when
        // invoked.
        when (kind) {
            1 -> {
                val activity = target as BaseMainActivity
                activity.viewModel2.handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(true))
                di.cancel()
            }
            2 -> {
                val actionListener = target as () -> Unit
                actionListener()
            }
            3 -> {
                val function = target as (DialogInterface, Int) -> Unit
                function(di, i)
            }
            else -> {
                val activity: FragmentActivity = target as BaseRegistrationActivity
                activity.supportFragmentManager.setFragmentResult("EXTRAS_REGISTRATION_FLOW_DATA", bundleOf())
                di.dismiss()
            }
        }
    }
}
