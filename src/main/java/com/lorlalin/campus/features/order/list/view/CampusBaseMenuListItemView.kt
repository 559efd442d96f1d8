/*
 * Renders one menu item row in an order list: name, image, price range, calories, sold-out and
 * daily-special state, availability times, discounts, allergens and dietary badges. The
 * constructor inflates the layout and builds a binding, throwing if any required child view is
 * absent. bind then writes each field of a MenuItemData into those views, setting most
 * visibilities in both directions. Availability text comes either from Monday's slot when the week
 * schedule is valid, or from grouping days that share a slot. formatTime turns each time string
 * into lowercase display text, and clicks are routed to the content layout.
 */
package com.lorlalin.campus.features.order.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.CampusBaseMenuListItemBinding
import com.google.android.material.imageview.ShapeableImageView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.LocationHoursUtil
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.features.order.list.view.AllergyInfoView
import com.lorlalin.shared.features.order.list.view.BadgeTextView
import com.lorlalin.shared.features.order.list.view.OrderListItemView
import com.lorlalin.shared.presentation.widget.RecyclableItemListLinearLayout
import com.lorlalin.shared.util.formatLocalTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.nearestDateOf
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.setDrawableResource
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickListener
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import app.util.ScheduleComparator
import app.wiring.SharedApplication
import java.util.HashMap
import java.util.Locale
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

class CampusBaseMenuListItemView constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), OrderListItemView {

    data class ScheduleTime(
        val startTime: String,
        val endTime: String
    )

    /**
     * Read from the application singleton during construction, so SharedApplication.INSTANCE and
     * its service factory must already be set up before this view is created.
     */
    private val priceFormatter = SharedApplication.INSTANCE.serviceFactory.priceFormatter(context)
    private val dateFormatter = context.getDateFormatter()
    private val binding: CampusBaseMenuListItemBinding
    /**
     * logo and label come from OrderListItemView and are resolved by the same ids as binding.icon
     * and binding.label after the binding succeeds.
     */
    override val logo: ImageView?
    override val label: TextView?

