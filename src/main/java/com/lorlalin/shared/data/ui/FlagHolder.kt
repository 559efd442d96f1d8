/*
 * Wraps one read-only Boolean; as a plain class, equality is by identity.
 */
package com.lorlalin.shared.data.ui

class FlagHolder(val flag: Boolean)
