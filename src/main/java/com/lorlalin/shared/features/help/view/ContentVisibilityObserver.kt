/*
 * Maps each help-screen state onto the visibility of the widgets HelpViewImpl exposes, and is
 * registered on that view's state broadcaster. The last state is kept so that an equal repeat
 * render touches nothing.
 */
package com.lorlalin.shared.features.help.view

import android.view.View
import com.lorlalin.shared.features.help.SupportRouterType
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.StateRenderer

internal class ContentVisibilityObserver(
    private val view: HelpViewImpl
) : StateRenderer<HelpView.StateModel> {

    private var lastRenderedState: HelpView.StateModel? = null

    override fun render(state: HelpView.StateModel) {
        val previous = lastRenderedState
        lastRenderedState = state

        // The first call always proceeds because previous is null, and a change in isLoading alone
        // also gets past this check.
        if (previous != null && state == previous) {
            return // no visual change → do nothing
        }

        val hide = state.hideAllUiElements
        val show = !hide

        val isDefaultRouter = state.supportRouterType == SupportRouterType.DefaultRouter
        val isCurbsideRouter = state.supportRouterType == SupportRouterType.CurbsideRouter

        // Example: DefaultRouter with hideAllUiElements false passes true here and for the scroll
        // and graphic views, false for tickets; hiding all passes false everywhere.
        view.rateAppView?.setVisibilityOr(View.GONE, isDefaultRouter && show)
        view.scrollView?.setVisibilityOr(View.GONE, isDefaultRouter && show)
        view.ticketsLayout?.setVisibilityOr(View.GONE, isCurbsideRouter && show)

        view.graphicView?.setVisibilityOr(View.GONE, (isDefaultRouter || isCurbsideRouter) && show)
    }
}
