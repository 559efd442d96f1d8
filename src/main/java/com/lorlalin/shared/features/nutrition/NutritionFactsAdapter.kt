/*
 * Shows a product's nutrition facts as RecyclerView rows built from an ordered list of
 * NutritionItem values. Each item's viewType picks one of seven row layouts in onCreateViewHolder,
 * and onBindViewHolder matches the holder class against the item subtype before filling text.
 * Amounts and percentages are formatted while binding. Callers fill the public items list
 * directly, and the adapter does not notify itself when that list changes. Binding reads the list
 * again to check the following row, which sets divider visibility.
 */
package com.lorlalin.shared.features.nutrition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.SectionTitleView
import com.lorlalin.shared.util.setVisibilityOr

/**
 * The context is used only to get the inflater, and rows get their own context from their views.
 */
class NutritionFactsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Display order is list order, and each item's viewType must be one of the codes handled in
     * onCreateViewHolder.
     */
    val items = ArrayList<NutritionItem>()

    override fun getItemCount() = items.size

    /**
     * The view type comes from the item itself, so NutritionItem's viewType values and the codes 0
     * to 6 below must stay in step.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * Any code outside 0 to 6 falls back to the amount-serving layout. Rows are inflated with
     * attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            0 -> TitleViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_title,
                    parent,
                    false
                )
            )
            1 -> GeneralInfoViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_general_info,
                    parent,
                    false
                )
            )
            2 -> AmountServingViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_amount_serving,
                    parent,
                    false
                )
            )
            3 -> SubAmountServingViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_sub_amount_serving,
                    parent,
                    false
                )
            )
            4 -> GeneralAmountServingViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_general_amount_serving,
                    parent,
                    false
                )
            )
            5 -> IngredientsViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_ingredients,
                    parent,
                    false
                )
            )
            6 -> AllergensViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_allergens,
                    parent,
                    false
                )
            )
            else -> AmountServingViewHolder(
                inflater.inflate(
                    R.layout.list_item_nutrition_facts_amount_serving,
                    parent,
                    false
                )
            )
        }

    /**
     * A row is filled only when the holder class and the item subtype agree. For any other pairing
     * nothing is set on the holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TitleViewHolder ->
                if (item is NutritionItem.TitleItem) {
                    with(item) {
                        val context = holder.context
                        // title is a string resource id, resolved through the row's own context.
                        holder.title.text = context.getString(this.title)
                        // A subtitle id of 0 means no subtitle, and passing null then clears any
                        // earlier subtitle text.
                        holder.title.subtitleText =
                            subtitle.takeIf { it != 0 }?.let { context.getString(it) }
                    }
                }

            is GeneralAmountServingViewHolder ->
                if (item is NutritionItem.GeneralAmountServingItem) {
                    with(item.nutrition) {
                        // decimalAmount is used only when it is non-null, above zero and has a
                        // fractional part; otherwise integerAmount is shown. For example, 2.5
                        // gives "2.5" followed by the unit name, while 3.0, 0.0 or null fall back
                        // to integerAmount.
                        val amount =
                            if (decimalAmount != null && decimalAmount > 0.0 && (decimalAmount % 1).equals(
                                    0.0
                                ).not()
                            ) decimalAmount else integerAmount
                        holder.servingName.text =
                            holder.context.getString(R.string.mgn_template_semicolon, name)
                        // When both amounts give null, the text is set to null and the row shows
                        // no amount.
                        holder.servingAmount.text =
                            amount?.let { s -> "$s $unitOfMeasureTypeName" }
                    }
                }

            is AmountServingViewHolder ->
                if (item is NutritionItem.AmountServingItem) {
                    with(item.nutrition) {
                        // Whole percentages are shown without a fractional part
                        val percent =
                            if (percentageAmount != null) percentageAmount.takeIf { a -> (a % 1).equals(0.0) }?.toInt()
                                ?: percentageAmount else null

                        // Same amount rule as the general rows: a positive decimal with a fraction
                        // wins, and integerAmount covers everything else.
                        val amount =
                            if (decimalAmount != null && decimalAmount > 0.0 && (decimalAmount % 1).equals(
                                    0.0
                                ).not()
                            ) decimalAmount else integerAmount

                        holder.servingName.text = name
                        holder.servingAmount.text = amount?.let { s -> "$s $unitOfMeasureTypeName" }
                        // percent of 12.0 becomes the Int 12 and is shown as "12" in the
                        // percentage template, while 12.5 stays "12.5". A null percentage clears
                        // the daily value text.
                        holder.dailyValue.text = percent?.let { p ->
                            holder.context.getString(
                                R.string.mgn_template_percentage,
                                "$p"
                            )
                        }

                        // The divider depends on whether the row below is another amount or
                        // sub-amount row. The last row has no next item, and getOrNull returns
                        // null there. The lookup uses the bound position, so it follows the
                        // adapter order.
                        val nextItem = items.getOrNull(position + 1)
                        holder.divider.setVisibilityOr(
                            View.GONE, nextItem is NutritionItem.AmountServingItem
                                    || nextItem is NutritionItem.SubAmountServingItem
                        )
                    }
                }

            is SubAmountServingViewHolder ->
                if (item is NutritionItem.SubAmountServingItem) {
                    // Sub-amount rows are formatted exactly like amount rows. Only the layout
                    // differs.
                    with(item.nutrition) {
                        // Whole percentages are shown without a fractional part
                        val percent =
                            if (percentageAmount != null) percentageAmount.takeIf { a -> (a % 1).equals(0.0) }?.toInt()
                                ?: percentageAmount else null

                        val amount =
                            if (decimalAmount != null && decimalAmount > 0.0 && (decimalAmount % 1).equals(
                                    0.0
                                ).not()
                            ) decimalAmount else integerAmount

                        holder.servingName.text = name
                        holder.servingAmount.text = amount?.let { s -> "$s $unitOfMeasureTypeName" }
                        holder.dailyValue.text = percent?.let { p ->
                            holder.context.getString(
                                R.string.mgn_template_percentage,
                                "$p"
                            )
                        }

                        // This uses the same next-row rule as amount rows. For the last row, or a
                        // row followed by ingredients or allergens, the condition is false.
                        val nextItem = items.getOrNull(position + 1)

                        holder.divider.setVisibilityOr(
                            View.GONE, nextItem is NutritionItem.AmountServingItem
                                    || nextItem is NutritionItem.SubAmountServingItem
                        )
                    }
                }

            is AllergensViewHolder ->
                if (item is NutritionItem.AllergensItem) {
                    // Allergens are joined with the default ", " separator, using each element's
                    // string form. An empty list gives empty text.
                    holder.allergens.text = item.allergens.joinToString()
                }

            is IngredientsViewHolder ->
                if (item is NutritionItem.IngredientsItem) {
                    // Ingredients are joined the same way, from each OptionReference's string
                    // form.
                    holder.ingredients.text = item.ingredients.joinToString()
                }

            is GeneralInfoViewHolder ->
                if (item is NutritionItem.GeneralInfoItem) {
                    // The general info row shows only the item's name.
                    holder.title.text = item.itemName
                }
        }
    }

    /**
     * ------ View Holders ----------------------------------------------------------
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once when the holder is created, so binding only sets values.
         */
        val title: SectionTitleView = view.findViewById(R.id.title)
        /**
         * This context is kept so that binding can resolve string resources.
         */
        val context: Context = view.context
    }

    /**
     * This layout's text view is also found by the id title, but here it is a plain TextView.
     */
    inner class GeneralInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }

    /**
     * Besides the texts, there is a divider view whose visibility depends on the following row.
     */
    inner class AmountServingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val servingName: TextView = view.findViewById(R.id.serving_name)
        val servingAmount: TextView = view.findViewById(R.id.serving_amount)
        val dailyValue: TextView = view.findViewById(R.id.daily_value)
        val divider: View = view.findViewById(R.id.divider)
        val context: Context = view.context
    }

    /**
     * This holder has the same views as the amount row but a separate class, so bind can tell the
     * two row kinds apart.
     */
    inner class SubAmountServingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val servingName: TextView = view.findViewById(R.id.serving_name)
        val servingAmount: TextView = view.findViewById(R.id.serving_amount)
        val dailyValue: TextView = view.findViewById(R.id.daily_value)
        val divider: View = view.findViewById(R.id.divider)
        val context: Context = view.context
    }

    /**
     * Unlike amount rows, this one has no daily value or divider.
     */
    inner class GeneralAmountServingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val servingName: TextView = view.findViewById(R.id.serving_name)
        val servingAmount: TextView = view.findViewById(R.id.serving_amount)
        val context: Context = view.context
    }

    inner class IngredientsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ingredients: TextView = view.findViewById(R.id.ingredients)
    }

    inner class AllergensViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val allergens: TextView = view.findViewById(R.id.allergens)
    }
}
