/*
 * Closes on back press with dismiss rather than the default handling.
 */
package locationPicker

import android.app.Dialog
import android.content.Context

class LocationPickerDialog(context: Context, theme: Int) : Dialog(context, theme) {
    override fun onBackPressed() {
        dismiss()
    }
}
