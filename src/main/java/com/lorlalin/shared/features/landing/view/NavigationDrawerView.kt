/*
 * Binds the navigation drawer layout to a view model. The init block looks up every item view by
 * id and registers one click listener on all of them. It also builds a state broadcaster whose
 * renderers toggle item visibility from the three flags of Model. Items that pass the visibility
 * check during init are kept in availableViewsForAnimate and start hidden.
 * NavigationDrawerListener then animates them in, reading and setting hasAnimated. Everything is
 * wired once at construction, relying on the layout that NavigationDrawerPart inflates in its own
 * init.
 */
package com.lorlalin.shared.features.landing.view

import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.dpToPxInt
import com.lorlalin.shared.util.findMatchingChildViews
import com.lorlalin.shared.util.findParentGroup
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract

interface NavigationDrawerView : ViewModelContract<NavigationDrawerView.Model, NavigationDrawerView.NavigationDrawerViewEvent> {

    class NavigationDrawerViewImpl(private val part: NavigationDrawerPart) : BaseEventViewModel<NavigationDrawerView.Model, NavigationDrawerView.NavigationDrawerViewEvent>(), NavigationDrawerView {

        /**
         * NavigationDrawerListener sets this to true after the first open, so only that open runs
         * the staggered animation; nothing here resets it.
         */
        var hasAnimated = false
        /**
         * This list is fixed once in init. Items whose visibility the renderers change later are
         * neither added nor removed.
         */
        val availableViewsForAnimate: ArrayList<View>

        /**
         * Exposes the broadcaster built in init, which holds the three renderers added there.
         */
        override val renderer: StateRenderer<Model>
            get() = store as StateRenderer<Model>

        private val store : StateBroadcaster<NavigationDrawerView.Model>

        /** The drawer's view, which the click listener posts the item's event on. */
        val containerView: View get() = part

        init {

            // Any of these lookups gives null if the id is absent from the layout. Later uses go
            // through ?. or setOfNotNull, so missing items are skipped.
            val drawer = part.findViewById<ViewGroup>(R.id.drawer)
            
            val closeView = part.findViewById<View>(R.id.drawer_img_close)
            val paymentMethodItemView = part.findViewById<View>(R.id.item_payment_method)
            val homeItemView = part.findViewById<View>(R.id.item_home)
            val favoriteItemsItemView = part.findViewById<View>(R.id.item_favorite_items)
            val logOutItemView = part.findViewById<View>(R.id.item_log_out)
            val inboxItemView = part.findViewById<View>(R.id.item_inbox)
            val inboxIndicator = part.findViewById<View>(R.id.ic_inbox_indicator)
            val logInItemView = part.findViewById<View>(R.id.item_log_in)
            val myProfileItemView = part.findViewById<View>(R.id.item_my_profile)
            val locationsItemView = part.findViewById<View>(R.id.item_locations)
            val deliveryItemView = part.findViewById<View>(R.id.item_delivery)
            val referFriendItemView = part.findViewById<View>(R.id.item_refer_friend)
            val orderHistoryItemView = part.findViewById<View>(R.id.item_order_history)
            val sendGiftItemView = part.findViewById<View>(R.id.item_send_gift)
            val contactUsItemView = part.findViewById<View>(R.id.item_contact_us)
            val faqItemView = part.findViewById<View>(R.id.item_faq)
            val termsItemView = part.findViewById<View>(R.id.item_terms_and_conditions)
            val privacyPolicyItemView = part.findViewById<View>(R.id.item_privacy_policy)
            val diningWebsiteItemView = part.findViewById<View>(R.id.item_dining_website)
            val youtubeView = part.findViewById<View>(R.id.item_youtube)
            val instagramView = part.findViewById<View>(R.id.item_instagram)
            val facebookView = part.findViewById<View>(R.id.item_facebook)
            val twitterView = part.findViewById<View>(R.id.item_twitter)
            val tiktokView = part.findViewById<View>(R.id.item_tik_tok)

            // setOfNotNull drops missing views. closeView and inboxIndicator are not passed as
            // candidates for the entrance animation.
            val itemViews = setOfNotNull(
                    paymentMethodItemView,
                    homeItemView,
                    locationsItemView,
                    deliveryItemView,
                    referFriendItemView,
                    orderHistoryItemView,
                    sendGiftItemView,
                    contactUsItemView,
                    faqItemView,
                    termsItemView,
                    favoriteItemsItemView,
                    inboxItemView,
                    privacyPolicyItemView,
                    diningWebsiteItemView,
                    myProfileItemView,
                    logOutItemView,
                    logInItemView,
                    youtubeView,
                    instagramView,
                    facebookView,
                    twitterView,
                    tiktokView)

            // The isVisible predicate is evaluated now, before any Model has been rendered, so it
            // sees the layout's initial visibility.
            availableViewsForAnimate = findMatchingChildViews(drawer, itemViews.toList()) {
                it.isVisible
            }

            val stateBroadcaster = StateBroadcaster<NavigationDrawerView.Model>()
            val renderers = stateBroadcaster.renderers

            // Each renderer only touches its views when its part of the model changes.
            renderers.add(object : StateRenderer<NavigationDrawerView.Model> {
                // This is null until the first render, so the first Model always applies.
                // Afterwards the views change only when isGuest flips. For example, renders with
                // isGuest true, true, false update the views on the first and third calls only.
                private var lastCheckedState: Boolean? = null

                override fun render(state: NavigationDrawerView.Model) {
                    val isGuest = state.isGuest

                    if (lastCheckedState == null || (isGuest != lastCheckedState)) {
                        lastCheckedState = isGuest

                        // Log-out and log-in receive opposite flags computed from the same isGuest
                        // value.
                        logOutItemView?.setVisibilityOr(View.GONE, !isGuest)
                        logInItemView?.setVisibilityOr(View.GONE, isGuest)
                    }
                }
            })

            renderers.add(object : StateRenderer<NavigationDrawerView.Model> {
                private var lastCheckedState: Boolean? = null

                override fun render(state: NavigationDrawerView.Model) {
                    val isInboxIndicatorVisible = state.isInboxIndicatorVisible

                    if (lastCheckedState == null || (isInboxIndicatorVisible != lastCheckedState)) {
                        lastCheckedState = isInboxIndicatorVisible

                        // The first argument here is View.INVISIBLE, unlike the GONE used for the
                        // drawer items.
                        inboxIndicator?.setVisibilityOr(View.INVISIBLE, isInboxIndicatorVisible)
                    }
                }
            })
            
            renderers.add(object : StateRenderer<NavigationDrawerView.Model> {
                private var lastCheckedState: Boolean? = null

                override fun render(state: NavigationDrawerView.Model) {
                    val isDeliveryEnabled = state.isDeliveryEnabled

                    if (lastCheckedState == null || (isDeliveryEnabled != lastCheckedState)) {
                        lastCheckedState = isDeliveryEnabled

                        // This flag tracks isDeliveryEnabled directly, with the same
                        // skip-unless-changed rule as the other renderers.
                        deliveryItemView?.setVisibilityOr(View.GONE, isDeliveryEnabled)
                    }
                }
            })

            // Assigned after all three renderers are registered, so the exposed renderer already
            // carries them.
            store = stateBroadcaster

            
            // One listener instance is shared by every clickable view. closeView is clickable even
            // though it is not among the animated items.
            val clickListener = LandingClickListener(15, this)

            listOf(
                    closeView,
                    paymentMethodItemView,
                    locationsItemView,
                    deliveryItemView,
                    referFriendItemView,
                    orderHistoryItemView,
                    sendGiftItemView,
                    contactUsItemView,
                    termsItemView,
                    privacyPolicyItemView,
                    myProfileItemView,
                    faqItemView,
                    logOutItemView,
                    favoriteItemsItemView,
                    inboxItemView,
                    logInItemView,
                    instagramView,
                    facebookView,
                    twitterView,
                    youtubeView,
                    tiktokView,
                    homeItemView,
                    diningWebsiteItemView).forEach {
                // Null views from missing ids get no listener.
                it?.setOnClickListener(clickListener)
            }

            (part.findParentGroup() as? DrawerLayout)?.addDrawerListener(NavigationDrawerListener(this))

            // Items start hidden and offset; they are animated in when the drawer opens.
            availableViewsForAnimate.forEach {
                // Items start hidden in the same pose that NavigationDrawerListener applies on the
                // first open. If part has no DrawerLayout parent, no listener is added to restore
                // them.
                it.alpha = 0F
                // The double negation yields +16dp in pixels, so items sit below their final spot
                // and slide up as translationY animates to 0.
                it.translationY = -(-(it.context.dpToPxInt(16))).toFloat()
            }

        }
    }

