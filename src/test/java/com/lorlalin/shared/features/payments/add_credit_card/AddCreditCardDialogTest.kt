package com.lorlalin.shared.features.payments.add_credit_card

import actions.Action
import android.content.Context
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.di.SharedAppComponent
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.navigation.Router
import com.lorlalin.shared.navigation.RouterProvider
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a credit card: the form's card is saved for the customer on the stand-in server and reported to the opener. */
@RunWith(RobolectricTestRunner::class)
class AddCreditCardDialogTest {

    class Host : Fragment(), RouterProvider {
        val actions = mutableListOf<Action>()
        override val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Router::class.java)) { _, m, args ->
            if (m.name == "handleAction") actions.add(args[0] as Action) else null
        } as Router
    }

    @Test
    fun aValidCardIsSavedAndReported() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(TestBackend.restaurantApi(settings, context)),
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        runBlocking {
            TestBackend.signUp(users, "pat.newcard@example.com")
        }
        // The component's members the dialog reaches; interfaces it only holds (location, offers) are inert.
        val component = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharedAppComponent::class.java)) { _, m, _ ->
            when (m.name) {
                "getSettings" -> settings
                "userDataSource" -> users
                "io" -> Dispatchers.IO
                "locationListener" -> LocationDataSource2.LocationListener(context)
                else -> m.returnType.takeIf { it.isInterface }?.let { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(it)) { _, _, _ -> null } }
            }
        } as SharedAppComponent
        SharedApplication(context, component)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        }.setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val dialog = AddCreditCardDialog()
        dialog.show(host.childFragmentManager, "fragment_add_credit_card")
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        fun type(id: Int, text: String) = view.findViewById<EditText>(id).setText(text)
        type(R.id.cardholder_name_edit, "Pat Doe")
        type(R.id.card_number_edit, "4111111111111111")
        type(R.id.expire_date_edit, "12/39")
        type(R.id.cvv_edit, "123")
        type(R.id.postal_code_edit, "01101")
        // The app's click guard ignores taps in a screen's first 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.findViewById<android.view.View>(R.id.btn_add_card).performClick()
        TestBackend.waitUntil(200) { host.actions.isNotEmpty() }

        assertEquals(listOf<Action>(AddCreditCardAction.CreditCardAdded("1111")), host.actions)
        val saved = runBlocking { users.getPaymentMethods(false, null) }.filter { it.isCredit }
        assertEquals(listOf("1111"), saved.map { it.cardNumber?.takeLast(4) })
    }
}
