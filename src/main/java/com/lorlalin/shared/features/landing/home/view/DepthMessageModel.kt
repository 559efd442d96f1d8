/*
 * A state model with a single flag saying whether the message is visible.
 */
package com.lorlalin.shared.features.landing.home.view

data class DepthMessageModel(val isVisible: Boolean)
