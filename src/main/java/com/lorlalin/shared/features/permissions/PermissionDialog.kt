package com.lorlalin.shared.features.permissions

import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import kotlinx.parcelize.Parcelize

/**
 * Permission prompt contract. Callers set a listener, show it, and get exactly one outcome per
 * answer.
 */
interface PermissionDialog {
    fun setListener(listener: PermissionDialog.PermissionCallback)

    fun show(fm: FragmentManager)
    fun dismiss()

    interface PermissionCallback {
        /**
         * called when the requested permissions were granted
         */
        fun onGranted(permissions: Array<String>)

        /**
         * called when the system's permission dialog finished and the
         * user denied the permission.
         * @param permissions the denied permission
         * @param doNotAskAgain true if the user denied and checked
         * the "Don't ask this again" checkbox or the user previously denied
         * and clicked the "Don't ask this again" checkbox or more than two times
         */
        fun onDenied(permissions: Array<String>, doNotAskAgain: Boolean)

        /**
         * called when the shared permission dialog gets cancelled
         */
        fun onCancelled(permissions: Array<String>)
    }

    /**
     * Passed to the dialog as a Parcelable under ARG_PARAMS. permissions must not be empty.
     * graphicResourceId defaults to 0 with CUSTOM_RESOURCE.
     */
    @Parcelize
    data class Params(
        val title: String,
        val message: String,
        val permissions: Array<String>,
        val graphicResourceType: GraphicResourceView.GraphicResourceType = GraphicResourceView.GraphicResourceType.CUSTOM_RESOURCE,
        val graphicResourceId: Int = 0,
        val positiveButton: String? = null,
        val negativeButton: String? = null,
        val isHideNegative: Boolean = false
    ) : Parcelable

    companion object {
        const val ARG_PARAMS = "arg_params"
        /**
         * These keys override Params button titles. Callers must use these exact strings, spaces
         * included.
         */
        const val ARG_BTN_POSITIVE_TITLE = "arg btn_positive_title"
        const val ARG_BTN_NEGATIVE_TITLE = "arg btn_negative_title"
    }
}
