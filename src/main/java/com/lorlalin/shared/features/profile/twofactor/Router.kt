/*
 * Goes back by sending a back press through the hosting activity's dispatcher. Nothing happens
 * when no activity is attached.
 */
package com.lorlalin.shared.features.profile.twofactor

import com.lorlalin.shared.presentation.BaseFragment

class Router(private val fragment: BaseFragment){
    fun navigateBack() {
        fragment?.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
