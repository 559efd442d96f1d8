package com.lorlalin.campus.features.map.delivery

import android.os.Bundle
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.features.location.delivery.LocationDeliveryFragment
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditDeliveryAddressDialog

class CustomLocationDeliveryFragment : LocationDeliveryFragment() {
    override fun showEditDeliveryAddressDialog(deliveryAddress: DeliveryAddress) {
        val args = with(EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData.ConfirmDeliveryAddressFlowData(deliveryAddress)) {
            Bundle().apply {
                // this@with is the flow data, not the Bundle, which is what gets stored under
                // "extra_flow_data".
                putParcelable("extra_flow_data", this@with)
            }
        }
        val dialog = EditDeliveryAddressDialog().apply {
            arguments = args
        }
        // Using the child manager ties the dialog to this fragment rather than to the activity.
        dialog.show(childFragmentManager, "EditDeliveryAddressDialog")
    }
}
