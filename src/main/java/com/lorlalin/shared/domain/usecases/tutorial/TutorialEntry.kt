/*
 * Models a keyed tutorial state; a boolean entry is the only variant.
 */
package com.lorlalin.shared.domain.usecases.tutorial

sealed class TutorialEntry {
	abstract val key: String
	
	data class BooleanEntry(override val key: String, val value: Boolean) : TutorialEntry()
}
