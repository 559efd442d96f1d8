package com.lorlalin.shared.util

import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * A TextWatcher that exposes the layout it validates, so wrappers can change its error state.
 */
interface ValidatedTextWatcher : TextWatcher {
    val inputLayout: TextInputLayout
}

/** The name MatchingInputWatcher takes its delegate under. */
typealias InputValidationWatcher = ValidatedTextWatcher
