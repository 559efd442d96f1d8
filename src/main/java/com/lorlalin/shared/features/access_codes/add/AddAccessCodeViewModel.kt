/*
 * Maps the add-access-code use case onto view state and one-off effects. handleEvent either checks
 * the initial flow data or starts the use case for an entered code. ResultCollector hands each
 * Result2 the flow emits to applyResult, and the overrides toViewState and toEffect turn a result
 * into a busy or idle state and into an added, error or finished effect.
 */
package com.lorlalin.shared.features.access_codes.add

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import app.api2.Result2

class AddAccessCodeViewModel(
    private val useCase: AddAccessCodeUseCase,
    private val appSetting: AppSettings
):
    BaseViewModel<AddAccessCodeContract.Event, AddAccessCodeContract.ViewState, AddAccessCodeContract.Effect>(),
    AddAccessCodeContract {

    /**
     * Only Loading produces a busy state (true); Success and Error both return to idle (false). A
     * Success whose data is not an AddAccessCodeResult throws, so any new result type must be
     * added here.
     */
    override fun toViewState(result: Result2<*>): AddAccessCodeContract.ViewState?{
        val state = viewState.value
        return when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is AddAccessCodeUseCase.AddAccessCodeResult -> {
                        val codes = data.accessCodes
                        val currentState = viewState.value

                        AddAccessCodeContract.ViewState(false)
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result2.Error -> {
                AddAccessCodeContract.ViewState(false)
            }
            is Result2.Loading -> {
                AddAccessCodeContract.ViewState(true)
            }
        }
    }

    /**
     * A Success with AddAccessCodeResult becomes AccessCodesAddedEffect with the returned codes. A
     * Success carrying an Effect is passed through as is, and any other data or a Loading result
     * gives no effect.
     */
    override fun toEffect(result: Result2<*>): AddAccessCodeContract.Effect?{
        when (result) {
            is Result2.Success -> {
                when(val data = result.data) {
                    is AddAccessCodeUseCase.AddAccessCodeResult -> {
                        val codes = data.accessCodes

                        return  AddAccessCodeContract.Effect.AccessCodesAddedEffect(codes)
                    }
                    is AddAccessCodeContract.Effect -> return data
                    else -> return null
                }
            }
            is Result2.Error -> {
                val t = result.exception
                // A server error shows its description, and a ConnectionException ends the flow
                // with FinishedEffect and no message. Anything else shows its localized message or
                // the fallback text.
                return when (t) {
                    is ServerException -> {
                        AddAccessCodeContract.Effect.ErrorEffect(TextMessage.CharSequenceTextMessage(t.errorDescription))
                    }
                    is ConnectionException -> {
                        AddAccessCodeContract.Effect.FinishedEffect
                    }
                    else -> {
                        AddAccessCodeContract.Effect.ErrorEffect(TextMessage.CharSequenceTextMessage(t.localizedMessage ?: "Unknown Exception"))
                    }
                }
            }
            else -> return null
        }
    }

    override fun handleEvent(event: AddAccessCodeContract.Event) {
        when (event) {
            is AddAccessCodeContract.Event.InitEvent -> {
                // Only the add-code flow data is accepted here
                when(event.flowData){
                    is AccessCodesFlowData.AddAccessCodeFlowData -> Unit
                    else -> throw IllegalStateException("Flow data ${event.flowData} is not supported")
                }
            }
            is AddAccessCodeContract.Event.AddAccessCodeEvent -> {
                // Each emission of the use case flow goes through a ResultCollector bound to this
                // view model.
                launchFlowUseCase(
                    useCase,
                    AddAccessCodeUseCase.AddAccessCodeRequest(event.accessCode),
                    ResultCollector(this)
                )
            }
        }
    }
}
