/*
 * Handles a dialog button after a failed reservation. It hands the exception's reservation code to
 * the navigator's fragment when that fragment implements AvailabilityListContract, then dismisses
 * the dialog either way.
 */
package com.lorlalin.shared.features.checkout

import android.content.DialogInterface
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderReservationException
import com.lorlalin.shared.features.order.list.dialogs.AvailabilityListContract

class CancelReservedOrderClickListener(
        val owner: CheckoutNavigator,
        val exception: PlaceOrderReservationException
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        (owner.fragment as? AvailabilityListContract)?.onReservationCodeEntered(
                exception.reservationCode
        )
        dialog.dismiss()
    }
}
