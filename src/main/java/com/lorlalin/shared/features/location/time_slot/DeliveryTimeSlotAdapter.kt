/*
 * Turns a list of TimeSlotListItem values into RecyclerView rows for picking delivery points and a
 * delivery time slot. getItemViewType maps each item subtype to a layout resource id, and
 * onCreateViewHolder switches on that same id to pick the holder class. onBindViewHolder fills
 * each holder from its item and sends user actions to the four public listener properties, which
 * the owner assigns. DiffCallback tells ListAdapter which rows stand for the same entry when a new
 * list is submitted. The layout ids in getItemViewType and onCreateViewHolder must stay in step,
 * or row creation throws.
 */
package com.lorlalin.shared.features.location.time_slot

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.AutoCompleteDeliveryPointSection
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.CustomDeliveryPointSection
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.DeliveryPointSectionHeader
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.LoadingSection
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.PlaceholderSection
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.SectionHeader
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.SimpleDeliveryPointSection
import com.lorlalin.shared.features.location.time_slot.TimeSlotListItem.TimeSlotSection
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.createShownSkeletonScreen
import com.lorlalin.shared.util.findActivity
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import h6.ActivityCallback

/**
 * Takes only a Context, which is used for inflation; rows come in through ListAdapter.submitList
 * and are diffed by DiffCallback.
 */
