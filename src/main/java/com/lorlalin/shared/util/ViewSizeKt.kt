package com.lorlalin.shared.util

import android.view.View
import androidx.core.view.marginEnd
import androidx.core.view.marginStart

/** The view's width with its start and end margins. */
val View.totalWidth: Int
    get() = width + marginStart + marginEnd
