/*
 * Inflates the guest home layout into this ConstraintLayout when it is created.
 */
package com.lorlalin.shared.features.landing.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R

class GuestViewPart(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    init {
        inflate(context, R.layout.view_home_guest, this)
    }
}
