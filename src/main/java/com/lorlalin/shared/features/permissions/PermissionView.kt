/*
 * Contract between the permission widget and its host: the host pushes a ViewState to render and
 * observes Allow or Deny actions.
 */
package com.lorlalin.shared.features.permissions

import androidx.annotation.DrawableRes
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import app.viewmodel.ViewModelContract

internal interface PermissionView : ViewModelContract<PermissionView.ViewState, PermissionView.Action> {

    /**
     * Only title and msg are required; null button titles leave the layout's own labels unchanged.
     */
    data class ViewState(
        val title: String,
        val msg: String,
        @DrawableRes
        val imageResId: Int = 0,
        val imageResType: GraphicResourceView.GraphicResourceType = GraphicResourceView.GraphicResourceType.CUSTOM_RESOURCE,
        val btnPositiveTitle : String? =null,
        val btnNegativeTitle : String? = null,
        val isHideNegative : Boolean = false
    )

    sealed class Action {
        object Allow : Action()
        object Deny : Action()
    }
}
