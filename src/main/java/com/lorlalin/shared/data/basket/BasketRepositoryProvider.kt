/*
 * Builds one of two repositories from six injected providers, chosen by switchId: 0 yields a
 * SharedBasketRepository, and any other value yields a RestaurantRepository.Impl. The same
 * provider slots are cast to different types in each branch, so the wiring must supply, for each
 * slot position, the type the chosen branch casts it to. Each call to get constructs a new
 * repository.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.restaurant.DeliveryTimeFinder
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceLocal
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import javax.inject.Provider
import app.basket.BasketStore

/**
 * Casts to generic types such as BasketStore<SharedSavedBasket> are only checked against the
 * erased raw type at runtime, which is why the warning is suppressed; a wrong type argument only
 * shows up later, where an element is used.
 */
@Suppress("UNCHECKED_CAST")
class BasketRepositoryProvider(
    val basketSourceProvider: Provider<*>,
    val cacheProvider: Provider<*>,
    val requestProvider: Provider<*>,
    val mapperProvider: Provider<*>,
    val remoteProvider: Provider<*>,
    val settingsProvider: Provider<*>,
    val switchId: Int,
) : Provider<Any> {

    override fun get(): Any {
        return when (switchId) {
            0 -> {
                // A provider holding the wrong raw type fails here with ClassCastException, before
                // any repository is built.
                val basketSource = basketSourceProvider.get() as BasketStore<SharedSavedBasket>
                val cache = cacheProvider.get() as BasketProvider<CustomerBasket<*>, SharedSavedBasket>
                val localDataSource = requestProvider.get() as BasketSource<CustomerBasket<*>>
                val mapper = mapperProvider.get() as BasketMapper
                val remoteDataSource = remoteProvider.get() as BasketDataSourceRemote
                val settings = settingsProvider.get() as AppSettings
                // Arguments follow slot position, not slot name: requestProvider feeds
                // tableOrderDataSource, cacheProvider feeds converter and mapperProvider feeds
                // orderRequestFactory.
                SharedBasketRepository(
                    persister = basketSource,
                    converter = cache,
                    tableOrderDataSource = localDataSource,
                    orderRequestFactory = mapper,
                    remote = remoteDataSource,
                    appSettings = settings,
                )
            }
            else -> {
                // In this branch basketSourceProvider supplies the local restaurant source and
                // cacheProvider the remote one.
                val localDataSource = basketSourceProvider.get() as RestaurantDataSourceLocal
                val remoteDataSource = cacheProvider.get() as RestaurantDataSourceRemote
                val locationCache = requestProvider.get() as LocationCache
                val deliveryTimeFinder = mapperProvider.get() as DeliveryTimeFinder
                val userDataSource = remoteProvider.get() as UserDataSource
                // settingsProvider is the only slot read as the same type, AppSettings, in both
                // branches.
                val settings = settingsProvider.get() as AppSettings

                RestaurantRepository.Impl(
                    localDataSource = localDataSource,
                    remoteDataSource = remoteDataSource,
                    locationCache = locationCache,
                    deliveryTimeFinder = deliveryTimeFinder,
                    userDataSource = userDataSource,
                    settings = settings,
                )
            }
        }
    }
}
