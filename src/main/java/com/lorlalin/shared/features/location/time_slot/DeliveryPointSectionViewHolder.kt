/*
 * Shows a section of delivery points as a grid of buttons inside a RecyclerView. The holder builds
 * its list adapter at construction and wires the grid in init. A one-column grid gets the
 * top-level row layout. Callers hand a delivery-point callback to setItemClickListener, which
 * wraps it so a row click delivers only the point. Every bind rebuilds a row's text and its
 * enabled, activated and checked states from its item.
 */
package com.lorlalin.shared.features.location.time_slot

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.onClick

class DeliveryPointSectionViewHolder(view: View, spanCount: Int) :
    ItemViewHolder<TimeSlotListItem.SimpleDeliveryPointSection>(view) {

    /**
     * One row's data. The three flags drive the date line, the date style and the button states in
     * onBindViewHolder.
     */
    data class DeliveryPointItem(
        val deliveryPoint: LocationDeliveryPoint,
        val isTopLevel: Boolean,
        val isSelected: Boolean,
        val isEnabled: Boolean
    )

    class DeliveryPointItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val button = view.findViewById<Button>(R.id.item)
    }

    class DeliveryPointListAdapter(
        context: Context,
        isTopLevel: Boolean
    ) :
        ListAdapter<DeliveryPointItem, DeliveryPointItemViewHolder>(
            DeliveryPointDiffCallback
        ) {

        @LayoutRes
        val layoutRes: Int

        init {
            // The layout is fixed once per adapter, so all rows in one section share it.
            layoutRes = if (isTopLevel) {
                R.layout.list_select_time_slot_item_delivery_point_top_level
            } else {
                R.layout.list_select_time_slot_item_delivery_point
            }
        }

        var itemClickListener: (DeliveryPointItem) -> Unit = {}

        val inflater: LayoutInflater = LayoutInflater.from(context)
        /**
         * Builds the button text from the trimmed label. For a top-level item with a date, it adds
         * a newline and the formatted date, styled as a caption.
         */
        override fun onBindViewHolder(holder: DeliveryPointItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.run {
                val deliveryPoint = item.deliveryPoint
                SpannableStringBuilder().also { b ->
                    b.append(deliveryPoint.label.trim())
                    val isTopLevel = item.isTopLevel
                    if (deliveryPoint.date != null && isTopLevel) {
                        val dateText =
                            itemView.context.getDateFormatter().formatDayMonthYear(deliveryPoint.date)
                        b.append("\n")
                        b.append(dateText)
                        // The span starts where the appended date text begins, at the end
                        // of the builder.
                        val startIndex = b.length - dateText.length
                        // For example, a label trimmed to 6 characters plus the newline and a
                        // 10-character date gives a length of 17, so the span covers indices 7 to
                        // 17.
                        val endIndex = startIndex + dateText.length
                        val isSelected = item.isSelected
                        val isEnabled = item.isEnabled

                        // The on-secondary caption style applies only when the row is both
                        // selected and enabled. Any other combination gets the plain caption.
                        val style = if (isSelected && isEnabled) {
                            R.style.TextAppearance_AppTheme_Caption_OnSecondary
                        } else {
                            R.style.TextAppearance_AppTheme_Caption
                        }
                        b.setSpan(
                            TextAppearanceSpan(itemView.context, style),
                            startIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    }
                }.let { spannableStringBuilder ->
                    holder.button?.text = spannableStringBuilder
                }

                holder.button?.isEnabled = item.isEnabled

                // A disabled row never shows as selected, even if its item is flagged selected.
                val isSelectedAndEnabled = item.isSelected && item.isEnabled
                holder.button?.isActivated = isSelectedAndEnabled
                (holder.button as? Checkable)?.run {
                    isChecked = isSelectedAndEnabled
                }
                // typed as () -> Unit so the util extension is used rather than View's own listener setter
                val onClick: () -> Unit = {
                    if (holder.button is Checkable && !holder.button.isChecked) {
                        // Checks the button at once so the press shows as selected. The next bind
                        // sets checked and activated again from the item's flags.
                        holder.button.isChecked = true
                    }
                    holder.button?.isActivated = true
                    itemClickListener(item)
                }
                holder.button.onClick(onClick)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DeliveryPointItemViewHolder {
            // The row is inflated without attaching it to the parent, since RecyclerView adds the
            // view itself.
            return inflater.inflate(layoutRes, parent, false)
                .let {
                    DeliveryPointItemViewHolder(it)
                }
        }

        object DeliveryPointDiffCallback : DiffUtil.ItemCallback<DeliveryPointItem>() {
            override fun areItemsTheSame(
                oldItem: DeliveryPointItem,
                newItem: DeliveryPointItem
            ): Boolean {
                // Returning false makes DiffUtil treat every old and new row as different items,
                // so it never matches rows across lists.
                return false
            }

            override fun areContentsTheSame(
                oldItem: DeliveryPointItem,
                newItem: DeliveryPointItem
            ): Boolean {
                // Data-class equality compares the delivery point and all three flags.
                return oldItem == newItem
            }
        }
    }

    /**
     * spanCount == 1 selects the top-level row layout for the whole section.
     */
    val adapter = DeliveryPointListAdapter(
        view.context,
        spanCount == 1
    )

    fun setItemClickListener(listener: (LocationDeliveryPoint) -> Unit) {
        // Wrapping the callback keeps the adapter's item-typed listener while callers deal only in
        // delivery points.
        adapter.itemClickListener = DeliveryPointClickListener(listener)
    }

    init {
        view.findViewById<RecyclerView>(R.id.delivery_points_container).run {

            adapter = this@DeliveryPointSectionViewHolder.adapter
            layoutManager =
                GridLayoutManager(
                    view.context,
                    spanCount
                )

            // With no item animator, list updates redraw rows without change animations.
            itemAnimator = null
        }
    }
}
