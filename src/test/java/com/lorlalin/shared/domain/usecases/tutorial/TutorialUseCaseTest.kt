/*
 * Stores a boolean tutorial flag through SetTutorialStateUseCase and reads it back through
 * GetBooleanTutorialUseCase. Both use cases share one TutorialRepository built by the app's
 * factory. A key that was never set answers with the defaultValue given in its request.
 */
package com.lorlalin.shared.domain.usecases.tutorial

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TutorialUseCaseTest {
    // Built the way the app's factory builds it
    private val repo = TutorialUseCaseFactory { ApplicationProvider.getApplicationContext<Context>() }
        .get() as TutorialRepository

    @Test
    fun savedFlagIsReadBackAndUnsetFlagGivesDefault() = runBlocking {
        // Unconfined runs each use case's work in the caller's coroutine.
        val set = SetTutorialStateUseCase(repo, Dispatchers.Unconfined)
        val get = GetBooleanTutorialUseCase(repo, Dispatchers.Unconfined)

        set(SetTutorialStateUseCase.SetTutorialStateRequest(TutorialEntry.BooleanEntry("menu_hint", true)))

        // last takes the final value the flow emits, skipping any Loading that comes before it.
        val saved = get(GetBooleanTutorialUseCase.GetBooleanTutorialRequest("menu_hint")).last()
        assertEquals(true, ((saved as Result2.Success).data).entry.value)
        // "other" was never saved, so the answer true can only come from defaultValue.
        val unset = get(GetBooleanTutorialUseCase.GetBooleanTutorialRequest("other", defaultValue = true)).last()
        assertEquals(true, ((unset as Result2.Success).data).entry.value)
    }
}
