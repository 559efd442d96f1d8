/*
 * Dialog button listener that dismisses the dialog it was clicked in, ignoring which button fired.
 */
package com.lorlalin.shared.features.checkout;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
