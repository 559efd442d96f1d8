package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import com.lorlalin.shared.util.SingleEventLiveData

class CustomHomeControllerImpl(
    val store: HomeViewModel,
    val campusStore: HomeCampusContract,
    val mainStore: MainViewModel,
    val fragmentCallback: HomeController.Dependencies
) : HomeController {
    val eventChannel = SingleEventLiveData<HomeController.Input>()
    /**
     * Input goes to a handler that receives this controller, so it can reach every store exposed
     * here.
     */
    override val input: (HomeController.Input) -> Unit = HomeInputLambda(this)

    init {
        // Loyalty loading starts as soon as the controller is built, before any input arrives.
        // Each new controller sends this request again.
        store.handleEvent(HomeContract.Event.GetLoyaltyEvent(CardType.LOYALTY_AND_GIFT))
    }
}
