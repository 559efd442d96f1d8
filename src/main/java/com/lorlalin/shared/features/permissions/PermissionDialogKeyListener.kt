/*
 * Turns the back key on a BottomSheetPermissionDialog into a cancel: it reports onCancelled with
 * the permissions and then dismisses.
 */
package com.lorlalin.shared.features.permissions

import android.view.KeyEvent
import android.view.View

class PermissionDialogKeyListener(private val dialog: BottomSheetPermissionDialog) :
    View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Acts once, on key-up, while the down event is still consumed.
            if (event == null || event.action == KeyEvent.ACTION_UP) {
                dialog.listener?.onCancelled(dialog.permissions)
                dialog.dismiss()
            }
            return true
        }
        return false
    }
}
