/*
 * Renders one menu item row of an order list from a MenuItemData: its name, image, price range,
 * calorie range, sold-out state, daily-special hours, discounts, allergens and dietary badges.
 * bind is the entry point. It writes each bound child view and hides or clears the ones with
 * nothing to show, so content from an earlier bind does not linger. Child views come from the
 * layout inflated into this frame and are looked up lazily through ViewHolder. formatTime turns
 * ISO time strings into display text with the shared dateFormatter.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.LocationHoursUtil
import com.lorlalin.shared.presentation.widget.RecyclableItemListLinearLayout
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.formatTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.nearestDateOf
import com.lorlalin.shared.util.setCompoundDrawableRes
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.visible
import java.util.Locale
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

class MenuListItemSmallImgView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0), OrderListItemView {
    private val priceFormatter: PriceFormatter =
        SharedApplication.INSTANCE.serviceFactory.createPriceFormatter(context)
    private val dateFormatter: DateFormatter = getDateFormatter(context)
    /**
     * Passing this as the root attaches the inflated layout to this frame; ViewHolder then looks
     * up its children inside it.
     */
    private val viewHolder: ViewHolder = ViewHolder(View.inflate(context, R.layout.view_menu_item_small_img, this))

    /**
     * This must stay declared after viewHolder: initializers run in order, and the layout has to
     * be inflated before findViewById can find these children.
     */
    override val logo: ImageView? = findViewById<ImageView>(R.id.icon)

    override val label: TextView? = findViewById<TextView>(R.id.label)

    override fun bind(data: OrderListItemView.MenuItemData) {
        viewHolder.label?.text = data.menuItem.name
        setImage(data.menuItem.imageUrl)
        val menuItem = data.menuItem
        val prices = menuItem.prices
        // The meal-plan icon depends only on the first price's flag, while hasMealPlanPrice below
        // checks every price.
        setMealPlanLabel(prices.firstOrNull()?.isEligibleForMealPlanFlag ?: false)
        // The regular range leaves out meal-plan prices, and if every price is meal-plan, min and
        // max both fall back to 0.0. For example, amounts 4.5 (meal plan), 3.25 and 6.0 give a
        // range of 3.25 to 6.0, with hasMealPlanPrice true.
        val regularPriceAmounts = prices.filterNot { it.isEligibleForMealPlanFlag }.map { it.amount }
        val priceMax = NumberFormatUtils.roundToTwoDecimals(
            regularPriceAmounts.maxOrNull()?.let { NumberFormatUtils.roundToTwoDecimals(it) } ?: 0.0
        )
        val priceMin = NumberFormatUtils.roundToTwoDecimals(
            regularPriceAmounts.minOrNull()?.let { NumberFormatUtils.roundToTwoDecimals(it) } ?: 0.0
        )

        val hasMealPlanPrice = prices.any { it.isEligibleForMealPlanFlag }
        val priceText = priceFormatter
            .formatRange(priceMin, priceMax, hasMealPlanPrice)
        viewHolder.price?.text = priceText
        // Calories count every price, meal-plan ones included, and an empty list gives 0.
        val calMin = prices.minOfOrNull { it.calCount } ?: 0
        val calMax = prices.maxOfOrNull { it.calCount } ?: 0
        // For example, 200 and 450 use the range template with "200" and "450", 300 and 300 use
        // the single template with 300, and a max of 0 uses the single template with 0.
        val calorieRange = if (calMax == 0) {
            resources.getString(R.string.mgn_menu_item_list_template_n_calories, calMax)
        } else if (calMax == calMin) {
            resources.getString(R.string.mgn_menu_item_list_template_n_calories, calMax)
        } else {
            resources.getString(
                R.string.mgn_menu_item_list_template_range_n_m_calories, calMin.toString(),
                calMax.toString()
            )
        }
        // When calories are turned off the text is emptied, but the view is not hidden.
        viewHolder.baseCal?.text = if (data.displayCalories) calorieRange else ""
        viewHolder.divider?.text = " "
        viewHolder.soldOutLabel?.setVisibilityOr(View.GONE, menuItem.isSoldOut)
        val isDailySpecial = menuItem.isDailySpecial
        val availabilitySchedules = menuItem.availabilitySchedules
        // Only daily specials with at least one schedule show availability. In every other case
        // the view is hidden and its old text is left as it was.
        viewHolder.availability?.setVisibilityOr(View.GONE, isDailySpecial && availabilitySchedules.isNotEmpty())
        if (isDailySpecial && availabilitySchedules.isNotEmpty()) {
            // When the week schedule is valid, Monday's hours alone are shown for the item.
            if (AvailabilityHelper.hasValidWeekSchedule(availabilitySchedules)) {
                val mondaySchedule = availabilitySchedules.firstOrNull { it.scheduleDay == DayOfWeek.Monday }
                viewHolder.availability?.let { availabilityView ->
                    val startTime = mondaySchedule?.startTime
                    val endTime = mondaySchedule?.endTime
                    // A schedule counts as all day when start equals end, or when it runs from
                    // LocationHoursUtil's start of day to its end of day. A missing Monday entry
                    // or missing times count as not all day.
                    val isAvailableAllDay = if (startTime != null && endTime != null) {
                        val start = ISODateTimeFormat.timeParser().parseLocalTime(startTime)
                        val end = ISODateTimeFormat.timeParser().parseLocalTime(endTime)
                        start == end ||
                            start == LocationHoursUtil.startOfDay && end == LocationHoursUtil.endOfDay
                    } else {
                        false
                    }
                    availabilityView.text = if (isAvailableAllDay) {
                        resources.getString(R.string.mgn_label_available_24_hours)
                    } else {
                        // A missing Monday start or end time fills its slot in the format with an
                        // empty string.
                        String.format(
                            resources.getString(R.string.mgn_format_daily_availability),
                            mondaySchedule?.startTime?.let { formatTime(it) } ?: "",
                            mondaySchedule?.endTime?.let { formatTime(it) } ?: ""
                        )
                    }
                }
            } else {
                viewHolder.availability?.let { availabilityView ->
                    // Weekdays sharing the same hours are listed together on one line
                    val timeToDaysMap = LinkedHashMap<ScheduleTime, String>()
                    // Sorting first makes the day names within each group follow the comparator's
                    // order, and the lines keep the order in which their first day appears.
                    availabilitySchedules.sortedWith(AvailabilityScheduleComparator()).forEach {
                        // ScheduleTime is a data class, so entries with the same start and end
                        // strings share one key. Keys compare the raw strings, not parsed times.
                        val keyTime = ScheduleTime(it.startTime, it.endTime)
                        if (timeToDaysMap.containsKey(keyTime)) {
                            // A later day with the same hours is added to the group's text after a
                            // comma with no space, so two days sharing hours become their two
                            // short names joined by ",".
                            timeToDaysMap[keyTime] =
                                "${timeToDaysMap[keyTime]},${dateFormatter.formatWeekdayShort(
                                    it.scheduleDay.nearestDateOf(null, LocalTime.MIDNIGHT)
                                )}"
                        } else {
                            // nearestDateOf turns the weekday into a date so formatWeekdayShort
                            // can print that day's name.
                            timeToDaysMap[keyTime] =
                                dateFormatter.formatWeekdayShort(it.scheduleDay.nearestDateOf(null, LocalTime.MIDNIGHT))
                        }
                    }

                    var scheduleText = ""
                    // Each group becomes one line of the form "days start - end". Lines are
                    // separated by newlines, with no trailing newline.
                    timeToDaysMap.keys.forEach {
                        if (scheduleText.isEmpty()) {
                            scheduleText = "${timeToDaysMap[it]} ${formatTime(it.startTime)}".plus(" - ").plus(formatTime(it.endTime))
                        } else {
                            scheduleText = "$scheduleText\n${timeToDaysMap[it]} ${formatTime(it.startTime)}".plus(" - ").plus(formatTime(it.endTime))
                        }
                    }
                    availabilityView.text = scheduleText
                }
            }
        }
        // The flag drawable goes at the start of the label, and 0 removes it for items that are
        // not daily specials.
        viewHolder.label?.setCompoundDrawablesWithIntrinsicBounds(
            if (isDailySpecial)
                R.drawable.ic_daily_special_flag
            else
                0,
            0, 0, 0)
        val discounts = menuItem.discounts

        // discounts may be null. Null and empty both hide the list and give it an empty item list.
        viewHolder.menuDiscount?.setVisibilityOr(View.GONE, !discounts.isNullOrEmpty())

        viewHolder.menuDiscount?.setItemList(discounts?.map { it.description } ?: emptyList())

        // The bottom divider is hidden for the last item in its group.
        viewHolder.bottomDivider?.setVisibilityOr(View.GONE, !data.isLastInGroup)

        renderAllergens(data)
        setDietaryLabels(data)
    }

    private fun renderAllergens(data: OrderListItemView.MenuItemData) {
        val allergensGroup = data.customerAllergensGroup

        if (allergensGroup.isNotEmpty()) {
            val formatted = allergensGroup
                .joinToString(separator = ", ") { it.lowercase(Locale.getDefault()) }
            viewHolder.allergyInfo?.setAllergens(
                allergensGroup,
                data.allergenWarningIcon,
                data.allergyImages)
            viewHolder.allergyInfo?.visibility = View.VISIBLE
        } else {
            // With no allergens the view is cleared before it is hidden, so it keeps no old
            // allergen entries.
            viewHolder.allergyInfo?.clear()
            viewHolder.allergyInfo?.visibility = View.GONE
        }
    }

    private fun setDietaryLabels(data: OrderListItemView.MenuItemData) {
        // The badge cap is set on every bind, even when the badges end up hidden.
        viewHolder.dietaryLabels?.maxBadgesCount = data.maxBadgesCount

        // Sold-out items show no dietary badges, and mapNotNull drops entries that have no icon
        // pair.
        if (!data.menuItem.isSoldOut && data.dietaryInfoList.isNotEmpty()) {
            viewHolder.dietaryLabels?.setBadges(data.dietaryInfoList.mapNotNull { it.iconPair?.second })
            viewHolder.dietaryLabels?.visible()
        } else {
            // On the empty path the view is hidden and its badges are reset to an empty list.
            viewHolder.dietaryLabels?.gone()
            viewHolder.dietaryLabels?.setBadges(emptyList())
        }
    }

    private fun setMealPlanLabel(isMealPlanVisible: Boolean) {
        // This picks the meal-plan drawable or null, depending on the flag.
        viewHolder.price?.setCompoundDrawableRes(
            if (isMealPlanVisible)
                R.drawable.ic_meal_plan
            else null)
    }

    private fun setImage(imageUrl: String) {
        // Only http or https URLs are loaded. Any other string clears the image and hides the
        // icon.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            viewHolder.icon?.loadImageOptional(imageUrl)
            viewHolder.icon?.visible()
        } else {
            viewHolder.icon?.setImageDrawable(null)
            viewHolder.icon?.gone()
        }
    }

    /**
     * A blank string formats the current local time, since LocalTime() is now. The result is
     * lowercased using the default locale.
     */
    fun formatTime(timeStr: String): String =
        (if (timeStr.isBlank()) LocalTime() else ISODateTimeFormat.timeParser().parseLocalTime(timeStr))
            .formatTime(dateFormatter)
            .lowercase(Locale.getDefault())

    /**
     * The listener is attached to the content child, not to this frame itself.
     */
    override fun setItemClickListener(listener: () -> Unit) {
        viewHolder.content?.setOnClick(listener)
    }

    /**
     * This is the grouping key used to merge weekdays that share the same start and end time
     * strings.
     */
    data class ScheduleTime(val startTime: String, val endTime: String)

    /**
     * Each lookup runs once, on first access, and gives null if the layout has no view with that
     * id.
     */
    class ViewHolder(view: View) {
        val content: View? by lazy { view.findViewById<View>(R.id.content) }
        val icon: ImageView? by lazy { view.findViewById<ImageView>(R.id.icon) }
        val allergyInfo: AllergyInfoView? by lazy { view.findViewById<AllergyInfoView>(R.id.allergy_info) }
        val label: TextView? by lazy { view.findViewById<TextView>(R.id.label) }
        val price: TextView? by lazy { view.findViewById<TextView>(R.id.price) }
        val divider: TextView? by lazy { view.findViewById<TextView>(R.id.divider) }
        val baseCal: TextView? by lazy { view.findViewById<TextView>(R.id.base_cal) }
        val menuDiscount: RecyclableItemListLinearLayout? by lazy { view.findViewById<RecyclableItemListLinearLayout>(R.id.menu_discount) }
        val availability: TextView? by lazy { view.findViewById<TextView>(R.id.availability) }
        val soldOutLabel: TextView? by lazy { view.findViewById<TextView>(R.id.sold_out_label) }
        val dietaryLabels: BadgeTextView? by lazy { view.findViewById<BadgeTextView>(R.id.dietary_labels) }
        val bottomDivider: View? by lazy { view.findViewById<View>(R.id.bottom_divider) }
    }
}
