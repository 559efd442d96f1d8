package com.lorlalin.shared.data.brands

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.OffersRemoteDataSource
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.PaymentCardProgramsCache
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandRepositoryTest {
    @Test
    fun aGuestSelectsABrandAndItIsStored() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, storage,
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        val brands = BrandRepository.Impl(users, BrandRemoteDataSource.Impl(api, Dispatchers.IO), appData, storage)
        users.createGuest()

        val selected = brands.selectBrand(2).last()

        // A guest's brand is kept on the device only: it becomes the stored current brand.
        assertEquals(2, (selected as Result2.Success).data?.id)
        assertEquals(2, storage.currentBrand()?.id)
    }
}
