/*
 * An IllegalArgumentException whose message names the output element that could not be handled.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

class UnknownOutputException(element: Any?) :
    IllegalArgumentException("Can't handle output, unknown type of element -> $element")
