/*
 * Exposes the shared app settings and the localized measure formatter to dependents.
 */
package app.ui.injection

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.util.LocalizedMeasureFormatter

public interface AppComponent {
    public val settings: AppSettings
    public val utils: LocalizedMeasureFormatter
}
