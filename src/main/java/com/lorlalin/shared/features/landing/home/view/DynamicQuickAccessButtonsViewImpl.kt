/*
 * Rebuilds a vertical list of quick access buttons inside the given LinearLayout from ViewState,
 * and marks selected ones with a badge. Each changed state clears the container and inflates one
 * button item per entry. It wires each item's click to send ButtonClicked with the entry id and
 * puts a divider between neighbours. setSelectedFunctions later walks the container's children and
 * toggles badges by matching each child's tag against the selected functions, so it depends on the
 * tags set during rendering.
 */
package com.lorlalin.shared.features.landing.home.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView.Event
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView.ViewState
import com.lorlalin.shared.presentation.widget.HomePageButtonView
import com.lorlalin.shared.util.setOnClickAction

class DynamicQuickAccessButtonsViewImpl(val container: LinearLayout) :
    BaseEventViewModel<ViewState, Event>(),
    DynamicQuickAccessButtonsView {

    val inflater: LayoutInflater = LayoutInflater.from(container.context)

    /**
     * Start margin for dividers is the icon start margin plus the icon size plus the text start
     * margin, so a divider begins where the button text begins.
     */
    val textStartMargin =
        with(container.resources) {
            getDimensionPixelSize(R.dimen.mgn_home_page_button_icon_margin_start) + getDimensionPixelSize(
                R.dimen.mgn_home_page_button_icon_size
            ) + getDimensionPixelSize(R.dimen.mgn_home_page_button_text_margin_start)
        }
    val endMargin = container.resources.getDimensionPixelSize(R.dimen.mgn_home_page_button_margin_end)

    override val renderer = StateBroadcaster<ViewState>().apply {
        renderers.add(object : StateRenderer<ViewState> {
            var lastState: Any? = null

            override fun render(state: ViewState) {
                val previousState = lastState
                lastState = state
                // Skip rendering when the state is unchanged
                if (previousState == null || state != previousState) {
                    val (buttons) = state
                    // Every changed state replaces all children, so badge settings made earlier by
                    // setSelectedFunctions are not carried over to the new views.
                    container.removeAllViews()

                    buttons
                        .forEachIndexed { index, button ->

                            val buttonView = inflater.inflate(
                                R.layout.list_item_quick_access_button,
                                container,
                                false
                            )

                            val quickAccessButton: HomePageButtonView? =
                                buttonView.findViewById(R.id.quick_access_button)

                            quickAccessButton!!.setOnClickAction { sendEvent(Event.ButtonClicked(button.id)) }
                            // The id stored as the tag is what setSelectedFunctions compares
                            // against the selected functions.
                            quickAccessButton.tag = button.id
                            quickAccessButton.setTitleTextText(button.title)
                            quickAccessButton.setDescriptionText(button.subtitle)
                            quickAccessButton.setIconResourceId(button.iconResId)
                            container.addView(buttonView)

                            // Dividers go only between buttons: with three buttons, dividers
                            // follow indexes 0 and 1, giving five children in total.
                            if (index < buttons.lastIndex) {
                                val space = inflater.inflate(R.layout.layout_divider, container, false)
                                val lp = space.layoutParams as ViewGroup.MarginLayoutParams
                                lp.marginStart = textStartMargin
                                lp.marginEnd = endMargin
                                space.layoutParams = lp
                                container.addView(space)
                            }
                        }
                }
            }
        })
    }

    // called to set selected functions, to set/unset badges of quick access cards
    override fun setSelectedFunctions(selectedFunctions: ArrayList<QuickAccessFunction>) {
        // Only direct children that are HomePageButtonView are touched. A tag that is not a
        // QuickAccessFunction becomes null, matches nothing, and hides the badge. An empty list
        // hides every badge.
        container.children.forEach { view ->
            val function = view.tag as? QuickAccessFunction
            (view as? HomePageButtonView)?.run {
                if (selectedFunctions.isNotEmpty() && selectedFunctions.any { function == it }) {
                    setBadgeVisible(true)
                } else {
                    setBadgeVisible(false)
                }
            }
        }
    }
}
