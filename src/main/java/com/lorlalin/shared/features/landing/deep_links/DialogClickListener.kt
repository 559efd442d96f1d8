package com.lorlalin.shared.features.landing.deep_links

import android.content.DialogInterface
import com.lorlalin.shared.features.payments.PaymentMethodsNavigator
import com.lorlalin.shared.navigation.NavigationHost

class DialogClickListener(
    val navigator: NavigationHost, val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // mode 0 belongs to the main activity's dialog, any other to the payments screen
        when (mode) {
            // The navigator cast in each branch throws ClassCastException if the host's type
            // doesn't match the mode.
            0 -> {
                (navigator as BaseMainActivity).viewModel2.handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(false))
                di.cancel()
            }
            else -> {
                (navigator as PaymentMethodsNavigator).navigator.navigateBack()
            }
        }
    }
}
