/*
 * Declares only a nested two-value state, expanded or collapsed.
 */
package com.lorlalin.shared.base

interface Expandable {

	enum class State {
		EXPANDED,

		COLLAPSED
	}
}
