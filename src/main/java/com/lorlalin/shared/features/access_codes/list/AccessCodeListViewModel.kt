/*
 * Loads the access-code list as soon as it is created and keeps it, with a loading flag, in
 * ViewState. Each use-case result, whether from the first load, a delete or a brand load, is
 * handed to applyResult. toViewState turns a Result2 into the next state, and toEffect turns it
 * into an optional one-off effect. Code that needs to set state directly wraps a ready ViewState
 * in UpdateViewStateResult and sends it down the same applyResult path.
 */
package com.lorlalin.shared.features.access_codes.list

import com.lorlalin.shared.features.access_codes.list.AccessCodeListContract.Effect
import com.lorlalin.shared.features.access_codes.list.AccessCodeListContract.Event
import com.lorlalin.shared.features.access_codes.list.AccessCodeListContract.ViewState
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCase
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCaseRequest
import com.lorlalin.shared.data.brands.LoadCurrentBrandUseCaseResult
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.access_code.DeleteAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.access_code.GetAccessCodesUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2

class AccessCodeListViewModel(
    getAccessCodesUseCase: GetAccessCodesUseCase,
    private val deleteAccessCodeUseCase: DeleteAccessCodeUseCase,
    private val brandUseCase: LoadCurrentBrandUseCase,
    private val appSetting: AppSettings,
) : BaseViewModel<AccessCodeListContract.Event, AccessCodeListContract.ViewState, AccessCodeListContract.Effect>(), AccessCodeListContract {

    /**
     * Starts the list load at construction; getAccessCodesUseCase is used only here, so it is not
     * kept as a field.
     */
    init {
        launchFlowUseCase(getAccessCodesUseCase, GetAccessCodesUseCase.GetAccessCodesRequest) {
            applyResult(it)
        }
    }

    /**
     * Carries a complete ViewState through applyResult as a success: toViewState returns it
     * unchanged and toEffect maps it to no effect.
     */
    data class UpdateViewStateResult constructor(val viewState: ViewState)

    override fun handleEvent(event: Event) {
        when (event) {

            is Event.AccessCodesAdded -> {
                // An added list replaces the shown list outright without a fetch; the brand load
                // that follows only clears isLoading when it completes.
                applyResult(
                    Result2.Success(
                        UpdateViewStateResult(
                            currentState().copy(
                                accessCodes = event.accessCodes,
                                isLoading = false
                            )
                        )
                    )
                )
                launchFlowUseCase(
                    brandUseCase,
                    LoadCurrentBrandUseCaseRequest
                ) {
                    applyResult(it)
                }


            }

            is Event.AccessCodeRemoved -> {
                // Deletes by id; the DeleteAccessCodeResult it yields carries the remaining list,
                // which toViewState applies.
                launchFlowUseCase(
                    deleteAccessCodeUseCase,
                    DeleteAccessCodeUseCase.DeleteAccessCodeRequest(event.accessCode.id)
                ) {
                    applyResult(it)
                }
            }


        }
    }


    /**
     * Maps a result to a one-off effect: errors and results that already are effects produce one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun toEffect(result: Result2<*>): Effect? {
        return when (result) {
            is Result2.Success -> {

                if (result.data is Effect) {
                    result.data
                } else if (result.data is UpdateViewStateResult) {

                    null
                } else {

                    null
                }
            }
            is Result2.Error -> {
                // A ServerException shows the server's description, a ConnectionException yields
                // Dismissed instead of a message, and any other error shows its localized message,
                // or the fixed fallback text when that is null.
                when (result.exception) {
                    is ServerException -> Effect.Error(TextMessage.CharSequenceTextMessage(result.exception.errorDescription))
                    is ConnectionException -> Effect.Dismissed
                    else -> Effect.Error(
                        TextMessage.CharSequenceTextMessage(
                            result.exception.localizedMessage
                                ?: "Unknown Exception"
                        )
                    )
                }
            }
            else -> null
        }
    }

    override fun toViewState(result: Result2<*>): ViewState {
        // Snapshot used by the simple branches; the delete branch reads currentState() again
        // because its nested applyResult may already have replaced the state.
        val state = currentState()
        return when (result) {
            is Result2.Error -> {
                // An error keeps the current list and only stops loading; the message reaches the
                // user through toEffect.
                state.copy(isLoading = false)
            }
            is Result2.Loading -> {
                state.copy(isLoading = true)
            }
            is Result2.Success -> {
                when (result.data) {

                    is GetAccessCodesUseCase.GetAccessCodeResult -> {
                        state.copy(
                            accessCodes = result.data.accessCodes,
                            isLoading = false
                        )
                    }
                    is DeleteAccessCodeUseCase.DeleteAccessCodeResult -> {

                        // Applies the remaining list with isLoading false through a nested
                        // applyResult, then starts a brand load; the returned state copies
                        // currentState() afresh, so it keeps whatever isLoading that state holds.
                        val accessCodes = result.data.accessCodes
                        applyResult(
                            Result2.Success(
                                UpdateViewStateResult(
                                    currentState().copy(
                                        accessCodes = accessCodes,
                                        isLoading = false
                                    )
                                )
                            )
                        )

                        launchFlowUseCase(
                            brandUseCase,
                            LoadCurrentBrandUseCaseRequest
                        ) { result2 -> applyResult(result2) }


                        currentState().copy(accessCodes = accessCodes)
                    }


                    is UpdateViewStateResult -> {

                        result.data.viewState
                    }

                    is LoadCurrentBrandUseCaseResult -> {
                        // The brand data itself is not read; completion only stops loading.
                        state.copy(isLoading = false)
                    }

                    else -> throw IllegalArgumentException("Success is not handled for data = ${result.data}")

                }
            }
        }


    }


    /**
     * Before the first state is emitted viewState.value is null, so a default ViewState is used
     * instead.
     */
    fun currentState(): ViewState = viewState.value ?: ViewState()

}
