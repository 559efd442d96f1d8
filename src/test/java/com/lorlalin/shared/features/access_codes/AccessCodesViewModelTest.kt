package com.lorlalin.shared.features.access_codes

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.brands.BrandRemoteDataSource
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCase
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
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.access_code.DeleteAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.access_code.GetAccessCodesUseCase
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeContract
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeViewModel
import com.lorlalin.shared.features.access_codes.list.AccessCodeListContract
import com.lorlalin.shared.features.access_codes.list.AccessCodeListViewModel
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Private-campus access codes through the app's view models and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccessCodesViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = TestBackend.appSettings(context).also { Realm.init(context) }
    private val api = TestBackend.restaurantApi(settings, context)
    private val users = UserDataSource.Impl(
        UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
        BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
    )

    private fun listViewModel(): AccessCodeListViewModel {
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, storage,
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        val brands = BrandRepository.Impl(users, BrandRemoteDataSource.Impl(api, Dispatchers.IO), appData, storage)
        return AccessCodeListViewModel(
            GetAccessCodesUseCase(users, Dispatchers.IO), DeleteAccessCodeUseCase(users, Dispatchers.IO),
            LoadCurrentBrandUseCase(brands, Dispatchers.IO), settings,
        )
    }

    private fun <T> await(data: LiveData<T>, done: (T?) -> Boolean): T? {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done(data.value)) break
            Thread.sleep(20)
        }
        return data.value
    }

    @Test
    fun anAddedCodeIsListedAndCanBeRemoved() {
        runBlocking { users.createGuest() }
        val add = AddAccessCodeViewModel(AddAccessCodeUseCase(users, Dispatchers.IO), settings)

        add.handleEvent(AddAccessCodeContract.Event.AddAccessCodeEvent("CAMPUS2024"))
        val added = await(add.effects) { it != null } as AddAccessCodeContract.Effect.AccessCodesAddedEffect
        assertEquals(listOf("CAMPUS2024"), added.accessCodes.map { it.code })

        // A list opened afterwards loads the customer's codes, and removing one deletes it there.
        val list = listViewModel()
        val code = await(list.viewState) { it?.accessCodes?.isNotEmpty() == true }!!.accessCodes.single()
        list.handleEvent(AccessCodeListContract.Event.AccessCodeRemoved(code))
        await(list.viewState) { it?.isLoading == false && it.accessCodes.isEmpty() }
        assertEquals(emptyList<Any>(), runBlocking { users.getCustomerAccessCodes() })
    }

    @Test
    fun anUnknownCodeShowsTheServersMessage() {
        runBlocking { users.createGuest() }
        val add = AddAccessCodeViewModel(AddAccessCodeUseCase(users, Dispatchers.IO), settings)

        add.handleEvent(AddAccessCodeContract.Event.AddAccessCodeEvent("NOPE"))

        val effect = await(add.effects) { it != null } as AddAccessCodeContract.Effect.ErrorEffect
        assertEquals("The access code is not valid", effect.message.resolveString(context))
    }
}
