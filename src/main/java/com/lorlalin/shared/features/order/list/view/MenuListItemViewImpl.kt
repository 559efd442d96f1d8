/*
 * Fills one menu-item row of an order list from an OrderListItemView.MenuItemData. The init block
 * inflates the layout, looks up child views that may be missing, and sets up an ingredient chip
 * list. bind then goes through the description, ingredients, badges, image, discount, price,
 * calorie, sold-out, availability and allergen sections in turn, and each one hides its view when
 * it has nothing to show. Every child view is nullable, so any layout that leaves some of them out
 * still binds. The private extensions at the end give model properties the names bind uses, and
 * formatTime turns ISO time strings into display text through the shared date formatter.
 */
package com.lorlalin.shared.features.order.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import attributes.readLayoutRes
import app.availability.AvailabilityState.AvailabilityStateDefaults
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.ImageResource
import com.lorlalin.shared.data.ui.LocationHoursUtil
import com.lorlalin.shared.presentation.widget.RecyclableItemListLinearLayout
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.drawableEnd
import com.lorlalin.shared.util.formatTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.nearestDateOf
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.tomorrowDayOfWeek
import java.util.Locale
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Open FrameLayout row that a layout attribute can restyle. The fields below are set once in init,
 * except card, which setCard can replace.
 */
open class MenuListItemViewImpl(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), OrderListItemView {


    /**
     * Kept as a var so setCard can swap it. setClickable and setItemClickListener act on whatever
     * card holds when they are called, so a card swapped in later misses earlier calls.
     */
    private var card: CardView?
    private val description: TextView?
    final override val logo: ImageView?
    private val emptyImageDesc: TextView?
    private val baseCalories: TextView?
    private val divider: TextView?
    private val price: TextView?
    private val soldOutPopup: TextView?
    private val availability: TextView?
    final override val label: BadgeTextView?
    private val badges: BadgesView?
    private val allergyInfo: AllergyInfoView?
    private val menuDiscount: RecyclableItemListLinearLayout?
    private val dateFormatter = getDateFormatter(context)
    /**
     * Assigned in init after inflation, from the application's service factory, rather than at the
     * declaration.
     */
    private val priceFormatter: PriceFormatter
    /**
     * Created once per view and attached to the ingredient list in init. Each bind replaces its
     * contents through submitList, so a reused row shows no stale chips.
     */
    private val ingredientAdapter = AllergyAdapter()

    init {
        // Falls back to the default row layout when the attributes name no layout.
        val layout = readLayoutRes(attrs) ?: R.layout.view_menu_list_item
        inflate(context, layout, this)
        priceFormatter = SharedApplication.INSTANCE.serviceFactory.createPriceFormatter(context)
        card = findViewById(R.id.card)
        description = findViewById(R.id.description)
        logo = findViewById(R.id.icon)
        emptyImageDesc = findViewById(R.id.empty_image_desc)
        baseCalories = findViewById(R.id.base_cal)
        divider = findViewById(R.id.divider)
        price = findViewById(R.id.price)
        soldOutPopup = findViewById(R.id.sold_out_popup)
        availability = findViewById(R.id.availability)
        label = findViewById(R.id.label)
        badges = findViewById(R.id.badge)
        allergyInfo = findViewById(R.id.allergy_info)
        menuDiscount = findViewById(R.id.menu_discount)


        // The ingredient list is optional. When it is absent, the safe calls below skip setup, yet
        // bind still submits lists to the adapter.
        val ingredientRecyclerView = findViewById<RecyclerView>(R.id.ingredients)
        // The row breaker never forces a break and scrolling is off, so the chips wrap inside the
        // row instead of scrolling.
        val layoutManager = ChipsLayoutManager.newBuilder(context)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setRowBreaker { false }
            .setOrientation(1)
            .setRowStrategy(1)
            .withLastRow(true)
            .build()

        ingredientRecyclerView?.layoutManager = layoutManager
        ingredientRecyclerView?.adapter = ingredientAdapter
    }

