/*
 * Builds a UserDataSource.Impl over the TestBackend API, creates a guest, and sends an unknown
 * access code through AddAccessCodeViewModel's event handler. The use case runs on Dispatchers.IO,
 * so the result arrives later. The test therefore polls the view model's effects until one
 * appears, then expects an ErrorEffect whose message resolves to the server's text.
 */
package com.lorlalin.shared.features.access_codes

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeContract
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeViewModel
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Private-campus access codes: the add view model's error path (the screen's add, list and remove are in ProfileScreensTest). */
@RunWith(RobolectricTestRunner::class)
class AccessCodesViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Realm.init runs as a side step of creating settings, and properties initialise in
     * declaration order, so it happens before the data source below is built.
     */
    private val settings = TestBackend.appSettings(context).also { Realm.init(context) }
    private val api = TestBackend.restaurantApi(settings, context)
    /**
     * JUnit makes a new test instance for each test, so every test gets its own data source and
     * settings.
     */
    private val users = UserDataSource.Impl(
        UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
        BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
    )

    @Test
    fun anUnknownCodeShowsTheServersMessage() {
        // The guest is created and awaited before the view model sends anything.
        runBlocking { users.createGuest() }
        val add = AddAccessCodeViewModel(AddAccessCodeUseCase(users, Dispatchers.IO), settings)

        add.handleEvent(AddAccessCodeContract.Event.AddAccessCodeEvent("NOPE"))

        // The add finishes on the IO dispatcher after handleEvent returns, so the effects value is
        // polled instead of read at once.
        TestBackend.waitUntil { add.effects.value != null }
        // The cast fails the test if an effect other than ErrorEffect arrived.
        val effect = add.effects.value as AddAccessCodeContract.Effect.ErrorEffect
        // resolveString turns the message into text with the context, and that text is the
        // server's answer for the unknown code.
        assertEquals("The access code is not valid", effect.message.resolveString(context))
    }
}
