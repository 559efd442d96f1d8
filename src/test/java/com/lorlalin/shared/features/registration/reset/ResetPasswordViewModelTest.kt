package com.lorlalin.shared.features.registration.reset

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.validation.PasswordValidatorImpl
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedUseCase
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reset request of the e-mail page, through the app's own data source against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordViewModelTest {
    @Test
    fun unknownEmailShowsTheServersMessage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // A guest customer is made first, so the data source has a customer before any request is
        // sent.
        runBlocking { users.createGuest() }
        val io = Dispatchers.IO
        val viewModel = ResetPasswordViewModel(
            ResetPasswordUseCase(users, io), CheckCodeUseCase(users, io), ChangePasswordUnauthorizedUseCase(users, io),
            settings, PasswordValidatorImpl(settings)
        )

        // The init event is sent before the page's Next event, in the order the screen sends them.
        viewModel.handleEvent(ResetPasswordEvent.OnInitEvent())
        viewModel.handleEvent(
            ResetPasswordEvent.GotoNextPageEvent(
                ResetPasswordNavigationPage.EMAIL, ResetPasswordViewState.ResetPasswordEmailViewState("nobody@example.com")
            )
        )

        // Waits until any effect is set. The next line then checks it is the error, with the
        // server's exact text.
        TestBackend.waitUntil { viewModel.effects.value != null }
        assertEquals(ResetPasswordEffect.ErrorEffect("No customer has this e-mail"), viewModel.effects.value)
    }
}
