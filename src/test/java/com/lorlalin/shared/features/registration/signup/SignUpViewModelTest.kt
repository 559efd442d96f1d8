package com.lorlalin.shared.features.registration.signup

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.orders.OrderEvent
import app.orders.OrderEventSender
import app.validation.PasswordValidatorImpl
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.domain.usecases.CheckEmailUseCase
import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.LogOutUseCase
import com.lorlalin.shared.domain.usecases.SendTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.UpdateCustomerUseCase
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.features.registration.signup.SignUpViewState.BirthDateViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.EmailAndPhoneViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.FirstAndLastNameViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.PasswordViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.PostalCodeViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.TermsAndConditionsViewState
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Sign-up in steps, as the sign-up pages send them to the screen's view model (built as
 * SignUpComponent builds it), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpViewModelTest {
    /** Collaborators that sign-up never reaches (the location lookup, log-out's stores). */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not used by sign-up") } as T

    @Test
    fun aNewCustomerSignsUpThroughThePages() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // The guest session the splash makes before the sign-up screen opens.
        runBlocking { users.createGuest() }
        val io = Dispatchers.IO
        val viewModel = SignUpViewModel(
            SignUpUseCase(users, io), UpdateCustomerUseCase(users, io), CreateGuestUseCase(users, io), GetCachedCustomerUseCase(users, io),
            GetPostalCodeByUserLocationUseCase(unused(), LocationDataSource2.Impl(context), io), CheckEmailUseCase(users, io),
            AddAccessCodeUseCase(users, io), SendTwoFactorAuthUseCase(users, io), CheckTwoFactorAuthUseCase(users, io),
            LogOutUseCase(users, unused(), unused(), unused(), settings, unused(), io),
            PasswordValidatorImpl(settings), settings,
            object : OrderEventSender { override fun sendAll(vararg events: OrderEvent) {} },
            context.resources,
        )
        fun idle() {
            for (i in 0 until 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
        // Each page reports itself when shown and sends its form on Next.
        fun page(page: NavigationPage, form: SignUpViewState) {
            viewModel.handleEvent(SignUpEvent.SetVisibleChildEvent(page, form))
            viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(page, form))
            idle()
        }
        viewModel.handleEvent(SignUpEvent.SkipEvent)
        idle()
        page(NavigationPage.FirstAndLastName, FirstAndLastNameViewState("Robin", "Park"))
        page(NavigationPage.EmailAndPhone, EmailAndPhoneViewState("robin.park@example.com", ""))
        page(NavigationPage.PostalCode, PostalCodeViewState("02139"))
        page(NavigationPage.BirthDate, BirthDateViewState(isSkipped = true))
        page(NavigationPage.Password, PasswordViewState("Secret#123", "Secret#123"))
        viewModel.handleEvent(SignUpEvent.SetVisibleChildEvent(NavigationPage.TermsAndConditions, TermsAndConditionsViewState()))
        viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(NavigationPage.TermsAndConditions, TermsAndConditionsViewState()))

        var effect: SignUpEffect? = null
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            effect = viewModel.effects.value
            if (effect is SignUpEffect.UserSignedUpEffect) break
            Thread.sleep(20)
        }
        val customer = (effect as SignUpEffect.UserSignedUpEffect).customer
        assertEquals(listOf("Robin", "Park", "robin.park@example.com", false), listOf(customer.first, customer.last, customer.email, customer.isGuest))
    }
}
