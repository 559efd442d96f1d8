/*
 * Connects the home screen's views, the controller's event channel and its home, campus and main
 * stores for one lifecycle owner. View events and channel inputs go through mapper functions into
 * observers that hold the binder and controller, while store view state and effects go through
 * mappers back into views or into outputs. Invoking the lambda first clears earlier observers on
 * both stores and then registers everything again. One source often has several observers, each
 * given a different mapper, so a single event or state change is offered to each of them.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.mapper.*
import com.lorlalin.shared.features.landing.mapper.*
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView
import com.lorlalin.shared.features.landing.home.view.CurrentCampusView
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView
import com.lorlalin.shared.features.landing.home.view.GreetingsMessageView
import com.lorlalin.shared.features.landing.home.view.GuestView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView
import com.lorlalin.shared.features.landing.home.view.OrderNowView
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView
import com.lorlalin.shared.features.landing.view.NavigationDrawerView

/**
 * Holds the controller plus every view it wires; all observers are tied to lifecycleOwner, so they
 * stop receiving values once that owner is destroyed.
 */
class HomeBindingLambda(
    private val controller: CustomHomeControllerImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val navigationDrawerView: NavigationDrawerView,
    private val bottomToolbarView: OrderNowView,
    private val guestView: GuestView,
    private val quickAccessButtonsView: DynamicQuickAccessButtonsView,
    private val curbsideReminderView: SnackbarVisibilityView,
    private val checkInReminderView: CheckInReminderView,
    private val orderLockerStatusMessageView: OrderLockerStatusMessageView,
    private val currentCampusView: CurrentCampusView,
    private val greetingsMessageView: GreetingsMessageView
) : (Binder) -> Unit {
    override fun invoke(binder: Binder) {
        // Clearing both stores first means a repeat invoke with the same owner does not stack
        // duplicate store observers; observers on the views, the main store and the event channel
        // are not cleared here.
        controller.store.effects.removeObservers(lifecycleOwner)
        controller.store.viewState.removeObservers(lifecycleOwner)
        controller.campusStore.effects.removeObservers(lifecycleOwner)
        controller.campusStore.viewState.removeObservers(lifecycleOwner)

        // Inputs posted to the event channel are observed twice, here and again further down with
        // the campus input mapper, so each input is offered to both mappers.
        controller.eventChannel.observe(
            lifecycleOwner,
            HomeSettingsRouteObserver(
                controllerInputToStoreInput,
                binder,
                controller
            )
        )

        // The drawer gets three observers, so one drawer event runs through three mappers; this
        // first mapper is built from the fragment callback's app settings, and a null result from
        // it sends nothing.
        navigationDrawerView.observe(
            lifecycleOwner,
            MappedBindingObserver(
                navigationDrawerViewEventToOutput(controller.fragmentCallback.appSettings),
                binder,
                controller
            )
        )

        navigationDrawerView.observe(
            lifecycleOwner,
            HomeLandingRouteObserver(
                navigationDrawerViewEventToEvent,
                binder,
                controller
            )
        )

        navigationDrawerView.observe(
            lifecycleOwner,
            HomeSettingsRouteObserverTwo(
                navigationDrawerViewEventToHomeStoreEvent,
                binder,
                controller
            )
        )

        // The bottom toolbar's events are offered to two mappers, one general and one aimed at the
        // campus store.
        bottomToolbarView.observe(
            lifecycleOwner,
            HomeSettingsRouteObserverThree(
                bottomToolbarViewEventToEvent,
                binder,
                controller
            )
        )

        bottomToolbarView.observe(
            lifecycleOwner,
            HomeCampusRouteObserverTwo(
                bottomToolbarViewEventToHomeCampusStoreEvent,
                binder,
                controller
            )
        )

        // The main store's view state is mapped into the drawer's model, so the drawer reflects
        // main-store changes as well as sending events.
        controller.mainStore.viewState.observe(
            lifecycleOwner,
            NavigationDrawerObserver(
                mainStoreStateToModel,
                binder,
                navigationDrawerView
            )
        )

        guestView.observe(
            lifecycleOwner,
            HomeStateTransformObserver(
                guestViewEventToOutput,
                binder,
                controller
            )
        )

        quickAccessButtonsView.observe(
            lifecycleOwner,
            HomeCampusFlowObserver(
                dynamicQuickAccessButtonsViewEventToHomeCampusStoreEvent,
                binder,
                controller
            )
        )

        curbsideReminderView.observe(
            lifecycleOwner,
            HomeSettingsRouteObserverFour(
                curbsideReminderEventToEvent,
                binder,
                controller
            )
        )

        checkInReminderView.observe(
            lifecycleOwner,
            HomeSettingsRouteObserverFive(
                checkInReminderEventToEvent,
                binder,
                controller
            )
        )

        orderLockerStatusMessageView.observe(
            lifecycleOwner,
            ContentStateObserver(
                orderLockerStatusMessageEventToEvent,
                binder,
                controller
            )
        )

        // Home store view state fans out to the guest, greetings, toolbar, locker message,
        // curbside and check-in views, each through its own mapper.
        controller.store.viewState.observe(
            lifecycleOwner,
            HomeViewObserver(
                homeStateToGuestModel,
                binder,
                guestView
            )
        )

        // The campus state mapper needs the app settings and resources from the fragment callback
        // to build the quick buttons model.
        controller.campusStore.viewState.observe(
            lifecycleOwner,
            ViewStateObserver(
                homeCampusStateToDynamicQuickButtonsModel(
                    controller.fragmentCallback.appSettings,
                    controller.fragmentCallback.resources
                ),
                binder,
                quickAccessButtonsView
            )
        )

        // The quick-access view is driven by both stores: the campus state supplies its model, and
        // home state sets its selected functions through QuickAccessObserver.
        controller.store.viewState.observe(
            lifecycleOwner,
            QuickAccessObserver(quickAccessButtonsView)
        )

        controller.store.viewState.observe(
            lifecycleOwner,
            ListViewObserver(
                homeStateToGreetingsMessageModel,
                binder,
                greetingsMessageView
            )
        )

        controller.store.viewState.observe(
            lifecycleOwner,
            DialogObserver(
                homeStateToBottomToolbarModel,
                binder,
                bottomToolbarView
            )
        )

        controller.store.viewState.observe(
            lifecycleOwner,
            NavigationObserver(
                homeStateToOrderLockerStatusMessageView,
                binder,
                orderLockerStatusMessageView
            )
        )

        controller.store.viewState.observe(
            lifecycleOwner,
            GridViewObserver(
                homeStateToCurbsideReminderView,
                binder,
                curbsideReminderView
            )
        )

        controller.store.viewState.observe(
            lifecycleOwner,
            ButtonViewObserver(
                homeStateToCheckInReminderView,
                binder,
                checkInReminderView
            )
        )

        // This observer gets only the controller, with no mapper or binder.
        controller.campusStore.viewState.observe(
            lifecycleOwner,
            HomeCampusEventObserver(controller)
        )

        controller.campusStore.viewState.observe(
            lifecycleOwner,
            IconViewObserver(
                homeCampusStateToCurrentCampusView,
                binder,
                currentCampusView
            )
        )

        // Campus store effects are mapped and sent on with the binder and controller.
        controller.campusStore.effects.observe(
            lifecycleOwner,
            HomeControllerObserver(
                homeCampusEffectToOutput,
                binder,
                controller
            )
        )

        // Current campus view events are offered to two mappers, one aimed at the campus store and
        // one at home output.
        currentCampusView.observe(
            lifecycleOwner,
            CampusStateObserver(
                currentCampusViewEventToHomeCampusStoreEvent,
                binder,
                controller
            )
        )

        currentCampusView.observe(
            lifecycleOwner,
            HomeControllerRefreshObserver(
                currentCampusViewEventToHomeOutput,
                binder,
                controller
            )
        )

        controller.eventChannel.observe(
            lifecycleOwner,
            HomeCampusRouteObserver(
                homeInputToHomeCampusStoreInput,
                binder,
                controller
            )
        )

        // Home store effects get two observers: one maps them through the binder, the other gets
        // only the controller.
        controller.store.effects.observe(
            lifecycleOwner,
            HomeControllerClickObserver(
                homeEffectToOutput,
                binder,
                controller
            )
        )

        controller.store.effects.observe(
            lifecycleOwner,
            HomeDismissObserver(controller)
        )
    }
}
