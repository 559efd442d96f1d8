/*
 * Takes the shared AppStateDataSource.Impl from its factory's instance holder and sends it a
 * process ON_STOP event. Only then does it subscribe through SubscribeAppStateUseCase, so the
 * first value must be the BACKGROUND state kept from that earlier event.
 */
package com.lorlalin.shared.domain.usecases

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.api2.Result2
import app.types2.UnitSingleton
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import com.lorlalin.shared.data.dataSource.app.AppStateDataSourceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscribeAppStateUseCaseTest {
    @Test
    fun processGoingToBackgroundIsPublished() = runBlocking {
        val source = AppStateDataSourceFactory.InstanceHolder.INSTANCE.get() as AppStateDataSource.Impl
        // Dispatchers.Unconfined runs the use case's work in the caller's coroutine.
        val useCase = SubscribeAppStateUseCase(source, Dispatchers.Unconfined)

        source.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP)

        assertEquals(Result2.Success(AppStateDataSource.AppState.BACKGROUND), useCase(UnitSingleton).first())
    }
}
