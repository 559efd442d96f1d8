/*
 * Sealed root type for the events ProfileActivityViewModel accepts; its handleEvent does nothing
 * with them.
 */
package com.lorlalin.shared.features.profile

sealed class ProfileEvent
