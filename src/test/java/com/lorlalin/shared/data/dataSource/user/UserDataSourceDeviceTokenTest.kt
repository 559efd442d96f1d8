/*
 * Wires a UserDataSource.Impl over the TestBackend API and settings, creates a guest, and
 * registers one push token for that guest twice. The first call, not forced, ends in Success(true)
 * and sets fcmToken.isSentToServer in the settings object that the source shares. The second call
 * is forced, and its whole flow must be that single Success(true).
 */
package com.lorlalin.shared.data.dataSource.user

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDataSourceDeviceTokenTest {
    @Test
    fun aGuestRegistersItsPushTokenOnceAndARepeatIsSkipped() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val guest = users.createGuest()

        // toList collects the whole flow, and last drops any values emitted before the final one.
        val registered = users.registerDeviceToken("token-1", guest.id, false).toList().last()

        assertEquals(Result2.Success(true), registered)
        // The flag is read from the same settings instance the data source was given, so the
        // repeated call below sees it.
        assertTrue(settings.fcmToken.isSentToServer)
        // The same token for the same customer is not sent again when forced: the stored flag answers.
        assertEquals(listOf(Result2.Success(true)), users.registerDeviceToken("token-1", guest.id, true).toList())
    }
}
