package com.lorlalin.shared.features.landing.home.view

sealed class QuickAccessButtonsView {
    /**
     * Eight fixed singletons. Adding one breaks every exhaustive `when` over this class until it
     * handles the new case.
     */
    object Action1 : QuickAccessButtonsView()
    object Action2 : QuickAccessButtonsView()
    object Action3 : QuickAccessButtonsView()
    object Action4 : QuickAccessButtonsView()
    object Action5 : QuickAccessButtonsView()
    object Action6 : QuickAccessButtonsView()
    object Action7 : QuickAccessButtonsView()
    object Action8 : QuickAccessButtonsView()
}
