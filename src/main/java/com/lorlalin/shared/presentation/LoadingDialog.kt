/*
 * Loading indicator that is shown on a FragmentManager and later dismissed.
 */
package com.lorlalin.shared.presentation

import androidx.fragment.app.FragmentManager

interface LoadingDialog {
    fun show(fragmentManager: FragmentManager)

    fun dismiss()
}
