/*
 * Sealed set of contest view effects: the singleton objects Default and Empty.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

sealed class ContestViewAction : ViewEffect {
    object Default : ContestViewAction()
    object Empty : ContestViewAction()
}
