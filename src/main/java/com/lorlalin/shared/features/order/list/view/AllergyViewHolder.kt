/*
 * Keeps the row binding so AllergyAdapter can reach the icon and ingredient views without lookups.
 */
package com.lorlalin.shared.features.order.list.view

import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.databinding.ItemAllergyWithItemBinding

class AllergyViewHolder(val binding: ItemAllergyWithItemBinding) : RecyclerView.ViewHolder(binding.root)
