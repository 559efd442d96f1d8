/*
 * Builds HelpViewModel by hand, with the same use cases HelpComponent wires, against TestBackend's
 * server for a guest created there. Each test observes the view model's effects, sends a
 * ViewCreatedEvent carrying one order's help data and rating, and waits for effects to arrive. A
 * rating of 2 ends in a prepared ticket and a rating of 0 in a server error. Sending the same
 * creation event twice yields only one effect.
 */
package com.lorlalin.shared.features.help

import android.content.Context
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.device.DeviceInfoProvider
import com.lorlalin.campus.features.help.CampusGetTicketUseCaseImpl
import com.lorlalin.campus.features.help.data.CampusContactRepositoryImpl
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.help.HelpContract.HelpEffect
import com.lorlalin.shared.features.help.HelpContract.HelpEvent
import com.lorlalin.shared.features.help.usecase.SendRestaurantFeedbackUseCase
import com.lorlalin.shared.util.BarcodeRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import module.AppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ticket.PreparedTicket

/** Order help: the rating and feedback go to the server, then a support ticket is prepared. */
@RunWith(RobolectricTestRunner::class)
class HelpViewModelTest {
    /**
     * The same dispatcher is handed to both use cases and the brand storage built below.
     */
    private val io = Dispatchers.IO

    /** A guest created on the stand-in server. */
    private fun guest(context: Context, settings: AppSettings): UserDataSource.Impl {
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // Blocks until the guest exists, so the view models built from this source start with a
        // customer.
        runBlocking { users.createGuest() }
        return users
    }

    // As HelpComponent's createHelpViewModel builds it.
    private fun helpViewModel(context: Context, settings: AppSettings, users: UserDataSource.Impl) = HelpViewModel(
        CampusGetTicketUseCaseImpl(
            CampusContactRepositoryImpl(context, DeviceInfoProvider.Default(), users, settings,
                CurrentBrandStorage.FileCurrentBrandStorage(context, io)), io
        ),
        SendRestaurantFeedbackUseCase(users, io), AppModule().provideFeatureFlags(),
    )

    /**
     * Its fields become the ticket's parameters: "42", "Main Street" and "12:30" come back as the
     * first three parameter values.
     */
    private fun orderHelp(rating: Int) = HelpEvent.ViewCreatedEvent(HelpFlowData.ContactForOrderFlowData(
        "42", 101, "Main Street", "12:30", OrderType.TakeOutOrder, null, "Cold fries", rating, true,
    ))

    @Test
    fun feedbackIsSentThenTheTicketIsPreparedAndABadRatingIsRefused() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val settings = TestBackend.appSettings(context)
        val users = guest(context, settings)
        // Observes before sending the event, so an effect posted at once is not missed;
        // observeForever needs no lifecycle owner.
        fun effectsOf(viewModel: HelpViewModel, rating: Int): List<HelpEffect> {
            val effects = ArrayList<HelpEffect>()
            viewModel.effects.observeForever(Observer<HelpEffect?> { it?.let(effects::add) })
            viewModel.handleEvent(orderHelp(rating))
            // Returns on the first effect, so later ones may be absent from the list.
            TestBackend.waitUntil { effects.isNotEmpty() }
            return effects
        }

        // A fresh view model on the same guest; rating 2 must give exactly one effect, a ticket.
        val sent = effectsOf(helpViewModel(context, settings, users), 2)
        val ticket = ((sent.single() as HelpEffect.PreparedTicketInfoEffect).ticket as PreparedTicket.WithTicket).ticket
        assertEquals(listOf("42", "Main Street", "12:30"), ticket.parameters.take(3).map { it.value })

        // Rating 0 with the same order must give a single ShowServerErrorEffect instead of a
        // ticket.
        val refused = effectsOf(helpViewModel(context, settings, users), 0)
        assertTrue("$refused", refused.single() is HelpEffect.ShowServerErrorEffect)
    }

    /** The help screen's view made again (a rotation) sends ViewCreatedEvent again: the order's feedback is sent once. */
    @Test
    fun aRecreatedViewDoesNotSendTheOrderFeedbackAgain() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val settings = TestBackend.appSettings(context)
        val viewModel = helpViewModel(context, settings, guest(context, settings))
        val effects = ArrayList<HelpEffect>()
        viewModel.effects.observeForever(Observer<HelpEffect?> { it?.let(effects::add) })
        val created = orderHelp(2)
        viewModel.handleEvent(created)
        TestBackend.waitUntil { effects.isNotEmpty() }
        viewModel.handleEvent(created)
        // This wait is expected to run out after 30 steps; it only leaves time for a second effect
        // to appear, which single() then rules out.
        TestBackend.waitUntil(steps = 30) { effects.size > 1 }
        assertTrue("$effects", effects.single() is HelpEffect.PreparedTicketInfoEffect)
    }
}
