/*
 * Handles the two buttons of a bottom-sheet dialog. Cancel only dismisses it. Confirm opens this
 * app's system details settings page through the fragment, then dismisses the dialog.
 */
package com.lorlalin.shared.features.location.pickup

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lorlalin.shared.presentation.BottomSheetWithCommonAnimationDialog

class LocationSelectDialogCallback(
    private val fragment: LocationSelectFragment,
    private val dialog: BottomSheetWithCommonAnimationDialog
) : BottomSheetWithCommonAnimationDialog.ActionListener {

    override fun onCancelled() {
        dialog.dismiss()
    }

    override fun onConfirmed() {
        // The settings page is started for a result, so the fragment's activity-result handling
        // receives PERMISSION_REQUEST_CODE.
        fragment.startActivityForResult(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts(
                    "package",
                    fragment.requireContext().packageName, null
                )
            ),
            PERMISSION_REQUEST_CODE
        )
        dialog.dismiss()
    }

    companion object {
        /**
         * Private request code used only for the settings launch above.
         */
        private const val PERMISSION_REQUEST_CODE = 128
    }
}
