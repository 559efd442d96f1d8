/*
 * Adapts a java.util.Locale to PlatformLocale through its BCP 47 tag.
 */
package app.locale

import java.util.Locale

class LocaleWrapper(val javaLocale: Locale):
    PlatformLocale {
    override fun languageTag(): String = javaLocale.toLanguageTag()
}
