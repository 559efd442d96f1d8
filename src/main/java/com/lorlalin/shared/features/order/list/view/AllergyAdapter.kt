/*
 * Shows allergen groups in a RecyclerView, one row per AllergyItem with a tinted label and an
 * icon. onCreateViewHolder inflates the row and builds its binding by hand. onBindViewHolder then
 * colours the label and picks the icon URL from the item's hasAllergy flag. Lists are diffed by
 * DIFF_CALLBACK, which keys rows on their group text.
 */
package com.lorlalin.shared.features.order.list.view

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.orderon.databinding.ItemAllergyWithItemBinding

class AllergyAdapter : ListAdapter<AllergyItem, AllergyViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: AllergyViewHolder, position: Int) {
        val binding = holder.binding
        val allergyItem = getItem(position)
        val size = itemCount
        val group = allergyItem.group
        // Only the shown label is trimmed, while diffing compares the untrimmed group, so " Nuts"
        // and "Nuts" count as different rows.
        val text = group.trim()
        val spannable = SpannableStringBuilder()
        val hasAllergy = allergyItem.hasAllergy
        val color = if (hasAllergy) {
            R.color.color_active_allergy_background
        } else {
            R.color.material_on_background_emphasis_medium
        }
        val context = binding.root.context
        val colorValue = context.getColor(color)
        val colorSpan = ForegroundColorSpan(colorValue)
        spannable.append(text, colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.ingredient.text = spannable
        val iconView = binding.icon
        val imageResource = allergyItem.imageResource
        // The same flag that picks the label colour also picks the icon: alternativeImageUrl when
        // hasAllergy is true and imageUrl otherwise, so colour and icon always switch together.
        val alternateImageUrl = if (hasAllergy) {
            imageResource.alternativeImageUrl
        } else {
            imageResource.imageUrl
        }
        iconView.loadImageOptional(alternateImageUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllergyViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row itself, and parent is still
        // passed so the root gets layout params built for it.
        val view = layoutInflater.inflate(R.layout.item_allergy_with_item, parent, false)
        val id = com.lorlalin.orderon.R.id.icon
        // Each required child is looked up by id, and a missing one throws with its resource name,
        // so a broken layout fails at inflation instead of at bind time.
        val findViewById = ViewBindings.findChildViewById(view, id) as ImageView?
        if (findViewById == null) {
            val message = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $message")
        }
        val id2 = R.id.ingredient
        val findViewById2 = ViewBindings.findChildViewById(view, id2) as TextView?
        if (findViewById2 == null) {
            val message = view.resources.getResourceName(id2)
            throw NullPointerException("Missing required view with ID: $message")
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        val webViewBinding = ItemAllergyWithItemBinding(view as LinearLayout, findViewById, findViewById2)
        return AllergyViewHolder(webViewBinding)
    }

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AllergyItem>() {
            // Rows are matched by group alone, so two items sharing a group are treated as the
            // same row, while contents compare all three fields through data-class equality.
            override fun areItemsTheSame(oldItem: AllergyItem, newItem: AllergyItem): Boolean {
                return oldItem.group == newItem.group
            }

            override fun areContentsTheSame(oldItem: AllergyItem, newItem: AllergyItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
