/*
 * Home-screen controller that holds the home, campus and main stores plus the host's Dependencies.
 * The observer classes in this package reach through it to dispatch store events and send outputs.
 * Screen events arrive through input, which is a HomeInputLambda built around this controller.
 * Construction at once asks the home store for loyalty and gift card data. onViewCreated later
 * wires the given views to the stores through a HomeBindingLambda and a fresh DefaultBinder.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import com.lorlalin.shared.util.SingleEventLiveData
import androidx.lifecycle.LifecycleOwner
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView
import com.lorlalin.shared.features.landing.home.view.CurrentCampusView
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView
import com.lorlalin.shared.features.landing.home.view.GreetingsMessageView
import com.lorlalin.shared.features.landing.home.view.GuestView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView
import com.lorlalin.shared.features.landing.home.view.OrderNowView
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView
import com.lorlalin.shared.features.landing.view.NavigationDrawerView

class CustomHomeControllerImpl(
    val store: HomeViewModel,
    val campusStore: HomeCampusContract,
    val mainStore: MainViewModel,
    val fragmentCallback: HomeController.Dependencies
) : HomeController {
    val eventChannel = SingleEventLiveData<HomeController.Input>()
    /**
     * Set before the init block runs, because Kotlin runs property initialisers and init blocks in
     * declaration order.
     */
    override val input: (HomeController.Input) -> Unit = HomeInputLambda(this)

    /**
     * Binds the home views to the stores and the fragment's output for the view's lifetime.
     */
    fun onViewCreated(
        owner: LifecycleOwner,
        navigationDrawerView: NavigationDrawerView,
        orderNowView: OrderNowView,
        guestView: GuestView,
        quickAccessButtonsView: DynamicQuickAccessButtonsView,
        checkInReminderView: CheckInReminderView,
        curbsideReminderView: SnackbarVisibilityView,
        orderLockerStatusMessageView: OrderLockerStatusMessageView,
        campusView: CurrentCampusView,
        loadingView: GreetingsMessageView
    ) {
        // curbsideReminderView is passed ahead of checkInReminderView, the reverse of this
        // method's parameter order. When editing either, keep these arguments matched to
        // HomeBindingLambda's constructor.
        HomeBindingLambda(
            this, owner, navigationDrawerView, orderNowView, guestView, quickAccessButtonsView, curbsideReminderView,
            checkInReminderView, orderLockerStatusMessageView, campusView, loadingView
        ).invoke(DefaultBinder())
    }

    init {
        store.handleEvent(HomeContract.Event.GetLoyaltyEvent(CardType.LOYALTY_AND_GIFT))
    }
}
