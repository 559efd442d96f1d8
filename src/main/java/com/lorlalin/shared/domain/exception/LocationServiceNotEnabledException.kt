/*
 * A checked exception with no message or cause, so callers tell it apart by its type alone.
 */
package com.lorlalin.shared.domain.exception

class LocationServiceNotEnabledException : Exception()
