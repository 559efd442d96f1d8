/*
 * Routes clicks from several screens through one listener class. Kind 0 checks the details view's
 * phone field, 1 forwards a tapped delivery address, 2 a tapped pickup location, and 3 or any
 * other value a tapped discount to an offers view holder. Each kind must be paired with the owner
 * and other types its branch casts to, or the cast throws ClassCastException.
 */
package com.lorlalin.shared.features.location.delivery.view.address_details

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.delivery.view.address_list.SharedDeliveryAddressListView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.rewards.order.OrderOffersAndRewardsViewImpl
import com.lorlalin.shared.features.rewards.order.OrderOffersViewImpl

/**
 * Shared click listener; [kind] selects which [owner] handles the click, [other] is its argument.
 */
class DeliveryAddressClickListener(val kind: Int, val owner: Any, val other: Any) : View.OnClickListener {

    override fun onClick(view: View?)
    {
        when (kind)
        {
            0 -> {
                val detailsView = owner as SharedDeliveryAddressDetailsView
                val context = other as Context
                val holder = detailsView.viewHolder
                val phoneNumber: EditText? = holder.phoneNumberInput
                // The whole input must match Android's PHONE pattern; a missing field counts as
                // invalid and takes the error branch.
                val isPhoneValid = phoneNumber != null && Patterns.PHONE.matcher(phoneNumber.text).matches()
                if (isPhoneValid) {
                    holder.motionLayoutPhoneNumber?.r0()
                } else {
                    // The error is set on phoneNumberEdit, while the text was read from
                    // phoneNumberInput.
                    holder.phoneNumberEdit?.error = context.getString(R.string.mgn_error_msg_phone_not_valid)
                }
            }
            1 -> {
                val adapter = owner as SharedDeliveryAddressListView.SharedDeliveryAddressListAdapter
                val address = other as DeliveryAddress
                adapter.listener?.onAddressClicked(address)
            }
            2 -> {
                val holder = owner as LocationAdapter.LocationViewHolder
                val adapter = other as LocationAdapter
                val position = holder.bindingAdapterPosition
                // -1 means the holder is no longer bound to an adapter position
                if (position != -1) {
                    // currentList is read at click time, so the position refers to the list the
                    // adapter shows now.
                    val item: Location = adapter.currentList[position]
                    val root: FrameLayout = holder.binding.root
                    adapter.listener.onLocationClicked(item, root)
                }
            }
            // Kind 3 goes to the combined offers-and-rewards holder; every other kind falls to the
            // else branch and the offers-only holder.
            3 -> {
                (owner as OrderOffersAndRewardsViewImpl.OffersAdapter.OfferViewHolder).onDiscountClicked(other as Discount)
            }
            else -> {
                (owner as OrderOffersViewImpl.OffersAdapter.OfferViewHolder).onDiscountClicked(other as Discount)
            }
        }
    }
}
