package app.locale

import android.os.Build
import localedelegate.LocaleDelegate

// Selects the delegate variant for the device's API level.
val platformLocaleDelegate: LocaleDelegate =
    if (Build.VERSION.SDK_INT >= 24) LocaleDelegate(1) else LocaleDelegate(0)
