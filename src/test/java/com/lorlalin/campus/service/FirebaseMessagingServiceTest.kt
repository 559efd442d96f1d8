package com.lorlalin.campus.service

import android.app.Notification
import android.app.NotificationManager
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.refer.ReferFriendFragment
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.google.firebase.messaging.RemoteMessage
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.features.history.HistoryActivity
import com.lorlalin.shared.features.history.HistoryFlowData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.content.Intent
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.server.StubServer
import kotlin.concurrent.thread

/** Push notifications: the manifest's messaging service, as Firebase starts it and hands it messages and tokens. */
@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** The signed-in customer is stored beyond the test: the next test starts signed out. */
    @After
    fun signOut() {
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().clearCustomerData() }
    }

    private fun signUp(email: String) = runBlocking {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        TestBackend.signUp(users, email)
    }

    private fun service() = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()

    /** Firebase hands a message over off the main thread (the service waits there for the message's image); its notification. */
    private fun notify(data: Map<String, String>): Notification {
        val message = RemoteMessage.Builder("orderon@fcm.googleapis.com").setData(data).build()
        val service = service()
        val delivery = thread { service.onMessageReceived(message) }
        waitFor { delivery.takeUnless { it.isAlive } }
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        return shadowOf(manager).getNotification(997)
    }

    /** The notification tapped: its intent reaches the running MainActivity (singleTop). */
    private fun tap(notification: Notification, main: MainActivity) {
        val tapped = shadowOf(notification.contentIntent).savedIntent
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, main, "performNewIntent", ClassParameter.from(Intent::class.java, tapped))
    }

    @Test
    fun anOrderStatusMessageBecomesANotificationThatOpensTheOrderHistory() {
        signUp("pat.push@example.com")
        val main = TestBackend.launchMain()
        val notification = notify(mapOf("actionId" to "OrderStatusUpdate", "orderId" to "7", "status" to "Ready",
            "title" to "Order ready", "message" to "Pick it up at the counter"))
        assertEquals("Order ready", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Pick it up at the counter", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        tap(notification, main)
        val history = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(HistoryActivity::class.java.name, history.component?.className)
        assertTrue(history.getParcelableExtra<HistoryFlowData>("extra_flow_data") is HistoryFlowData)
    }

    /** Google Play services hands a message to the app as a broadcast; the manifest's receiver starts the service with it. */
    @Test
    fun aMessageBroadcastByGooglePlayServicesIsShown() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("from", "123").putExtra("title", "Order ready").putExtra("message", "Pick it up"))
        val started = waitFor { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedService }
        Robolectric.buildService(FirebaseMessagingService::class.java, started).create().startCommand(0, 1)
        val manager = app.getSystemService(NotificationManager::class.java)
        val shown = waitFor { shadowOf(manager).getNotification(997) }
        assertEquals("Order ready", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    /** A newer message replaces the shown notification: its tap opens the newer message's screen. */
    @Test
    fun aDeepLinkMessageOpensItsScreen() {
        val main = TestBackend.launchMain()
        notify(mapOf("actionId" to "OrderStatusUpdate", "orderId" to "7", "status" to "Ready", "title" to "Order ready", "message" to "Pick it up"))
        tap(notify(mapOf("actionId" to "Deeplink", "deeplink" to "https://example.org/?actionId=NavigateToReferFriend")), main)
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        waitFor { host.childFragmentManager.primaryNavigationFragment as? ReferFriendFragment }
    }

    @Test
    fun aNewTokenIsRegisteredForTheSignedInCustomer() {
        signUp("pat.token@example.com")
        service().onNewToken("device-token-1")
        val customer = StubServer.shared().customers.byEmail("pat.token@example.com")!!
        // The app keeps the token it registered, to remove it from the server when a new one comes.
        waitFor { TestBackend.appSettings().fcmToken.takeIf { it.token == "device-token-1" && it.isSentToServer } }
        assertEquals(setOf("device-token-1"), customer.devices)
        // A newer token replaces it: the old one is removed from the server.
        service().onNewToken("device-token-2")
        waitFor { customer.devices.takeIf { it == setOf("device-token-2") } }
    }
}
