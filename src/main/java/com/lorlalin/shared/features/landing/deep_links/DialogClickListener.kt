package com.lorlalin.shared.features.landing.deep_links

import android.content.DialogInterface
import com.lorlalin.shared.features.payments.PaymentMethodsNavigator
import com.lorlalin.shared.navigation.NavigationHost

class DialogClickListener(
    val navigator: NavigationHost, val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // any mode is the payments screen's (mode 0, the main activity's, stands out of the build in
        // DialogClickListenerUnselected.kt: BaseMainActivity answers that dialog inline)
        when (mode) {
            // The navigator cast in each branch throws ClassCastException if the host's type
            // doesn't match the mode.
            else -> {
                (navigator as PaymentMethodsNavigator).navigator.navigateBack()
            }
        }
    }
}
