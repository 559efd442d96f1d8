/*
 * Turns a click on a navigation drawer item into the matching drawer event and hands it to the
 * drawer view. The runnable carries a numeric kind and two untyped slots. run picks a branch by
 * kind, casts the slots to the types that branch expects, and dispatches.
 */
package dispatch

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.view.NavigationDrawerView.NavigationDrawerViewEvent
import com.lorlalin.shared.features.landing.view.NavigationDrawerView.NavigationDrawerViewImpl

/**
 * target and argument are read only in run, so they must already hold the types the chosen kind
 * casts them to.
 */
class SwitchRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        // Any kind other than 5 matches no branch, so run returns without touching either slot.
        when (kind) {
            5 -> {
                // Each cast throws if its slot is null or of another type, so a mismatched
                // runnable fails before any event is sent.
                val view = target as View
                val holder = argument as NavigationDrawerViewImpl
                // The clicked view's id picks the event; for example, id R.id.item_faq yields
                // FaqClicked, and an unlisted id gives null.
                val event = when (view.id) {
                    R.id.item_payment_method -> NavigationDrawerViewEvent.PaymentMethodClicked
                    R.id.item_my_profile -> NavigationDrawerViewEvent.MyProfileClicked
                    R.id.item_locations -> NavigationDrawerViewEvent.LocationsClicked
                    R.id.item_delivery -> NavigationDrawerViewEvent.DeliveryClicked
                    R.id.item_refer_friend -> NavigationDrawerViewEvent.ReferFriendClicked
                    R.id.item_order_history -> NavigationDrawerViewEvent.OrderHistoryClicked
                    R.id.item_send_gift -> NavigationDrawerViewEvent.SendGiftClicked
                    R.id.item_contact_us -> NavigationDrawerViewEvent.ContactUsClicked
                    R.id.item_faq -> NavigationDrawerViewEvent.FaqClicked
                    R.id.item_terms_and_conditions -> NavigationDrawerViewEvent.TermsClicked
                    R.id.item_privacy_policy -> NavigationDrawerViewEvent.PrivacyPolicyClicked
                    R.id.item_dining_website -> NavigationDrawerViewEvent.DiningWebsiteClicked
                    R.id.item_log_out -> NavigationDrawerViewEvent.LogOutClicked
                    R.id.item_favorite_items -> NavigationDrawerViewEvent.FavoriteItemsClicked
                    R.id.item_inbox -> NavigationDrawerViewEvent.InboxClicked
                    R.id.item_log_in -> NavigationDrawerViewEvent.LogInClicked
                    R.id.item_youtube -> NavigationDrawerViewEvent.YoutubeClicked
                    R.id.item_instagram -> NavigationDrawerViewEvent.InstagramClicked
                    R.id.item_facebook -> NavigationDrawerViewEvent.FacebookClicked
                    R.id.item_twitter -> NavigationDrawerViewEvent.TwitterClicked
                    R.id.item_tik_tok -> NavigationDrawerViewEvent.TikTokClicked
                    R.id.item_home -> NavigationDrawerViewEvent.HomeClicked
                    R.id.drawer_img_close -> NavigationDrawerViewEvent.CloseClicked
                    else -> null
                }
                // A null event skips sendEvent, so clicks on unmapped views are ignored.
                event?.let(holder::sendEvent)
            }
        }
    }
}
