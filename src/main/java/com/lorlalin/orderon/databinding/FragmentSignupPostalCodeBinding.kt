package com.lorlalin.orderon.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView

/**
 * View binding of fragment_signup_postal_code; its caller builds it with named views, so it is a
 * Kotlin class.
 */
class FragmentSignupPostalCodeBinding(
    val root: ConstraintLayout,
    val inputPostalCode: TextInputLayoutWithWarningView,
    val labelTitle: TextView,
    val layoutPostalCode: TextInputEditText
)
