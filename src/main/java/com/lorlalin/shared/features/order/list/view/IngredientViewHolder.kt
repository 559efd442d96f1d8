/*
 * RecyclerView holder for ingredient rows; it keeps no reference to the binding it receives, only
 * the item view.
 */
package com.lorlalin.shared.features.order.list.view

import android.widget.TextView
import androidx.appcompat.widget.l_2
import androidx.recyclerview.widget.RecyclerView

class IngredientViewHolder(binding: l_2) : RecyclerView.ViewHolder(binding.c as TextView)
