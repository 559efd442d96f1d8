package com.lorlalin.shared.features.order.list

import androidx.fragment.app.Fragment
import app.banners.AppBannerStore
import app.banners.BannerStore
import popularitem.PopularItemUiModelMapper
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.SingleEventLiveData

class MenuItemListController(
    fragment: MenuItemListFragment,
    store: MenuItemListViewModel,
    bannerStore: AppBannerStore,
    popularItemUiModelMapper: PopularItemUiModelMapper,
    flowListener: OrderListContract.FlowListener,
    numberFormatter: PriceFormatter
) : OrderListContract {

    /**
     * This is built while the controller is still being constructed, before the fields below are
     * assigned, so MenuItemListControllerInputHandler must not read them in its own constructor.
     */
    override val input: (OrderListContract.OrderListEvent) -> Unit = MenuItemListControllerInputHandler(this)

    val fragment: Fragment = fragment
    val store: OrderListContract2 = store
    val bannerStore: BannerStore = bannerStore
    val popularItemUiModelMapper: PopularItemUiModelMapper = popularItemUiModelMapper
    val flowListener: OrderListContract.FlowListener = flowListener
    val numberFormatter: PriceFormatter = numberFormatter
    val inputEvents: SingleEventLiveData<OrderListContract.OrderListEvent> =
        SingleEventLiveData()
}

// ControllerInitializer, the view binder and the input handler name the controller by its implementation name.
typealias MenuItemListControllerImpl = MenuItemListController
