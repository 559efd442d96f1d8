/*
 * Defines a toolbar in two variants that share one Model and one set of events. Each variant is a
 * BaseEventViewModel whose renderer is a StateBroadcaster holding StateRenderers. In the
 * single-menu variant, each renderer owns one model field and touches its view only when that
 * field differs from what it last applied. That variant also injects AppSettings in init, before
 * any click or render reads it. The multi-menu variant hands rendering and clicks to helper
 * classes wired to a MenuTabBarView.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ActionCallbacks
import app.dispatch.StateBroadcaster
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.util.visibilityOr
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract

interface ToolbarMenuListView : ViewModelContract<ToolbarMenuListView.Model, ToolbarMenuListView.ToolbarEvent> {

    /**
     * Each field is watched by a separate renderer in SingleMenuToolbar.
     */
    data class Model(
        val titleMsg: String,
        val subtitleMsg: String?,
        val hasAllergies: Boolean,
        val displayAllergies: Boolean,
        val isClickableTitle: Boolean
    )

    /**
     * Actions the toolbar emits through sendEvent; they are objects, so events carry no data.
     */
    sealed class ToolbarEvent {
        object BackClicked : ToolbarEvent()
        object TitleClicked : ToolbarEvent()
        object AllergyClicked : ToolbarEvent()
    }

    /**
     * All views are optional and looked up once, so a null view or a missing id turns the matching
     * updates into no-ops.
     */
    class SingleMenuToolbar(
        view: View?, private val eventSink3: ActionCallbacks
    ) : BaseEventViewModel<Model, ToolbarEvent>(0), ToolbarMenuListView {
        private val titleView: TextView? = view?.findViewById<TextView>(com.lorlalin.orderon.R.id.title)
        private val subtitleView: TextView? = view?.findViewById<TextView>(R.id.subtitle)
        private val allergenIcon: ImageView? = view?.findViewById<ImageView>(R.id.allergen)
        /**
         * Holds the title's four compound drawables (left, top, right, bottom), taken before init
         * may clear them, so they can be restored later.
         */
        private val titleDrawables = titleView?.compoundDrawables
        // The same title means back when back navigation is enabled, and the allergy action otherwise.
        private val titleClickListener = View.OnClickListener {
            sendEvent(if (appSettings.isBackNavigationEnabled()) ToolbarEvent.BackClicked else ToolbarEvent.AllergyClicked)
        }

        private val stateStore = StateBroadcaster<Model>().apply {
            listeners.add(object : StateRenderer<Model> {
                var previousTitle: String? = null

                override fun render(state: Model) {
                    // On the first render, or when the title changes, takeIf yields null and the
                    // run block writes the title; an equal title skips the write.
                    previousTitle?.takeIf { it == state.titleMsg } ?: run {
                        titleView?.text = state.titleMsg
                        previousTitle = state.titleMsg
                    }
                }
            })

            listeners.add(object : StateRenderer<Model> {
                var previousSubtitle: String? = null

                override fun render(state: Model) {
                    // A null subtitle leaves previousSubtitle null, so a null subtitle is written
                    // again on every render.
                    previousSubtitle?.takeIf { it == state.subtitleMsg } ?: run {
                        subtitleView?.text = state.subtitleMsg
                        // Passes GONE with whether the subtitle has non-blank text, so a null or
                        // blank subtitle gives false.
                        subtitleView?.visibilityOr(View.GONE, state.subtitleMsg.isNullOrBlank().not())
                        previousSubtitle = state.subtitleMsg
                    }
                }
            })

            listeners.add(object : StateRenderer<Model> {
                var previousClickable: Boolean? = null

                override fun render(state: Model) {
                    // Runs on the first render and whenever clickability flips.
                    previousClickable?.takeIf { it == state.isClickableTitle } ?: run {
                        val isClickable = state.isClickableTitle

                        // The drawable and click listener are set up in init, cleared here, and
                        // restored here when the title becomes clickable again.
                        if (!isClickable) {
                            titleView?.setCompoundDrawables(null, null, null, null)
                            titleView?.setOnClickListener(null)
                        } else {
                            if (appSettings.isTitleDrawableEnabled()) {
                                // Restores the drawables taken at construction, but only when the
                                // setting allows them.
                                titleDrawables?.let { titleView?.setCompoundDrawables(it[0], it[1], it[2], it[3]) }
                            }
                            titleView?.setOnClickListener(titleClickListener)
                        }

                        previousClickable = isClickable
                    }
                }
            })

            listeners.add(object : StateRenderer<Model> {
                var previousAllergies: Boolean? = null

                override fun render(state: Model) {
                    previousAllergies?.takeIf { it == state.hasAllergies } ?: run {
                        // open or dismiss runs only when hasAllergies changes, and always on the
                        // first render, together with the matching icon.
                        val iconRes = if (state.hasAllergies) {
                            eventSink3.open()
                            R.drawable.ic_allergens_active
                        } else {
                            eventSink3.dismiss()
                            R.drawable.ic_allergens
                        }

                        allergenIcon?.setImageResource(iconRes)
                        previousAllergies = state.hasAllergies
                    }
                }
            })

            listeners.add(object : StateRenderer<Model> {
                var previousDisplayAllergies: Boolean? = null

                override fun render(state: Model) {
                    previousDisplayAllergies?.takeIf { it == state.displayAllergies } ?: run {
                        // Visibility follows displayAllergies and is independent of the active or
                        // plain icon set above.
                        allergenIcon?.visibilityOr(View.GONE, state.displayAllergies)
                        previousDisplayAllergies = state.displayAllergies
                    }
                }
            })
        }

        /**
         * Filled by the inject call in init; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appSettings: AppSettings

        init {
            // Must precede the title setup below, which reads appSettings.
            SharedApplication.INSTANCE.appComponent.inject(this)

            // The back arrow and the title's clicks (the merged click listeners' kinds for this toolbar).
            view?.findViewById<View>(R.id.back_arrow)?.setOnClickListener {
                sendEvent(ToolbarEvent.BackClicked)
            }

            titleView?.run {
                if (appSettings.isTitleDrawableEnabled().not()) {
                    setCompoundDrawables(null, null, null, null)
                }
                setOnClickListener(titleClickListener)
            }

            // Clicks on the allergen icon go through AllergenClickListener, which sends
            // TitleClicked.
            allergenIcon?.setOnClickListener(
                AllergenClickListener(allergenIcon, this@SingleMenuToolbar)
            )
        }

        /**
         * Returns the broadcaster, whose listener list holds the five renderers above.
         */
        override val renderer: StateRenderer<Model>
            get() = stateStore
    }

    /**
     * Rendering goes to MultiMenuToolbarRenderer and ToolbarTitleObserver, and back, title and
     * allergy clicks go to action helpers registered on the tab bar.
     */
    class MultiMenuToolbar(
        view: View?, val eventSink2: ActionCallbacks
    ) : BaseEventViewModel<Model, ToolbarEvent>(0), ToolbarMenuListView {
        /**
         * Null when the view lacks menu_tab_bar or that view is not a MenuTabBarView, which makes
         * the init wiring a no-op.
         */
        val menuTabBar: MenuTabBarView? = view?.findViewById<View>(R.id.menu_tab_bar) as? MenuTabBarView
        private val stateStore = StateBroadcaster<Model>().apply {
            listeners.add(MultiMenuToolbarRenderer(this@MultiMenuToolbar))
            listeners.add(ToolbarTitleObserver(this@MultiMenuToolbar))
        }

        init {
            menuTabBar?.setBackNavigationClickListener(
                MultiMenuToolbarBackAction(this@MultiMenuToolbar)
            )

            menuTabBar?.setTitleClickListener(
                MultiMenuToolbarTitleAction(this@MultiMenuToolbar)
            )

            menuTabBar?.setAllergyIconClickListener(
                MultiMenuToolbarAllergyAction(this@MultiMenuToolbar)
            )
        }

        override val renderer: StateRenderer<Model>
            get() = stateStore
    }
}
