/*
 * Extension functions on SharedAppComponent that build the home screen's two view models and fill
 * the home fragment's fields. Each view model getter constructs a new view model, and each use
 * case inside it is newly constructed from the component's data sources, repositories, settings
 * and io(). The arguments are positional, so their order must match each view model's constructor.
 * The fragment injection copies five component members into the fragment and keeps nothing itself.
 */
package com.lorlalin.campus.features.landing.home

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCase
import com.lorlalin.shared.data.brands.RefreshSelectedBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOffersUseCase
import com.lorlalin.shared.domain.usecases.SubscribeAppStateUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.domain.usecases.access_code.GetObservableAccessCodesUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.domain.usecases.check_in.GetActiveCheckInOrderDataUseCase
import com.lorlalin.shared.domain.usecases.check_in.RemoveActiveCheckInOrderDataUseCase
import com.lorlalin.shared.domain.usecases.curbside.GetActiveCurbsideOrderDataUseCase
import com.lorlalin.shared.domain.usecases.curbside.RemoveActiveCurbsideOrderDataUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import com.lorlalin.shared.domain.usecases.notification.RegisterTokenUseCase
import com.lorlalin.shared.features.giftcard.usecase.CheckSendGiftCardProgramUseCase
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusViewModel
import com.lorlalin.shared.features.location.LocationDetailsUseCase
import com.lorlalin.shared.util.PermissionManager

// The home screen's members of the app component.

fun SharedAppComponent.getHomeViewModel() = HomeViewModel(
    GetObservableCustomerUseCase(userDataSource(), io()),
    RegisterTokenUseCase(userDataSource(), io()),
    GetObservableLoyaltyPointsUseCase(userDataSource(), basketRepository(), initialAppDataSource(), settings, io()),
    GetOffersUseCase(userDataSource(), initialAppDataSource(), settings, resources, io()),
    settings,
    SubscribeBasketUseCase(basketRepository(), io()),
    GetActiveCurbsideOrderDataUseCase(settings, io()),
    RemoveActiveCurbsideOrderDataUseCase(settings, io()),
    GetActiveCheckInOrderDataUseCase(settings, io()),
    RemoveActiveCheckInOrderDataUseCase(settings, io()),
    SubscribeInboxListUseCase(inboxRepository(), io()),
    ClearBasketUseCase(basketRepository(), io()),
    GetCurrentBasketUseCase(basketRepository(), io()),
    GetCustomerCardsUseCase(userDataSource(), settings, io()),
    SubscribeNotificationUseCase(notificationRepository(), io()),
    SubscribeAppStateUseCase(appStateDataSource(), io()),
    ObserveSelectedBrandUseCase(brandRepository(), io()),
    CheckSendGiftCardProgramUseCase(initialAppDataSource(), io()),
    resources
)

/**
 * Two separate GetCustomerCardsUseCase instances go in, in the seventh and tenth positions.
 * RefreshSelectedBrandUseCase receives io() twice. Moving any of these arguments would hand the
 * view model a different parameter without a compile error wherever the types match.
 */
fun SharedAppComponent.getHomeCampusViewModel() = HomeCampusViewModel(
    GetObservableCustomerUseCase(userDataSource(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    ObserveSelectedBrandUseCase(brandRepository(), io()),
    SelectBrandUseCase(brandRepository(), basketRepository(), io()),
    RefreshSelectedBrandUseCase(locationListener(), brandRepository(), io(), io()),
    locationDataSource(),
    GetCustomerCardsUseCase(userDataSource(), settings, io()),
    GetClientAppPaymentCardProgramsUseCase(initialAppDataSource(), io()),
    GetObservableAccessCodesUseCase(userDataSource(), io()),
    GetCustomerCardsUseCase(userDataSource(), settings, io()),
    LocationDetailsUseCase(restaurantRepository(), io()),
    settings
)

/**
 * Assigns the fragment's fields one by one; nothing here reads them, so their order does not
 * matter.
 */
fun SharedAppComponent.injectHomeFragment(customHomeFragment: CustomHomeFragment) {
    customHomeFragment.currentBrandStorage = currentBrandStorage()
    customHomeFragment.configHelpRouter = helpContactNavigator()
    // Unlike the other fields, this one gets a freshly constructed PermissionManager.Impl on each
    // injection instead of a component member.
    customHomeFragment.permissionManager = PermissionManager.Impl()
    // The component's utils object serves as the fragment's price formatter.
    customHomeFragment.priceFormatter = utils
    // The same settings property that both view model getters above pass in.
    customHomeFragment.appSettings = settings
}
