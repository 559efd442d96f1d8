/*
 * Turns switch toggles into RedeemOn or RedeemOff events on the view's redeemEvents, and lets the
 * amount field be edited only while the switch is checked.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.redeem

import android.widget.CompoundButton

class RedeemSwitchListener(
    private val impl: MyCheckRedeemViewImpl,
    private val holder: MyCheckRedeemViewImpl.ViewHolder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        impl.redeemEvents.setValue(
            when (isChecked) {
                true -> CheckRedeemView.RedeemEvent.RedeemOn
                false -> CheckRedeemView.RedeemEvent.RedeemOff
            }
        )

        // Matches render's rule, which also ties the field's enabled state to the switch.
        holder.txtRedeemedAmount?.isEnabled = isChecked
    }

}
