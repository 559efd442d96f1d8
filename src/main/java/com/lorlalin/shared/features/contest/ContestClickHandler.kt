/*
 * One click listener that picks one of eleven behaviours by the integer type, across unrelated
 * screens: contest final draw input, FAQ expansion, delivery address submit and edit, location
 * pick, payment consent, brand offers, order offers and rewards. Target and payload are untyped,
 * so each branch casts them to the classes it expects. A wrong pairing throws ClassCastException
 * when the click happens, not when the listener is built.
 */
package com.lorlalin.shared.features.contest

import android.view.View

import androidx.appcompat.widget.ListPopupWindow

import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.features.faq.FAQAdapter
import com.lorlalin.shared.features.location.delivery.view.address_details.SharedDeliveryAddressDetailsView
import com.lorlalin.shared.features.location.delivery.view.address_list.SharedDeliveryAddressListView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentEvent
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentViewImpl
import com.lorlalin.shared.features.rewards.brand_offers.BrandOfferListAdapter
import com.lorlalin.shared.features.rewards.order.OrderOffersAndRewardsViewImpl
import com.lorlalin.shared.features.rewards.order.OrderOffersViewImpl
import com.lorlalin.shared.features.rewards.order.bottomsheet.BottomSheetOrderOffersViewImpl
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersAdapter

import kotlinx.coroutines.channels.E

/**
 * type selects the branch, target supplies the receiver members, and payload is the extra
 * argument; no state is kept between clicks.
 */
internal class ContestClickHandler (
    private val type: Int,
    private val target: Any,
    private val payload: Any
) : View.OnClickListener{
    /**
     * The clicked View v is ignored; all data comes from the constructor fields.
     */
    override fun onClick(v: View?) {
        when (type) {
            // Runs a call on the final draw view first, then one on the ListPopupWindow payload,
            // in that order.
            0 -> {
                with(target as ContestPersonalInputInfoFinalDrawViewImpl) {
                    E()
                    (payload as ListPopupWindow).a()
                }
            }
            1 -> {
                with(target as FAQAdapter.FAQItem) {
                    with(payload as FAQAdapter){
                        // Every item's flag is recomputed, so at most one question stays open.
                        // Example: tapping an open item gives false and closes all; tapping a
                        // closed item opens it, plus any item with the same question text, and
                        // closes the rest.
                        val newExpandedState = !isExpanded
                        val itemQuestion = post.question
                        items = items.map { item ->
                            item.copy(isExpanded = newExpandedState && item.post.question == itemQuestion)
                        }
                        // Reapplies the current searchQuery after items is replaced, so filtering
                        // works from the new flags.
                        filter(searchQuery)
                    }
                }
            }
            2 -> {
                with(target as SharedDeliveryAddressDetailsView) {
                    (payload as DeliveryAddress).let { address ->
                        submitAddress(address)
                    }
                }
            }
            // A null listener makes this click a no-op.
            3 -> {
                with(target as SharedDeliveryAddressListView.SharedDeliveryAddressListAdapter) {
                    (payload as DeliveryAddress).let { address ->
                        listener?.onEdit(address)
                    }
                }
            }
            4 -> {
                with(target as LocationAdapter.LocationViewHolder) {
                    (payload as LocationAdapter).let { locationAdapter ->
                        bindingAdapterPosition.takeIf { it != -1 }?.let {
                            // Reached only when the holder has a bound position, since -1 is
                            // skipped; the item must be a Location or the cast throws.
                            val item = locationAdapter.getItem(it)
                            (item as Location).let { location ->
                                holder.root.let { view ->
                                    locationAdapter.actionListener.onItemClick(
                                        location, view
                                    )
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                with(target as ConfirmPaymentMethodActionDialog) {
                    (payload as PersonalInfoConsentViewImpl).let {
                        // Reads the checkbox state at click time and sends it as ConsentClicked.
                        viewModel.send(ConfirmPaymentEvent.ConsentClicked(it.isChecked()))
                    }
                }
            }
            6 -> {
                with(target as BrandOfferListAdapter) {
                    (payload as BrandOffer).let {
                        // A null onOfferSelected makes the click a no-op.
                        onOfferSelected?.invoke(it)
                    }
                }
            }
            7 -> {
                with(target as OrderOffersAndRewardsViewImpl.OrderOffersAdapter.OfferViewHolder) {
                    (payload as Discount).let {
                        // Type 7 hands the Discount to the holder; types 8 and 9 instead toggle
                        // its selection.
                        onItemClicked(it)
                    }
                }
            }
            8 -> {
                with(target as OrderOffersViewImpl.OffersAdapter.OfferViewHolder) {
                    (payload as Discount).let {
                        toggleSelection(it)
                    }
                }
            }
            9 -> {
                with(target as BottomSheetOrderOffersViewImpl.OffersAdapter.OfferViewHolder) {
                    (payload as Discount).let {
                        toggleSelection(it)
                    }
                }
            }
            else -> {
                // Any type outside 0 to 9, negatives included, reaches these casts instead of
                // being rejected.
                with(target as RewardsAndOffersAdapter) {
                    (payload as Reward).let {
                        clickListener.onRewardClicked(it)
                    }
                }
            }
        }
    }

}
