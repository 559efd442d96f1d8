/*
 * Shows a toolbar Model (title, optional navigation drawable, navigation button visibility) on one
 * of two toolbar widgets and turns clicks into ToolbarEvents. Each implementation exposes a
 * StateBroadcaster as its renderer. The renderers added to it remember the last value they saw and
 * touch the widget only on the first render or when that value changes. Listeners set in init send
 * NavigationClicked or MenuIconClicked through sendEvent. ToolbarSimpleImpl drives a
 * ToolbarSimple, while ToolbarViewImpl looks up a back arrow, a title and an icon inside a given
 * View.
 */
package com.lorlalin.shared.features.toolbar

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract

interface ToolbarView : ViewModelContract<ToolbarView.Model, ToolbarView.ToolbarEvent> {

    data class Model(
        val titleMsg: String,
        val customDrawable: Drawable? = null,
        val isNavigationButtonVisible: Boolean = true)

    // The receipts' name for Model
    companion object { fun ToolbarModel(title: String) = Model(title) }

    sealed class ToolbarEvent {
        object NavigationClicked : ToolbarEvent()
        object MenuIconClicked : ToolbarEvent()
    }


    class ToolbarSimpleImpl(
        private val toolbar: ToolbarSimple
    ) : BaseEventViewModel<Model, ToolbarEvent>(), ToolbarView {
        private val store = StateBroadcaster<Model>().apply {
            renderers += object : StateRenderer<Model> {
                // Null until the first render, so the first title is always applied, even an empty
                // one.
                var lastTitle: String? = null

                override fun render(state: Model) {
                    val title = state.titleMsg
                    val prevTitle = lastTitle
                    lastTitle = title
                    if (prevTitle == null || title != prevTitle) toolbar.setTitleText(title)
                }
            }
            renderers += object : StateRenderer<Model> {
                var lastModel: Model? = null

                override fun render(state: Model) {
                    val prevModel = lastModel
                    lastModel = state

                    // Compares whole Models, so a change to the title alone also re-applies icon
                    // visibility and the drawable.
                    if (prevModel == null || state != prevModel) {
                        val navIcon = toolbar.navigationIcon
                        val isNavigationButtonEnabled = state.isNavigationButtonVisible
                        // The false argument is Drawable.setVisible's restart flag, so an animated
                        // icon is not restarted.
                        navIcon?.setVisible(isNavigationButtonEnabled, false)

                        if (isNavigationButtonEnabled) {
                            // When the button is visible but no custom drawable is given, the icon
                            // already set is left in place.
                            state.customDrawable?.run {
                                toolbar.setCustomNavigationIconDrawable(this)
                            }
                        } else {
                            // Hiding the button also clears the custom icon, so showing it again
                            // only restores an icon if the new Model carries a drawable.
                            toolbar.setCustomNavigationIconDrawable(null)
                        }
                    }
                }
            }
        }
        override val renderer: StateRenderer<Model>
            get() = store

        init {
            toolbar.setNavigationOnClickListener {
                sendEvent(ToolbarEvent.NavigationClicked)
            }
            toolbar.setCustomMenuIconOnClickListener {
                sendEvent(ToolbarEvent.MenuIconClicked)
            }
        }
    }




    class ToolbarViewImpl(
        val view: View
    ) : BaseEventViewModel<Model, ToolbarEvent>(), ToolbarView {

        private val backBtn = view.findViewById<ImageView>(R.id.back_arrow)
        /**
         * The title view is looked up by the shared resource id title.
         */
        private val titleView = view.findViewById<TextView>(com.lorlalin.orderon.R.id.title)

        private val store = StateBroadcaster<Model>().apply {
            renderers += object : StateRenderer<Model> {
                var lastTitle: String? = null
                override fun render(state: Model) {
                        val prevTitle = lastTitle
                        val title = state.titleMsg
                        lastTitle = title
                        if (prevTitle == null || title != prevTitle) {
                            titleView.text = title
                        }
                }
            }
            renderers += object : StateRenderer<Model> {
                var lastDrawable: Drawable? = null
                override fun render(state: Model) {
                        val prevDrawable = lastDrawable
                        val drawable = state.customDrawable
                        lastDrawable = drawable
                        // A null drawable never changes the image but is still stored. For
                        // example, the sequence A, null, A calls setImageDrawable twice, because
                        // the null resets the comparison.
                        if ((prevDrawable == null || drawable != prevDrawable) && drawable != null) {
                            backBtn.setImageDrawable(drawable)
                        }
                }
            }
            renderers += object : StateRenderer<Model> {
                // Null before the first render, so the first state always sets the back arrow's
                // visibility.
                var lastNavigationVisible: Boolean? = null
                override fun render(state: Model) {
                        val navigationVisible = state.isNavigationButtonVisible
                        val prevVisible = lastNavigationVisible
                        lastNavigationVisible = navigationVisible
                        if (prevVisible == null || navigationVisible != prevVisible) {
                            backBtn.setVisibilityOr(View.GONE, navigationVisible)
                        }
                }
            }
        }
        override val renderer: StateRenderer<Model>
            get() = store

        init {
            backBtn.setOnClickListener {
                sendEvent(ToolbarEvent.NavigationClicked)
            }
            // The safe call means a layout without an icon view gets no menu click listener
            // instead of failing.
            view.findViewById<ImageView>(com.lorlalin.orderon.R.id.icon)?.setOnClickListener {
                sendEvent(ToolbarEvent.MenuIconClicked)
            }
        }
    }
}