    init {
        // inflate attaches the layout as children of this FrameLayout, so the findChildViewById
        // lookups below search those children.
        inflate(context, R.layout.view_campus_menu_item, this)
        // Look up every required child view; the first one missing is reported by its id
        var missingId = R.id.allergy_info
        // The labeled run returns null at the first absent view, and missingId still holds that
        // view's id, so the elvis throw below names it. The Barrier is only checked for presence
        // and is not passed to the binding.
        binding = run bind@{
            val allergyInfo = ViewBindings.findChildViewById<AllergyInfoView>(this, missingId)
                ?: return@bind null
            missingId = R.id.availability
            val availability = ViewBindings.findChildViewById<TextView>(this, missingId)
                ?: return@bind null
            missingId = R.id.base_cal
            val baseCal = ViewBindings.findChildViewById<TextView>(this, missingId)
                ?: return@bind null
            missingId = R.id.bottom_divider
            val bottomDivider = ViewBindings.findChildViewById<View>(this, missingId)
                ?: return@bind null
            missingId = com.lorlalin.orderon.R.id.content
            val content = ViewBindings.findChildViewById<ConstraintLayout>(this, missingId)
                ?: return@bind null
            missingId = R.id.dietary_labels
            val dietaryLabels = ViewBindings.findChildViewById<BadgeTextView>(this, missingId)
                ?: return@bind null
            missingId = R.id.divider
            val divider = ViewBindings.findChildViewById<TextView>(this, missingId)
                ?: return@bind null
            missingId = com.lorlalin.orderon.R.id.icon
            val icon = ViewBindings.findChildViewById<ShapeableImageView>(this, missingId)
                ?: return@bind null
            missingId = R.id.label
            val label = ViewBindings.findChildViewById<TextView>(this, missingId)
                ?: return@bind null
            missingId = R.id.labels_barrier
            ViewBindings.findChildViewById<Barrier>(this, missingId)
                ?: return@bind null
            missingId = R.id.menu_discount
            val menuDiscount = ViewBindings.findChildViewById<RecyclableItemListLinearLayout>(this, missingId)
                ?: return@bind null
            missingId = R.id.price
            val price = ViewBindings.findChildViewById<TextView>(this, missingId)
                ?: return@bind null
            missingId = R.id.sold_out_label
            val soldOutLabel = ViewBindings.findChildViewById<TextView>(this, missingId)
                ?: return@bind null
            CampusBaseMenuListItemBinding(
                allergyInfo,
                availability,
                baseCal,
                bottomDivider,
                content,
                dietaryLabels,
                divider,
                icon,
                label,
                menuDiscount,
                price,
                soldOutLabel
            )
        } ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))

        logo = findViewById(com.lorlalin.orderon.R.id.icon)
        label = findViewById(R.id.label)
    }

    override fun bind(data: OrderListItemView.MenuItemData) {
        val menuItem = data.menuItem
        val isLastInGroup = data.isLastInGroup
        val isDisplayCalories = data.isDisplayCalories
        val customerAllergensGroup = data.customerAllergensGroup
        val allergenWarningIcon = data.allergenWarningIcon
        val dietaryInfoList = data.dietaryInfoList
        val maxBadgesCount = data.maxBadgesCount
        val allergyImages = data.allergyImages

        val allergyInfo = binding.allergyInfo
        val availability = binding.availability
        val baseCal = binding.baseCal
        val bottomDivider = binding.bottomDivider
        val dietaryLabels = binding.dietaryLabels
        val divider = binding.divider
        val icon = binding.icon
        val label = binding.label
        val menuDiscount = binding.menuDiscount
        val price = binding.price
        val soldOutLabel = binding.soldOutLabel

        label.text = menuItem.name

        // Load menu item image
        val imageUrl = menuItem.imageUrl
        // Only network URLs are loaded. Any other value clears the drawable and hides the icon, so
        // a reused row does not keep an earlier image.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            icon.loadImageOptional(imageUrl)
            icon.setVisible()
        } else {
            icon.setImageDrawable(null)
            icon.setGone()
        }

        // Price and calories
        val prices = menuItem.prices
        // The meal-plan icon depends only on the first price entry, while hasMealPlan below checks
        // every entry.
        val isMealPlan = prices.firstOrNull()?.isEligibleForMealPlanFlag ?: false
        price.setDrawableResource(if (isMealPlan) R.drawable.ic_meal_plan else null)

        // Meal-plan prices are left out of the range. If every price is meal-plan, or there are
        // none, both ends fall back to 0.0. For example, amounts 3.5 and 5.25 plus a meal-plan 4.0
        // give min 3.5 and max 5.25.
        val displayingPrices = prices.filter { !it.isEligibleForMealPlanFlag }
        val maxPrice = (displayingPrices.maxOfOrNull { it.amount }?.roundToTwoDecimals() ?: 0.0).roundToTwoDecimals()
        val minPrice = (displayingPrices.minOfOrNull { it.amount }?.roundToTwoDecimals() ?: 0.0).roundToTwoDecimals()
        val hasMealPlan = prices.any { it.isEligibleForMealPlanFlag }
        price.text = priceFormatter.formatRange(
            minPrice,
            maxPrice,
            hasMealPlan
        )

        // Calories use all prices, meal-plan ones included, and an empty list gives 0 for both
        // ends.
        val minCalorie = prices.minOfOrNull { it.calCount } ?: 0
        val maxCalorie = prices.maxOfOrNull { it.calCount } ?: 0

        val minText = minCalorie.toString()
        val maxText = maxCalorie.toString()
        // A zero maximum and an equal min and max both use the single-value template. For example,
        // counts 200 and 350 pass "200" and "350" to the range template, while 300 and 300 pass
        // 300 to the single template.
        val calorie = when {
            maxCalorie == 0 -> resources.getString(
                R.string.mgn_menu_item_list_template_n_calories,
                maxCalorie
            )
            maxCalorie == minCalorie -> {
                resources.getString(
                    R.string.mgn_menu_item_list_template_n_calories,
                    maxCalorie
                )
            }
            else -> {
                resources.getString(
                    R.string.mgn_menu_item_list_template_range_n_m_calories,
                    minText,
                    maxText
                )
            }
        }
        // When calories are turned off, the text is emptied rather than the view being hidden.
        baseCal.text = if (isDisplayCalories) {
            calorie
        } else {
            ""
        }
        divider.text = " "

        // Status labels
        soldOutLabel.setVisibilityOr(View.GONE, menuItem.isSoldOut)

        val isDailySpecial = menuItem.isDailySpecial
        val schedules = menuItem.availabilitySchedules
        // Availability is shown only for daily specials that have schedules. The same condition
        // guards all the text building below.
        availability.setVisibilityOr(View.GONE, isDailySpecial && schedules.isNotEmpty())

        if (isDailySpecial && schedules.isNotEmpty()) {
            // With a valid week schedule, only Monday's slot is read. If there is no Monday slot,
            // both times are null, the 24-hour check is false, and the format gets two empty
            // strings.
            if (AvailabilityHelper.hasValidWeekSchedule(schedules)) {
                val monScheduleSlot = schedules.firstOrNull { it.dayOfWeek == DayOfWeek.Monday }
                val startTimeStr = monScheduleSlot?.startTime
                val endTimeStr = monScheduleSlot?.endTime
                val shouldDisplayAvailable24Hours =
                    if (startTimeStr != null && endTimeStr != null) {
                        val fmt = ISODateTimeFormat.timeParser()
                        val startTime = fmt.parseLocalTime(startTimeStr)
                        val endTime = fmt.parseLocalTime(endTimeStr)
                        // The slot counts as all day when start equals end, or when it spans
                        // LocationHoursUtil's start and end of day. parseLocalTime throws on a
                        // string that is not an ISO time.
                        startTime == endTime ||
                            (startTime == LocationHoursUtil.startOfDay && endTime == LocationHoursUtil.endOfDay)
                    } else {
                        false
                    }

                if (shouldDisplayAvailable24Hours) {
                    availability.text =
                        resources.getString(R.string.mgn_label_available_24_hours)
                } else {
                    // String.format uses the default locale here, and a null time is filled with
                    // an empty string.
                    availability.text = String.format(
                        resources.getString(R.string.mgn_format_daily_availability),
                        startTimeStr?.let { formatTime(it) } ?: "",
                        endTimeStr?.let { formatTime(it) } ?: ""
                    )
                }
            } else {// Displaying schedules that match same time slots into a group
                // E.g. Monday and Tuesday with one shared slot produce a single line listing both
                // short day names. Sorting keeps day names in comparator order within a line, and
                // lines keep the order in which their first day appears.
                val allWeekSchedules = LinkedHashMap<ScheduleTime, String>()
                schedules.sortedWith(ScheduleComparator()).forEach {
                    val timeSlot = ScheduleTime(it.startTime, it.endTime)
                    val shortWeek = dateFormatter.formatWeekdayShort(
                        nearestDateOf(
                            it.dayOfWeek,
                            null,
                            LocalTime.MIDNIGHT
                        )
                    )
                    // Grouping compares the raw start and end strings, because ScheduleTime is a
                    // data class. A repeated slot appends the new short day name after a comma
                    // with no space.
                    allWeekSchedules[timeSlot] = if (allWeekSchedules.containsKey(timeSlot)) {
                        "${allWeekSchedules[timeSlot]},$shortWeek"
                    } else shortWeek
                }

                var scheduleText = ""
                // Each slot becomes one line of the form "days start - end". Lines are joined by
                // newlines, with no trailing newline, in the first-appearance order kept by the
                // LinkedHashMap.
                allWeekSchedules.keys.forEach {
                    val formattedWeeks = allWeekSchedules[it]
                    scheduleText = if (scheduleText.isEmpty()) {
                        "$formattedWeeks ${formatTime(
                            it.startTime
                        )} - " +
                            formatTime(it.endTime)
                    } else {
                        "$scheduleText\n$formattedWeeks " +
                            "${formatTime(it.startTime)} - " +
                            formatTime(it.endTime)
                    }
                }
                availability.text = scheduleText
            }
        }

        // Resource id 0 removes the left drawable, so rows that are not daily specials clear any
        // flag left from an earlier bind.
        label.setCompoundDrawablesWithIntrinsicBounds(
            if (isDailySpecial) R.drawable.ic_daily_special_flag else 0,
            0,
            0,
            0
        )

        val labelDiscounts = menuItem.discounts
        // The list is shown only when discounts is non-null and non-empty. Null descriptions are
        // dropped afterwards, so a visible list can still end up with no items.
        menuDiscount.setVisibilityOr(
            View.GONE,
            !(labelDiscounts == null || labelDiscounts.isEmpty())
        )
        val discountList = labelDiscounts?.mapNotNull { it.description } ?: emptyList()
        menuDiscount.setItemList(discountList)

        // prevent bottom divider from showing on last item
        bottomDivider.setVisibilityOr(View.GONE, !isLastInGroup)

        // A non-empty allergen group is passed to the allergy view along with the warning icon and
        // images. An empty group clears the view and hides it.
        val hasAllergens = customerAllergensGroup.isNotEmpty()
        if (hasAllergens) {
            val customerAllergens = customerAllergensGroup.joinToString(", ") { it.capitalize(Locale.getDefault()) }
            allergyInfo.setAllergens(customerAllergensGroup, allergenWarningIcon, allergyImages)
            allergyInfo.visibility = View.VISIBLE
        } else {
            allergyInfo.clear()
            allergyInfo.visibility = View.GONE
        }

        dietaryLabels.setMaxBadgesCount(maxBadgesCount)

        // Sold-out items never show dietary badges, whatever the list holds. Otherwise each badge
        // is the second element of an entry's image pair, and entries without an image are
        // skipped.
        if (menuItem.isSoldOut || dietaryInfoList.isEmpty()) {
            dietaryLabels.setGone()
            dietaryLabels.setBadges(emptyList())
        } else {
            val badges = dietaryInfoList.mapNotNull {
                it.image?.second
            }
            dietaryLabels.setBadges(badges)
            dietaryLabels.setVisible()
        }
    }

    /**
     * Blank input falls back to the current local time. Other input is parsed as an ISO time,
     * which throws on malformed text. The formatted result is lowercased with the default locale,
     * so any uppercase AM or PM marker from the formatter becomes lowercase.
     */
    fun formatTime(timeStr: String): String {
        val parsedTime =
            if (timeStr.isBlank()) LocalTime() else ISODateTimeFormat.timeParser().parseLocalTime(timeStr)
        return formatLocalTime(parsedTime, dateFormatter).lowercase(Locale.getDefault())
    }

    /**
     * The listener goes on the content layout, not on this FrameLayout, so only taps inside
     * content trigger it.
     */
    override fun setItemClickListener(listener: () -> Unit) {
        binding.content.setOnClickListener(listener)
    }
}
