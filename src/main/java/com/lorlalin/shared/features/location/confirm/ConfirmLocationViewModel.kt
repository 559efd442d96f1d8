/*
 * Maps presenter events to state changes and one-off effects. handleEvent wraps each reaction in a
 * Result.Success, handing state payloads to applyResult and move or click payloads to applyEffect.
 * The toViewState and toEffect overrides turn such results back into a ViewState or an Effect by
 * payload type. currentViewState supplies a placeholder until viewState holds a value.
 */
package com.lorlalin.shared.features.location.confirm

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.BaseViewModel
import app.api2.Result2 as Result

class ConfirmLocationViewModel : BaseViewModel<ConfirmLocationPresenterContract.Event, ConfirmLocationPresenterContract.ViewState, ConfirmLocationPresenterContract.Effect>(),
  ConfirmLocationPresenterContract {

  /**
   * These are the result payloads. toViewState handles only ShowPredefinedLocationResult and
   * MapReady, and toEffect handles only the move and click ones, so each payload must go through
   * the matching apply call.
   */
  data class ShowPredefinedLocationResult(val location: Location)
  object MapReady
  /**
   * handleEvent passes only a LatLng, so every map move uses zoom 13.
   */
  data class OnMapMoveToLocationResult(val to: LatLng, val zoom: Float = 13.0f)
  data class OnConfirmLocationClickResult(val location: Location)
  data class OnFindLocationClickResult(val location: Location)

  /**
   * Flow data other than ShowPredefinedLocationFlowData is ignored, and any other event does
   * nothing.
   */
  override fun handleEvent(viewEvent: ConfirmLocationPresenterContract.Event) {
    val event = viewEvent
    if (event is ConfirmLocationPresenterContract.Event.InitEvent
    ) {
      when (val flowData = event.flowData) {
        is ConfirmLocationDialogFragment.ConfirmLocationFlowData.ShowPredefinedLocationFlowData -> {
          applyResult(Result.Success(ShowPredefinedLocationResult(flowData.location)))
        }
        else -> {
        }
      }
    } else if (event == ConfirmLocationPresenterContract.Event.MapReady) {

      applyResult(Result.Success(MapReady))
      // Runs after isMapReady is set; a location with a null geoCoordinate sends no move effect.
      currentViewState().location.geoCoordinate?.let { coordinate ->
        val latLng = LatLng(coordinate.latitude, coordinate.longitude)
        applyEffect(Result.Success(
          OnMapMoveToLocationResult(latLng)
        ))
      }

    } else if (event == ConfirmLocationPresenterContract.Event.ConfirmClicked) {
      // Sends the location in state, which is the placeholder with id -1 if no state exists yet.
      applyEffect(Result.Success(
        OnConfirmLocationClickResult(currentViewState().location)
      ))
    } else if (event == ConfirmLocationPresenterContract.Event.FindClicked) {
      applyEffect(Result.Success(
        OnFindLocationClickResult(currentViewState().location)
      ))
    }
  }

  /**
   * Starts from currentViewState; Error and Loading results change only isLoading.
   */
  override fun toViewState(
    result: Result<*>
  ): ConfirmLocationPresenterContract.ViewState {
    val viewState = currentViewState()
    return when (result) {
      is Result.Success<*> -> {
        when (val data = result.data) {
          is ShowPredefinedLocationResult -> {
            viewState.copy(
              location = data.location,
              isLoading = false
            )
          }
          is MapReady -> {
            viewState.copy(
              isMapReady = true,
            )
          }
          else -> {
            throw IllegalArgumentException(
              "Success result not handled: $data"
            )
          }
        }
      }
      is Result.Error -> viewState.copy(
        isLoading = false,
      )
      Result.Loading -> {
        viewState.copy(
          isLoading = true,
        )
      }
    }
  }

  /**
   * Placeholder values: location id -1, loading, and map not ready.
   */
  fun currentViewState(): ConfirmLocationPresenterContract.ViewState {
    return if (viewState.value == null) {
      ConfirmLocationPresenterContract.ViewState(
        location = Location(id = -1),
        isLoading = true,
        isMapReady = false,
      )
    } else {
      viewState.value!!
    }
  }

  override fun toEffect(
    result: Result<*>
  ): ConfirmLocationPresenterContract.Effect? {
    return when (result) {
      is Result.Success<*> -> {
        when (val data = result.data) {
          is OnMapMoveToLocationResult -> {
            ConfirmLocationPresenterContract.Effect.MoveMapEffect(
              to = data.to,
              zoom = data.zoom
            )
          }
          is OnConfirmLocationClickResult -> {
            ConfirmLocationPresenterContract.Effect.OnConfirmLocationEffect(
              location = data.location
            )
          }
          is OnFindLocationClickResult -> {
            ConfirmLocationPresenterContract.Effect.OnFindLocationEffect(
              location = data.location
            )
          }
          else -> null
        }
      }
      is Result.Error -> {
        // A ConnectionException gives a message-free effect and a ServerException gives its
        // errorDescription. Anything else gives its localized message, or "Unknown error" when
        // that is null.
        when (result.exception) {
          is ConnectionException -> ConfirmLocationPresenterContract.Effect.ConnectionError
          is ServerException -> ConfirmLocationPresenterContract.Effect.ErrorEffect(
            result.exception.errorDescription
          )
          else -> ConfirmLocationPresenterContract.Effect.ErrorEffect(
            result.exception.localizedMessage ?: "Unknown error"
          )
        }
      }
      Result.Loading -> {
        null
      }
    }
  }

}