    /**
     * Every subclass is a stateless object, so an event carries no data. The exhaustive when in
     * MainMapper needs a branch for each subclass added here.
     */
    sealed class NavigationDrawerViewEvent {
        object MyProfileClicked : NavigationDrawerViewEvent()
        object LogOutClicked : NavigationDrawerViewEvent()
        object InboxClicked : NavigationDrawerViewEvent()
        object LogInClicked : NavigationDrawerViewEvent()
        object PaymentMethodClicked : NavigationDrawerViewEvent()
        object HomeClicked : NavigationDrawerViewEvent()
        object FavoriteItemsClicked : NavigationDrawerViewEvent()
        object LocationsClicked : NavigationDrawerViewEvent()
        object DeliveryClicked : NavigationDrawerViewEvent()
        object ReferFriendClicked : NavigationDrawerViewEvent()
        object OrderHistoryClicked : NavigationDrawerViewEvent()
        object SendGiftClicked : NavigationDrawerViewEvent()
        object ContactUsClicked : NavigationDrawerViewEvent()
        object FaqClicked : NavigationDrawerViewEvent()
        object TermsClicked : NavigationDrawerViewEvent()
        object PrivacyPolicyClicked : NavigationDrawerViewEvent()
        object DiningWebsiteClicked : NavigationDrawerViewEvent()
        object CloseClicked : NavigationDrawerViewEvent()
        object YoutubeClicked : NavigationDrawerViewEvent()
        object InstagramClicked : NavigationDrawerViewEvent()
        object FacebookClicked : NavigationDrawerViewEvent()
        object TwitterClicked : NavigationDrawerViewEvent()
        object TikTokClicked : NavigationDrawerViewEvent()
    }

    /**
     * isGuest swaps the log-in and log-out items, isInboxIndicatorVisible drives the inbox
     * indicator, and isDeliveryEnabled drives the delivery item. Each flag has its own renderer in
     * NavigationDrawerViewImpl.
     */
    data class Model(val isGuest : Boolean, val isInboxIndicatorVisible: Boolean, val isDeliveryEnabled: Boolean)
}
