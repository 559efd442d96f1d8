/*
 * Holds AppSettings and is a BirthFormatter with no members of its own.
 */
package app.settings2

import com.lorlalin.shared.app.settings.AppSettings

class AppSettingsHolder(val appSettings: AppSettings) : BirthFormatter
