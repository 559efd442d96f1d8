/*
 * Renders a menu item's detail card from a ModificationItemModel. The init block inflates a
 * layout, taken from an attribute or the default, and looks up each child view by id. render()
 * then fills the image, discounts, name, description, allergen warning, price, calories, dietary
 * badges, points label and nutrition button in one pass. Every child is nullable, so a layout
 * without one of the ids simply skips that part. Intents passed to send() go into a private
 * LiveEventSink, while observe() registers nothing.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.Language
import com.lorlalin.shared.features.order.details.view.VerticalCenteredIconSpan
import com.lorlalin.shared.features.order.list.view.BadgesView
import com.lorlalin.shared.presentation.widget.RecyclableItemListLinearLayout
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.drawableEnd
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import extensions.orFalse
import themes.ThemeUtils.resolveAttribute
import attributes.readLayoutAttribute
import java.util.Locale

class MenuItemCardViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), ModificationItemView, EventSink<ModificationItemView.ModificationItemIntent> {
    /**
     * Receives intents from send(); observe() does not connect observers to it.
     */
    private val events = LiveEventSink<ModificationItemView.ModificationItemIntent>()
    /**
     * Read once at construction; when false, the points label stays hidden whatever the state
     * holds.
     */
    private val isPointsAmountVisible = resources.getBoolean(R.bool.is_points_amount_visible)
    /**
     * Builds the price label from priceRange when the state has no labelPriceSize.
     */
    val numberFormatter: PriceFormatter = LocalizedMeasureFormatter(context)
    /**
     * The child views below are assigned in init by id lookup and stay null if the inflated layout
     * lacks that id.
     */
    override val logo: ImageView?
    override val name: TextView?
    val description: TextView?
    val allergens: TextView?
    val priceRange: TextView?
    val pointsRange: TextView?
    val caloriesRange: TextView?
    val dietaryContainer: BadgesView?
    override val nutritionInfo: View?
    val discount: RecyclableItemListLinearLayout?

    override fun send(event: ModificationItemView.ModificationItemIntent) {
        events.send(event)
    }

    override fun render(state: ModificationItemView.ModificationItemModel) {
        val imageUrl = state.menuItemDetail?.imageUrl
        // The logo's container first gets the standard top padding; it is set back to zero below
        // when there is no usable image, so the padding follows the image's presence.
        val parent = logo?.parent as? View
        if (parent != null) {
            parent.setPadding(
                parent.paddingLeft,
                parent.resources.getDimensionPixelSize(R.dimen.detail_image_padding),
                parent.paddingRight,
                parent.paddingBottom
            )
        }

        // isNetworkUrl is false for null and for anything that is not an http or https URL, so a
        // missing or local URL hides the logo rather than loading it.
        if (!URLUtil.isNetworkUrl(imageUrl)) {
            logo?.setImageDrawable(null)
            logo?.setGone()

            if (parent != null) {
                parent.setPadding(
                    parent.paddingLeft,
                    0,
                    parent.paddingRight,
                    parent.paddingBottom
                )

            }
        } else {
            // no_pic_item is passed as the placeholder for the network load.
            logo?.loadImageOptional(imageUrl, placeholderRes = R.drawable.no_pic_item)
            logo?.setVisible()
        }

        // Hidden when discounts is null or empty; mapNotNull drops null entries and entries
        // without a description, so a visible list can still have no rows.
        discount?.setVisibilityOr(View.GONE, !state.discounts.isNullOrEmpty())
        discount?.setItemList(state.discounts?.mapNotNull { it?.description }.orEmpty())

        name?.text = state.name

        description?.text = state.description
        // Visibility follows the text just set, so a null or empty description hides the view.
        description?.let { it.setVisibilityOr(View.GONE, it.text.isNotEmpty()) }


        // This block yields null when allergens is null, an empty string when fullText is empty,
        // and styled text otherwise; the following let turns all three into the view's text.
        state.allergens?.let {
            var fullText: CharSequence = it.fullText
            if (fullText.isEmpty()) {
                ""
            } else {
                // colorError is a theme attribute, so its resourceId is resolved to the color int
                // used by every highlight span.
                val colorError = resolveAttribute(context, com.lorlalin.orderon.R.attr.colorError).resourceId
                val colorAllergyHighlight = ContextCompat.getColor(context, colorError)
                val allergyPrefPrefix = context.resources.getString(R.string.mgn_menu_details_browse_allergies_warning)
                var prefix: CharSequence = allergyPrefPrefix
                // The warning prefix is colored only when shouldHighlight is set; otherwise it is
                // appended as plain text.
                if (it.shouldHighlight) {
                    prefix = SpannableString(allergyPrefPrefix).apply {
                        setSpan(
                            ForegroundColorSpan(colorAllergyHighlight),
                            0,
                            allergyPrefPrefix.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                if (it.shouldHighlight) {
                    fullText = SpannableString(fullText).apply {
                        // Each word is searched in fullTextUpper, uppercased with the default
                        // locale, while spans are set on fullText, so both strings are expected to
                        // share the same indices.
                        for (restriction in it.highlightWords) {
                            val highlightText = restriction.uppercase(Locale.getDefault())

                            val index: Int
                            val startPaddingPos: Int
                            // Matches preceded by a comma and space win over a bare match. For
                            // "NUTS, MILK, EGG" and "milk", ", MILK," is found at 4 with padding
                            // 2, so end is min(4+2+4+1, 15) = 11 and the span covers ", MILK,".
                            when {
                                it.fullTextUpper.indexOf(", $highlightText,") != -1 -> {
                                    startPaddingPos = 2
                                    index = it.fullTextUpper.indexOf(", $highlightText,")
                                }

                                it.fullTextUpper.indexOf(", $highlightText") != -1 -> {
                                    startPaddingPos = 2
                                    index = it.fullTextUpper.indexOf(", $highlightText")
                                }

                                else -> {
                                    // A bare match starts the span at the word itself; for "MILK,
                                    // EGG" and "milk", index 0 gives end 0+0+4+1 = 5, covering
                                    // "MILK,".
                                    startPaddingPos = 0
                                    index = it.fullTextUpper.indexOf(highlightText)
                                }
                            }

                            // A word that does not occur in the text is skipped.
                            if (index < 0) {
                                continue
                            } else {
                                // min keeps the span inside fullText when the word is the last
                                // entry: "NUTS, MILK" gives 11, clamped to 10.
                                val end = kotlin.math.min((index + startPaddingPos + restriction.length + 1), fullText.length)
                                setSpan(
                                    ForegroundColorSpan(colorAllergyHighlight),
                                    index,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }

                // Only the length of this text matters, since it sets the range the icon span
                // covers; the result reads icon, space, prefix, space, allergen text.
                val iconPlaceholder = "{IcoN}"
                val content = SpannableStringBuilder()
                    .append(iconPlaceholder)
                    .append(" ")
                    .append(prefix)
                    .append(" ")
                    .append(fullText)

                val drawable = if (it.shouldHighlight) {
                    it.iconProvider.reset()
                    R.drawable.ic_allergy_alert_active
                } else {
                    it.iconProvider.clear()
                    R.drawable.ic_allergy_alert_inactive
                }
                // The icon span replaces the placeholder at the start of the text
                content.setSpan(VerticalCenteredIconSpan(context, drawable), 0, iconPlaceholder.length, 0)
                content
            }
        }.let { allergensText ->
            if (allergensText != null) {
                // The SPANNABLE buffer type keeps the color and icon spans on the text.
                allergens?.setText(allergensText, TextView.BufferType.SPANNABLE)
            } else {
                allergens?.text = ""
            }
        }
        // Hidden when allergens was null or its fullText was empty, as both leave empty text.
        allergens?.let { it.setVisibilityOr(View.GONE, it.text.isNotEmpty()) }

        priceRange?.run {
            // labelPriceSize takes precedence; with neither value the text becomes null. The
            // triple is passed to formatRange as (second, third, first).
            val finalPriceStr = state.labelPriceSize
                ?: state.priceRange?.let { numberFormatter.formatRange(it.second, it.third, it.first) }
            text = finalPriceStr
        }
        // A null priceRange counts as 0, so the meal-plan icon is added only for a positive first
        // element.
        if ((state.priceRange?.first ?: 0) > 0) {
            priceRange?.drawableEnd(R.drawable.ic_meal_plan)
        }

        // Calories show only when enabled and, unless zero calories are allowed, the range is not
        // 0 to 0; a null range passes the check but yields null text. For example (120,120) gives
        // the single-value string with 120, and (120,300) gives the range string with "120" and
        // "300".
        caloriesRange?.text =
            if (state.isDisplayCalories && (state.isDisplayZeroCalories ||
                        state.caloriesRange.let { it == null || it.first != 0 || it.second != 0 })
            ) {
                state.caloriesRange?.let {
                    with(resources) {
                        if (it.first == 0 && it.second == 0) {
                            getString(R.string.mgn_menu_item_list_template_n_calories, it.first)

                        } else if (it.first == it.second) {
                            val quantity = it.first
                            resources.getString(R.string.mgn_menu_item_list_template_n_calories, quantity)
                        } else {
                            var calories = getString(R.string.mgn_menu_item_list_template_range_n_m_calories, "${it.first}", "${it.second}")
                            calories
                        }
                    }
                }
            } else {
                ""
            }

        // Show dietary information
        dietaryContainer?.setBadgesWithText(
            state.badgeList.map { badge ->
                val text = if (Locale.getDefault().language == "fr") {
                    // A French default locale picks the French label and any other language picks
                    // English; both fall back to badge.name.
                    badge.localization?.get(Language.French)?.label ?: badge.name
                } else {
                    badge.localization?.get(Language.English)?.label ?: badge.name
                }

                // Each badge becomes a pair of its label and the second part of namedImage, null
                // when namedImage is null.
                text to badge.namedImage?.second
            }
        )


        // A null pointsRange counts as zero points, which keeps the label hidden.
        val pointsAmount = state.pointsRange?.first ?: 0
        // Points are shown only when enabled by resource, above zero and affordable, and when
        // either the price range or the points range is a single value. A null priceRange compares
        // null == null, which counts as a single price. orFalse treats a null pointsRange as false.
        val needToUsePoints: Boolean = isPointsAmountVisible && pointsAmount > 0 && state.isEnoughPointsToBuy &&
                (state.priceRange?.second == state.priceRange?.third || state.pointsRange?.let { it.first == it.second }.orFalse())

        pointsRange?.setVisibilityOr(View.GONE, needToUsePoints)
        if (needToUsePoints) {
            with(resources) {
                // The singular label is used for exactly one point and the plural above that;
                // pointsAmount is at least 1 here.
                val onePointsText = getString(R.string.mgn_dine_in_check_pt_lbl)
                val morePointsText = getString(R.string.mgn_dine_in_check_pts_lbl)
                pointsRange?.text =
                    String.format(
                        getString(R.string.mgn_format_menu_item_price_in_points),
                        pointsAmount, if (pointsAmount > 1) morePointsText else onePointsText
                    )
            }
        }

        nutritionInfo?.setVisibilityOr(View.GONE, state.showNutritionInfo)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ModificationItemView.ModificationItemIntent>) {
        // Nothing to observe here
    }

    init {
        // A layout attribute on the view replaces the default layout, and the lookups below use
        // the ids of whichever layout was inflated.
        View.inflate(context, readLayoutAttribute(this, attrs) ?: R.layout.view_pic_item_details, this)
        logo = findViewById(R.id.pic)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        allergens = findViewById(R.id.allergens)
        priceRange = findViewById(R.id.priceRange)
        pointsRange = findViewById(R.id.pointsRange)
        caloriesRange = findViewById(R.id.caloriesRange)
        dietaryContainer = findViewById(R.id.dietary_container)
        nutritionInfo = findViewById(R.id.btn_nutrition)
        discount = findViewById(R.id.discount)
    }
}
