package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.features.landing.MainViewModel
import com.lorlalin.shared.features.landing.home.CustomHomeController
import com.lorlalin.shared.features.landing.home.CustomHomeController.HomeDependencies
import com.lorlalin.shared.features.landing.home.CustomHomeController.HomeInput
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import com.lorlalin.shared.util.SingleEventLiveData

internal class HomeController(
    val store: HomeViewModel,
    val campusStore: HomeCampusContract,
    val mainStore: MainViewModel,
    val fragmentCallback: HomeDependencies
) : CustomHomeController {
    private val eventChannel = SingleEventLiveData<HomeInput>()
    /**
     * Input goes to a handler that receives this controller, so it can reach every store exposed
     * here.
     */
    override val input: (HomeInput) -> Unit = HomeInputHandler(this)

    init {
        // Loyalty loading starts as soon as the controller is built, before any input arrives.
        // Each new controller sends this request again.
        store.handleEvent(HomeContract.Event.GetLoyaltyEvent(CardType.LOYALTY_AND_GIFT))
    }
}
