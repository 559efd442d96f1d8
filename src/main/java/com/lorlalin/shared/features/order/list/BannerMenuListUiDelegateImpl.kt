/*
 * Renders the menu list's closed, pre-order-unavailable, browse-only and allergy banners into a
 * BannerContainerView, taking the accent and background colours for each banner type from
 * BannerConfigure. onBannerAction picks a message from the location's ordering state and fills it
 * with a time and a day worked out in the location's time zone. The render functions show fixed
 * messages, and two of them attach button callbacks. Every banner goes through the file-level
 * showBanner. The three lateinit properties must be assigned before any method runs.
 */
package com.lorlalin.shared.features.order.list

import android.content.Context
import app.banner.BannerType.Closed
import app.banner.BannerConfigure
import app.banner.BannerActionListener
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.order.list.view.BannerContainerView
import com.lorlalin.shared.presentation.text.toTextMessage
import com.lorlalin.shared.util.currentDayOfWeek
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.tomorrowDayOfWeek

class BannerMenuListUiDelegateImpl: BannerActionListener {

    /**
     * Built from context on first read, so reading it before context is assigned throws
     * UninitializedPropertyAccessException.
     */
    private val dateFormatter by lazy { context.getDateFormatter() }
    lateinit var context: Context
    lateinit var bannerContainer: BannerContainerView
    lateinit var bannerUiConfigure: BannerConfigure

    override fun onBannerAction(
        bannerType: Closed.BannerClosedType,
        location: Location?,
        allowPreOrder: Boolean,
        onBtnNegativeClick: (() -> Unit)?,
        onBtnDismissClick: (() -> Unit)?
    ) = with(context.resources) {
        // A null location or status gives false here, so the time and day then come from the next
        // opening rather than the closing time.
        val isLocationClosingToday = location?.status.isStatusToday()
        val isSchedulingAllowed = allowPreOrder && location?.isMobileOrderingFlag == true
        // Branches are checked in order. A location that can order now but has no pre-order gets
        // the closing-soon message. Otherwise pre-order or an open status picks the with-pre-order
        // text, and neither picks the without text. A null location fails the first check and
        // passes the second, so it gets closed with no pre-order.
        val bannerMessageRes = when{
            location?.canOrderNow() == true && (!allowPreOrder || location?.isMobileOrderingFlag == false) -> R.string.mgn_banner_msg_location_is_closing_soon_with_no_preorder
            (isSchedulingAllowed || isLocationClosingToday).not() -> R.string.mgn_banner_msg_location_is_closed_with_no_preorder
            else -> R.string.mgn_banner_msg_location_is_closed_with_preorder
        }
        // Today and tomorrow are lowercased to sit inside the sentence, while any other day keeps
        // its title as is. For example, an opening two days ahead shows that weekday's title. A
        // missing next availability falls back to the today label without lowercasing.
        val timeTodayTomorrow = when {
            // Both sides are compared in the location's own time zone, so the device's zone does
            // not shift which day counts as today.
            isLocationClosingToday || location?.nextAvailability?.dayOfWeek == currentDayOfWeek(location?.getLocationTimeZone()) -> getString(R.string.mgn_label_today).lowercase()
            location?.nextAvailability?.dayOfWeek == tomorrowDayOfWeek(location?.getLocationTimeZone()) -> getString(R.string.mgn_label_tomorrow).lowercase()
            else -> getString(location?.nextAvailability?.dayOfWeek?.titleResId ?: R.string.mgn_label_today)
        }

        // An open location shows when it closes, and any other shows when it next opens; both use
        // dateFormatter.
        val timeHourMinute = when {
            isLocationClosingToday -> location?.formatEndTime(dateFormatter)
            else -> location?.formatNextOpening(dateFormatter)
        }
        bannerContainer.run {
            // The message resource takes one format argument, the time and day joined by a space,
            // such as a formatted time followed by "tomorrow". Both button labels are passed as
            // null.
            showBanner(
                containerView = this,
                message = String.format(
                    getString(bannerMessageRes),
                    "$timeHourMinute $timeTodayTomorrow"
                ).toTextMessage(),
                leadingDrawableResId = bannerUiConfigure.accentColorRes(bannerType),
                containerBackgroundResId = bannerUiConfigure.statusColorRes(bannerType),
                negativeLabelResId = null
            )
        }
    }

