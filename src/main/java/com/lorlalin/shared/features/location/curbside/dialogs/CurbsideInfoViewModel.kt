/*
 * Runs the curbside info dialog: it loads the cached customer at construction, loads stored
 * curbside data on InitialEvent, validates entered fields and submits them. Events and use case
 * flow values all go to the base class's applyResult, and the two overrides here turn each result
 * into a one-off effect (toEffect) and a screen state (toViewState). Validation runs inside
 * toEffect, which also starts the submit when the checks pass. InitialEvent should come before any
 * apply, because the submit request uses the ids it sets.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.location.curbside.SetCurbsideDataUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import app.api2.Result2

class CurbsideInfoViewModel(
    gccuc: GetCachedCustomerUseCase,
    private val submitCurbsideInfoUseCase: SetCurbsideDataUseCase,
    private val loadCurbsideDataUseCase: GetCurbsideDataUseCase,
    private val appSettings: AppSettings
) : BaseViewModel<CurbsideDialogEvent, CurbsideInfoDialogViewState, Any>() {

    /**
     * Stays -1 until InitialEvent sets it, so a submit before that sends -1.
     */
    private var restaurantId: Int = -1
    /**
     * Data passed in with InitialEvent, used only when the loaded GetCurbsideDataResult carries
     * none.
     */
    private var curbsideData: CurbsideData? = null
    /**
     * Sent with each submit; it is -1 when neither the load nor InitialEvent supplied data.
     */
    private var curbsideId: Int = -1

    /**
     * Both flags are read once at construction; they drive the checks in toEffect and seed the
     * default state's required flags.
     */
    private val plateNumberRequired: Boolean =
        appSettings.curbsideFields.contains(AppSettings.CurbsideField.PLATE_NUMBER)
    private val makeAndColorRequired: Boolean =
        appSettings.curbsideFields.contains(AppSettings.CurbsideField.MAKE_AND_COLOR)

    /**
     * Starts the cached customer load as soon as the view model exists; its result fills
     * customerName in toViewState.
     */
    init {
        launchFlowUseCase(gccuc, Unit, ViewModelResultCollector(this))
    }

    /**
     * Returns the effect to show, or null; Error and Loading results always give null.
     */
    override fun toEffect(result: Result2<*>): Any? {
        when (result) {
            is Result2.Success -> {
                val data = result.data
                // DismissEffect comes wrapped in Success from handleEvent and is passed straight
                // through; any other payload gives null.
                return when (data) {
                    is SetCurbsideDataUseCase.SetCurbsideDataResult -> {
                        // Rebuilds CurbsideData from the id and fields the save returned, so the
                        // caller receives what was stored.
                        val curbsideData = CurbsideData(data.curbsideId, data.carPlateNumber, data.carMakeAndColor, data.otherDetails)

                        CurbsideDialogEffect.OnCurbsideDataAddedEffect(curbsideData)
                    }

                    is CurbsideInfoResult.OnApplyCurbsideInfoResult -> {
                        // Example with the plate required and make optional: plate "AB" gives
                        // PlateNumberRequired; plate "ABC" with make "XY" gives
                        // MakeAndColorRequired; plate "ABC" with a blank make and blank details is
                        // submitted. OptionalFieldsEmpty can only occur when both settings flags
                        // are off.
                        val plateNumber = data.carPlateNumber
                        val otherDetails = data.otherDetails
                        val makeAndColor = data.makeAndColor

                        // Branch order matters. Other details of 3 or more characters go through
                        // the same plate and make checks as the other fields. Length counts
                        // whitespace, so "  a" passes.
                        when {
                            // A required field needs at least 3 characters. An
                            // optional one may be blank, but if given it also needs 3, so "AB"
                            // fails either way.
                            !otherDetails.isNullOrBlank() && otherDetails.length < 3 ->
                                CurbsideDialogEffect.OtherDetailsTooShort

                            (plateNumberRequired && (plateNumber.isNullOrBlank() || plateNumber.length < 3)) || (plateNumberRequired == false && !plateNumber.isNullOrBlank() && plateNumber.length < 3) ->
                                CurbsideDialogEffect.PlateNumberRequired

                            (makeAndColorRequired && (makeAndColor.isNullOrBlank() || makeAndColor.length < 3)) || (makeAndColorRequired == false && !makeAndColor.isNullOrBlank() && makeAndColor.length < 3) ->
                                CurbsideDialogEffect.MakeAndColorRequired

                            // Given other details are enough on their own: they go on to the submit
                            // below.
                            plateNumberRequired == false && plateNumber.isNullOrBlank() && makeAndColorRequired == false && makeAndColor.isNullOrBlank()
                                && otherDetails.isNullOrBlank() ->
                                CurbsideDialogEffect.OptionalFieldsEmpty

                            else -> {
                                // The confirmation arrives later as SetCurbsideDataResult, which
                                // becomes OnCurbsideDataAddedEffect.
                                submitCurbsideInfo(plateNumber, makeAndColor, otherDetails)
                                null
                            }
                        }
                    }

                    is CurbsideDialogEffect.DismissEffect -> data
                    else -> null
                }
            }

            else -> {}
        }
        return null
    }

    /**
     * Before any state exists, it starts from a default with empty text, loading off and the
     * required flags from settings.
     */
    override fun toViewState(result: Result2<*>): CurbsideInfoDialogViewState {
        var state = viewState.value ?: CurbsideInfoDialogViewState(
            false,
            "",
            plateNumberRequired,
            "",
            "",
            makeAndColorRequired,
            ""
        )
        when (result) {
            is Result2.Success -> {
                val data = result.data
                // Any other Success payload throws IllegalArgumentException, so a new result type
                // needs a branch here as well as in toEffect.
                return when (data) {
                    is GetCachedCustomerUseCase.GetCachedCustomerResult -> {
                        state = state.copy(isLoading = false, customerName = data.customer.first ?: "")
                        state
                    }

                    is GetCurbsideDataUseCase.GetCurbsideDataResult -> {
                        val restaurantId = data.restaurantId
                        // Loaded data takes precedence. If both sources are null, the fields reset
                        // to empty strings and curbsideId to -1.
                        val curbsideData = data.curbsideData ?: curbsideData

                        curbsideId = curbsideData?.id ?: -1

                        state = viewState.value ?: CurbsideInfoDialogViewState(
                            false,
                            "",
                            plateNumberRequired,
                            "",
                            "",
                            makeAndColorRequired,
                            ""
                        )

                        state = state.copy(
                            isLoading = false,
                            carPlateNumber = curbsideData?.carPlateNumber ?: "",
                            makeAndColor = curbsideData?.carMakeAndColor ?: "",
                            otherDetails = curbsideData?.otherDetails ?: ""
                        )
                        state
                    }

                    is CurbsideDialogEffect.DismissEffect -> {
                        state
                    }

                    is SetCurbsideDataUseCase.SetCurbsideDataResult -> {
                        // The saved values are not copied in; only loading stops.
                        state = state.copy(isLoading = false)
                        state
                    }

                    is CurbsideInfoResult.OnApplyCurbsideInfoResult -> {
                        // The typed text is stored whether or not toEffect's checks pass.
                        state = state.copy(
                            isLoading = false,
                            carPlateNumber = data.carPlateNumber ?: "",
                            makeAndColor = data.makeAndColor ?: "",
                            otherDetails = data.otherDetails ?: ""
                        )
                        state
                    }

                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }

            is Result2.Error -> {
                // A failed load or submit keeps the fields and only stops loading.
                state = state.copy(isLoading = false)
            }

            is Result2.Loading -> {
                state = state.copy(isLoading = true)
            }
        }

        return state
    }

    /**
     * Dismiss and apply events are applied directly as Success results, while InitialEvent starts
     * a load whose values return through ViewModelEmitter.
     */
    override fun handleEvent(event: CurbsideDialogEvent) {
        when (event) {
            is CurbsideDialogEvent.DismissEvent -> {
                val result = Result2.Success(CurbsideDialogEffect.DismissEffect)
                applyResult(result)
            }

            is CurbsideDialogEvent.OnApplyCurbsideInfoEvent -> {
                val makeAndColor = event.makeAndColor
                val otherDetails = event.otherDetails
                val plateNumber = event.carPlateNumber

                val result = CurbsideInfoResult.OnApplyCurbsideInfoResult(
                    plateNumber,
                    makeAndColor,
                    otherDetails
                )
                applyResult(Result2.Success(result))
            }

            is CurbsideDialogEvent.InitialEvent -> {
                // Both fields must be set before the load starts: toViewState falls back to
                // curbsideData, and a submit reads restaurantId.
                restaurantId = event.restaurantId
                curbsideData = event.curbsideData

                val request = GetCurbsideDataUseCase.GetCurbsideDataRequest(restaurantId)
                launchFlowUseCase(loadCurbsideDataUseCase, request, ViewModelEmitter(this))
            }
        }

    }

    /**
     * The request combines the ids from InitialEvent and the load with the untrimmed fields.
     */
    private fun submitCurbsideInfo(
        carPlateNumber: String?,
        carMakeAndColor: String?,
        otherDetails: String?
    ) {
        val request = SetCurbsideDataUseCase.SetCurbsideDataRequest(
            restaurantId,
            curbsideId,
            carPlateNumber,
            carMakeAndColor,
            otherDetails
        )
        launchFlowUseCase(submitCurbsideInfoUseCase, request, ViewModelEmitter(this))
    }
}
