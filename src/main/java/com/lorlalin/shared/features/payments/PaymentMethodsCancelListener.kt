/*
 * Ends the owner's navigator whenever the attached dialog is cancelled, such as by the back key.
 */
package com.lorlalin.shared.features.payments

import android.content.DialogInterface

class PaymentMethodsCancelListener(val owner: PaymentMethodsNavigator): DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface?) {
        owner.navigator.finish()
    }
}
