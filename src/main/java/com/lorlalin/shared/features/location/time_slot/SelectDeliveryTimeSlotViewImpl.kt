/*
 * Shows a delivery point and time-slot picker as one RecyclerView list, and turns the user's
 * actions into SelectDeliveryTimeSlotEvent values sent through the EventSink that is delegated to
 * LiveEventSink. The init block wires the toolbar, continue button and adapter callbacks once.
 * Each render call then rebuilds the whole flat list of TimeSlotListItem rows from the model and
 * submits it to the adapter. The list has a delivery point section with one header per level,
 * followed by a time-slot section that appears only once the last level has a value.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DeliveryPointType
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.DeliveryPointItem.CustomDeliveryPointItem
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotModel
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.applySecondaryColor
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.isToday
import com.lorlalin.shared.util.isTomorrow
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import kotlinx.coroutines.channels.AppHelpers
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

class SelectDeliveryTimeSlotViewImpl(view: View) :
    SelectDeliveryTimeSlotContract,
    EventSink<SelectDeliveryTimeSlotEvent> by LiveEventSink() {
    private val context = view.context
    private val dateFormatter: DateFormatter = context.getDateFormatter()
    /**
     * Assigned in init with the views found in the passed layout; render relies on init having
     * found the continue button.
     */
    private val recyclerView: RecyclerView
    private val continueButton: View?
    private val adapter: DeliveryTimeSlotAdapter

    init {
        val toolbar: Toolbar? = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.recycler)
        continueButton = view.findViewById(R.id.btn_continue)

        val linearLayoutManager = LinearLayoutManager(context)
        adapter = DeliveryTimeSlotAdapter(context)
        // Toolbar navigation closes the picker (ConfirmEvent: CloseCommand); the change time slot action sends CancelEvent.
        toolbar?.setNavigationOnClickListener { send(SelectDeliveryTimeSlotEvent.ConfirmEvent) }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            // Change animations are turned off, so rows that are re-rendered in place are not
            // cross-faded.
            supportsChangeAnimations = false
        }
        recyclerView.setHasFixedSize(true)
        // A tapped point sends its event, hides the keyboard, and scrolls back to the first row
        // 300 ms later rather than at once.
        adapter.deliveryPointClickListener = { deliveryPoint ->
            send(SelectDeliveryTimeSlotEvent.DeliveryPointClickedEvent(deliveryPoint))

            AppHelpers.hideKeyboard(recyclerView)
            recyclerView.postDelayed({
                recyclerView.scrollToPosition(0)
            }, 300)
        }
        // Carries both the point and the entered or picked value, for the FreeForm and
        // AutoComplete sections.
        adapter.customDeliveryPointSelectionListener = { deliveryPoint, value ->
            send(SelectDeliveryTimeSlotEvent.CustomDeliveryPointSelectedEvent(deliveryPoint, value))
        }
        // The event carries the header's level, item and current expanded state; item decorations
        // are recomputed 300 ms later.
        adapter.deliveryPointSectionHeaderClickListener = { sectionHeader ->
            send(SelectDeliveryTimeSlotEvent.ToggleDeliveryPointEvent(sectionHeader.level, sectionHeader.selectionItem, sectionHeader.isExpanded))
            recyclerView.postDelayed({
                recyclerView.invalidateItemDecorations()
            }, 300)
        }
        adapter.changeTimeSlotClickListener = {
            send(SelectDeliveryTimeSlotEvent.CancelEvent)
        }
        continueButton?.apply { onClick { send(SelectDeliveryTimeSlotEvent.DoneEvent) } }
    }

    override fun render(state: SelectDeliveryTimeSlotModel) {
        val deliveryPoints = state.deliveryPoints
        val lastDeliveryPoint = deliveryPoints.lastOrNull()
        // Continue is shown only when all three hold: the last level is selectable, that level has
        // a value, and a time slot is chosen. With no delivery points, lastOrNull is null and the
        // button is hidden.
        val hasCompleteSelection =
            lastDeliveryPoint?.isSelectable == true &&
            lastDeliveryPoint.hasValue &&
            state.timeSlotSelection != null
        // The button is dereferenced here, so any layout used with render must contain
        // btn_continue.
        continueButton!!.setVisibilityOr(View.GONE, hasCompleteSelection)

        // The list is rebuilt from nothing on each render, so the model alone decides which rows
        // exist.
        val listItems = mutableListOf<TimeSlotListItem>()

        // Delivery point section
        listItems += TimeSlotListItem.SectionHeader(0, context.getString(R.string.mgn_delivery_time_slot_label_delivery_point_section_title))
        if (!state.isLoading) {
            run deliveryPointSection@{
                for (level in deliveryPoints.indices) {
                    val deliveryPointItem = deliveryPoints[level]
                    // If any simple level has no available ids, the rows built so far are dropped,
                    // including the section header. The whole list becomes the empty placeholder,
                    // and the time-slot section is skipped because the return leaves the run
                    // block.
                    if (deliveryPointItem is SimpleDeliveryPointItem && deliveryPointItem.availablePointIds.isEmpty()) {
                        listItems.clear()
                        listItems += TimeSlotListItem.PlaceholderSection.EmptyPlaceholderSection
                        return@deliveryPointSection
                    }

                    // A level is expanded when it has no value yet, or when it is the model's
                    // expanded level. For example, with expandedDeliveryPointLevel 2, a level 1
                    // that has a value is collapsed, while a level 2 with or without a value is
                    // expanded.
                    val isExpanded = !(deliveryPointItem.hasValue && state.expandedDeliveryPointLevel != level)
                    // Expanded rows show the point's name (the first point for simple items).
                    // Collapsed rows show the chosen value, falling back to that name when none is
                    // set.
                    val labelText = if (isExpanded) {
                        when (deliveryPointItem) {
                            is SimpleDeliveryPointItem -> {
                                deliveryPointItem.deliveryPoints.firstOrNull()?.name.orEmpty()
                            }
                            is CustomDeliveryPointItem -> {
                                deliveryPointItem.deliveryPoint.name
                            }
                        }
                    } else {
                        when (deliveryPointItem) {
                            is SimpleDeliveryPointItem -> deliveryPointItem.selectedPoint?.label
                                ?: deliveryPointItem.deliveryPoints.firstOrNull()?.name.orEmpty()
                            is CustomDeliveryPointItem -> deliveryPointItem.value ?: deliveryPointItem.deliveryPoint.name
                        }
                    }

                    // Every level gets a header, expanded or not; only expanded levels add an
                    // editing section below it.
                    listItems += TimeSlotListItem.DeliveryPointSectionHeader(
                        level, labelText, deliveryPointItem.hasValue, isExpanded, deliveryPointItem.dateTime, deliveryPointItem
                    )

                    if (isExpanded) {
                        when (deliveryPointItem) {
                            is SimpleDeliveryPointItem -> {
                                // The selected point is passed as its id string, so the section
                                // can mark it among deliveryPoints.
                                listItems += TimeSlotListItem.SimpleDeliveryPointSection(
                                    level, deliveryPointItem.deliveryPoints, deliveryPointItem.availablePointIds,
                                    deliveryPointItem.selectedPoint?.idString()
                                )
                            }
                            is CustomDeliveryPointItem -> {
                                val deliveryPoint = deliveryPointItem.deliveryPoint
                                val customValue = deliveryPointItem.value
                                // Only FreeForm and AutoComplete custom points have a section; any
                                // other type makes render throw.
                                when (deliveryPoint.type) {
                                    DeliveryPointType.FreeForm ->
                                        listItems += TimeSlotListItem.CustomDeliveryPointSection(level, deliveryPoint, customValue)
                                    DeliveryPointType.AutoComplete ->
                                        listItems += TimeSlotListItem.AutoCompleteDeliveryPointSection(level, deliveryPoint, customValue)
                                    else -> throw IllegalArgumentException("Unexpected point type: ${deliveryPoint.type}")
                                }
                            }
                        }
                    }
                }

                // Time slot section
                val lastDeliveryPointItem = deliveryPoints.lastOrNull()
                // Time slots are offered only after the deepest level has a value. Until a
                // selection exists, that section shows a loading placeholder.
                if (lastDeliveryPointItem != null && lastDeliveryPointItem.hasValue) {
                    listItems += TimeSlotListItem.SectionHeader(1, context.getString(R.string.mgn_delivery_time_slot_label_time_slot_section_title))

                    val timeSlotSelection = state.timeSlotSelection
                    if (timeSlotSelection != null) {
                        val isEarliest = timeSlotSelection.isEarliest

                        val dateTime = timeSlotSelection.dateTime
                        // Today uses month-day format without the secondary colour. Tomorrow uses
                        // the same date format with the secondary colour. Any other date uses the
                        // week-month-day format, also coloured.
                        val dateLabel = when {
                            dateTime.isToday() -> context.getString(
                                R.string.mgn_delivery_time_slot_template_today_date_time,
                                dateFormatter.formatMonthDayV2(dateTime),
                                dateFormatter.formatTimeWithDayPart(dateTime.toLocalTime())
                            )
                            dateTime.isTomorrow() -> context.getString(
                                R.string.mgn_delivery_time_slot_template_tomorrow_date_time,
                                dateFormatter.formatMonthDayV2(dateTime),
                                dateFormatter.formatTimeWithDayPart(dateTime.toLocalTime())
                            ).applySecondaryColor(context)
                            else -> context.getString(
                                R.string.mgn_delivery_time_slot_template_date_time,
                                dateFormatter.formatWeekMonthDayV3(dateTime),
                                dateFormatter.formatTimeWithDayPart(dateTime.toLocalTime())
                            ).applySecondaryColor(context)
                        }

                        // This is null when the selected slot has no local time.
                        // The "order by" label: the slot's last-order time (the menu list's time-slot row reads the same).
                        val timeSlotLabel = timeSlotSelection.selectedTimeSlot.lastOrderLocalTime?.let { dateFormatter.formatTimeWithDayPart(it) }
                        // canChangeTimeSlot is passed through so the row can show the change
                        // action that sends CancelEvent.
                        listItems += TimeSlotListItem.TimeSlotSection(dateLabel, timeSlotLabel, isEarliest, state.canChangeTimeSlot)
                    } else {
                        listItems += TimeSlotListItem.PlaceholderSection.LoadingPlaceholderSection
                    }
                }
            }
        } else {
            // While loading, only the first section header and a loading row are shown.
            listItems += TimeSlotListItem.LoadingSection
        }

        // Every branch above reaches this call, including the empty-placeholder early return.
        adapter.submitList(listItems)
    }
}
