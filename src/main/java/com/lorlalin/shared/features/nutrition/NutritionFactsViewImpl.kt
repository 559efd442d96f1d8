/*
 * Custom layout that inflates the nutrition list view. Each render replaces the adapter's items
 * with the new list and refreshes the whole list.
 */
package com.lorlalin.shared.features.nutrition

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R

class NutritionFactsViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), NutritionFactsListModel {

    /**
     * Inflation must come first, because the lazy RecyclerView lookup used in the next init block
     * reads the inflated children.
     */
    init {
        View.inflate(context, R.layout.view_nutrition_facts, this)
    }

    private val rvNutritionFacts by lazy { findViewById<RecyclerView>(R.id.rv_nutrition_facts) }

    private val adapter = NutritionFactsAdapter(context)

    init {
        rvNutritionFacts.adapter = adapter
    }

    override fun render(model: NutritionFactsListModel.ViewState) {
        model.nutritionFactsList.render()
    }

    private fun List<NutritionItem>.render() {
        // Clearing and then adding makes the adapter hold exactly the new list; an empty list
        // empties the view.
        with (adapter.items) {
            clear()
            addAll(this@render)
        }

        adapter.notifyDataSetChanged()
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Any>) {
		throw NullPointerException()
    }
}