    final override fun bind(item: OrderListItemView.MenuItemData) {
        val menuItem = item.menuItem
        val showDescription = item.showDescription
        // The description is shown only when the caller asks for it, there are no ingredient chips
        // and the text is non-empty. Otherwise it is gone, so chips and description never appear
        // together.
        description?.apply {
            text = menuItem.description.capitalize(Locale.getDefault())
            setVisibilityOr(
                View.GONE,
                showDescription && item.ingredients.isEmpty() && !text.isNullOrEmpty()
            )
        }
        // Each ingredient is a chip, marked when it holds one of the customer's allergens.
        ingredientAdapter.submitList(item.ingredients.map { ingredient ->
            AllergyItem(
                ingredient.name,
                ingredient.allergies.any { it.lowercase(Locale.getDefault()) in item.customerAllergensCode },
                OrderListItemView.AllergyImage(ingredient.imageUrl, ingredient.imageUrl)
            )
        })


        // Badges are the item's dietary info entries. Only entries with a named image give an
        // icon, taken from the pair's second element.
        val badgeModels = item.badges
        val hasBadges = badgeModels.isNotEmpty()
        getLabel()?.maxBadgesCount = item.maxBadgesCount
        // A separate badge view gets the icons when the layout has one; otherwise the label draws
        // them. With no badges, both are cleared so a reused row drops old icons.
        if (hasBadges) {
            val badgeImages = badgeModels.mapNotNull { it.icon?.second }
            getLabel()?.text = menuItem.name
            if (badges != null) {
                badges.setBadges(badgeImages)
            } else {
                getLabel()?.setBadges(badgeImages)
            }
        } else {
            getLabel()?.text = menuItem.name
            val badgeImages = emptyList<ImageResource>()
            badges?.setBadges(badgeImages)
            getLabel()?.setBadges(badgeImages)
        }

        // DEFAULT_FLAGS is 0, which removes the start drawable, so a row reused after a daily
        // special loses the flag.
        val dailySpecialDrawableResId =
            if (menuItem.isDailySpecial) R.drawable.ic_daily_special_flag else DEFAULT_FLAGS
        getLabel()?.setCompoundDrawablesWithIntrinsicBounds(dailySpecialDrawableResId, 0, 0, 0)

        logo?.loadImageOptional(
            menuItem.imageUrl,
            loadFail = R.drawable.ic_menu_item_placeholder
        )


        // The empty-image text is shown only when URLUtil rejects the image URL. It repeats the
        // description in place of the image, but is left blank when the description is already
        // shown above.
        if (URLUtil.isValidUrl(menuItem.imageUrl)) {
            emptyImageDesc?.setGone()
        } else {
            emptyImageDesc?.apply {
                setVisible()
                text = if (showDescription) {
                    ""
                } else {
                    menuItem.description.capitalize(Locale.getDefault())
                }
            }
        }

        val menuItemDiscounts: List<Discount>? = menuItem.discounts


        // A null or empty discount list hides the view. The list is set in every case so a reused
        // row drops old discounts.
        menuDiscount?.setVisibilityOr(
            View.GONE,
            !menuItemDiscounts.isNullOrEmpty()
        )
        menuDiscount?.setItemList(menuItemDiscounts?.map { it.listItem } ?: emptyList())


        val resources = getContext().resources
        val prices = menuItem.prices
        val firstPrice = prices.firstOrNull()
        // Only the first price decides the meal-plan icon; a meal-plan price later in the list
        // does not show it.
        val mealPlanAvailable = firstPrice?.isMealPlan() ?: false
        price?.drawableEnd(if (mealPlanAvailable) R.drawable.ic_meal_plan else null)
        // Min and max are taken over non-meal-plan prices only and rounded to two decimals; with
        // no such price, both are 0.0. For example, prices 4.5 and 6.0 plus a meal-plan price give
        // 4.5 to 6.0 with the meal-plan flag set.
        val maxPrice = prices.filter { !it.isMealPlan() }.maxOfOrNull { it.amount() }
            ?.let { NumberFormatUtils.roundToTwoDecimals(it) } ?: 0.0
        val minPrice = prices.filter { !it.isMealPlan() }.minOfOrNull { it.amount() }
            ?.let { NumberFormatUtils.roundToTwoDecimals(it) } ?: 0.0
        val hasMealPlanPrice = prices.any { it.isMealPlan() }
        val priceRange =
            priceFormatter.formatRange(minPrice, maxPrice, hasMealPlanPrice)
        // A price label (the size) replaces the range only when a zero price exists. With one
        // price of 0.00 labelled Small, Small is shown. With 0.00 and 3.00, the first non-empty
        // label in list order wins, even if it belongs to the non-zero price.
        val nonMealPlanPrice = when {
            prices.size == 1 -> {
                firstPrice?.takeIf { it.amount() == 0.00 }
                    ?.priceLabel()?.takeIf { it.isNotEmpty() }
            }

            prices.size > 1 -> {
                val hasZeroPrice = prices.any { it.amount() == 0.00 }
                if (hasZeroPrice) {
                    prices.firstOrNull { it.priceLabel().isNotEmpty() }?.priceLabel()
                } else null
            }

            else -> null
        }

        price?.text = nonMealPlanPrice ?: priceRange

        // Missing calorie lists give 0 for both bounds. A max of 0 or equal bounds use the
        // single-value template. For example, 200 and 450 give the range template filled with
        // "200" and "450".
        val calMax = prices.mapNotNull { it.calories() }.maxOrNull() ?: 0
        val calMin = prices.mapNotNull { it.calories() }.minOrNull() ?: 0
        val calRange = when {
            calMax == 0 -> resources.getString(
                R.string.mgn_menu_item_list_template_n_calories,
                calMax
            )
            calMin == calMax -> resources.getString(
                R.string.mgn_menu_item_list_template_n_calories,
                calMax
            )
            else -> resources.getString(
                R.string.mgn_menu_item_list_template_range_n_m_calories,
                calMin.toString(),
                calMax.toString()
            )
        }

        // Calories are hidden when display is off, or when both bounds are zero and zero calories
        // may not be shown.
        val hideCalorie = !item.isDisplayCalories ||
            (!item.isDisplayZeroCalories && calMax == 0 && calMin == 0)
        baseCalories?.text = if (hideCalorie) "" else calRange
        // The first case counts prices, not calories, since map keeps the list size. Two or more
        // prices give a wide gap, and one price with calories shown gives a dash.
        divider?.text = when {
            prices.map { it.calories() }.size >= 2 -> "   "
            !hideCalorie -> " - "
            else -> " "
        }

        soldOutPopup?.visibility = when {
            menuItem.isSoldOut -> View.VISIBLE
            else -> View.GONE
        }

        // Available or browse-only items show schedule text only for daily specials outside
        // browse-only mode; all other such rows hide it. Unavailable items get text from their
        // availability status further down.
        val isAvailable = menuItem.available
        val currentDateFormatter = dateFormatter
        val isBrowseOnly = item.isBrowseOnlyMode
        availability?.run {
            when {
                isAvailable || isBrowseOnly -> {
                    if (menuItem.isDailySpecial && !isBrowseOnly) {
                        visibility = View.VISIBLE
                        // The text is cleared first, so a daily special with no schedules stays
                        // visible with empty text.
                        var availabilityText = ""
                        text = availabilityText
                        if (menuItem.availabilitySchedules.isNotEmpty()) {
                            val schedules = menuItem.availabilitySchedules

                            // When the schedules form a valid week, Monday's hours stand for every
                            // day and produce one line.
                            if (AvailabilityHelper.hasValidWeekSchedule(schedules)) {
                                val schedule = schedules.firstOrNull { it.day() == DayOfWeek.Monday }
                                val startTime = schedule?.startTime
                                val endTime = schedule?.endTime
                                // Equal start and end, or a full start-of-day to end-of-day span, means open all day
                                val isAllDay = if (startTime != null && endTime != null) {
                                    // Times are ISO strings. For example, 00:00 to 00:00 counts as
                                    // equal and gives the 24-hours label.
                                    val parser = ISODateTimeFormat.timeParser()
                                    val start = parser.parseLocalTime(startTime)
                                    val end = parser.parseLocalTime(endTime)
                                    start == end || (start == LocationHoursUtil.startOfDay &&
                                            end == LocationHoursUtil.endOfDay)
                                } else {
                                    false
                                }
                                availabilityText = if (isAllDay) {
                                    resources.getString(R.string.mgn_label_available_24_hours)
                                } else {
                                    val format = resources.getString(R.string.mgn_format_daily_availability)
                                    String.format(
                                        format,
                                        schedule?.startTime?.let { formatTime(it) }.orEmpty(),
                                        schedule?.endTime?.let {
                                            formatTime(it)
                                        }.orEmpty()
                                    )
                                }
                                text = availabilityText
                            } else {
                                // Group the weekdays that share the same opening hours
                                val timeMap = LinkedHashMap<ScheduleTime, String>()
                                // Sorting by day makes the LinkedHashMap keep its keys in
                                // first-day order. For example, Mon and Tue at 09:00–17:00 and Wed
                                // at 10:00–14:00 give two lines: the first joins Mon,Tue and the
                                // second is for Wed.
                                schedules.sortedBy { it.day() }.forEach { schedule ->
                                    val timeKey = ScheduleTime(schedule.startTime, schedule.endTime)
                                    // nearestDateOf with no time zone and midnight gives a date on
                                    // that weekday, so the formatter can print its short name.
                                    val abbr = currentDateFormatter.formatWeekdayShort(
                                        schedule.day().nearestDateOf(null, LocalTime.MIDNIGHT)
                                    )
                                    timeMap[timeKey] = if (timeMap.containsKey(timeKey)) {
                                        timeMap[timeKey] + "," + abbr
                                    } else {
                                        abbr
                                    }
                                }

                                timeMap.keys.forEach { time ->
                                    val daysText = timeMap[time]
                                    // The first group starts the text; each later group adds a
                                    // newline before its line.
                                    if (availabilityText.isEmpty()) {
                                        availabilityText = "$daysText ${formatTime(time.startTime)} - ${formatTime(time.endTime)}"
                                    } else {
                                        availabilityText += "\n$daysText ${formatTime(time.startTime)} - ${formatTime(time.endTime)}"
                                    }
                                }
                                text = availabilityText
                            }
                        }
                    } else {
                        visibility = View.GONE
                    }
                }

                else -> {
                    // Unavailable rows describe when the item opens next, based on its
                    // availability status; any other status gives empty text.
                    text =
                        when (menuItem.availabilityStatus) {
                            AvailabilityTimeStatus.NOT_OPENED_YET -> {
                                resources.getString(
                                    R.string.mgn_menu_item_list_template_available_today_between,
                                    AvailabilityStateDefaults.formatStartTime(
                                        menuItem,
                                        currentDateFormatter
                                    ),
                                    AvailabilityStateDefaults.formatEndTime(
                                        menuItem,
                                        currentDateFormatter
                                    )
                                )
                            }

                            AvailabilityTimeStatus.NOT_WORKED_TODAY,
                            AvailabilityTimeStatus.IS_CLOSED -> {
                                // With no next availability the text is empty. Tomorrow is worked
                                // out in the restaurant's time zone, so the tomorrow template is
                                // used only when the next opening day matches it.
                                menuItem.nextAvailability?.let { nextOpenSchedule ->
                                    if (nextOpenSchedule.day() == menuItem.restaurantTimeZone.tomorrowDayOfWeek()) {
                                        resources.getString(
                                            R.string.mgn_menu_item_list_template_available_tomorrow_between,
                                            AvailabilityStateDefaults.formatNextOpening(
                                                menuItem,
                                                currentDateFormatter
                                            ),
                                            menuItem.formatNextAvailableTime(
                                                currentDateFormatter
                                            )
                                        )
                                    } else {
                                        resources.getString(
                                            R.string.mgn_menu_item_list_template_available_for_day_between,
                                            resources.getString(nextOpenSchedule.day().titleResId),
                                            AvailabilityStateDefaults.formatNextOpening(
                                                menuItem,
                                                currentDateFormatter
                                            ),
                                            menuItem.formatNextAvailableTime(
                                                currentDateFormatter
                                            )
                                        )
                                    }

                                } ?: ""
                            }
                            else -> ""
                        }
                    // The unavailable branch hides the view whenever the chosen text is blank.
                    setVisibilityOr(
                        View.GONE,
                        !text.isNullOrBlank()
                    )
                }
            }
        }

        // Allergens come from the item's customer allergen group, and the maximum shown comes from
        // allergenWarningIcon.
        val hasAllergens = item.allergens.isNotEmpty()
        allergyInfo?.apply {
            if (hasAllergens) {
                setAllergens(
                    item.allergens,
                    item.maxAllergensCount,
                    emptyList()
                )
                visibility = View.VISIBLE
            } else {
                // Clearing before hiding makes sure a reused row holds no allergens from an
                // earlier item.
                clear()
                visibility = View.GONE
            }
        }

    }

