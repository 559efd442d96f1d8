package com.lorlalin.shared.features.contest

import app.viewmodel.ViewEffect

/**
 * Payload-free effects; each subclass is a singleton, so one instance is shared.
 */
sealed class ContestViewAction : ViewEffect {
    object Default : ContestViewAction()
    object Empty : ContestViewAction()
}
