// Stand-in for the Places SDK's suggestion (com.google.android.libraries.places): a place's id and its address, whole
// and in two parts (the street, then the rest). The style that the SDK would set on the matched text is not applied.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle

class AutocompletePrediction(val placeId: String, private val fullText: String, private val primaryText: String, private val secondaryText: String) {
    fun getFullText(matchStyle: CharacterStyle?) = SpannableString(fullText)
    fun getPrimaryText(matchStyle: CharacterStyle?) = SpannableString(primaryText)
    fun getSecondaryText(matchStyle: CharacterStyle?) = SpannableString(secondaryText)
}