class DeliveryTimeSlotAdapter(context: Context) :
    ListAdapter<TimeSlotListItem, ItemViewHolder<*>>(DiffCallback) {
    /**
     * Built once from the constructor context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Each listener defaults to a no-op, so rows can be bound before the owner assigns real
     * callbacks; the owner may replace them at any time.
     */
    var deliveryPointClickListener: (LocationDeliveryPoint) -> Unit = {}
    /**
     * Receives the section's delivery point and the value reported by an auto-complete or custom
     * holder's onValueChangeListener; that value may be null.
     */
    var customDeliveryPointSelectionListener: (LocationDeliveryPoint, String?) -> Unit =
        { _, _ -> }
    /**
     * Gets the header item that was bound when the header was clicked.
     */
    var deliveryPointSectionHeaderClickListener: (DeliveryPointSectionHeader) -> Unit = {}
    /**
     * Takes no arguments; the time-slot row's change button calls it.
     */
    var changeTimeSlotClickListener: () -> Unit = {}

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate straight from it.
     * The when has no else, so every TimeSlotListItem subtype must have a branch here. For
     * example, a SimpleDeliveryPointSection with level 0 gets the top-level layout, and one with
     * level 1 or 2 gets the nested layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is SectionHeader -> R.layout.list_item_select_time_slot_section_header
            is DeliveryPointSectionHeader -> R.layout.list_item_select_time_slot_delivery_point_section_header
            is SimpleDeliveryPointSection -> if (item.level == 0) {
                R.layout.list_item_select_time_slot_delivery_point_section_top_level
            } else {
                R.layout.list_item_select_time_slot_delivery_point_section
            }
            is LoadingSection -> R.layout.list_item_select_time_slot_delivery_point_section_loader
            is AutoCompleteDeliveryPointSection -> R.layout.list_item_select_time_slot_auto_complete_delivery_point_section
            is CustomDeliveryPointSection -> R.layout.list_item_select_time_slot_custom_delivery_point_section
            is TimeSlotSection -> R.layout.list_item_select_time_slot_delivery_time_slot
            is PlaceholderSection -> R.layout.list_item_select_time_slot_empty
        }
    }

    /**
     * Builds the holder that matches the layout id from getItemViewType.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<*> {
        // Inflated only for supported view types
        val v by lazy { inflater.inflate(viewType, parent, false) }
        // The two delivery point layouts share one holder class; the top-level layout passes 1 and
        // the nested layout passes 2.
        return when (viewType) {
            R.layout.list_item_select_time_slot_section_header -> SectionTitleViewHolder(v)
            R.layout.list_item_select_time_slot_delivery_point_section_header -> SectionViewHolder(v)
            R.layout.list_item_select_time_slot_delivery_point_section_top_level -> DeliveryPointSectionViewHolder(
                v,
                1
            )
            R.layout.list_item_select_time_slot_delivery_point_section -> DeliveryPointSectionViewHolder(
                v,
                2
            )
            R.layout.list_item_select_time_slot_delivery_point_section_loader -> LoaderViewHolder(v)
            R.layout.list_item_select_time_slot_auto_complete_delivery_point_section -> AutoCompleteDeliveryPointSectionViewHolder(
                v
            )
            R.layout.list_item_select_time_slot_custom_delivery_point_section -> CustomDeliveryPointSectionViewHolder(
                v
            )
            R.layout.list_item_select_time_slot_delivery_time_slot -> TimeSlotViewHolder(v)
            R.layout.list_item_select_time_slot_empty -> MessageViewHolder(v)
            else -> {
                // Reached only for ids that getItemViewType never returns; because v is lazy,
                // nothing is inflated before the throw.
                throw IllegalArgumentException("Unsupported view type: $viewType")
            }
        }
    }

    /**
     * After the base call, each recycled holder gets its no-argument bind() call.
     */
    override fun onViewRecycled(holder: ItemViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.bind()
    }

    /**
     * Every branch casts the holder with as?, so a holder of an unexpected type is left unbound
     * instead of causing a crash.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        holder.let {
            val listItem = getItem(position)
            when (listItem) {
                is SectionHeader -> {
                    (it as? SectionTitleViewHolder)?.apply {
                        title?.text = listItem.title
                    }
                }
                is DeliveryPointSectionHeader -> {
                    (it as? SectionViewHolder)?.apply {

                        // The header text is the trimmed title plus, when a date is set, a newline
                        // and the formatted date in caption style; a title of " Zone A " with a
                        // date becomes "Zone A", a line break, then the date.
                        val textBuilder = SpannableStringBuilder()
                        textBuilder.append(listItem.title.trim())
                        listItem.date?.also { timeSlotDate ->
                            val formattedDate = itemView.context.getDateFormatter()
                                .formatDayMonthYear(timeSlotDate)
                            textBuilder.append("\n")
                            textBuilder.append(formattedDate)

                            // The appended date text is found again so the caption span covers
                            // exactly its characters.
                            val start = textBuilder.indexOf(formattedDate)
                            val end = start + formattedDate.length
                            textBuilder.setSpan(
                                TextAppearanceSpan(
                                    itemView.context,
                                    R.style.TextAppearance_AppTheme_Caption
                                ),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        titleView?.text = textBuilder

                        // The expand indicator shows only while the section is collapsed, and the
                        // Checkable container is checked in that same collapsed state.
                        val isExpanded = listItem.isExpanded
                        expandIndicator?.setVisibilityOr(View.GONE, !isExpanded)
                        completeIndicator?.setVisibilityOr(
                            View.GONE,
                            listItem.isComplete
                        )
                        (itemContainer as? Checkable)?.isChecked = !isExpanded
                    }
                    (it as? SectionViewHolder)?.setOnClickListener {
                        deliveryPointSectionHeaderClickListener(listItem)
                    }
                }
                is SimpleDeliveryPointSection -> {
                    (it as? DeliveryPointSectionViewHolder)?.apply {
                        // Each point becomes a DeliveryPointItem with three flags. Selected means
                        // idString() equals selectedId, and available means
                        // availableDeliveryPointIds holds that id. With selectedId "7", the point
                        // whose idString() is "7" is the only selected one.
                        adapter.submitList(listItem.deliveryPoints.map { deliveryPoint ->
                            val isTopLevel = listItem.level == 0
                            val isSelected =
                                deliveryPoint.idString() == listItem.selectedId
                            val isAvailable =
                                listItem.availableDeliveryPointIds.contains(deliveryPoint.idString())
                            DeliveryPointSectionViewHolder.DeliveryPointItem(
                                deliveryPoint,
                                isTopLevel,
                                isSelected,
                                isAvailable
                            )
                        })
                    }
                    (it as? DeliveryPointSectionViewHolder)?.setItemClickListener {
                        // Inside this lambda, it is the clicked LocationDeliveryPoint, not the
                        // holder.
                        deliveryPointClickListener(it)
                    }
                }
                is LoadingSection -> {
                    (it as? LoaderViewHolder)?.apply {
                        // With no loader view, nothing is drawn for this row.
                        val loaderItem = loader
                        if (loaderItem != null) {
                            // Shimmering skeleton shown while the delivery points load
                            val skeletonBuilder = com.ethanhua.skeleton.ViewSkeletonScreen.Builder(loaderItem)
                            // The skeleton uses the loader skeleton layout, the shimmer color and
                            // a 1500 ms duration. It is shown, then wrapped by
                            // createShownSkeletonScreen and shown again, and every bind builds a
                            // new one.
                            skeletonBuilder.load(
                                R.layout.list_item_select_time_slot_delivery_point_section_loader_skeleton)
                            skeletonBuilder.color(R.color.shimmer_color)
                            skeletonBuilder.duration(1500)
                            val skeletonScreen = com.ethanhua.skeleton.ViewSkeletonScreen(skeletonBuilder)
                            skeletonScreen.show()
                            createShownSkeletonScreen(skeletonScreen).show()
                        }
                    }
                }
                is AutoCompleteDeliveryPointSection -> {
                    (it as? AutoCompleteDeliveryPointSectionViewHolder)?.apply {
                        val deliveryPoint = listItem.deliveryPoint
                        // Helper text is turned off when the hint is blank, so an empty helper
                        // line takes no space.
                        textInputLayout?.hint = deliveryPoint.label
                        textInputLayout?.helperText = deliveryPoint.hint
                        textInputLayout?.isHelperTextEnabled = !deliveryPoint.hint.isBlank()

                        // notifyEnabled is off only for the programmatic setText and is switched
                        // back on right after it.
                        notifyEnabled = false

                        val value = listItem.selectedValue

                        editText.setText(value)

                        notifyEnabled = true

                        val items = deliveryPoint.autoCompletePoints
                        // With change notification off, clear and addAll trigger no refresh of
                        // their own. The single notifyDataSetChanged after turning it back on
                        // refreshes the list once.
                        adapter.setNotifyOnChange(false)

                        adapter.clear()
                        adapter.addAll(items)

                        adapter.setNotifyOnChange(true)
                        adapter.notifyDataSetChanged()

                        // Each bind installs a new click listener that wraps this holder.
                        editText.onItemClickListener = DeliveryPointItemClickListener(this)

                        // The keyboard's Done action is labelled with the OK string.
                        editText.setImeActionLabel(
                            context.getString(R.string.mgn_label_ok),
                            EditorInfo.IME_ACTION_DONE
                        )
                        // On Done, the typed text is checked against the suggestions. With items
                        // "A" and "B" and text "A", "A" is set and stored. With two "A" entries or
                        // no match, setLastValue gets null. Returning false leaves the action
                        // unconsumed.
                        editText.setOnEditorActionListener { _, actionId, _ ->
                            when (actionId) {
                                EditorInfo.IME_ACTION_DONE -> {
                                    val selectedLabel: String? = editText.text?.toString()
                                    // Only a single matching entry is accepted
                                    val exactMatch: String? = adapter.getItems().filter {
                                        it == selectedLabel
                                    }.singleOrNull()
                                    exactMatch?.let {
                                        editText.setText((it))
                                    }
                                    setLastValue(exactMatch)
                                    false
                                }

                                else -> false
                            }
                        }

                        // The watcher is created once per holder and kept in textWatcher, so
                        // rebinding the same holder does not stack watchers on the EditText.
                        if (textWatcher == null) {
                            val textWatcher =
                                DeliveryPointTextWatcher(
                                    this
                                )
                            editText.addTextChangedListener(textWatcher)
                            this.textWatcher = textWatcher
                        }
                    }
                    (it as? AutoCompleteDeliveryPointSectionViewHolder)?.onValueChangeListener = {
                        customDeliveryPointSelectionListener(listItem.deliveryPoint, it)
                    }
                }
                is CustomDeliveryPointSection -> {
                    (it as? CustomDeliveryPointSectionViewHolder)?.apply {
                        val deliveryPoint = listItem.deliveryPoint
                        textInputLayout?.hint = deliveryPoint.label
                        textInputLayout?.helperText = deliveryPoint.hint
                        textInputLayout?.isHelperTextEnabled = !deliveryPoint.hint.isBlank()

                        val value = listItem.selectedValue
                        // Unlike the auto-complete row, this row shows the value in a plain text
                        // view and has no suggestion list.
                        textView.text = value

                        // The old keyboard-visibility subscription is dropped before a new one is
                        // registered, so a rebound holder keeps at most one. If no activity is
                        // found, none is registered.
                        subscription?.unregister()

                        context.findActivity()?.let { activity ->
                            subscription = net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.registerEventListener(activity, ActivityCallback(11, this))
                        }
                    }
                    (it as? CustomDeliveryPointSectionViewHolder)?.onValueChangeListener = {
                        customDeliveryPointSelectionListener(listItem.deliveryPoint, it)
                    }
                }
                is TimeSlotSection -> {
                    (it as? TimeSlotViewHolder)?.apply {
                        // A null or blank order time shows the no-slots message and hides the
                        // cut-off, earliest label and change button. Otherwise all three get their
                        // visibility set again, which restores them on a recycled row.
                        val formattedOrderTime = listItem.formattedOrderTime

                        if (formattedOrderTime.isNullOrBlank()) {
                            selectedTimeSlotView?.text =
                                context.getString(R.string.mgn_delivery_time_slot_label_no_available_time_slots)
                            cutOffTimeView?.setGone()
                            earliestLabel?.setGone()
                            changeButton?.setGone()
                        } else {
                            selectedTimeSlotView?.text = formattedOrderTime
                            val cutOffTime = listItem.formattedCutOffTime
                            // A null cut-off time leaves the view's text null; a non-null one goes
                            // into the order-by template.
                            cutOffTimeView?.text = cutOffTime?.let { time ->
                                context.getString(
                                    R.string.mgn_delivery_time_slot_template_order_by,
                                    time
                                )
                            }
                            earliestLabel?.setVisibilityOr(View.GONE, listItem.isEarliestTime)
                            // The cut-off view is visible only when a non-blank cut-off time
                            // exists.
                            cutOffTimeView?.setVisibilityOr(View.GONE, !cutOffTime.isNullOrBlank())
                            changeButton?.setVisibilityOr(
                                View.GONE,
                                listItem.canChangeTimeSlot
                            )
                        }
                    }
                    (it as? TimeSlotViewHolder)?.apply {
                        // The click handler calls changeTimeSlotClickListener whenever the button
                        // is tapped, even if that property was reassigned after binding.
                        val onChangeClick: () -> Unit = {
                            changeTimeSlotClickListener()
                        }
                        changeButton?.onClick(onChangeClick)
                    }
                }
                is PlaceholderSection -> {
                    (it as? MessageViewHolder)?.apply {
                        // Only the two named placeholders change the graphic and message; any
                        // other placeholder leaves the views as they were last bound.
                        val noDelivery =
                            listItem == PlaceholderSection.EmptyPlaceholderSection
                        if (noDelivery) {
                            graphic?.loadResource(
                                GraphicResourceView.GraphicResourceType.NO_DELIVERY,
                                0
                            )
                            message?.setText(R.string.mgn_delivery_time_slot_msg_no_delivery)
                        } else if (listItem == PlaceholderSection.LoadingPlaceholderSection) {
                            graphic?.loadResource(
                                GraphicResourceView.GraphicResourceType.NO_DELIVERY_TIME_SLOTS,
                                0
                            )
                            message?.setText(R.string.mgn_delivery_time_slot_msg_no_time_slots)
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides row identity during diffing, and areContentsTheSame then decides whether a matched
     * row needs rebinding.
     */
    private object DiffCallback : DiffUtil.ItemCallback<TimeSlotListItem>() {
        override fun areItemsTheSame(
            oldItem: TimeSlotListItem,
            newItem: TimeSlotListItem
        ): Boolean {
            return when (oldItem) {
                // When the old item is LoadingSection, any new item counts as the same row.
                // Otherwise placeholders must be equal, headers must share an id, and any two
                // TimeSlotSection items match.
                LoadingSection -> true
                is PlaceholderSection -> (newItem is PlaceholderSection) && oldItem == newItem
                is SectionHeader -> newItem is SectionHeader && oldItem.id == newItem.id
                is TimeSlotSection -> newItem is TimeSlotSection
                is AutoCompleteDeliveryPointSection,
                is SimpleDeliveryPointSection,
                is CustomDeliveryPointSection,
                is DeliveryPointSectionHeader -> {
                    // Delivery point kinds match only with the same runtime class and level. An
                    // old level-1 SimpleDeliveryPointSection matches a new level-1 one, but not a
                    // level-2 one or a DeliveryPointSectionHeader.
                    oldItem::class.java.isInstance(newItem) && newItem.level == oldItem.level
                }
            }
        }

        override fun areContentsTheSame(
            oldItem: TimeSlotListItem,
            newItem: TimeSlotListItem
        ): Boolean {
            // Uses the item classes' equals, so any change in a compared field makes the row
            // rebind.
            return oldItem == newItem
        }
    }
}