    fun renderPreorderUnavailableBanner(
        banner: Closed.BannerHiddenType,
        onBtnNegativeClick: (() -> Unit)?,
        onBtnDismissClick: (() -> Unit)?
    ) = bannerContainer.run {
        // Shown with change-time and cancel-order labels. The listeners are set after the banner,
        // and a null callback turns the click into a no-op.
        showBanner(
            containerView = this,
            message = R.string.mgn_msg_menu_banner_pre_order_is_unavailable.toTextMessage(),
            containerBackgroundResId = bannerUiConfigure.statusColorRes(banner),
            leadingDrawableResId = bannerUiConfigure.accentColorRes(banner),
            negativeLabelResId = R.string.mgn_label_change_time,
            dismissableLabelResId = R.string.mgn_label_cancel_order
        )

        setNegativeAction { onBtnNegativeClick?.invoke() }
        setDismissAction { onBtnDismissClick?.invoke() }
    }

    fun renderBrowseOnlyBanner(
        bannerType: Closed.BannerPermClosedType,
        onBtnNegativeClick: (() -> Unit)?,
        onBtnDismissClick: (() -> Unit)?
    ) = bannerContainer.run {
        // Shows only the browse-only message, with no button labels and no listeners set.
        showBanner(
            containerView = this,
            message = R.string.mgn_menu_msg_location_browse_only.toTextMessage(),
            leadingDrawableResId = bannerUiConfigure.accentColorRes(bannerType),
            containerBackgroundResId = bannerUiConfigure.statusColorRes(bannerType),
            negativeLabelResId = null,
            dismissableLabelResId = null
        )
    }

    fun renderAllergiesBanner(
        bannerType: Closed.BannerScheduledType,
        onBtnNegativeClick: (() -> Unit)?,
        onBtnDismissClick: (() -> Unit)?
    ) = bannerContainer.run {
        showBanner(
            containerView = this,
            message = R.string.mgn_menu_msg_location_not_support_allergy.toTextMessage(),
            leadingDrawableResId = bannerUiConfigure.accentColorRes(bannerType),
            containerBackgroundResId = bannerUiConfigure.statusColorRes(bannerType),
            negativeLabelResId = null,
            dismissableLabelResId = null
        )

        // Only the dismiss action is attached here, even though no dismiss label is passed to
        // showBanner.
        setDismissAction {
            onBtnDismissClick?.invoke()
        }
    }
}

// The delegate names the container's calls and the location's state in its own words.
// A location open now closes today.
private val Location.status get() = availabilityStatus
/**
 * A null status compares unequal to IS_OPENED and yields false.
 */
private fun com.lorlalin.shared.data.availability.AvailabilityTimeStatus?.isStatusToday() =
    this == com.lorlalin.shared.data.availability.AvailabilityTimeStatus.IS_OPENED
/**
 * Both day lookups take the location's possibly null time zone and pass it to the TimeZone?
 * extensions from the util package.
 */
private fun currentDayOfWeek(timeZone: java.util.TimeZone?) = timeZone.currentDayOfWeek()
private fun tomorrowDayOfWeek(timeZone: java.util.TimeZone?) = timeZone.tomorrowDayOfWeek()
private val com.lorlalin.shared.data.network.model.DayOfWeek.titleResId: Int get() = getTitleResId()
private fun String.toTextMessage() = toTextMessage(this)
/**
 * Wraps a string resource id as a ResourceTextMessage, while String messages go through the shared
 * toTextMessage.
 */
private fun Int.toTextMessage() = com.lorlalin.shared.presentation.text.TextMessage.ResourceTextMessage(this)
// The message on the container's info banner: the accent tints its icon, the status colours its background;
// the dismiss label and action are its positive button, the negative ones its negative button.
private fun showBanner(
    containerView: BannerContainerView,
    message: com.lorlalin.shared.presentation.text.TextMessage,
    leadingDrawableResId: Int,
    containerBackgroundResId: Int,
    negativeLabelResId: Int?,
    dismissableLabelResId: Int? = null
) = containerView.showBanner(message, R.drawable.mgn_ic_banner_info, leadingDrawableResId, containerBackgroundResId,
    dismissableLabelResId, negativeLabelResId, null)
private fun BannerContainerView.setNegativeAction(action: () -> Unit) = setNegativeClickListener(action)
private fun BannerContainerView.setDismissAction(action: () -> Unit) = setPositiveClickListener(action)
