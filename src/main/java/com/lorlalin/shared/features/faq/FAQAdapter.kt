/*
 * Shows FAQ posts as expandable rows filtered by a search text. The full list lives in items, and
 * filter derives the displayed list from it by case-insensitive matching on question or answer,
 * then submits that list for diffing. A tap toggles the row's expanded flag inside items and
 * reruns filter with the last query, so expansion survives searching and the displayed list is
 * always rebuilt from items.
 */
package com.lorlalin.shared.features.faq

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.orderon.databinding.ListItemFaqBinding
import com.lorlalin.shared.data.ui.FAQPost
import com.lorlalin.shared.util.toSpanned
import java.util.Locale

@Suppress("PrivatePropertyName")
class FAQAdapter : ListAdapter<FAQAdapter.FAQItem, FAQAdapter.FAQViewHolder>(
    object : DiffUtil.ItemCallback<FAQItem>() {

        /**
         * Rows are matched by answer text, so two posts with the same answer count as the same
         * item for diffing.
         */
        override fun areItemsTheSame(oldItem: FAQItem, newItem: FAQItem): Boolean {
            return oldItem.faqPost.answer == newItem.faqPost.answer
        }

        override fun areContentsTheSame(oldItem: FAQItem, newItem: FAQItem): Boolean {
            return oldItem == newItem
        }
    }
) {

    var items: List<FAQItem> = emptyList()

    var searchQuery: String? = null

    fun filter(query: String?) {
        searchQuery = query
        val lowerQuery = query?.lowercase(Locale.getDefault())
        submitList(
            if (lowerQuery.isNullOrEmpty()) {
                items
            } else {
                items.filter {
                    lowerQuery.run {
                        it.faqPost.question.lowercase(Locale.getDefault()).contains(
                            this
                        ) || it.faqPost.answer.lowercase(Locale.getDefault()).contains(this)
                    }
                }
            })
    }

    override fun onBindViewHolder(holder: FAQViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            title.text = item.faqPost.question.toSpanned()
            answer.visibility = if (item.isExpanded) View.VISIBLE else View.GONE
            arrow.setImageResource(
                if (item.isExpanded) R.drawable.ic_arrow_up
                else R.drawable.ic_arrow_down
            )
            answer.text = item.faqPost.answer.toSpanned()
        }
        holder.itemView.setOnClickListener {
            val newItem = item.copy(isExpanded = !item.isExpanded)
            // The replacement goes by data-class equality, so every row equal to the tapped one
            // flips.
            val newItems = items.map { if (it == item) newItem else it }
            items = newItems
            filter(searchQuery)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FAQViewHolder(ListItemFaqBinding.inflate(LayoutInflater.from(parent.context), parent, false))


    data class FAQItem(
        val isExpanded: Boolean,
        val faqPost: FAQPost
    )

    inner class FAQViewHolder(val binding: ListItemFaqBinding) :
        RecyclerView.ViewHolder(binding.root)
}
