package kotlinx.coroutines.channels

import android.view.View

// The extension form the manual-code sheet calls (cpg BottomSheetManualCodeDialog)
fun View.hideKeyboard() = AppHelpers.hideKeyboard(this)