    fun getCard(): CardView? {
        return card
    }

    /**
     * JvmName is needed because the logo property already generates a JVM getLogo, and the two
     * would clash.
     */
    @JvmName("logoView")
    fun getLogo(): ImageView? {
        return logo
    }

    /**
     * Replaces the card used for clicks and clickability; bind does not read it.
     */
    fun setCard(newCard: CardView?) {
        card = newCard
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Keeps the card's clickability in step with the row's, so clicks are turned off on both
     * together.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        card?.isClickable = clickable
    }

    /**
     * A blank string formats the current local time. Any other string must be an ISO time, or the
     * Joda parser throws.
     */
    fun formatTime(timeStr: String): String {
        return (if (timeStr.isBlank()) LocalTime()
               else ISODateTimeFormat.timeParser().parseLocalTime(timeStr))
            .formatTime(dateFormatter)
    }

    /**
     * A data class so that equal start and end strings hash the same and group days under one key
     * in the schedule map.
     */
    data class ScheduleTime(val startTime: String, val endTime: String)

    /**
     * The listener goes on the card, so a layout without a card takes no clicks through this path.
     */
    override fun setItemClickListener(listener: () -> Unit) {
        card?.setOnClick(listener)
    }

    /**
     * Renamed on the JVM for the same clash as logoView, this time with the label property's
     * getter.
     */
    @JvmName("labelView")
    fun getLabel(): BadgeTextView? {
        return label
    }
}

