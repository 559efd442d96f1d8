/*
 * Callback notified after the depth-message sheet has been dismissed.
 */
package com.lorlalin.shared.features.landing.home.depth_messages

interface DismissListener {
    fun onDismiss()
}
