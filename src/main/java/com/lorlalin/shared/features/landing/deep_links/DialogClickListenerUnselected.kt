package com.lorlalin.shared.features.landing.deep_links

import android.content.DialogInterface
import com.lorlalin.shared.navigation.NavigationHost

// Out of the build: the mode of DialogClickListener that no caller selects (BaseMainActivity answers
// its campus-change dialog inline), kept as written; see README "Left out of the build".
class DialogClickListenerUnselected(
    val navigator: NavigationHost, val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                (navigator as BaseMainActivity).viewModel2.handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(false))
                di.cancel()
            }
        }
    }
}
