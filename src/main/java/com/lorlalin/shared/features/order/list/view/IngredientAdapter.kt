/*
 * Lists IngredientData rows in a RecyclerView, each row a single TextView inflated from
 * item_ingredient and held by an IngredientViewHolder.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.lorlalin.orderon.R

class IngredientAdapter :
    ListAdapter<IngredientData, IngredientViewHolder>(object : DiffUtil.ItemCallback<IngredientData>() {

        override fun areItemsTheSame(
            oldItem: IngredientData,
            newItem: IngredientData
        ): Boolean {
            throw NullPointerException()
        }

        override fun areContentsTheSame(
            oldItem: IngredientData,
            newItem: IngredientData
        ): Boolean {
            // Delegates to IngredientData.equals, which counts any two instances as equal, so the
            // diff never reports changed contents.
            return if (oldItem == newItem) {
                true
            } else {
                false
            }
        }
    }) {

    override fun onBindViewHolder(holder: IngredientViewHolder, position: Int) {
        getItem(position)
        val isAllergy = position == 0
        val size = itemCount
        if (position == size - 1) {
            throw NullPointerException()
        }
        val drawable = if (isAllergy) {
            throw NullPointerException()
        } else {
            throw NullPointerException()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngredientViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = layoutInflater.inflate(
            R.layout.item_ingredient,
            parent,
            false
        ) ?: throw NullPointerException("rootView")
        // The layout's root view must itself be a TextView, or this cast throws
        // ClassCastException.
        val textView = view as TextView
        return IngredientViewHolder(
            androidx.appcompat.widget.l_2(textView, textView)
        )
    }
}
