/*
 * Abstracts a locale down to the language tag that identifies it.
 */
package app.locale

interface PlatformLocale {
    fun languageTag(): String
}
