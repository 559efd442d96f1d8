/*
 * Handles clicks for several lists through one listener class, picked by the type fixed at
 * construction. Types 0 to 6 each cast target and payload to their own classes and call that
 * list's callback. Any other type falls to the final branch, which calls an address-suggestion
 * function. Values are read at click time, such as the checked state, the set of selected
 * donations or the adapter position, so each click sees the current state.
 */
package com.lorlalin.shared.features.allergy_pref

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.features.checkout.donation.DonationItemViewImpl
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.rewards.order.OrderOffersAndRewardsViewImpl
import com.lorlalin.shared.features.rewards.order.bottomsheet.BottomSheetOrderOffersViewImpl
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersAdapter
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardListView
import com.lorlalin.shared.features.scan_and_pay.card_list.CardViewHolder
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardRecyclerAdapter
import com.lorlalin.shared.presentation.adapter.PredictionAdapter
import com.lorlalin.shared.presentation.adapter.PredictionItem

/**
 * Routes clicks for several lists through one listener chosen by type. The target and payload are
 * cast to the classes each type expects, so a mismatched pair throws ClassCastException on click.
 */
// Out of the build: the kinds of PreferenceClickListener that no caller selects (the allergy item
// view has its own click listener; the other lists set theirs), kept as written; see README
// "Left out of the build".
internal class PreferenceClickListenerUnselected(
    private val type: Int,
    private val target: Any?,
    private val payload: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        val type = type
        if (type == 0) {
            val listener = target as AllergyPreferenceView.CheckedChangeListener
            val item = payload as AllergyPreferenceItemView
            val CHECKED_STATE_SET = AllergyPreferenceItemView.CHECKED_STATE_SET
            // The listener receives the item view's current checked value, read at the moment of
            // the click.
            listener.onCheckedChanged(item.checked)
        } else if (type == 1) {
            val adapter = target as DonationItemViewImpl.DonationAdapter
            val item = payload as MenuItem
            val existing = adapter.selectedDonations
            // Each click toggles membership. The first click adds the donation to
            // selectedDonations and a second click removes it.
            if (existing.contains(item)) existing.remove(item) else existing.add(item)
            val itemClickListener = adapter.onItemClickListener
            itemClickListener?.invoke(item)
            // The whole list is redrawn, so every row reflects the updated selection.
            adapter.notifyDataSetChanged()
        } else if (type == 2) {
            // In this type the roles are swapped: the payload is the fragment and the target is
            // the phone number. A null number makes the click do nothing.
            val fragment = payload as LocationDetailsDialogFragment
            val phone = target as String?
            val TAG = LocationDetailsDialogFragment.INITIAL_STATE
            if (phone != null) fragment.getRouter6().openDialer(fragment, phone)
        } else if (type == 3) {
            val lvh = target as LocationAdapter.LocationViewHolder
            val adapter = payload as LocationAdapter
            val viewType = LocationAdapter.LocationViewHolder.viewType
            // The position is read at click time. It is NO_POSITION while the holder is not bound
            // to an item, and such clicks are ignored.
            val index = lvh.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                val item = adapter.getItem(index) as Location
                adapter.actionListener.onLocationSelected(item)
            }
        } else if (type == 4) {
            val adapter = target as OrderOffersAndRewardsViewImpl.OrderOffersAdapter
            val discount = payload as Discount
            // The clicked discount is passed unchanged to the adapter's onOfferClick callback.
            adapter.onOfferClick.invoke(discount)
        } else if (type == 5) {
            val adapter = target as `BottomSheetOrderOffersViewImpl`.OffersAdapter
            val item = payload as Discount
            adapter.onOfferClick.invoke(item)
        } else if (type == 6) {
            val adapter = target as RewardsAndOffersAdapter
            val item = payload as Offer
            val DEFAULT_INDEX = RewardsAndOffersAdapter.RewardItemViewHolder.DEFAULT_INDEX
            adapter.clickListener.onOfferClicked(item)
        } else {
            val result3 = target as kotlin.jvm.functions.Function1<PredictionItem.AddressSuggestion, Unit>
            val suggestion = payload as PredictionItem.AddressSuggestion
            val interfaceType = PredictionAdapter.AddressViewHolder.VIEW_TYPE
            result3.invoke(suggestion)
        }
    }
}
