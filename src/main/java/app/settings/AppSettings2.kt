/*
 * Passes its context, Gson and OrderOnSettings defaults unchanged to the SharedAppSettings
 * constructor, adding no members.
 */
package app.settings

import android.content.Context
import com.google.gson.Gson
import com.lorlalin.shared.app.settings.SharedAppSettings

class AppSettings2 (
    context: Context,
    gson: Gson,
    defaultSettings: OrderOnSettings
) : SharedAppSettings(context, gson, defaultSettings)
