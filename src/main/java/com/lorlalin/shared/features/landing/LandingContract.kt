/*
 * Declares the event, view-state and effect types and binds them, in that order, as the three type
 * arguments of ViewModelContract.
 */
package com.lorlalin.shared.features.landing

import com.lorlalin.shared.data.ui.CustomerStatus
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.ViewModelContract

public interface LandingContract :
	ViewModelContract<LandingContract.LandingEvent, LandingContract.ViewState, LandingContract.LandingEffect> {

	sealed class LandingEvent {
		/**
		 * With no argument, goToSelectLocation is false.
		 */
		data class GotoOrderEvent(val goToSelectLocation:Boolean = false) : LandingEvent()
		object LandingEventSingleton : LandingEvent()
	}

	/**
	 * Every field has a default, so ViewState() means not loading, no customer status and zero
	 * basket items.
	 */
	data class ViewState(
		val isLoading: Boolean = false,
		val isInboxIndicatorVisible: Boolean = false,
		val customerStatus: CustomerStatus? = null,
		val basketItemCount: Int = 0,
		val isDeliveryEnabled: Boolean = false,
	)

	sealed class LandingEffect {
		data class OnClosingSoonWithItemsEffect(val location: Location) : LandingEffect()
		/**
		 * Only errorCode may be null.
		 */
		data class ErrorEffect(val errorMsg: String, val errorCode: String?) : LandingEffect()
		object LandingEffectNone : LandingEffect()
		data class NavigateToFlowDataEffect(val flowData: FlowData) : LandingEffect()
		object LandingEffectSingleton : LandingEffect()
	}
}
