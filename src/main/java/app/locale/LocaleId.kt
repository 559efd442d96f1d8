/*
 * Wraps a PlatformLocale so that equality, hashing and printing all use its language tag alone.
 * Two LocaleId values with equal tags count as equal even when they wrap different PlatformLocale
 * objects.
 */
package app.locale

class LocaleId(
    val platformLocale: PlatformLocale
) {

    override fun equals(other: Any?): Boolean {
        when {
            other == null -> {
                return false
            }

            other !is LocaleId -> {
                return false
            }

            this === other -> {
                return true
            }

            else -> Unit
        }
        // For example, two separate wrappers of a locale whose tag is "en-US" compare equal here.
        return platformLocale.languageTag() == other.platformLocale.languageTag()
    }

    override fun hashCode(): Int {
        return platformLocale.languageTag().hashCode()
    }

    override fun toString(): String {
        return platformLocale.languageTag()
    }
}
