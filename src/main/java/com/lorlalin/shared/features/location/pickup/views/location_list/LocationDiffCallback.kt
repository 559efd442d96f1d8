/*
 * Tells DiffUtil how to compare Location items: identity by id, content by equals.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import androidx.recyclerview.widget.DiffUtil

class LocationDiffCallback : DiffUtil.ItemCallback<com.lorlalin.shared.data.ui.Location>() {
  override fun areItemsTheSame(oldItem: com.lorlalin.shared.data.ui.Location, newItem: com.lorlalin.shared.data.ui.Location): Boolean {
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: com.lorlalin.shared.data.ui.Location, newItem: com.lorlalin.shared.data.ui.Location): Boolean {
    // Items with equal ids but unequal contents are reported as changed rather than removed and
    // inserted.
    return oldItem == newItem
  }
}
