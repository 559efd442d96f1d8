/*
 * Routes a LiveData value to one of several screen render routines, chosen by the integer kind,
 * with first and second holding that routine's collaborators. Kinds 0 to 4 render donation,
 * nutrition facts, delete profile, referral and scan-and-earn state; any other kind forwards the
 * value to a wrapped observer at most once per pending event. The types of first and second must
 * match the kind at construction, because a mismatch only shows up as a cast failure when a value
 * arrives.
 */
package com.lorlalin.shared.features.checkout.donation

import android.content.res.Resources
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.features.nutrition.NutritionFactsContract
import com.lorlalin.shared.features.nutrition.NutritionFactsListModel
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract
import com.lorlalin.shared.features.profile.delete.DeleteProfileViewModel
import com.lorlalin.shared.features.refer.ReferFriendTransformer
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.scanner.ScannerContract
import com.lorlalin.shared.util.SingleLiveEvent
import app.referral.ReferralContract
import app.referral.ShareCodeContract
import app.referral.ShareTextFormatter

class SwitchingObserver(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Each branch casts value to its screen's state type, so a value of another type throws
        // ClassCastException.
        when (kind) {
            0 -> {
                value as ViewState
                val screenData = this.first as DonationsFlowData
                val view = this.second as DonationDialog
                // The flow variant only sets the button labels: modifying an earlier choice shows
                // cancel and update, while a fresh offer shows not now and donate.
                when (screenData) {
                    is DonationsFlowData.ModifyDonationGroupListItems -> {
                        view.binding.btnNotNow.value?.text =
                            view.resources.getString(R.string.mgn_label_cancel)
                        view.binding.btnDonate.value?.text =
                            view.resources.getString(R.string.mgn_order_summary_donation_btn_update)
                    }
                    is DonationsFlowData.ShowDonationGroupListItems -> {
                        view.binding.btnNotNow.value?.text =
                            view.resources.getString(R.string.mgn_btn_title_not_now)
                        view.binding.btnDonate.value?.text =
                            view.resources.getString(R.string.mgn_btn_title_donate)
                    }
                }
                // Only the first group is rendered, so groups must hold at least one entry;
                // first() throws on an empty list.
                view.binding.donationItemView?.render(
                    DonationContract.ViewState(
                        donation = value.groups.first(),
                        donationSelectedMenuItems = value.donationSelectedMenuItems
                    )
                )
            }
            // The loading flag shows or hides the base view's progress, and the list model, when
            // present, gets the nutrition facts list.
            1 -> {
                value as NutritionFactsContract.ViewState
                val screenData = this.first as BaseView
                val view = this.second as NutritionFactsListModel?
                if (value.isLoading) screenData.showLoading() else screenData.hideLoading()
                view?.render(NutritionFactsListModel.ListViewState(value.nutritionFactsList))
            }
            2 -> {
                value as DeleteProfileViewModel.ViewState
                val screenData = this.first as BaseView
                val view = this.second as DeleteProfileContract?
                if (value.isLoading) screenData.showLoading() else screenData.hideLoading()
                view?.render(DeleteProfileContract.DeleteProfileState())
            }
            3 -> {
                ReferFriendTransformer.renderViewState(
                    this.first as ShareCodeContract,
                    this.second as ShareTextFormatter,
                    value as ReferralContract.ReferralState
                )
            }
            4 -> {
                value as ScanAndEarnContract.ViewState
                val view = this.first as ScannerContract?
                val resources = this.second as Resources
                view?.render(
                    ScannerContract.ViewState(
                        title = resources.getString(R.string.mgn_dine_in_scan_and_earn_scene_title),
                        isLoading = value.isLoading
                    )
                )
            }
            else -> {
                val screenData = this.first as SingleLiveEvent<Any?>
                val observer = this.second as Observer<Any?>
                // compareAndSet clears the pending flag atomically, so the wrapped observer gets
                // the value only if the flag was set since the last delivery; repeated
                // notifications are dropped.
                if (screenData.pending.compareAndSet(true, false)) {
                    observer.onChanged(value)
                }
            }
        }
    }
}
