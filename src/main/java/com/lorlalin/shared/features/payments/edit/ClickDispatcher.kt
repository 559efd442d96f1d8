/*
 * Routes a view click to one of several screens by an integer code. Each code from 0 to 8 casts
 * target to one screen type and sends it a fixed event or effect, or calls one of its methods. Any
 * other code treats target as a login web fragment and triggers back navigation on its activity.
 * One listener class can serve many screens this way, and the constructor's type and target must
 * match.
 */
package com.lorlalin.shared.features.payments.edit

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract2
import com.lorlalin.shared.features.profile.delete.DeleteProfileViewImpl
import com.lorlalin.shared.features.profile.twofactor.CodeVerificationFragment
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.features.registration.signup.childs.SignUpPostalCodeFragment
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailAction
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailDependencies
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.permission.PermissionController
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.socialhub.openid.base.LoginWebFragment
import screen.ScreenContract

// Shared click listener; [type] selects which kind of [target] handles the click.
internal class ClickDispatcher(
    val type: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each branch casts target unchecked, so a type paired with a target of another class
        // throws ClassCastException when the click happens.
        when (type) {
            0 -> (target as EditPaymentMethodViewImpl).sendEvent(EditPaymentMethodView.ViewEffect.SaveSucceededEffect)
            1 -> (target as DeleteProfileViewImpl).outputs.setValue(DeleteProfileContract2.DeleteContractEffect.Confirmed)
            2 -> (target as CodeVerificationFragment).submitCode()
            3 -> {
                val listener = (target as RateAppExpandableView).clickListener
                // When no listener is attached, the click is ignored.
                if (listener != null) {
                    listener.onCancel()
                }
            }
            // Unlike the other branches, this calls a function through the
            // SignUpPostalCodeFragment class and passes the fragment in.
            4 -> SignUpPostalCodeFragment.handleLocationClick(target as SignUpPostalCodeFragment)
            5 -> (target as ScreenContract.ViewImpl).sendEvent(ScreenContract.Event.ButtonClicked)
            // getActionHandler returns a function, and that function is then invoked with Dismiss.
            6 -> (target as OfferDetailDependencies).controller.getActionHandler()(OfferDetailAction.Dismiss)
            7 -> (target as PermissionController.Impl).store.dispatch(ScanAndEarnContract.Event.BackEvent)
            8 -> (target as ToolbarView.ToolbarViewImpl).sendEvent(ToolbarView.ToolbarEvent.NavigationClicked)
            else -> {
                // Every type outside 0 to 8 lands here, so target must be a LoginWebFragment. When
                // the fragment has no activity, the safe call makes the click do nothing.
                val fragment: Fragment = target as LoginWebFragment
                val activity: ComponentActivity? = fragment.activity
                activity?.onBackPressed()
            }
        }
    }
}
