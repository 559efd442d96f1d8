/*
 * Turns a confirm-delete intent into a run of the delete-profile use case and maps what it emits
 * back into screen state and one-off effects. Each Result the use case emits goes through a
 * ResultCollector into this view model's applyResult. toViewState and toEffect then read the same
 * Result twice: once for the loading flag and once for an optional effect. Result here must have
 * exactly three cases, Success, Error and Loading, because the when in toViewState has no else
 * branch.
 */
package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.features.profile.delete.DeleteProfileContract.Effect
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract.Intent
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract.ViewState
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2 as Result

class DeleteProfileViewModel(
        private val useCase: DeleteProfileUseCase
) : BaseViewModel<DeleteProfileContract.Intent, DeleteProfileContract.ViewState, DeleteProfileContract.Effect>(),
        DeleteProfileContract {

    /**
     * ConfirmDelete is the only intent. It starts the use case with the fixed Params object, and
     * every emitted Result is routed back to this instance.
     */
    override fun handleEvent(event: Intent) {
        when (event) {
            Intent.ConfirmDelete -> launchFlowUseCase(
                    useCase = useCase,
                    request = DeleteProfileUseCase.Params,
                    collector = ResultCollector(this)
            )
        }
    }

    @Suppress("UnnecessaryVariable")
    override fun toEffect(result: Result<*>): Effect? {
        return when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    is DeleteProfileUseCase.DeleteProfileResult -> {
                        Effect.DeleteProfileEffect(
                                data.isDeleted
                        )
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result.Error -> when (val exception = result.exception) {
                is ServerException -> {
                    Effect.Error(TextMessage.CharSequenceTextMessage(exception.errorDescription))
                }
                is ConnectionException -> {
                    Effect.Dismissed
                }
                else -> {
                    // If the exception has no localized message, the fixed text "Unknown
                    // Exception" is shown instead.
                    Effect.Error(TextMessage.CharSequenceTextMessage(exception.localizedMessage ?: "Unknown Exception"))
                }
            }
            else -> null
        }
    }

    @Suppress("UnnecessaryVariable")
    override fun toViewState(result: Result<*>): ViewState {
        return when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    is DeleteProfileUseCase.DeleteProfileResult -> {
                        updateState()
                        ViewState(isLoading = false)
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result.Error -> {
                updateState()
                ViewState(isLoading = false)
            }
            is Result.Loading -> {
                updateState()
                ViewState(isLoading = true)
            }
        }
    }

    // Reads the current view state; the value is not used.
    fun updateState() {
        val newState = viewState.value
    }
}
