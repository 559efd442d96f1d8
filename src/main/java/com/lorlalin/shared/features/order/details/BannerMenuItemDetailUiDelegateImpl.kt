/*
 * Renders the menu item detail screen's status banner into a BannerContainerView for several
 * closed states, picking the message, colors and buttons for each case. The bannerContainer,
 * bannerUiConfigure and context fields must be assigned before any render or hide call, and the
 * date formatter is built lazily from context on first use. onBannerAction builds a formatted
 * message from the location's ordering state, its next opening or closing time and a day word in
 * the site's time zone, while the other render methods show fixed resource messages. Private
 * extensions at the end map the short calls used here onto BannerContainerView's own banner and
 * click methods.
 */
package com.lorlalin.shared.features.order.details

import android.content.Context
import app.availability.AvailabilityState
import app.banner.BannerActionListener
import app.banner.BannerConfigure
import app.banner.BannerType
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.order.list.view.BannerContainerView
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.text.toTextMessage
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.currentDayOfWeek
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.tomorrowDayOfWeek
import com.lorlalin.shared.data.network.model.DayOfWeek
import java.util.TimeZone

class BannerMenuItemDetailUiDelegateImpl : BannerActionListener {
    lateinit var bannerContainer: BannerContainerView
    lateinit var bannerUiConfigure: BannerConfigure

    lateinit var context: Context

    private val dateFormatter: DateFormatter by lazy { context.getDateFormatter() }

    fun hideBanner() {
        bannerContainer.hide()
    }

    fun renderBrowseOnlyBanner(
        bannerType: BannerType.Closed.Permanent,
        onPrimaryAction: (() -> Unit)?,
        onSecondaryAction: (() -> Unit)?,
    ) {
        // Shows a fixed browse-only message with no action buttons.
        bannerContainer.showTextMessage(
            text = TextMessage.ResourceTextMessage(R.string.mgn_menu_msg_location_browse_only, emptyList()),
            statusColorRes = bannerUiConfigure.statusColorRes(bannerType),
            accentColorRes = bannerUiConfigure.accentColorRes(bannerType),
            primaryActionType = null,
            secondaryActionType = null
        )
    }

    override fun onBannerAction(
        bannerType: BannerType.Closed.ClosedMode,
        location: Location?,
        isMealPlanRedeemed: Boolean,
        onPrimaryAction: (() -> Unit)?,
        onSecondaryAction: (() -> Unit)?,
    ) {
        val resources = context.resources
        // here check for closing soon and same day preorder and show banner accordingly
        val isClosingSoon = location?.currentAvailabilityState.isClosingSoon()
        val isSameDayPreOrder = isMealPlanRedeemed && location?.isMobileOrderingFlag == true
        // First match wins: a location that can order now, unless it has a redeemed meal plan with
        // mobile ordering, gets closing-soon-without-preorder; a redeemed meal plan at a
        // mobile-ordering site gets closed-with-preorder; everything else, including a null
        // location, gets closed-without-preorder. Example: canOrderNow true, isMealPlanRedeemed
        // true and mobile flag true skip the first branch and take the second.
        val titleResId =
            if (location != null && location.canOrderNow() && (!isMealPlanRedeemed || !location.isMobileOrderingFlag)) {
                R.string.mgn_banner_msg_location_is_closing_soon_with_no_preorder
            } else if (isSameDayPreOrder) {
                R.string.mgn_banner_msg_location_is_closed_with_preorder
            } else {
                R.string.mgn_banner_msg_location_is_closed_with_no_preorder
            }

        // Lowercase today while closing soon or when the next opening falls on the site's current
        // day, lowercase tomorrow for the next day, otherwise the weekday's own title unchanged,
        // falling back to the today label when no next day is known.
        val sameDayOfSiteTimezoneText = if (isClosingSoon) {
            resources.getString(R.string.mgn_label_today).lowercase()
        } else if (location?.nextAvailability?.dayOfWeek == currentDayOfWeek(location?.timeZone)) {
            resources.getString(R.string.mgn_label_today).lowercase()
        } else if (location?.nextAvailability?.dayOfWeek == tomorrowDayOfWeek(location?.timeZone)) {
            resources.getString(R.string.mgn_label_tomorrow).lowercase()
        } else {
            resources.getString(
                location?.nextAvailability?.dayOfWeek?.titleResId
                    ?: R.string.mgn_label_today
            )
        }
        // When closing soon the message shows when ordering ends; otherwise it shows when the
        // location next opens.
        val time = if (isClosingSoon) {
            location?.formatEndTime(dateFormatter)
        } else {
            location?.formatNextOpening(dateFormatter)
        }

        // The title resource is a format string taking one argument: the time and the day word
        // joined by a space.
        bannerContainer.showTextMessage(
            text = toTextMessage(resources.getString(titleResId).format(time + " " + sameDayOfSiteTimezoneText)),
            statusColorRes = bannerUiConfigure.statusColorRes(bannerType),
            accentColorRes = bannerUiConfigure.accentColorRes(bannerType),
            primaryActionType = null,
            secondaryActionType = null
        )
    }

