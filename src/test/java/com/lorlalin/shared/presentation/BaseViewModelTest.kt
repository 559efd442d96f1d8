/*
 * Checks how BaseViewModel.applyResult sorts server errors. A 401 goes to oneShotEvents as
 * UnauthorizedEffect and leaves viewState empty. A 500 goes through the subclass's toEffect and
 * toViewState.
 */
package com.lorlalin.shared.presentation

import app.api2.Result2
import com.lorlalin.shared.domain.exception.ServerException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {

    /**
     * toViewState is never null and toEffect always gives "effect", so each assertion shows which
     * path a result took.
     */
    private class StateViewModel : BaseViewModel<Unit, String, String>() {
        override fun toViewState(result: Result2<*>) = result.toString()
        override fun toEffect(result: Result2<*>) = "effect"
        override fun handleEvent(event: Unit) {}
    }

    /**
     * Wraps a Retrofit HttpException with the given status and a "{}" body, as a ServerException.
     */
    private fun serverError(code: Int) =
        ServerException(HttpException(Response.error<Any>(code, "{}".toResponseBody())))

    @Test
    fun unauthorizedGoesToOneShotEventsOtherErrorsToTheViewState() {
        val viewModel = StateViewModel()
        viewModel.applyResult(Result2.Error(serverError(401)))
        assertEquals(BaseViewModel.ViewEffect.UnauthorizedEffect, viewModel.oneShotEvents.value)
        // Null here shows that the 401 did not reach toViewState.
        assertNull(viewModel.viewState.value)

        viewModel.applyResult(Result2.Error(serverError(500)))
        assertEquals("effect", viewModel.effects.value)
        assertNotNull(viewModel.viewState.value)
    }
}
