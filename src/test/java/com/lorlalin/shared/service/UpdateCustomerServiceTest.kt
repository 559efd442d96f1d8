package com.lorlalin.shared.service

import android.content.Intent
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.features.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The customer refresh: the splash starts UpdateCustomerService, which reloads the stored customer from the server. */
@RunWith(RobolectricTestRunner::class)
class UpdateCustomerServiceTest {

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

    @Test
    fun theSplashStartsTheRefreshWhichStoresTheServersCustomer() {
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.refresh@example.com")
        }
        // The customer's name changes on the server (another device, the desk).
        StubServer.shared().customers.byEmail("pat.refresh@example.com")!!.profile.addProperty("First", "Patricia")

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val started = waitFor { shadowOf(splash).nextStartedService }
        assertEquals(UpdateCustomerService::class.java.name, started.component?.className)
        assertEquals("Pat", runBlocking { users.getCustomer() }.first)

        val service = Robolectric.buildService(UpdateCustomerService::class.java, started).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf.takeIf { it } }
        assertEquals("Patricia", runBlocking { users.getCustomer() }.first)
    }
}
