/*
 * Switches between the skeleton placeholder and the real content whenever the model's isLoading
 * flag changes.
 */
package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract
import com.lorlalin.shared.util.CoroutineUtils
import app.viewmodel.StateRenderer

class SkeletonLoadingObserver(private val screen: ReferFriendViewImpl) :
    StateRenderer<ShareCodeContract.Model> {
    private var lastLoading: Boolean? = null

    override fun render(state: ShareCodeContract.Model) {
        val isLoading = state.isLoading
        val previous = lastLoading
        lastLoading = isLoading
        // An unchanged flag returns early; the first render always proceeds.
        if (previous != null && isLoading == previous) return
        if (isLoading) {
            screen.showSkeleton()
        } else if (screen.skeletonScreen != null) {
            CoroutineUtils.showView(screen.holder.root)
            screen.skeletonScreen?.hide()
        }
    }
}
