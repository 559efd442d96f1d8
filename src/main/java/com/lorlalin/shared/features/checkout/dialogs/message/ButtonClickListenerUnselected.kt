package com.lorlalin.shared.features.checkout.dialogs.message

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.lorlalin.shared.features.landing.deep_links.BaseMainActivity
import com.lorlalin.shared.features.landing.deep_links.DeepLinkEvent
import com.lorlalin.shared.features.registration.BaseRegistrationActivity
import com.lorlalin.shared.util.bundleOf

// Out of the build: the kinds of ButtonClickListener that no caller selects (BaseMainActivity holds
// its campus-change answers inline), kept as written; see README "Left out of the build".
class ButtonClickListenerUnselected(val kind: Int, val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            1 -> {
                val activity = target as BaseMainActivity
                activity.viewModel2.handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(true))
                di.cancel()
            }
            else -> {
                val activity: FragmentActivity = target as BaseRegistrationActivity
                activity.supportFragmentManager.setFragmentResult("EXTRAS_REGISTRATION_FLOW_DATA", bundleOf())
                di.dismiss()
            }
        }
    }
}
