package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.domain.exception.ServerException
import errors.mapException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account calls through the app's own Retrofit chain to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class UserDataSourceRemoteTest {
    @Test
    fun guestThenSignInWithWrongPasswordIsRefused() = runBlocking {
        val settings = TestBackend.appSettings()
        val remote = UserDataSourceRemoteFactory { TestBackend.restaurantApi(settings) }.get() as UserDataSourceRemote
        val guest = remote.getCurrentCustomer()
        assertTrue(guest.isGuest == true && !guest.token.isNullOrEmpty())
        settings.customerSettings.authToken = guest.token
        val error = runCatching { remote.login("nobody@example.com", "wrong") }.exceptionOrNull() as Exception
        val mapped = mapException(error) as ServerException
        assertEquals(400, mapped.statusCode)
        assertEquals("ERR102", mapped.errorCode)
    }
}
