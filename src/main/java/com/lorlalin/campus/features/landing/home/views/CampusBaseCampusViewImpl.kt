/*
 * Renders the home screen's current-campus area from a CurrentCampusView.Model and sends
 * ChangeLocationClick when the campus button is tapped. The renderer is a composite list that
 * passes each state to its listeners. Its one listener skips a state equal to the previous one.
 * Otherwise it toggles loading, the greeting logo's visibility and scale, the greeting text, the
 * campus label and the campus button. Views and resource flags are read from the view holder once,
 * in property initializers declared below the renderer, so render only works once construction has
 * finished.
 */
package com.lorlalin.campus.features.landing.home.views

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.home.view.CurrentCampusView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.ListenerHolder
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

class CampusBaseCampusViewImpl(viewHolder: CustomHomeFragment.ViewHolder)
    : BaseEventViewModel<CurrentCampusView.Model, CurrentCampusView.HomeInput>(),
        CurrentCampusView {

    override val renderer: StateRenderer<CurrentCampusView.Model> = HomeRendererList().apply {
        listeners.add(object : StateRenderer<CurrentCampusView.Model> {
            private var lastState: CurrentCampusView.Model? = null
            override fun render(state: CurrentCampusView.Model) {
                val oldState = lastState
                lastState = state
                // The first call always renders because lastState starts null; after that, a state
                // equal to the previous one changes nothing.
                if (oldState != null && state == oldState) {
                    return // Have already rendered this
                }
                if (state.isLoading) baseContract.value?.showLoading()
                else baseContract.value?.hideLoading()
                // Example: with no selected brand and a brand available, isShowCampusLabel is true
                // and the logo keeps scale 1f. With a brand selected, it takes the scaled resource
                // value.
                val showSelectCampus = state.selectedBrand == null
                val isShowCampusLabel = state.isBrandAvailable && showSelectCampus
                val scaleLogo = if (isShowCampusLabel) defaultLogoScale else scaleGreetingsLogoScaled.value
                greetingLogo?.apply {
                    // The logo shows in three cases: in guest-mode-visible builds once a brand is
                    // selected, while the campus label shows, or when the default brand is
                    // available.
                    setVisibilityOr(
                        View.GONE,
                        (isGreetingLogoVisibleInGuestMode && state.isBrandAvailable && !showSelectCampus)
                            || isShowCampusLabel
                            || (state.isBrandAvailable && state.isDefaultBrand)
                    )
                    scaleX = scaleLogo
                    scaleY = scaleLogo
                }
                // The rule depends on the boolean resource. Without guest-mode logo visibility,
                // the text shows when a brand is selected, when no brand is available, or when
                // there is no logo view and the brand isn't the default.
                greetingText.setVisibilityOr(
                    View.GONE,
                    if (!isGreetingLogoVisibleInGuestMode) {
                        !showSelectCampus || !state.isBrandAvailable || (greetingLogo == null && !state.isDefaultBrand)
                    } else {
                        !state.isBrandAvailable
                    }
                )
                // The label shows only when a brand is available and none is selected.
                viewHolder.currentCampusLabel.value.setVisibilityOr(
                    View.GONE,
                    !state.isBrandAvailable || !showSelectCampus
                )
                viewHolder.currentCampusButton.value.setVisibilityOr(View.GONE, !isShowCampusLabel)
                // Without a selected brand, the button falls back to the select-location string.
                viewHolder.currentCampusButton.value.text = state.selectedBrand?.name
                    ?: this@CampusBaseCampusViewImpl.context.getString(R.string.mgn_home_label_select_location_button)
            }
        })
    }
    private val context = viewHolder.root.context
    private val resources = context.resources
    private val greetingText = viewHolder.root.findViewById<TextView>(R.id.greetings)
    private val greetingLogo = viewHolder.root.findViewById<ImageView?>(R.id.greetings_logo)
    private val isGreetingLogoVisibleInGuestMode =
            resources.getBoolean(R.bool.is_greeting_logo_at_guest_mode_visibility_visible)
    /**
     * The resource is read only when a scaled logo is first needed, and then cached.
     */
    private val scaleGreetingsLogoScaled = lazy {
        // Reads the scale factor resource as a TypedValue
        TypedValue().apply {
            resources.getValue(R.integer.scale_greeting_logo_scaled, this, true)
        }.float
    }
    private val defaultLogoScale = 1f
    /**
     * This is null when the context is not a BaseView, and the loading calls are then skipped.
     */
    private val baseContract : Lazy<BaseView?> = lazy {context as? BaseView}


    init {
        viewHolder.currentCampusButton.value.onClick {
            sendEvent(CurrentCampusView.HomeInput.ChangeLocationClick)
        }
    }

    /**
     * Fans one state out to every registered listener in list order.
     */
    private class HomeRendererList :
            ListenerHolder<CurrentCampusView.Model>(), StateRenderer<CurrentCampusView.Model> {

        override fun render(state: CurrentCampusView.Model) {
            listeners.forEach {
                it.render(state)
            }
        }
    }
}
