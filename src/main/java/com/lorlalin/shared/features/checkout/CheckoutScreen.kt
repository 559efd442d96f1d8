/*
 * Defines the checkout screen's contract: the ScreenState variants it can render, the one action
 * it accepts and the ScreenEvent values it can emit, bound to ViewModelContract as its state and
 * event types.
 */
package com.lorlalin.shared.features.checkout

import app.viewmodel.ViewModelContract

interface CheckoutScreen : ViewModelContract<CheckoutScreen.ScreenState, CheckoutScreen.ScreenEvent> {
	
	/**
	 * Only EmptyScreenAction can be passed here, since it is the sole ScreenAction subtype.
	 */
	fun performAction(action: ScreenAction.EmptyScreenAction)
	
	/**
	 * Because the class is sealed, a when over it must cover the loading, simple, time-slot,
	 * quick-order and empty cases, and every variant has to supply a title.
	 */
	sealed class ScreenState {
		abstract val title: CharSequence
		
		data class LoadingScreenState(
			override val title: CharSequence
		) : ScreenState()
		
		data class SimpleScreenState(
			override val title: CharSequence,
			val isAsap: Boolean,
			val formattedTime: CharSequence?,
			val canChange: Boolean
		) : ScreenState()
		
		data class TimeSlotScreenState(
			override val title: CharSequence,
			val formattedTime: CharSequence?,
			val formattedLastOrderTime: CharSequence?,
			val deliveryPoint: CharSequence?
		) : ScreenState()
		
		data class QuickOrderScreenState(
			override val title: CharSequence,
			val message: CharSequence,
			val tableReference: String?,
			val isQuickOrdersRequireCheckIn: Boolean,
			val tableFieldHint: String?,
			val isRequireCheckInByQrCode: Boolean
		) : ScreenState()
		
		object EmptyScreenState : ScreenState() {
			override val title: CharSequence = ""
		}
		
	}
	
	sealed class ScreenAction {
		object EmptyScreenAction : ScreenAction()
	}
	
	sealed class ScreenEvent {
		object EmptyScreenEvent : ScreenEvent()
		object EmptyTableEvent : ScreenEvent()
		data class TableReferenceChangedEvent(val tableReference: String?) : ScreenEvent()
		data class PhoneNumberChangedEvent(val phoneNumber: String?) : ScreenEvent()
	}
}