// The row reads these under other names than the models declare.
private fun com.lorlalin.shared.data.ui.AvailabilitySchedule.day(): DayOfWeek = dayOfWeek
private val com.lorlalin.shared.data.ui.MenuItem.available: Boolean get() = isAvailable
private fun com.lorlalin.shared.data.ui.PriceReference.isMealPlan(): Boolean = isEligibleForMealPlanFlag
private fun com.lorlalin.shared.data.ui.PriceReference.amount(): Double = amount
/**
 * The price label shown by bind is the price reference's size.
 */
private fun com.lorlalin.shared.data.ui.PriceReference.priceLabel(): String = size
private fun com.lorlalin.shared.data.ui.PriceReference.calories(): Int = calCount
private val OrderListItemView.MenuItemData.badges get() = dietaryInfoList
private val com.lorlalin.shared.data.ui.BadgeModel.icon get() = namedImage
private val Discount.listItem: String get() = description
/**
 * Maps the row's loadFail argument onto the shared loader's placeholder resource.
 */
private fun ImageView.loadImageOptional(imageUrl: String?, loadFail: Int?) = loadImageOptional(imageUrl, placeholderRes = loadFail)
private fun DayOfWeek.nearestDateOf(timezone: java.util.TimeZone?, time: LocalTime) =
    com.lorlalin.shared.util.nearestDateOf(this, timezone, time)
private val DayOfWeek.titleResId: Int get() = getTitleResId()
private fun LocalTime.formatTime(dateFormatter: com.lorlalin.shared.util.DateFormatter) =
    com.lorlalin.shared.util.formatTime(this, dateFormatter)
private fun com.lorlalin.shared.data.ui.MenuItem.formatNextAvailableTime(dateFormatter: com.lorlalin.shared.util.DateFormatter): String =
    nextAvailability?.takeIf { it.endTime.isNotEmpty() }?.let { formatTime(it.parseEndTime(), dateFormatter) } ?: ""
private val OrderListItemView.MenuItemData.allergens get() = customerAllergensGroup
private val OrderListItemView.MenuItemData.maxAllergensCount get() = allergenWarningIcon
// The row passes whether a meal-plan price exists; the formatter counts the meal-plan sizes.
internal fun PriceFormatter.formatRange(min: Double, max: Double, hasMealPlan: Boolean): String =
    formatRange(min, max, if (hasMealPlan) 1 else 0)