    /**
     * Shows one got it button and forwards dismiss clicks to onBtnDismissClick without hiding the
     * banner here.
     */
    fun renderInsufficientMealBalanceBanner(
        bannerType: BannerType.Closed.Maintenance,
        onRegisterClick: (() -> Unit)?,
        onBtnDismissClick: (() -> Unit)?
    ) {
        bannerContainer.showTextMessage(
            text = TextMessage.ResourceTextMessage(R.string.mgn_banner_msg_no_sufficiant_meal_plan_balance, emptyList()),
            statusColorRes = bannerUiConfigure.statusColorRes(bannerType),
            accentColorRes = bannerUiConfigure.accentColorRes(bannerType),
            primaryActionType = R.string.mgn_label_got_it,
            secondaryActionType = null
        )
        bannerContainer.setOnDismissClick { onBtnDismissClick?.invoke() }
    }

    fun renderNoMealBalanceBanner(
        bannerType: BannerType.Closed.Outage,
        onRegisterClick: (() -> Unit)?,
        onDismissClick: (() -> Unit)?
    ) {
        with(bannerContainer) {
            // Register is the primary (positive) button and got it the secondary (negative) one;
            // the accent is always the error color rather than taken from bannerUiConfigure.
            showTextMessage(
                text = TextMessage.ResourceTextMessage(R.string.mgn_banner_msg_no_meal_plan_balance, emptyList()),
                statusColorRes = bannerUiConfigure.statusColorRes(bannerType),
                accentColorRes = R.color.color_error,
                secondaryActionType = R.string.mgn_label_got_it,
                primaryActionType = R.string.mgn_btn_register_card
            )
            // both buttons close the banner and notify the caller
            setOnActionClick { hide(); onRegisterClick?.invoke() }
            setOnDismissClick { hide(); onDismissClick?.invoke() }

        }
    }
}

// The banner's container is the list screen's BannerContainer; these are the call forms this
// delegate uses for it.
private fun BannerContainerView.showTextMessage(
    text: TextMessage,
    statusColorRes: Int,
    accentColorRes: Int,
    primaryActionType: Int?,
    secondaryActionType: Int?
) = showBanner(text, R.drawable.mgn_ic_banner_info, accentColorRes, statusColorRes, primaryActionType, secondaryActionType, null)

/**
 * Action clicks map to the container's positive listener and dismiss clicks to its negative one.
 */
private fun BannerContainerView.setOnActionClick(listener: () -> Unit) = setPositiveClickListener(listener)

private fun BannerContainerView.setOnDismissClick(listener: () -> Unit) = setNegativeClickListener(listener)

private fun BannerContainerView.hide() = hideBanner()

fun BannerContainerView.getBannerHeight(): Int = bannerHeight

// A location is closing soon while it can still take orders today (as the menu list decides).
private fun AvailabilityState?.isClosingSoon(): Boolean = (this as? Location)?.canOrderNow() == true

/**
 * Lets a Location be read as its availability state; it is the same object.
 */
private val Location.currentAvailabilityState: AvailabilityState get() = this

/**
 * A null or blank time zone string passes a null TimeZone to currentDayOfWeek; otherwise the ID is
 * resolved with TimeZone.getTimeZone, which yields GMT for unknown IDs.
 */
private fun currentDayOfWeek(timeZone: String?) = timeZone?.takeIf { it.isNotBlank() }?.let { TimeZone.getTimeZone(it) }.currentDayOfWeek()

/**
 * Same time zone handling as currentDayOfWeek, for the following day.
 */
private fun tomorrowDayOfWeek(timeZone: String?) = timeZone?.takeIf { it.isNotBlank() }?.let { TimeZone.getTimeZone(it) }.tomorrowDayOfWeek()

private val DayOfWeek.titleResId: Int get() = getTitleResId()
