package com.lorlalin.shared.features.landing

/**
 * Sealed, so a `when` over these events can be exhaustive. Every case is a payload-free singleton
 * object, so events are matched by identity rather than data.
 */
internal sealed class MainScreenEvent {
	object MainScreenEvent01 : MainScreenEvent()
	object MainScreenEvent02 : MainScreenEvent()
	object MainScreenEvent03 : MainScreenEvent()
	object MainScreenEvent04 : MainScreenEvent()
	object MainScreenEvent05 : MainScreenEvent()
	object MainScreenEvent06 : MainScreenEvent()
	object MainScreenEvent07 : MainScreenEvent()
	object MainScreenEvent08 : MainScreenEvent()
	object MainScreenEvent09 : MainScreenEvent()
	object MainScreenEvent10 : MainScreenEvent()
	object MainScreenEvent11 : MainScreenEvent()
	object MainScreenEvent12 : MainScreenEvent()
	object MainScreenEvent13 : MainScreenEvent()
	object MainScreenEvent14 : MainScreenEvent()
	object MainScreenEvent15 : MainScreenEvent()
	object MainScreenEvent16 : MainScreenEvent()
	object MainScreenEvent17 : MainScreenEvent()
	object MainScreenEvent18 : MainScreenEvent()
	object MainScreenEvent19 : MainScreenEvent()
	object MainScreenEvent20 : MainScreenEvent()
}
