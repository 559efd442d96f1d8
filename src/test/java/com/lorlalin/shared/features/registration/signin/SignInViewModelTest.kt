package com.lorlalin.shared.features.registration.signin

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.orders.OrderEvent
import app.orders.OrderEventSender
import app.validation.PasswordValidatorImpl
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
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

/** Sign-in through the app's own data source against the stand-in server (the screen waits for the Base screens). */
@RunWith(RobolectricTestRunner::class)
class SignInViewModelTest {
    @Test
    fun wrongPasswordGivesTheServersMessage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // The session the splash makes before anyone signs in.
        runBlocking { users.createGuest() }
        val tracker = object : OrderEventSender {
            override fun sendAll(vararg events: OrderEvent) {}
        }
        val viewModel = SignInViewModel(SignInUseCase(users, settings, Dispatchers.IO), settings, tracker, PasswordValidatorImpl(settings))

        viewModel.handleEvent(SignInEvent.UserSignInEvent("nobody@example.com", "wrong-password"))

        var effect: SignInEffect? = null
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            effect = viewModel.effects.value
            if (effect != null) break
            Thread.sleep(20)
        }
        assertEquals(SignInEffect.ErrorEffect("Wrong e-mail or password"), effect)
    }
}
