/*
 * Shows a customer's allergens either as one comma-joined line beside an icon, or as a list of
 * allergen items with one item per row. The constructor inflates the text-and-icon layout and adds
 * it to this FrameLayout, along with a RecyclerView backed by AllergyAdapter. setAllergens picks
 * one of the two modes on each call, setAllergyData feeds the list directly, and clear() resets
 * both.
 */
package com.lorlalin.shared.features.order.list.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.setVisible
import java.util.Locale

@SuppressLint("AppCompatCustomView")
class AllergyInfoView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs, 0, 0) {

    private val icon: ImageView?
    private val ingredient: TextView?
    private val adapter: AllergyAdapter

    init {
        val info = inflateView(this, R.layout.item_allergy_with_item)

        icon = info.findViewById(R.id.icon)
        ingredient = info.findViewById(R.id.ingredient)

        // The list is created with this view's own XML attributes.
        val recyclerView = RecyclerView(context, attrs)
        recyclerView.background = null

        adapter = AllergyAdapter()

        recyclerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // One view per row with scrolling turned off, so the items stack top to bottom and the
        // list relies on its WRAP_CONTENT height rather than scrolling.
        val nesListBuilder = ChipsLayoutManager.newBuilder(context)
                .setGravityResolver { Gravity.CENTER }
                .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                .withLastRow(true)
                .setChildGravity(Gravity.TOP)
                .setMaxViewsInRow(1)
                .setScrollingEnabled(false)

        recyclerView.layoutManager = nesListBuilder.build()

        setVisible(info)
        setVisible(recyclerView)

        recyclerView.adapter = adapter

        addView(info)
        addView(recyclerView)

    }

    fun clear() {
        ingredient?.text = null
        // Resource id 0 leaves the icon with no image.
        icon?.setImageResource(DEFAULT_VALUE)

        adapter.submitList(listOf())
    }

    /**
     * Each branch leaves the other branch's content as it was, so call clear() before reusing the
     * view. allergyIcons is read at the same index as customerAllergensGroup and must have at
     * least as many entries.
     */
    fun setAllergens(customerAllergensGroup: List<String>, icon: Int?, allergyIcons: List<OrderListItemView.AllergyImage>) {
        if (allergyIcons.isEmpty()) {
            // For example ["milk", "egg"] becomes "Milk, Egg", capitalized with the default
            // locale.
            val text = customerAllergensGroup.joinToString(", ") {
                it.capitalize(Locale.getDefault())
            }
            ingredient?.text = text
            if (icon != null) {
                this.icon?.setImageResource(icon)
            }
        } else {

            val data = customerAllergensGroup.mapIndexed { index, s ->
                AllergyItem(s, true, allergyIcons[index])
            }
            adapter.submitList(data)
        }
    }

    fun setAllergyData(allergyData: List<AllergyItem>) {
        adapter.submitList(allergyData)
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

}
