/*
 * Turns one shared click-listener class into many different click actions, chosen by an integer
 * code set at construction. The constructor stores the code, a target and a payload. On click, the
 * matching branch casts both objects to the types it expects and calls that screen's handler. The
 * casts run only at click time, so a target or payload of the wrong type throws ClassCastException
 * on the tap rather than when the listener is created. Any code outside 0 to 10 falls into the
 * final branch, which treats the target as a function.
 */
package com.lorlalin.googlepay

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.features.checkout.donation.DonationDialog
import com.lorlalin.shared.features.checkout.donation.DonationsFlowData
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListViewContract
import com.lorlalin.shared.features.grab_and_go.report_issue.issue_list.IssueListViewImpl
import com.lorlalin.shared.features.inbox.view.InboxListAdapter
import com.lorlalin.shared.features.location.delivery.view.address_details.SharedDeliveryAddressDetailsView
import com.lorlalin.shared.features.location.delivery.view.address_list.SharedDeliveryAddressListView
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.rewards.order.OrderOffersAndRewardsViewImpl
import com.lorlalin.shared.features.rewards.order.OrderOffersViewImpl
import com.lorlalin.shared.features.rewards.order.bottomsheet.BottomSheetOrderOffersViewImpl
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersAdapter
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.util.setVisible
import inbox.InboxModel
import kotlinx.coroutines.channels.AppHelpers

/**
 * Click listener that runs one of several handlers, selected by [type], on [target] and [payload].
 */
class ClickDispatcher(
    val type: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> { // GooglePayCheckOut.CheckOutHost.requestPayment(activity, 991)
                val thiz = target as GooglePayCheckOut.CheckOutHost
                val activity = payload as AppCompatActivity
                // A tap while paymentInProgress is already true is ignored, so repeated taps
                // cannot start a second requestPayment; the activity and 991 are passed through
                // unchanged.
                if (!thiz.paymentInProgress.currentValue()) {
                    thiz.requestPayment(activity, 991)
                }
            }

            1 -> { // DonationDialog.dismiss
                val thiz = target as DonationDialog
                val item = payload as DonationsFlowData
                // The dialog is dismissed before any listener runs. Only
                // ShowDonationGroupListItems notifies a DonationListener, looked up through
                // AppHelpers.findListener, and the safe call skips onFlowComplete when none is
                // found. Every other payload only dismisses the dialog.
                thiz.dismiss()
                when (item) {
                    is DonationsFlowData.ModifyDonationGroupListItems -> {}
                    is DonationsFlowData.ShowDonationGroupListItems ->
                        (AppHelpers.findListener(thiz, DonationDialog.DonationListener::class.java) as DonationDialog.DonationListener?)?.onFlowComplete()
                    else -> {}
                }
            }

            2 -> { // IssueListViewImpl$IssueListAdapter.listener
                val thiz = target as IssueListViewImpl.IssueListAdapter
                val item = payload as IssueListViewContract.IssueData
                thiz.listener.invoke(item)
            }

            3 -> { // InboxListAdapter$InboxViewHolder.itemSelectedListener
                val thiz = target as InboxListAdapter.InboxViewHolder
                val item = payload as InboxModel
                thiz.itemSelectedListener.invoke(item)
            }

            4 -> { // SharedDeliveryAddressDetailsView.submitAddress
                val thiz = target as SharedDeliveryAddressDetailsView
                val item = payload as DeliveryAddress
                thiz.submitAddress(item)
            }

            5 -> { // SharedDeliveryAddressListView$SharedDeliveryAddressListAdapter.listener
                val thiz = target as SharedDeliveryAddressListView.SharedDeliveryAddressListAdapter
                val item = payload as DeliveryAddress
                // The listener is nullable, so with no listener set this click does nothing beyond
                // the casts.
                thiz.listener?.onDelete(item)
            }

            6 -> { // LocationAdapter.actionListener
                // The roles are reversed in this branch: the target is the view holder and the
                // payload is the adapter.
                val vh = target as LocationAdapter.LocationViewHolder
                val adapter = payload as LocationAdapter
                // The position is read at click time, so the item matches the adapter's current
                // contents. NO_POSITION means the holder has no current adapter position, and the
                // click is then dropped.
                val pos = vh.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val item = adapter.getItem(pos)
                    adapter.actionListener.onLocationSelected(item)
                }
            }

            7 -> { // OrderOffersAndRewardsViewImpl.OrderOffersAdapter.onOfferClick
                val thiz = target as OrderOffersAndRewardsViewImpl.OrderOffersAdapter
                val item = payload as Discount
                thiz.onOfferClick.invoke(item)
            }

            8 -> { // OrderOffersViewImpl.OffersAdapter.onOfferSelected
                val thiz = target as OrderOffersViewImpl.OffersAdapter
                val item = payload as Discount
                thiz.onOfferSelected.invoke(item)
            }

            9 -> { // BottomSheetOrderOffersViewImpl.OffersAdapter$OfferViewHolder.toggleSelection
                val thiz = target as BottomSheetOrderOffersViewImpl.OffersAdapter.OfferViewHolder
                val item = payload as Discount
                // Here the holder's own toggleSelection handles the click rather than an
                // adapter-level callback.
                thiz.toggleSelection(item)
            }

            10 -> { // RewardsAndOffersAdapter.ViewHolder.levelsDescriptionLayout toggle
                val holder = target as RewardsAndOffersAdapter.ViewHolder
                val rewardHolder = payload as RewardsAndOffersAdapter.RewardItemViewHolder
                // The layout's tag carries the expanded or collapsed state. If the tag equals
                // collapsedTag, the branch swaps the icon, shows the layout and sets the tag to
                // expandedTag. Any other tag value, null included, leads to collapse().
                if (holder.levelsDescriptionLayout?.tag == rewardHolder.collapsedTag) {
                    rewardHolder.viewHolder.expandIcon?.setImageResource(R.drawable.ic_colapse_black_24dp)
                    rewardHolder.viewHolder.levelsDescriptionLayout?.setVisible()
                    rewardHolder.viewHolder.levelsDescriptionLayout?.tag = rewardHolder.expandedTag
                } else {
                    rewardHolder.collapse()
                }
            }

            else -> { // PredictionAdapter item click listener
                // The cast checks only that the target is a one-argument function. A lambda built
                // for another parameter type passes this cast and fails only when invoked.
                @Suppress("UNCHECKED_CAST")
                val clickListener = target as (PredictionItem.LocationSuggestion) -> Unit
                val item = payload as PredictionItem.LocationSuggestion
                clickListener.invoke(item)
            }
        }
    }
}
