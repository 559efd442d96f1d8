/*
 * Screen-level actions for this feature: attach a fragment, show a nullable message, close, and
 * show or hide progress.
 */
package com.lorlalin.shared.features.profile.password

import com.lorlalin.shared.presentation.BaseFragment

interface ChangePasswordNavigator {
    fun attachFragment(fragment: BaseFragment)
    fun showMessage(message: String?)
    fun close()
    fun showProgress()
    fun hideProgress()
}
